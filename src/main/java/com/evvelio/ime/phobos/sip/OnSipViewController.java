package com.evvelio.ime.phobos.sip;

/**
 * Interface for sip view controller.
 */
public interface OnSipViewController extends OnSipController {

	/**
	 * The callback method is close the sipview.
	 */
	public void closingSipView();

	/**
	 * The callback method is trigger handwrite listener.
	 */
	public void onTouchDownInHandwriteDragView();

	/**
	 * The callback method is to get finger part.
	 * @return the finger part
	 */
	public int getNowKeyInSipWhichPart();
}
