/*
 * Turns soft-keypad presses into text for the input method, with multi-tap letter cycling on the
 * 12-key layout. processSipKey looks up the key's letters in the keypad data, steps mLastIndex
 * through them while the same key is pressed again, shows the current letter as composing text and
 * restarts MultiTapTimer. A different key, or the timer's onFinish, commits the pending letter.
 * Keys outside that mode become key events passed to the event processor. getKeyInputList instead
 * expands a key sequence into every letter combination, held in the shared keyList field.
 */
package com.evvelio.ime.phobos;

import android.os.CountDownTimer;
import android.view.KeyEvent;

import java.util.ArrayList;

public class KeyProcess {

    private EvvelioIME mImeService;
    /**
     * Key code last handled in multi-tap mode, or KEYCODE_NONE once the timer has closed the
     * cycle; any other value means a letter may still be pending.
     */
    int mLastCode;
    /**
     * Position in mKeyMultiTap of the letter now shown; getMultiTapChar wraps it to 0.
     */
    int mLastIndex;
    /**
     * Character last produced by processSipKey, which commitPendingLetter or the timer commits.
     */
    int mCurrentCode;
    int mMultiTapPredict;
    public MultiTapTimer mMultiTapTimer;
    ArrayList<Character> mKeyMultiTap;
    private static final int KEYCODE_NONE = -1;
    /**
     * Shared result of getKeyInputList; each call clears and refills this same list, so a
     * reference returned earlier changes with it.
     */
    public ArrayList<String> keyList = new ArrayList<String>(1024);

    public
    KeyProcess(EvvelioIME pImeService) {
        mImeService = null;
        mLastCode = KEYCODE_NONE;
        mLastIndex = 0;
        mCurrentCode = 0;
        mMultiTapPredict = 0;
        mMultiTapTimer = null;
        mKeyMultiTap = null;
        mImeService = pImeService;

        mLastCode = KEYCODE_NONE;
        mLastIndex = 0;
        // gMultiTimes is both the duration and the tick interval, so only onFinish matters; it
        // fires once that many milliseconds pass without a restart.
        mMultiTapTimer = new MultiTapTimer(mImeService.mImeSetting.gMultiTimes, mImeService.mImeSetting.gMultiTimes);
        mKeyMultiTap = new ArrayList<Character>();
    }

    /**
     * Drops a one-shot shift after a letter, only for locales that allow auto caps: state 1 goes
     * to 0 and state 3 to 2, the side shift flags are cleared and the soft keypad layout is
     * rebuilt so the key labels follow.
     */
    private void
    verifyShiftTemp() {
        if (mImeService.mImeSetting.isCanAutoCapsLocale(mImeService.mImeSetting.gActiveLocale)) {
            if (mImeService.mImeSetting.gShiftState == 1) {
                mImeService.mImeSetting.gShiftState = 0;
                mImeService.mImeSetting.gShiftLeft = 0;
                mImeService.mImeSetting.gShiftRight = 0;
                mImeService.mSipKeys = mImeService.mImeSetting.getSipLayout(mImeService);
                mImeService.mEventProcess.setKeys(mImeService.mSipKeys);
            } else if (mImeService.mImeSetting.gShiftState == 3) {
                mImeService.mImeSetting.gShiftState = 2;
                mImeService.mImeSetting.gShiftLeft = 0;
                mImeService.mImeSetting.gShiftRight = 0;
                mImeService.mSipKeys = mImeService.mImeSetting.getSipLayout(mImeService);
                mImeService.mEventProcess.setKeys(mImeService.mSipKeys);
            }
        }
    }

    /**
     * Looks for a keypad data entry of the form code::letters whose code part equals pCode in
     * decimal; for example, an entry "7::pqrs" with pCode 7 fills mKeyMultiTap with p, q, r, s and
     * returns true. The list is replaced only on a match, and the first matching entry wins.
     */
    private boolean
    codeInMultiTap(int pCode) {
        boolean isInMultiTap = false;
        int loopCnt = 0;
        if (mImeService.mImeSetting.gKeypadData.size() > 0) {
            for (loopCnt = 0; loopCnt < mImeService.mImeSetting.gKeypadData.size(); loopCnt++) {
                String[] textString = mImeService.mImeSetting.gKeypadData.get(loopCnt).split("::");
                String pCodeString = Integer.toString(pCode);
                if (textString[0].compareTo(pCodeString)  == 0) {
                    mKeyMultiTap.clear();
                    for (int charCnt = 0; charCnt < textString[1].length(); charCnt++) {
                        mKeyMultiTap.add(textString[1].charAt(charCnt));
                    }
                    isInMultiTap = true;
                    break;
                }
            }
            return isInMultiTap;
        } else {
            return isInMultiTap;
        }
    }

    /**
     * Wraps past the end: with three letters, a fourth press raises the index to 3, which resets
     * to 0 and gives the first letter again.
     */
    private int
    getMultiTapChar() {
        if (mLastIndex >= mKeyMultiTap.size()) {
            mLastIndex = 0;
        }
        return mKeyMultiTap.get(mLastIndex);
    }

    /**
     * Commits the pending multi-tap letter in mCurrentCode in place of its composing text.
     */
    private void
    commitPendingLetter() {
        if (mImeService.mImeSetting.gShiftLeft == 1) {
            // Subtracting 32 maps an ASCII lower case letter to upper case, e.g. 97 'a' to 65 'A',
            // when left shift is on.
            mCurrentCode -= 32;
        }
        // The composing letter is cleared first so that finishing composition does not leave it in
        // the field beside the committed copy.
        mImeService.getCurrentInputConnection().setComposingText("", 1);
        mImeService.getCurrentInputConnection().finishComposingText();
        // Here shift is resolved before the commit, while the timer's onFinish commits first.
        verifyShiftTemp();
        String newChar = Character.toString((char) mCurrentCode);
        mImeService.getCurrentInputConnection().commitText(newChar, 1);
        mImeService.mImeSetting.gIsMultiTapInputting = 0;
    }

    public void
    processSipKey(int pCode, int[] keyCodes) {
        mImeService.mImeSetting.gZyToneIndex = 0;
        mImeService.mImeSetting.gPyToneIndex = 0;
        mImeService.mIsAssociation = false;
        if (mImeService.mImeSetting.gActiveKeypad == ImeSetting.KEYPAD_TYPE_SIP_12) {
            if (mImeService.mImeSetting.gIsMultiTap == 1) {
	            if (mImeService.mImeSetting.isCanNoPredictLocale(mImeService.mImeSetting.gActiveLocale)) {
		            // Cycling applies only on the 12-key layout, with multi-tap on and a locale
		            // that needs no prediction; other presses go straight to the output step
		            // below.
		            if (codeInMultiTap(pCode)) {
		                // A new key closes the previous cycle: its pending letter is committed,
		                // then this key starts at its first letter.
		                if (pCode != mLastCode) {
		                    if (mLastCode != KEYCODE_NONE) {
		                        if (pCode != mLastCode) {
		                            commitPendingLetter();
		                        }
		                    }
		                    mLastCode = pCode;
		                    mLastIndex = 0;
		                    pCode = getMultiTapChar();
		                } else {
		                    // Inside this branch the locale and keypad checks always hold, so the
		                    // removal depends only on the field not being a prediction field; it
		                    // drops the newest entry of both the meta and the active input lists
		                    // when input is present.
		                    if ((mImeService.mImeSetting.gIsPredictField == 0) || ((mImeService.mImeSetting.isCanNoPredictLocale(mImeService.mImeSetting.gActiveLocale) == false) ||
		                            	(mImeService.mImeSetting.gActiveKeypad != ImeSetting.KEYPAD_TYPE_SIP_12))) {
		                        if (mImeService.mEventProcess.mInputProcess.mActiveInput.size() > 0) {
		                            mImeService.mEventProcess.mInputProcess.mMetaStatus.remove(mImeService.mEventProcess.mInputProcess.mMetaStatus.size()-1);
		                            mImeService.mEventProcess.mInputProcess.mActiveInput.remove(mImeService.mEventProcess.mInputProcess.mActiveInput.size()-1);
		                        }
		                    }
		                    mLastIndex++;
		                    pCode = getMultiTapChar();
		                }
		                // Restarting on each press extends the window in which another press of
		                // the same key keeps cycling.
		                mMultiTapTimer.cancel();
		                mMultiTapTimer.start();
		            } else {
		                // A key without multi-tap letters also ends the previous cycle, so the
		                // pending letter is committed before this key is shown.
		                if (mLastCode != KEYCODE_NONE) {
		                    commitPendingLetter();
		                }
		                mLastCode = pCode;
		                mLastIndex = 0;
		                mMultiTapTimer.cancel();
		                mMultiTapTimer.start();
		            }
	            }
            }
        }
        // From here pCode is the chosen letter when a cycle runs, otherwise the raw key code.
        mCurrentCode = pCode;
        // Prediction fields take three paths: without multi-tap the key goes to the event
        // processor, a long press commits the character at once and clears both flags, and
        // otherwise the letter is only shown as composing text until the timer or the next key
        // commits it.
        if ((mImeService.mImeSetting.gIsPredictField != 0) && (mImeService.mImeSetting.isCanNoPredictLocale(mImeService.mImeSetting.gActiveLocale)) &&
                (mImeService.mImeSetting.gActiveKeypad == ImeSetting.KEYPAD_TYPE_SIP_12)) {
	        if (mImeService.mImeSetting.gIsMultiTap == 0) {
	            mMultiTapTimer.cancel();
	            mImeService.getCurrentInputConnection().setComposingText("", 1);
	            mImeService.getCurrentInputConnection().finishComposingText();
	            KeyEvent keyData = new KeyEvent(KeyEvent.ACTION_DOWN, pCode);
	            mImeService.mEventProcess.processKey(keyData, keyCodes);
	        } else if (mImeService.mImeSetting.gIsMultiTapLongPress == 1) {
                mMultiTapTimer.cancel();
                mImeService.getCurrentInputConnection().setComposingText("", 1);
                mImeService.getCurrentInputConnection().finishComposingText();
                mImeService.mEventProcess.mInputProcess.commitChar(pCode);
                mImeService.mImeSetting.gIsMultiTapInputting = 0;
                mImeService.mImeSetting.gIsMultiTapLongPress = 0;
	        } else {
		        String newChar = Character.toString((char) ((mImeService.mImeSetting.gShiftLeft == 1) ? pCode-32 : pCode));
	            mImeService.getCurrentInputConnection().setComposingText(newChar, 1);
	            mImeService.mImeSetting.gIsMultiTapInputting = 1;
	        }
        } else {
            // Outside prediction fields multi-tap still shows a composing letter; anything else
            // cancels the timer and is sent as a key down event whose key code is pCode.
            if ((mImeService.mImeSetting.gIsMultiTap != 0) && (mImeService.mImeSetting.gActiveKeypad == ImeSetting.KEYPAD_TYPE_SIP_12) &&
            		(mImeService.mImeSetting.isCanNoPredictLocale(mImeService.mImeSetting.gActiveLocale))) {
            	String newChar = Character.toString((char) ((mImeService.mImeSetting.gShiftLeft == 1) ? pCode-32 : pCode));
		        mImeService.getCurrentInputConnection().setComposingText(newChar, 1);
                mImeService.mImeSetting.gIsMultiTapInputting = 1;
            } else {
                mMultiTapTimer.cancel();
                KeyEvent keyData = new KeyEvent(KeyEvent.ACTION_DOWN, pCode);
                mImeService.mEventProcess.processKey(keyData, keyCodes);
            }
        }
    }

    /**
     * Gives one key's candidate letters: its multi-tap letters, or the code itself as one
     * character when the keypad data is empty or has no entry. codeInMultiTap replaces
     * mKeyMultiTap here, the same list processSipKey cycles through.
     */
    private String
    getKeyList(int pCode) {
        int loopCnt = 0;
        String keyList = "";
        if (mImeService.mImeSetting.gKeypadData.size() <= 0) {
            keyList += (char)pCode;
        } else if (codeInMultiTap(pCode) == false) {
            keyList += (char)pCode;
        } else {
            for (loopCnt = 0; loopCnt < mKeyMultiTap.size(); loopCnt++) {
                keyList += mKeyMultiTap.get(loopCnt);
            }
        }
        return keyList;
    }

    /**
     * Recursively appends one letter per position and adds each full-length string to keyList; for
     * inputs "ab" and "cd" it adds ac, ad, bc, bd in that order. The count is the product of the
     * lengths, so four keys of four letters give 256.
     */
    private void
    processKeyList(ArrayList<String> pInput, int pDigitIndex, String startString) {
        String newString;
        for (int loopCnt = 0; loopCnt < pInput.get(pDigitIndex).length(); loopCnt++) {
            newString = startString + pInput.get(pDigitIndex).charAt(loopCnt);
            if (pDigitIndex < (pInput.size() - 1)) {
                processKeyList(pInput, pDigitIndex+1, newString);
            } else {
                keyList.add(newString);
            }
        }
    }

    /**
     * Returns keyList itself, not a copy.
     */
    public ArrayList<String>
    getKeyInputList(ArrayList<Integer> pInput) {
        ArrayList<String> allKeys = new ArrayList<String>(2047);
        for (int loopCnt = 0; loopCnt < pInput.size(); loopCnt++) {
            allKeys.add(getKeyList(pInput.get(loopCnt).intValue()));
        }
        keyList.clear();
        processKeyList(allKeys, 0, "");
        return keyList;
    }

    public class MultiTapTimer extends CountDownTimer {
        public MultiTapTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

         @Override
         public void
         onFinish() {
	        // With mLastCode reset, the next press, even of the same key, starts a new letter.
	        mLastCode = KEYCODE_NONE;
	        mLastIndex = 0;
	        if (mImeService.mImeSetting.gShiftLeft == 1) {
	       	    mCurrentCode -= 32;
	        }
       	    // True in prediction fields with a no-predict locale on the 12-key layout, or whenever
       	    // multi-tap is on. With the long-press flag set, only the composing text is cleared;
       	    // otherwise commitText replaces the composing letter with mCurrentCode, then the
       	    // one-shot shift is dropped.
       	    if (((mImeService.mImeSetting.gIsPredictField != 0) && 
       	    		(mImeService.mImeSetting.isCanNoPredictLocale(mImeService.mImeSetting.gActiveLocale)) &&
       	    		(mImeService.mImeSetting.gActiveKeypad == ImeSetting.KEYPAD_TYPE_SIP_12)) ||
       	    	(mImeService.mImeSetting.gIsMultiTap == 1)) {
                if (mImeService.mImeSetting.gIsMultiTapLongPress == 1) {
                    mImeService.getCurrentInputConnection().setComposingText("", 1);
                    mImeService.getCurrentInputConnection().finishComposingText();
                } else {
                    String newChar = Character.toString((char) mCurrentCode);
                    mImeService.getCurrentInputConnection().commitText(newChar, 1);
	                verifyShiftTemp();
                    mImeService.mImeSetting.gIsMultiTapInputting = 0;
                }
       	    }
        }

        @Override
        public void
        onTick(long millisUntilFinished) {

        }
    }

}
