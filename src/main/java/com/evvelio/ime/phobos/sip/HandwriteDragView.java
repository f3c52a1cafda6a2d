package com.evvelio.ime.phobos.sip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Class which has Handwrite View's status and update timing.
 * This class provide touch event listener and reimplement that.
 * <p>
 * Method to use is following
 * 1.onRealTouchEvent(listener) : Received Real touch event by customized java class
 * 2.setIconAndBackground() : set Icon and Background data for Dragview
 * 3.isTouchPressedOnHandwriteDragView() : return real status whether pressed or released
 * 4.onTouchPressedHandwriteDragView() : set sync pressed
 */
public class HandwriteDragView extends View implements OnHandwriteDragViewController {


	/** period(millisecond) in which the user begins to press the input. */
	private static final int LONGPRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
	/** period(millisecond) in which the user presses and releases. */
	private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
	/** state of Normal. */
	private static final int[] STATE_NORMAL = {};
	/** state of Pressed. */
	private static final int[] STATE_PRESSED = { android.R.attr.state_pressed };
	/** resource id meaning that no icon or background is used. */
	public static final int USE_DEFAULT_SETTING = -1;

	//
	// public final Area.
	//

	/** initialize coordinate. */
	public static final int INITIAL_TOUCH_DOWN_COORDINATE = -1;

	//
	// private Area.
	//

	/** bitmap with icons for graphics processing. */
	private Bitmap mIconBitmap = null;
	/** bitmap with background for graphics processing. */
	private Drawable mBackgroundDrawable = null;
	/** back ground is pressed or released. */
	private boolean mIsSyncPressedOrRelease = false;
	/** OnHandwriteDragViewListener. */
	private OnHandwriteDragViewListener mOnHandwriteDragViewListener = null;
	/** X axis coordinates. */
	private int mTouchDownX = INITIAL_TOUCH_DOWN_COORDINATE;
	/** Y axis coordinates. */
	private int mTouchDownY = INITIAL_TOUCH_DOWN_COORDINATE;
	/** GestureDetector. */
	private GestureDetector mGestureDetector = null;
	/**
	 * Swipe threshold.
	 * Get the display metrics of the resource and use it to adjust the threshold.
	 */
	private int mSwipeThreshold = (int) (500 * getResources().getDisplayMetrics().density);


	/**
	 * Constructor of HandwriteDragView.
	 *
	 * @param context the context
	 */
	public HandwriteDragView(final Context context) {
		super(context);
		mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(final MotionEvent me1, final MotionEvent me2, final float velocityX, final float velocityY) {
				boolean result = false;
				// Only flings that finish within the long-press plus tap timeout count as swipes.
				// Slower gestures return false.
				if ((me2.getEventTime() - me1.getEventTime()) <= (LONGPRESS_TIMEOUT + TAP_TIMEOUT)) {
					float absX = Math.abs(velocityX);
					float absY = Math.abs(velocityY);
					// Velocities are in pixels per second, and a fling below the threshold on both
					// axes is not a swipe. With density 2.0 the threshold is 1000.
					if (absX < mSwipeThreshold && absY < mSwipeThreshold) {
						return false;
					}
					// The faster axis decides the direction, and a zero velocity counts as right
					// or down.
					if (absX > absY) {
						if (velocityX >= 0) {
							mOnHandwriteDragViewListener.onDragRight();
						} else {
							mOnHandwriteDragViewListener.onDragLeft();
						}
					} else if (absX < absY) {
						if (velocityY >= 0) {
							mOnHandwriteDragViewListener.onDragDown();
						} else {
							mOnHandwriteDragViewListener.onDragUp();
						}
					} else {
						// An exact tie fires one horizontal and one vertical callback.
						if (velocityX >= 0) {
							mOnHandwriteDragViewListener.onDragRight();
						} else {
							mOnHandwriteDragViewListener.onDragLeft();
						}
						if (velocityY >= 0) {
							mOnHandwriteDragViewListener.onDragDown();
						} else {
							mOnHandwriteDragViewListener.onDragUp();
						}
					}
					result = true;
					// Dropping the pressed flag also stops the rest of the gesture from being fed
					// to the detector.
					mIsSyncPressedOrRelease = false;
					invalidate();
				}

				return result;
			}

			@Override
			public void onLongPress(final MotionEvent me) {
				// A long press only drops the pressed look; no listener callback fires.
				mIsSyncPressedOrRelease = false;
				invalidate();
			}

			@Override
			public boolean onSingleTapUp(final MotionEvent me) {
				// The drag listener must be set here, as it must for the swipe callbacks.
				mOnHandwriteDragViewListener.onClickHandwriteDragView();
				mIsSyncPressedOrRelease = false;
				invalidate();
				return true;
			}
		});

	}

	/*
	 *
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		if (mBackgroundDrawable != null) {
			if (mIsSyncPressedOrRelease == true) {
				mBackgroundDrawable.setState(STATE_PRESSED);
			} else {
				mBackgroundDrawable.setState(STATE_NORMAL);
			}

			mBackgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
			mBackgroundDrawable.draw(canvas);
		}

		if (mIconBitmap != null) {
			// The icon is centred: for a 100 px wide view and a 40 px icon, x is 30.
			canvas.drawBitmap(mIconBitmap, (getWidth() - mIconBitmap.getWidth()) / 2, (getHeight() - mIconBitmap.getHeight()) / 2, null);
		}
	}

	/*
	 *
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent me) {
		// Touches routed by the framework get default handling only. The gesture logic runs in
		// onRealTouchEvent.
		return super.onTouchEvent(me);
	}

	/*
	 *
	 * (non-Javadoc)
	 * @see com.evvelio.ime.phobos.sip.OnHandwriteDragViewController#onRealTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onRealTouchEvent(final MotionEvent me) {
		int touchX = (int) me.getX();
		int touchY = (int) me.getY();
		int action = me.getAction();
		// getLeft() and the others give this view's position in its parent, so the event must be
		// in the parent's coordinates.
		boolean isInRect = ((touchX >= getLeft()) && (touchX < getRight()) && (touchY >= getTop()) && (touchY < getBottom())) ? true : false;

		// getAction() is unmasked here, so pointer-down events fall to the else branch.
		if (action == MotionEvent.ACTION_DOWN) {
			if (isInRect) {
				// Receive touch event in javaclass by following
				if (mGestureDetector.onTouchEvent(me) == true) {
					return true;
				}	else {
					mIsSyncPressedOrRelease = true;
					mTouchDownX = touchX;
					mTouchDownY = touchY;
					return true;
				}
			}
		} else {
			// Later events reach the detector only while pressed. A tap or fling is therefore seen
			// only after an unhandled DOWN inside the view or a call to
			// onTouchPressedHandwriteDragView().
			if (mIsSyncPressedOrRelease == true) {
				// Set Fling event following Java Gesture Detector when UP
				if (mGestureDetector.onTouchEvent(me) == true) {
					return true;
				}
				switch (action) {
					case MotionEvent.ACTION_UP:
						// An UP that the detector does not consume still releases the pressed
						// look.
						mIsSyncPressedOrRelease = false;
						invalidate();
						break;
				}
				return true;
			}
		}
		return false;
	}

	/*
	 *
	 * (non-Javadoc)
	 * @see com.evvelio.ime.phobos.sip.OnHandwriteDragViewController#setIconAndBackground()
	 */
	@Override
	public void setIconAndBackground(final int iconId, final int backgroundId) {
		// Each call reloads both images. USE_DEFAULT_SETTING removes the icon or background
		// instead of loading one.
		if (iconId == USE_DEFAULT_SETTING) {
			mIconBitmap = null;
		} else {
			mIconBitmap = BitmapFactory.decodeResource(getContext().getResources(), iconId);
		}

		if (backgroundId == USE_DEFAULT_SETTING) {
			mBackgroundDrawable = null;
		} else {
			mBackgroundDrawable = getContext().getResources().getDrawable(backgroundId);
		}
	}

	/*
	 *
	 * (non-Javadoc)
	 * @see com.evvelio.ime.phobos.sip.OnHandwriteDragViewController#isTouchPressedOnHandwriteDragView()
	 */
	@Override
	public boolean isTouchPressedOnHandwriteDragView() {
		return mIsSyncPressedOrRelease;
	}

	/*
	 *
	 * (non-Javadoc)
	 * @see com.evvelio.ime.phobos.sip.OnHandwriteDragViewController#onTouchPressedHandwriteDragView()
	 */
	@Override
	public void onTouchPressedHandwriteDragView() {
		// set real pressed
		mIsSyncPressedOrRelease = true;
		// Setting the flag from outside also makes onRealTouchEvent feed later events to the
		// detector.
		invalidate();
	}

	/**
	 * Settings for listener that is called when the event View occurs.
	 *
	 * @param onHandwriteDragViewListener it is triggered when DragEvent occurs.
	 */
	public void setOnHandwriteDragViewListener(final OnHandwriteDragViewListener onHandwriteDragViewListener) {
		mOnHandwriteDragViewListener = onHandwriteDragViewListener;
	}
}
