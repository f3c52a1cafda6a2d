package com.evvelio.ime.phobos.sip;

import android.view.MotionEvent;

/**
 * Interface for sip controller.
 */
public interface OnSipController {

	/**
	 * The callback method is called when sip events occur.
	 * @param event the motion event for sip controller
	 * @return the handling result of the event
	 */
	public boolean onRealTouchEvent(MotionEvent event);

}
