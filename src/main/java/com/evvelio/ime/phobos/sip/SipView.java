/*
 * Runs a KeyboardView from events that SipController passes in rather than from its own touch
 * handling. onRealTouchEvent decides on the DOWN whether the gesture belongs to this view, keeps
 * the key under it in mNowKey, and forwards each event to the keyboard through sendToKeyboard.
 * Once the listener reports a popup keyboard, the keyboard gets one cancel and the listener gets
 * the moves and the release. getNowKeyInSipWhichPart reports where the current key lies on the
 * screen.
 */
package com.evvelio.ime.phobos.sip;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * The soft keyboard, the root of the layouts sip_view_portrait and sip_view_landscape. Its key
 * events go to the OnSipViewListener (the input method service).
 * <p>
 * Touches reach it only through SipController, as onRealTouchEvent in the coordinates of the
 * SipLayout around it: onTouchEvent leaves every event unhandled, so the drag and sketch views
 * placed over or beside the keyboard get theirs too. A gesture is the keyboard's when its DOWN
 * falls inside this view.
 */
public class SipView extends KeyboardView implements OnSipViewController {

	/** the sip event of a long press, see OnSipViewListener.onSipEvent. */
	public static final int SIP_EVENT_LONG_PRESS = 1;

	private OnSipViewListener mOnSipViewListener = null;

	/** the key pressed in the current gesture, or null. */
	private Keyboard.Key mNowKey = null;

	/** the current gesture began in this view. */
	private boolean mIsGestureInView = false;

	/** the keyboard got ACTION_CANCEL because a popup keyboard took over the gesture. */
	private boolean mIsKeyboardCancelled = false;

	/**
	 * Class constructor, for inflating from the layouts.
	 * 
	 * @param context The context
	 * @param attrs The layout attributes
	 */
	public SipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the listener of the sip events, which also gets the keyboard's key events.
	 * 
	 * @param listener the listener
	 */
	public void setOnSipViewListener(OnSipViewListener listener) {
		mOnSipViewListener = listener;
		setOnKeyboardActionListener(listener);
	}

	/**
	 * Always false: the keys are worked from onRealTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return false;
	}

	/**
	 * Works a touch event given in the parent's coordinates. While the listener shows a popup
	 * keyboard, the rest of the gesture goes to that popup and the keyboard gets one cancel, so
	 * the pressed key is not typed.
	 * 
	 * @return whether the event belonged to this view
	 */
	@Override
	public boolean onRealTouchEvent(MotionEvent me) {
		int action = me.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			int x = (int) me.getX();
			int y = (int) me.getY();
			// getLeft and the other bounds are in the parent's coordinates, like the event; the
			// right and bottom edges count as outside.
			mIsGestureInView = x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
			mIsKeyboardCancelled = false;
			mNowKey = null;
			if (!mIsGestureInView) {
				return false;
			}
			// recorded before the press, which may already open a popup that asks for the part
			mNowKey = findKey(x - getLeft(), y - getTop());
		} else if (!mIsGestureInView) {
			return false;
		}

		// A DOWN always goes to the keyboard, even when a popup is already shown.
		if (action != MotionEvent.ACTION_DOWN && mOnSipViewListener.isPopupKeyboardShown()) {
			if (!mIsKeyboardCancelled) {
				sendToKeyboard(me, MotionEvent.ACTION_CANCEL);
				mIsKeyboardCancelled = true;
			}
			// A CANCEL is not passed to the popup.
			if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
				// the listener moves the event into the popup's coordinates in place
				MotionEvent popupEvent = MotionEvent.obtain(me);
				mOnSipViewListener.onPopupKeyboardTouch(popupEvent, mNowKey);
				popupEvent.recycle();
			}
		} else if (!mIsKeyboardCancelled) {
			// After the cancel, nothing reaches the keyboard until the next DOWN clears
			// mIsKeyboardCancelled.
			sendToKeyboard(me, action);
		}

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mIsGestureInView = false;
			mNowKey = null;
		}
		// This is true for every event of a gesture that began inside, whatever the keyboard did
		// with it.
		return true;
	}

	/**
	 * A long press goes to the listener as a sip event instead of the built-in popup, and the key
	 * is then not typed on release. Repeatable keys (delete) keep repeating instead, and modifier
	 * keys (shift, caps) act on release as a tap: the keyboard sends no onRelease after a long
	 * press, and a shift pressed without its release would stay held for the keys that follow.
	 */
	@Override
	protected boolean onLongPress(Keyboard.Key popupKey) {
		if (popupKey.repeatable || popupKey.modifier) {
			// Returning false leaves the press to KeyboardView's own handling.
			return false;
		}
		// mNowKey is kept so getNowKeyInSipWhichPart answers for the long-pressed key while the
		// listener handles the event.
		mNowKey = popupKey;
		mOnSipViewListener.onSipEvent(SIP_EVENT_LONG_PRESS, popupKey);
		return true;
	}

	@Override
	public void closingSipView() {
		// The gesture state is cleared too, so the next gesture starts fresh.
		closing();
		mNowKey = null;
		mIsGestureInView = false;
		mIsKeyboardCancelled = false;
	}

	/**
	 * The gesture belongs to the drag view over the keyboard: no key is pressed.
	 */
	@Override
	public void onTouchDownInHandwriteDragView() {
		mNowKey = null;
		// Every later event of the gesture then returns false at the first check.
		mIsGestureInView = false;
	}

	/**
	 * The screen third of the current key's centre: 0 left, 1 middle, 2 right, or -1 with no
	 * current key.
	 */
	@Override
	public int getNowKeyInSipWhichPart() {
		if (mNowKey == null) {
			return -1;
		}
		// With a display 1080 pixels wide the bounds are 360 and 720. A key at x 300 with width
		// 100 has its centre at 350 and gives 0; a centre at exactly 360 also gives 0, and one at
		// 720 gives 2.
		int screenWidth = getScreenWidth();
		int center = mNowKey.x + mNowKey.width / 2;
		if (center <= screenWidth / 3) {
			return 0;
		} else if (center >= screenWidth * 2 / 3) {
			return 2;
		}
		return 1;
	}

	/**
	 * Hands the keyboard a copy of the event, moved into this view's coordinates.
	 */
	private void sendToKeyboard(MotionEvent me, int action) {
		MotionEvent keyboardEvent = MotionEvent.obtain(me);
		// setAction replaces the action, so the same copy serves for the synthetic cancel.
		keyboardEvent.setAction(action);
		keyboardEvent.offsetLocation(-getLeft(), -getTop());
		super.onTouchEvent(keyboardEvent);
		// The copy is recycled, and the caller's event is left unchanged.
		keyboardEvent.recycle();
	}

	/**
	 * The key at (x, y) in this view's coordinates, or null.
	 */
	private Keyboard.Key findKey(int x, int y) {
		Keyboard keyboard = getKeyboard();
		if (keyboard == null) {
			return null;
		}
		for (Keyboard.Key key : keyboard.getKeys()) {
			// Key positions are measured inside the padding.
			if (key.isInside(x - getPaddingLeft(), y - getPaddingTop())) {
				return key;
			}
		}
		return null;
	}

	private int getScreenWidth() {
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
}
