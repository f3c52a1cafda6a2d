/*
 * A popup key row that, on its first draw with no key chosen, presses a starting key by feeding
 * itself a synthetic touch-down at that key's centre. setInitialPosition picks the starting key:
 * first, middle or last. Touches with more than one pointer are swallowed. A release closes the
 * service's popup window, clears the selection and is replayed to KeyboardView as a later move
 * followed by an up. setService must run before any release arrives, because the release path
 * dereferences mImeService.
 */
package com.evvelio.ime.phobos;

import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

public class PopupSipView extends KeyboardView implements
        KeyboardView.OnKeyboardActionListener {

    /** 影響快顯鍵盤同時touch兩個composing字詞的時間差 */
    private static final int TIME_DELAY_FOR_AVOID_COMMIT_TWO_WORD = 1000;

    /** EvvelioIME class. */
    private EvvelioIME mImeService = null;

    /** 到目前為止按到的鍵是第幾個鍵. */
    private int mKeyIndex = -1;

    /**
     * Index of the key that onDraw presses; setInitialPosition sets it, and it defaults to the
     * first key.
     */
    private int mInitializeKeyIndex = 0;

    public PopupSipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupSipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setService(EvvelioIME pImeService) {
        mImeService = pImeService;
    }

    /**
     * Indexes at or past the key count are ignored and leave mKeyIndex unchanged; a negative index
     * is not guarded, so callers must pass a non-negative one. Example: a key at x=40 with width
     * 30 gets x = 40 + 30/2 = 55, and y is half the view height.
     */
    public void selectKey(int pKeyIndex) {
        float[] keyXY = new float[2];
        List<Keyboard.Key> keyList = getKeyboard().getKeys();
        if (pKeyIndex < keyList.size()) {
            keyXY[0] = keyList.get(pKeyIndex).x + keyList.get(pKeyIndex).width
                    / 2;
            keyXY[1] = getHeight() / 2.0F;
            long eventTime = SystemClock.uptimeMillis();
            MotionEvent motionEvent = MotionEvent.obtain(eventTime, eventTime,
                    MotionEvent.ACTION_DOWN, keyXY[0], keyXY[1], 0);
            // Going through this class's own onTouchEvent, not the superclass, keeps the
            // single-pointer filter in the path; an ACTION_DOWN falls through to KeyboardView
            // unchanged.
            this.onTouchEvent(motionEvent);
            mKeyIndex = pKeyIndex;
        }
    }

    private int[] getPressedXY() {
        int[] pressedXY = new int[2];
        List<Keyboard.Key> keyList = getKeyboard().getKeys();
        for (int loopCnt = 0; loopCnt < keyList.size(); loopCnt++) {
            if (keyList.get(loopCnt).pressed) {
                pressedXY[0] = keyList.get(loopCnt).x;
                pressedXY[1] = keyList.get(loopCnt).y;
            }
        }
        return pressedXY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        boolean handled = false;
        // Multi-touch is reported as handled without reaching KeyboardView, so a second finger
        // cannot press another key.
        if (me.getPointerCount() > 1) {
            handled = true;
        } else {
            int motionAction = me.getAction();
            switch (motionAction) {
            case MotionEvent.ACTION_UP:
                mImeService.mPopupKeyboardWindow.dismiss();
                mKeyIndex = -1;
                // The second obtain reads the already shifted event, so the synthetic move lands
                // 1000 ms after the real release and the up lands 2000 ms after it, both at the
                // release coordinates.
                me = MotionEvent.obtain(
                        me.getDownTime(),
                        me.getEventTime()+ TIME_DELAY_FOR_AVOID_COMMIT_TWO_WORD,
                        MotionEvent.ACTION_MOVE, me.getX(), me.getY(),
                        me.getMetaState());
                super.onTouchEvent(me);
                me = MotionEvent.obtain(
                        me.getDownTime(),
                        me.getEventTime()+ TIME_DELAY_FOR_AVOID_COMMIT_TWO_WORD,
                        MotionEvent.ACTION_UP, me.getX(), me.getY(),
                        me.getMetaState());
                break;
            default:
                break;
            }
            handled = super.onTouchEvent(me);
        }
        return handled;
    }

    /*
     * Override Keyboard Listener Functions
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
    }

    /**
     * Every listener callback in this class has an empty body, so key, text and swipe
     * notifications delivered to this object have no effect here.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once selectKey succeeds it sets mKeyIndex, so later redraws do not press the key again
        // until a release resets it to -1.
        if (mKeyIndex == -1) {
            selectKey(mInitializeKeyIndex);
        }
    }

    /* 0或-1: 第一個鍵, 2: 最後一個鍵, 1: 中間的鍵 */
    public void setInitialPosition(int initialPart) {
        // Any other value leaves the previous index. Cases 1 and 2 need a keyboard already set.
        // Example: with 5 keys, case 2 gives 4 and case 1 gives (5-1)/2 = 2; with 4 keys, case 1
        // gives 1.
        if (initialPart == 0
                || initialPart == -1) {
            mInitializeKeyIndex = 0;
        } else if (initialPart == 2) {
            mInitializeKeyIndex = getKeyboard().getKeys().size() - 1;
        } else if (initialPart == 1) {
            mInitializeKeyIndex = (getKeyboard().getKeys().size() - 1) / 2;
        }
    }
}
