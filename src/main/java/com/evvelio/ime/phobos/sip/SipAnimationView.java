package com.evvelio.ime.phobos.sip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * The animation view for sip.
 * 
 */
public class SipAnimationView extends ViewFlipper implements OnSipController {

	/**
	 * Class constructor
	 * 
	 * @param context The layout context
	 */
	public SipAnimationView(Context context) {
		super(context);
	}

	/**
	 * Class constructor
	 * 
	 * @param context The layout context
	 * @param attrs The layout attributes
	 */
	public SipAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Always returns false, so this container reports every event routed to it as not handled.
	 */
	@Override
	public boolean onRealTouchEvent(MotionEvent me) {
		return false;
	}

}
