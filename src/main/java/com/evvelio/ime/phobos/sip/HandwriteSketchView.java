package com.evvelio.ime.phobos.sip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvelio.ime.phobos.R;

/**
 *  View that draws handwriting strokes and records them for recognition.
 */
public class HandwriteSketchView extends View implements OnHandwriteSketchViewController {

	/** default stroke color of initialize. */
	public static final int HAND_WRITE_STOKE_DEFAULT_COLOR = 0xFFFFFF00;
	/** value meaning that the default background or stroke color is used. */
	public static final int USE_DEFAULT_SETTING = -1;


	/** HandwriteSketchView's status. */
	private boolean mIsTouchDownInSketchView = false;

	/** bitmap with background for graphics processing. */
	private Bitmap mBackgroundBitmap = null;

	/** bitmap structure for graphics processing. */
	private Bitmap mStrokeBitmap = null;

	/** stroke view for graphics processing. */
	private Canvas mStrokeCanvas = new Canvas();

	/** base class of painting for graphics processing. */
	private Paint mPaint = null;

	/**
	 * Draw line and curve for graphics processing
	 * Instant line and curve appearance when touch move event.
	 */
	private Path myPath = new Path();

	/** Draw rectangle and colored rectangle for graphics processing. */
	private Rect mRect = null;

	/** Handwrite process member valuable. */
	private HandWriteProcess mHandWriteProcess = null;

	/**
	 * Set when the first pointer is lifted while another is down;
	 * further events are ignored until the next touch down.
	 */
	private boolean mIsAbortEvent = false;

	/** OnHandwriteSketchViewListener. */
	private OnHandwriteSketchViewListener mOnHandwriteSketchViewListener = null;


	/**
	 * Constructor when using by java source.
	 *
	 * @param context the context
	 */
	public HandwriteSketchView(final Context context) {
		super(context);
		doHandwriteSketchView(context);
	}


	/**
	 * Constructor when using by XML.
	 * @param context the context
	 * @param attrs this is AttributeSets
	 */
	public HandwriteSketchView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		doHandwriteSketchView(context);
	}


	/**
	 * Do Constructor HandwriteSketchView.
	 * @param context the context.
	 */
	private void doHandwriteSketchView(final Context context) {
		mHandWriteProcess = new HandWriteProcess();
		mRect = new Rect();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setColor(HAND_WRITE_STOKE_DEFAULT_COLOR);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}


	/**
	 * Settings for listener that is called when the handwriting occurs.
	 *
	 * @param handWriteInfoUpdateListener it is triggered when handwriting occurs.
	 */
	public void setOnHandwriteSketchViewListener(final OnHandwriteSketchViewListener handWriteInfoUpdateListener) {
		mOnHandwriteSketchViewListener = handWriteInfoUpdateListener;
		mHandWriteProcess.setOnHandwriteSketchViewListener(handWriteInfoUpdateListener);
	}


	/*
	 *
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return super.onTouchEvent(event);
	}


	/*
	 *
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// finished strokes are kept in an offscreen bitmap
		if (mStrokeBitmap == null) {
			// Created once at the first draw, using the view's size at that time. Later size
			// changes do not recreate it.
			mStrokeBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			mStrokeCanvas = new Canvas(mStrokeBitmap);
		}
		// The listener must be set. The width is read on every draw, so a new pixel size applies
		// from the next frame.
		mPaint.setStrokeWidth(mOnHandwriteSketchViewListener.getHandWritePixels());
		mRect.set(0, 0, getWidth(), getHeight());
		// mBackgroundBitmap must be loaded through setBackgroundAndStrokeColor before the first
		// draw. Drawing order is background, then finished strokes, then the stroke in progress on
		// top.
		canvas.drawBitmap(mBackgroundBitmap, null, mRect, mPaint);
		canvas.drawBitmap(mStrokeBitmap, 0, 0, mPaint);
		canvas.drawPath(myPath, mPaint);
	}


	/*
	 *
	 * (non-Javadoc)
	 * @see com.evvelio.ime.phobos.sip.OnHandwriteSketchViewController#onRealTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onRealTouchEvent(MotionEvent me) {
		int touchX = (int) me.getX();
		int touchY = (int) me.getY();
		int action = me.getAction();
		// getLeft() and the others give this view's position in its parent, so the event must be
		// in the parent's coordinates.
		boolean isInRect = ((touchX >= getLeft()) && (touchX < getRight()) && (touchY >= getTop()) && (touchY < getBottom())) ? true : false;

		if (action == MotionEvent.ACTION_DOWN) {
			if (isInRect) {
				// actions, when handwriting have just started
				if (mHandWriteProcess.mStroke.size() <= 0) {
					mOnHandwriteSketchViewListener.onFirstTouchDownInHandwriteSketchView();
				}
				// removeHandwriteMessage is called on every event except UP. The UP that ends a
				// stroke calls sendHandwriteMessage instead.
				mOnHandwriteSketchViewListener.removeHandwriteMessage();

				// puts handwriting in temporary variable, if handwriting started in drawing object area
				mIsTouchDownInSketchView = true;
				handWriteOnTouchEvent(me);
				return true;
			}
		} else {

			// for "drawing out of the drawing object"
			if (mIsTouchDownInSketchView == true) {
				// Events keep arriving here after the finger leaves the view.
				// handWriteOnTouchEvent clamps them back inside.
				if (me.getAction() != MotionEvent.ACTION_UP) {
					mOnHandwriteSketchViewListener.removeHandwriteMessage();
				}

				if (action == MotionEvent.ACTION_UP) {
					// Cleared even when the gesture was aborted, so the next DOWN starts fresh.
					mIsTouchDownInSketchView = false;
				}

				if (!mIsAbortEvent) {
					handWriteOnTouchEvent(me);
				}
				return true;
			}
		}
		return false;
	}


	/*
	 *
	 * (non-Javadoc)
	 * @see com.evvelio.ime.phobos.sip.OnHandwriteSketchViewController#clearStrokeAndBitmap()
	 */
	@Override
	public void clearStrokeAndBitmap() {
		// for clearing
		if (mStrokeCanvas != null) {
			// Clearing the list too means the next DOWN counts as a first touch again.
			mStrokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		}
		if (mHandWriteProcess != null && mHandWriteProcess.mStroke != null) {
			mHandWriteProcess.mStroke.clear();
		}
		invalidate();
	}


	/*
	 *
	 * (non-Javadoc)
	 * @see com.evvelio.ime.phobos.sip.OnHandwriteSketchViewController#setBackgroundAndStrokeColor()
	 */
	@Override
	public void setBackgroundAndStrokeColor(final int backgroundId, final int strokeColor) {
		if (backgroundId == USE_DEFAULT_SETTING) {
			mBackgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.handwrite_backround_pt);
		} else {
			mBackgroundBitmap = BitmapFactory.decodeResource(getContext().getResources(), backgroundId);
		}

		// -1 is 0xFFFFFFFF, so opaque white cannot be chosen and selects the default color
		// instead.
		if (strokeColor == USE_DEFAULT_SETTING) {
			mPaint.setColor(HAND_WRITE_STOKE_DEFAULT_COLOR);
		} else {
			mPaint.setColor(strokeColor);
		}
	}


	/**
	 * This method gets touch inputting postion and replacement.
	 *
	 * @param me movement events which used by HandWriteProcess class
	 */
	private void handWriteOnTouchEvent(final MotionEvent me) {
		boolean isMouseMove = false; // whether the current point is recorded in the stroke
		float handleX = 0;
		float handleY = 0;

		// 1.confirm boundary of the drawing object
		int touchX = (int) me.getX(0);
		int touchY = (int) me.getY(0);
		// Only the first pointer is tracked. Points outside the view are moved 20 px inside that
		// edge. For left 100 and right 500, x 520 becomes 480, then 380 after the shift below.
		if (touchX < getLeft()) {
			touchX = getLeft() + 20;
		}
		if (touchX > getRight()) {
			touchX = getRight() - 20;
		}
		if (touchY < getTop()) {
			touchY = getTop() + 20;
		}
		if (touchY > getBottom()) {
			touchY = getBottom() - 20;
		}

		// 2.shift to created drawing object coodinates
		// adjust coodinates to drawing axis
		touchX -= getLeft();
		touchY -= getTop();

		// 3.sent touch point and set canvas
		switch (me.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// initialize multi touch processed before
				mIsAbortEvent = false;
				// drop a previous stroke that has only its down point
				if (mHandWriteProcess.mStroke.size() >= 3 && mHandWriteProcess.mStroke.get(mHandWriteProcess.mStroke.size() - 3) == HandWriteProcess.HAND_WRITE_DOWN) {
					// A previous triple ending in DOWN is a stroke that got neither a move nor an
					// UP. It is dropped before the new stroke starts.
					mHandWriteProcess.mStroke.remove(mHandWriteProcess.mStroke.size() - 1);
					mHandWriteProcess.mStroke.remove(mHandWriteProcess.mStroke.size() - 1);
					mHandWriteProcess.mStroke.remove(mHandWriteProcess.mStroke.size() - 1);
				}
				// action : touch down
				mOnHandwriteSketchViewListener.clearAssociationForHandwrite();
				// Only the action is added here, and step 5 appends x,y. Between calls the list
				// therefore holds whole triples.
				mHandWriteProcess.mStroke.add(HandWriteProcess.HAND_WRITE_DOWN);
				myPath.reset();
				myPath.moveTo(touchX, touchY);
				mStrokeCanvas.drawPoint(touchX, touchY, mPaint);
				isMouseMove = true;
				break;

			case MotionEvent.ACTION_MOVE:
				// action : touch move
				handleX = mHandWriteProcess.mStroke.get(mHandWriteProcess.mStroke.size() - 2);
				handleY = mHandWriteProcess.mStroke.get(mHandWriteProcess.mStroke.size() - 1);
				mHandWriteProcess.mStroke.add(HandWriteProcess.HAND_WRITE_MOVE);
				// make function of "curve and line" using two point and make curve
				myPath.quadTo(handleX, handleY, (touchX + handleX) / 2, (touchY + handleY) / 2);
				isMouseMove = true;
				break;

			case MotionEvent.ACTION_UP:
				// action : touch up
				// skip when the last stroke is already ended
				isMouseMove = true;
				// A first-pointer lift may already have ended this stroke. In that case nothing is
				// recorded and no recognition runs.
				if (mHandWriteProcess.mStroke.size() >= 3 && mHandWriteProcess.mStroke.get(mHandWriteProcess.mStroke.size() - 3) == HandWriteProcess.HAND_WRITE_UP) {
					isMouseMove = false;
				}
				// when pressed and released are in pairs
				if (isMouseMove) {
					// The path ends at the previous point. The release point is recorded for
					// recognition only.
					handleX = mHandWriteProcess.mStroke.get(mHandWriteProcess.mStroke.size() - 2);
					handleY = mHandWriteProcess.mStroke.get(mHandWriteProcess.mStroke.size() - 1);
					mHandWriteProcess.mStroke.add(HandWriteProcess.HAND_WRITE_UP);
					mOnHandwriteSketchViewListener.sendHandwriteMessage();
					// make function of "curve and line" using two point and make line
					myPath.lineTo(handleX, handleY);
					// draw completed curve
					mStrokeCanvas.drawPath(myPath, mPaint);
					// next time, make clear timing
					myPath.reset();
				}
				break;

			default:
				break;

		}

		// 4.handle the first pointer being lifted during multi-touch
		int action = me.getAction() & MotionEvent.ACTION_MASK;
		// These are the pointer-index bits, where 0 means the first pointer changed. Such events
		// reach this point through the default branch above.
		int id = (me.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		/* id is the index of the pointer that changed */

		// event, when the first finger is lifted
		if ((action == MotionEvent.ACTION_POINTER_UP) && (id == 0)) {
			// Ends the stroke like an UP, and ignores the rest of the gesture until the next DOWN.
			mIsAbortEvent = true;
			isMouseMove = true;
			// skip when the last stroke is already ended
			if (mHandWriteProcess.mStroke.size() >= 3 && mHandWriteProcess.mStroke.get(mHandWriteProcess.mStroke.size() - 3) == HandWriteProcess.HAND_WRITE_UP) {
				isMouseMove = false;
			}
			// when pressed and released are in pairs
			if (isMouseMove) {
				handleX = mHandWriteProcess.mStroke.get(mHandWriteProcess.mStroke.size() - 2);
				handleY = mHandWriteProcess.mStroke.get(mHandWriteProcess.mStroke.size() - 1);
				mHandWriteProcess.mStroke.add(HandWriteProcess.HAND_WRITE_UP);
				mOnHandwriteSketchViewListener.sendHandwriteMessage();
				// make function of "curve and line"
				// using two point and make a line
				myPath.lineTo(handleX, handleY);
				// draw completed curve
				mStrokeCanvas.drawPath(myPath, mPaint);
				// causes next time, performs clear timming
				myPath.reset();
			}
		}


		// 5.add handwriting function
		if (isMouseMove) {
			// append the current position after the action type
			mHandWriteProcess.mStroke.add(touchX);
			// Recognition runs only after these coordinates are added, because it reads the final
			// triple's x,y.
			mHandWriteProcess.mStroke.add(touchY);

			// Up and 2nd finger,insert handwriting circuit
			if (me.getAction() == MotionEvent.ACTION_UP ||
					(action == MotionEvent.ACTION_POINTER_UP) &&
							(id == 0)) {
				// update ArrayList for candidate
				mHandWriteProcess.updateHandWriteCandidate();
			}
		}

		// 6.update
		invalidate();
	}


	/*
	 *
	 * (non-Javadoc)
	 * @see com.evvelio.ime.phobos.sip.OnHandwriteSketchViewController#getHandwriteStrokeNum()
	 */
	@Override
	public int getHandwriteStrokeNum() {
		// This is the entry count, three per recorded point, not a stroke count: a single tap
		// gives 6.
		return (mHandWriteProcess.mStroke != null) ? mHandWriteProcess.mStroke.size() : 0;
	}

}
