/*
 * Holds four lists of controllers, filled by the add methods and emptied by
 * clearAllControllerList, and routes touches and view calls through them. dispatchEvent keeps two
 * per-gesture flags, both reset by each ACTION_DOWN. mIsDragViewGesture is set when a drag view
 * takes the DOWN. mIsIgnoreEvent can be set through setIsIgnoreEvent, even from inside a
 * controller's handler. The other methods call the same method on every member of one list.
 */
package com.evvelio.ime.phobos.sip;

import android.view.MotionEvent;
import java.util.ArrayList;

/**
 * Keeps the controllers that InputViewLayout registers in doLayout, hands each touch event to them,
 * and carries the calls to the SIP, sketch and drag views.
 */
public class SipController {

	/**
	 * One object can sit in several lists; mSipControllers is the catch-all that dispatchEvent
	 * offers the event to after the drag views.
	 */
	private final ArrayList<OnSipController> mSipControllers = new ArrayList<OnSipController>();
	private final ArrayList<OnSipViewController> mSipViewControllers = new ArrayList<OnSipViewController>();
	private final ArrayList<OnHandwriteDragViewController> mDragViewControllers = new ArrayList<OnHandwriteDragViewController>();
	private final ArrayList<OnHandwriteSketchViewController> mSketchViewControllers = new ArrayList<OnHandwriteSketchViewController>();

	/* set while the views are being rebuilt: the rest of the gesture is dropped */
	private boolean mIsIgnoreEvent = false;

	/* a drag view took the current gesture, so the SIP views stay out of it */
	private boolean mIsDragViewGesture = false;

	/**
	 * Offers the event to the drag views first, then to every other controller, and tells whether
	 * any of them handled it.
	 */
	public boolean dispatchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// An ignore set during one gesture therefore lasts only until the next DOWN.
			mIsIgnoreEvent = false;
			mIsDragViewGesture = false;
		} else if (mIsIgnoreEvent) {
			return true;
		}
		boolean handled = false;
		// Copies are iterated, so a handler that changes the lists during its call does not
		// disturb the loop.
		for (OnHandwriteDragViewController dragView : new ArrayList<OnHandwriteDragViewController>(mDragViewControllers)) {
			boolean isDragViewEvent = dragView.onRealTouchEvent(event);
			handled |= isDragViewEvent;
			// A handler may have called setIsIgnoreEvent(true); the event then stops here and
			// counts as handled.
			if (mIsIgnoreEvent) {
				return true;
			}
			// the DOWN's own result: the pressed flag stays set after a cancelled drag gesture
			if (event.getAction() == MotionEvent.ACTION_DOWN && isDragViewEvent) {
				mIsDragViewGesture = true;
				dragView.onTouchPressedHandwriteDragView();
				for (OnSipViewController sipView : mSipViewControllers) {
					sipView.onTouchDownInHandwriteDragView();
				}
			}
		}
		for (OnSipController controller : new ArrayList<OnSipController>(mSipControllers)) {
			// Drag views have already had the event, and SIP views sit out any gesture whose DOWN
			// a drag view took.
			if (mDragViewControllers.contains(controller)
					|| (mIsDragViewGesture && mSipViewControllers.contains(controller))) {
				continue;
			}
			handled |= controller.onRealTouchEvent(event);
			if (mIsIgnoreEvent) {
				return true;
			}
		}
		// This is true when any controller returned true for this event.
		return handled;
	}

	public void setIsIgnoreEvent(boolean isIgnoreEvent) {
		mIsIgnoreEvent = isIgnoreEvent;
	}

	public void clearAllControllerList() {
		mSipControllers.clear();
		mSipViewControllers.clear();
		mDragViewControllers.clear();
		mSketchViewControllers.clear();
	}

	public void addSipController(OnSipController controller) {
		mSipControllers.add(controller);
	}

	public void addSipViewController(OnSipViewController controller) {
		mSipViewControllers.add(controller);
	}

	public void addHandwriteDragViewController(OnHandwriteDragViewController controller) {
		mDragViewControllers.add(controller);
	}

	public void addHandwriteSketchViewController(OnHandwriteSketchViewController controller) {
		mSketchViewControllers.add(controller);
	}

	public void setHandwriteSketchViewBackgroundAndStrokeColor(int backgroundColor, int strokeColor) {
		for (OnHandwriteSketchViewController sketchView : mSketchViewControllers) {
			sketchView.setBackgroundAndStrokeColor(backgroundColor, strokeColor);
		}
	}

	public void setHandwriteDragViewIconAndBackground(int iconId, int backgroundId) {
		for (OnHandwriteDragViewController dragView : mDragViewControllers) {
			dragView.setIconAndBackground(iconId, backgroundId);
		}
	}

	public void clearHandwriteSketchBitmap() {
		for (OnHandwriteSketchViewController sketchView : mSketchViewControllers) {
			sketchView.clearStrokeAndBitmap();
		}
	}

	/** The sum over the sketch views; 0 with none. */
	public int getHandwriteStrokeNum() {
		int num = 0;
		for (OnHandwriteSketchViewController sketchView : mSketchViewControllers) {
			num += sketchView.getHandwriteStrokeNum();
		}
		return num;
	}

	public void finishAllView() {
		for (OnSipViewController sipView : mSipViewControllers) {
			sipView.closingSipView();
		}
	}

	/** The part of the first SIP view that has a current key; -1 with none. */
	public int getNowKeyInSipWhichPart() {
		for (OnSipViewController sipView : mSipViewControllers) {
			int part = sipView.getNowKeyInSipWhichPart();
			if (part != -1) {
				return part;
			}
		}
		return -1;
	}
}
