package com.evvelio.ime.phobos.sip;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** SKELETON: to be completed. */
public class SipView extends KeyboardView implements OnSipViewController {

	private OnSipViewListener mOnSipViewListener = null;

	public SipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSipViewListener(OnSipViewListener listener) {
		mOnSipViewListener = listener;
		setOnKeyboardActionListener(listener);
	}

	@Override
	public boolean onRealTouchEvent(MotionEvent me) {
		return false;
	}

	@Override
	public void closingSipView() {
		closing();
	}

	@Override
	public void onTouchDownInHandwriteDragView() {
	}

	@Override
	public int getNowKeyInSipWhichPart() {
		return -1;
	}
}
