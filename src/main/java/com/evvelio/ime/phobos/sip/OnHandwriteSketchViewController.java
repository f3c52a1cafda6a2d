package com.evvelio.ime.phobos.sip;

/**
 * Interface for handwrite sketch view controller.
 */
public interface OnHandwriteSketchViewController extends OnSipController {

	/**
	 * The callback method is to clean the bitmap and reset strokenum.
	 */
	public void clearStrokeAndBitmap();

	/**
	 * The callback method is to get the strokenum.
	 * @return the strokenum is return
	 */
	public int getHandwriteStrokeNum();

	/**
	 * The callback method is to set the bitmap color.
	 * @param backgroundColor the handwrite background color
	 * @param strokeColor the handwrite stroke color
	 */
	public void setBackgroundAndStrokeColor(int backgroundColor, int strokeColor);

}
