package com.evvelio.ime.phobos.sip;

/**
 * Interface for handwrite drag view listener.
 */
public interface OnHandwriteDragViewListener {

	/**
	 * The callback method is called when dragging up.
	 */
	public void onDragUp();

	/**
	 * The callback method is called when dragging down.
	 */
	public void onDragDown();

	/**
	 * The callback method is called when dragging left.
	 */
	public void onDragLeft();

	/**
	 * The callback method is called when dragging right.
	 */
	public void onDragRight();

	/**
	 * The callback method is called when the drag zone be clicked.
	 */
	public void onClickHandwriteDragView();

}
