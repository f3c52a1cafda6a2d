/*
 * An AbsoluteLayout that holds the keyboard and the handwriting views and takes part in
 * SipController's dispatch without ever handling a touch itself.
 */
package com.evvelio.ime.phobos.sip;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

/**
 * The layout in which InputViewLayout places the keyboard and the handwriting views, each at the
 * position and size of its SipLayout.LayoutParams(width, height, x, y).
 */
@SuppressWarnings("deprecation")
public class SipLayout extends AbsoluteLayout implements OnSipController {

	/**
	 * Class constructor
	 * 
	 * @param context The layout context
	 */
	public SipLayout(Context context) {
		super(context);
	}

	/**
	 * Always returns false: a pure container, like SipAnimationView.
	 */
	@Override
	public boolean onRealTouchEvent(MotionEvent me) {
		// Its slot in dispatchEvent therefore never adds to the handled result.
		return false;
	}
}
