package com.evvelio.ime.phobos.sip;

/**
 * Interface for handwrite drag view controller.
 */
public interface OnHandwriteDragViewController extends OnSipController {

	/**
	 * The callback method is called when the finger is in the drag zone.
	 */
	public void onTouchPressedHandwriteDragView();

	/**
	 * The callback method is to set the state of handwrite and background.
	 * @param iconId handwrite state show/hide
	 * @param backgroundId the background of drag zone
	 */
	public void setIconAndBackground(int iconId, int backgroundId);

	/**
	 * The callback method is called when dragging the handwrite dragview.
	 * @return true the last event press in the HandwriteDragView
	 */
	public boolean isTouchPressedOnHandwriteDragView();

}
