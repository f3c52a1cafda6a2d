package com.evvelio.ime.phobos;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;
import com.evvelio.ime.phobos.sip.InputViewLayout;
import com.evvelio.ime.phobos.sip.OnHandwriteDragViewListener;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import com.evvelio.ime.phobos.sip.OnSipViewListener;

/**
 * Input method driven by hardware key events. Each do* handler returns true when it consumes the
 * key and false when it does not.
 */
public class EvvelioIME extends InputMethodService
                         implements OnSipViewListener,
                                    OnHandwriteSketchViewListener,
                                    OnHandwriteDragViewListener{

    private OsdContainer mOsdContainer;
    private PopupWindow mOsdWindow;

    public InputViewLayout mInputViewLayout = null;
    public CandidateLayout mCandidateLayout = null;
    public PredictProcess mPredictEngine = null;
    public ImeSetting mImeSetting = null;
    public EventProcess mEventProcess = null;
    public KeyMapping mKeyMapping = null;
    private KeyCodeConverter mKeyConverter = null;

    /**
     * These two flags decide how Enter, Back, Delete and the arrows behave. With both false, those
     * keys are mostly not consumed.
     */
    public boolean mIsComposing = false;
    public boolean mIsAssociation = false;
    /**
     * Bit set read in doOnKeyboardKey: 8 sends keys to doCalculator, 2 commits Latin keys
     * directly.
     */
    private int mIsKeyIgnore = 0;

    /**
     * Output of doKeyboardKoreanParsingInputString, reset on every call.
     */
    private StringBuilder mTheFirstWord = new StringBuilder();
    private StringBuilder mTheNextWord = new StringBuilder();


    /**
     * While composing or in association, both halves of Enter are consumed and only key-up acts.
     * Otherwise this returns false after committing any pending accent char.
     */
    private boolean doEnter(KeyEvent pEvent) {

        boolean isHandle = false;

        if (mIsComposing || mIsAssociation) {

            if (pEvent.getAction() == KeyEvent.ACTION_UP) {

                // Read before commitText, so association can start from the word just committed.
                StringBuilder beforeCommitWord = new StringBuilder();

                if (mIsComposing) {
                    beforeCommitWord.append(mCandidateLayout.getActiveWord(2));
                } else if (mIsAssociation) {
                    beforeCommitWord.append(mCandidateLayout.getActiveWord(4));
                }

                if (!(mImeSetting.isChinese(mImeSetting.gActiveLocale) ||
                      mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale))) {
                    commitText(null, true, false);
                } else {
                    commitText(null, false, true);
                }

                if (mImeSetting.gAccentChar != "") {
                    commitChar(mImeSetting.gAccentChar.charAt(0));
                    mImeSetting.gAccentChar = "";
                }

                // Association starts only if the commit left no raw input behind.
                if (mEventProcess.mInputProcess.mActiveInput.size() == 0) {
                    updateAssociation(beforeCommitWord);
                }
            }

            isHandle = true;

        } else {

            if (mImeSetting.gAccentChar != "") {
                commitChar(mImeSetting.gAccentChar.charAt(0));
                mImeSetting.gAccentChar = "";
            }
        }
        return isHandle;
    }


    /**
     * Back undoes one layer per event. It clears input, else closes the OSD popup, else hides the
     * keyboard on key-down. Only with none of these open does it return false. gWordLast is
     * cleared in every case.
     */
    private boolean doHandleBack(KeyEvent pEvent) {

        boolean isHandle = true;

        mImeSetting.gWordLast = "";

        if (mIsComposing || mIsAssociation) {
            doClearInput();
        } else if (mOsdWindow != null && mOsdWindow.isShowing()) {
            mOsdWindow.dismiss();
        } else if (mInputViewLayout != null && mInputViewLayout.isShown()) {

            if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {
                mEventProcess.sipHide();
            }

        } else {
            isHandle = false;
        }
        return isHandle;
    }


    /**
     * Emulates a forward delete: Right then Del removes the char after the cursor. Example: "abc"
     * with the cursor after 'a' becomes "ac". Nothing is sent at the end of the text or while
     * composing, but the key is still consumed.
     */
    private boolean doDelete(KeyEvent pEvent) {

        boolean isHandle = true;

        EditorInfo editorAttribute = getCurrentInputEditorInfo();

        // In TYPE_NULL fields the emulation is done only for the calculator package. Other such
        // fields get the key back.
        if (editorAttribute.inputType == InputType.TYPE_NULL) {

            if (editorAttribute.packageName.compareTo("com.android.calculator2") == 0 ) {
                // Calculator ->(Right)(Del)

                if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    sendHardKey(KeyEvent.KEYCODE_DPAD_RIGHT, false);
                    sendHardKey(KeyEvent.KEYCODE_DEL, false);
                }
            }
            else {
                isHandle = false;
            }
        }
        else {

            if (!(mIsComposing || mIsAssociation)) {

                if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    ExtractedTextRequest editTexRequest = new ExtractedTextRequest();
                    ExtractedText editText = new ExtractedText();

                    editText = getCurrentInputConnection().getExtractedText(editTexRequest, 0);

                    // The whole text length is the read limit, so any char after the cursor
                    // counts.
                    CharSequence textSequence = getCurrentInputConnection().getTextAfterCursor(editText.text.length(), 0);
                    if (textSequence.length() > 0) {

                        // Cursor is not at last
                        // (Right)(Del)
                        sendHardKey(KeyEvent.KEYCODE_DPAD_RIGHT, false);
                        sendHardKey(KeyEvent.KEYCODE_DEL, false);

                    }
                }
            }
        }
        return isHandle;
    }


    /**
     * Always returns true, so these events are never handed on and key-up is dropped. The rebuilt
     * event carries only action and key code, so the original meta state is lost.
     */
    private boolean doUnknownKey(KeyEvent pEvent) {

        int tempKeyCode = 0;
        int tempScanCode = 0;
        KeyEvent newEvent = pEvent;

        if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {

            // Map scan codes without a key code to a key code
            tempScanCode = pEvent.getScanCode();

            switch(tempScanCode) {
                case 41:
                    tempKeyCode = 68;
                    newEvent = new KeyEvent(KeyEvent.ACTION_DOWN, tempKeyCode);
                    break;
                case 86:
                    tempKeyCode = 255;
                    newEvent = new KeyEvent(KeyEvent.ACTION_DOWN, tempKeyCode);
                    break;
                default:
                    break;
            }

            // Process new key code...
            doKey(newEvent);
        }

        return true;
    }


    /**
     * Hides the candidate view, then sends a bare down/up pair with no meta state. With isConvert,
     * the soft code is first mapped by soft2hardKeyEng().
     */
    private void sendHardKey(int keyCode, boolean isConvert) {

        int finalKeyCode = keyCode;

        setCandidatesViewShown(false);

        if (isConvert) {
            finalKeyCode = mKeyConverter.soft2hardKeyEng(keyCode);
        }
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, finalKeyCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, finalKeyCode));
    }


    /**
     * The OSD popup takes arrows first (doBtnDown: up 0, down 1, left 2, right 3). Otherwise the
     * key is not consumed unless there is a candidate list while composing or in association.
     * While candidates show, key-up is swallowed and key-down moves the selection.
     */
    private boolean doNavigatorRight(KeyEvent pEvent) {

        boolean isHandle = true;

        if (mOsdWindow != null &&
            mOsdWindow.isShowing()) {

            if (pEvent.getAction() ==
                KeyEvent.ACTION_DOWN) {
                mOsdContainer.doBtnDown(3);
            }

        } else if (mCandidateLayout == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (mCandidateLayout.mCandidateList == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (!(mIsComposing || mIsAssociation)) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else {

            if (mCandidateLayout.isShown()) {

                // IME has candidate to move..

                if (pEvent.getAction() == KeyEvent.ACTION_UP) {
                    // don't send to another application when keyup
                    return isHandle;
                } else if (mIsComposing) {
                    mEventProcess.moveRight();
                    return isHandle;
                } else if (mIsAssociation) {
                    mEventProcess.moveRight();
                    return isHandle;
                }
            }

            // Only reached with the candidate view hidden. Composing keeps the key; association
            // alone lets it through.
            if (!mIsComposing) {
                // Nothing is being composed: let the key pass through
                mImeSetting.gWordLast = "";
                isHandle = false;
            }
        }
        return isHandle;
    }


    /**
     * Same rules as doNavigatorRight, with OSD button 2.
     */
    private boolean doNavigatorLeft(KeyEvent pEvent) {

        boolean isHandle = true;

        if (mOsdWindow != null &&
            mOsdWindow.isShowing()) {

            if (pEvent.getAction() ==
                KeyEvent.ACTION_DOWN) {
                mOsdContainer.doBtnDown(2);
            }

        } else if (mCandidateLayout == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (mCandidateLayout.mCandidateList == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (!(mIsComposing || mIsAssociation)) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else {

            if (mCandidateLayout.isShown()) {

                // IME has candidate to move..

                if (pEvent.getAction() == KeyEvent.ACTION_UP) {
                    // don't send to another application when keyup
                    return isHandle;
                } else if (mIsComposing) {
                    mEventProcess.moveLeft();
                    return isHandle;
                } else if (mIsAssociation) {
                    mEventProcess.moveLeft();
                    return isHandle;
                }
            }

            if (!mIsComposing) {
                // Nothing is being composed: let the key pass through
                mImeSetting.gWordLast = "";
                isHandle = false;
            }
        }
        return isHandle;
    }


    /**
     * Same rules as doNavigatorRight, with OSD button 0.
     */
    private boolean doNavigatorUp(KeyEvent pEvent) {

        boolean isHandle = true;

        if (mOsdWindow != null &&
            mOsdWindow.isShowing()) {

            if (pEvent.getAction() ==
                KeyEvent.ACTION_DOWN) {
                mOsdContainer.doBtnDown(0);
            }

        } else if (mCandidateLayout == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (mCandidateLayout.mCandidateList == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (!(mIsComposing || mIsAssociation)) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else {

            if (mCandidateLayout.isShown()) {

                // IME has candidate to move..

                if (pEvent.getAction() == KeyEvent.ACTION_UP) {
                    // don't send to another application when keyup
                    return isHandle;
                } else if (mIsComposing || mIsAssociation) {
                    mEventProcess.moveUp();
                    return isHandle;
                }
            }

            if (!mIsComposing) {
                // Nothing is being composed: let the key pass through
                mImeSetting.gWordLast = "";
                isHandle = false;
            }
        }
        return isHandle;
    }


    /**
     * Same rules as doNavigatorRight, with OSD button 1.
     */
    private boolean doNavigatorDown(KeyEvent pEvent) {

        boolean isHandle = true;

        if (mOsdWindow != null &&
            mOsdWindow.isShowing()) {

            if (pEvent.getAction() ==
                KeyEvent.ACTION_DOWN) {
                mOsdContainer.doBtnDown(1);
            }

        } else if (mCandidateLayout == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (mCandidateLayout.mCandidateList == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (!(mIsComposing || mIsAssociation)) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else {

            if (mCandidateLayout.isShown()) {

                // IME has candidate to move..

                if (pEvent.getAction() == KeyEvent.ACTION_UP) {
                    // don't send to another application when keyup
                    return isHandle;
                } else if (mIsComposing || mIsAssociation) {
                    mEventProcess.moveDown();
                    return isHandle;
                }
            }

            if (!mIsComposing) {
                // Nothing is being composed: let the key pass through
                mImeSetting.gWordLast = "";
                isHandle = false;
            }
        }
        return isHandle;
    }


    /**
     * Ends any composition or association on both halves of Menu. The key is consumed only with a
     * Ctrl flag set. Because the flags are reset on key-down, the matching key-up returns false.
     */
    private boolean doMenu(KeyEvent pEvent) {

        boolean isHandle = false;

        if (mIsComposing) {

            commitText(null, true, false);

            if (mCandidateLayout != null) {
                setCandidatesViewShown(false);
            }

        } else if (mIsAssociation) {

            if (mCandidateLayout != null) {
                setCandidatesViewShown(false);
            }

            mIsAssociation = false;
        }

        if (mImeSetting.gCtrlLeft == 1 ||
            mImeSetting.gCtrlRight == 1) {

            isHandle = true;

            if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {

                mImeSetting.gCtrlLeft = 0;
                mImeSetting.gCtrlRight = 0;

                showImeMenu();
            }
        }

        return isHandle;
    }


    /**
     * The result values match the bits doOnKeyboardKey tests in mIsKeyIgnore. Editable fields and
     * one listed package get 0.
     */
    private int checkKey() {

        int statusReturn = 0;

        EditorInfo editorAttribute = getCurrentInputEditorInfo();

        if (editorAttribute.inputType == InputType.TYPE_NULL) {
            statusReturn = 2;

            if (editorAttribute.packageName.compareTo("com.android.firefox") == 0 ) {
                statusReturn = 0;
            } else if (editorAttribute.packageName.compareTo("com.google.android.youtube") == 0 ) {
                statusReturn = 2;
            } else if (editorAttribute.packageName.compareTo("com.android.calculator2") == 0 ) {
                statusReturn = 8;
            }
        }

        return statusReturn;
    }


    /**
     * Combination keys skip every check and are consumed here. Key-up is consumed only when
     * verifyKey() accepts it. Key-down is consumed when an accent is pending or getKey() yields
     * text.
     */
    private boolean doKey(KeyEvent pEvent) {

        boolean isHandle = true;

        if (isCombinationKey(pEvent) == false) {

            if (pEvent.getAction() ==
                KeyEvent.ACTION_UP) {

                if (mKeyMapping.verifyKey(pEvent, mImeSetting) == true) {
                    return isHandle;
                }

            } else {
                // Down Action
                String theKeyText = "";

                theKeyText = mKeyMapping.getKey(pEvent, mImeSetting);

                if (mImeSetting.gAccentChar != "") {
                    // Needed to handle accent-selection right after key-input
                    return isHandle;
                }

                if (theKeyText.length() > 0) {
                    // A lone space is consumed here without being typed.
                    if (theKeyText.compareTo(" ") != 0) {
                        doOnKeyboardKey(pEvent, theKeyText);
                    }
                    return isHandle;
                }
            }

            isHandle = false;
        }

        return isHandle;
    }


    /**
     * Each char of pText is handled as its own key code. Any association is ended first. For a
     * combination only the first char is sent.
     */
    private void doOnKeyboardKey(KeyEvent pEvent, String pText) {
        // Only key-down is handled
        if (pEvent.getAction() == KeyEvent.ACTION_UP) {
            return;
        }

        if (mIsAssociation) {
            if (mCandidateLayout != null) {
                doClearInput();
                setCandidatesViewShown(false);
            }

            mIsAssociation = false;
        }

        int oneKey = pEvent.getKeyCode();

        for (int callCnt = 0;
             callCnt < pText.length();
             callCnt++) {

            int realKey = pText.charAt(callCnt);

            if (isCombinationKey(pEvent)) {

                // KeyCode converting
                int finalKeyCode = mKeyConverter.convert2Android(realKey);

                sendCombinationKey(finalKeyCode, pEvent.getMetaState());

                // Only one key is sent for a combination
                return;

            } else {

                // Calculator Input
                if ((mIsKeyIgnore & 8) == 8) {

                    doCalculator(realKey);

                } else {

                    // create a new event
                    KeyEvent theEvent = new KeyEvent(KeyEvent.ACTION_DOWN, realKey);

                    // && binds tighter than ||, so this reads as (prediction field in a
                    // no-prediction locale) or isCommit(). A committing key takes this branch
                    // whatever the prediction setting is.
                    if ((mImeSetting.gIsPredictField != 0) &&
                        (mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale)) ||
                        (isCommit(realKey, mImeSetting) == true)) {

                        // No prediction, or a key that is committed directly
                        mImeSetting.gWordLast = "";
                        commitText(null, true, false);
                        commitChar(realKey);

                    } else if ( (mImeSetting.isChCjZy(mImeSetting.gActiveLocale)) &&
                                (mKeyMapping.isAsciiA2Z(realKey)) ) {
                        // Letters A-Z are committed as they are

                        commitText(null, true, false);
                        commitChar(realKey);

                    } else {
                        if ( (!mImeSetting.isLatinPredict(mImeSetting.gActiveLocale) ||
                              ((mImeSetting.gIsPredictField != 0) &&
                               (mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale)))) &&
                             !(mImeSetting.isChinese(mImeSetting.gActiveLocale) ||
                               mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) ) {
                            // Latin No prediction
                            commitChar(realKey);
                            return;
                        }

                        // Bit 2 of mIsKeyIgnore commits Latin keys as typed, while Chinese and
                        // Korean still go to candidates.
                        if ((mIsKeyIgnore & 2) == 2 &&
                            !(mImeSetting.isChinese(mImeSetting.gActiveLocale) ||
                              mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale))) {
                            // Latin normal...
                            commitChar(realKey);
                            return;
                        }

                        if (mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) {
                            // Korean Predict...
                            doCandidateKorean(realKey);

                        } else {
                            doCandidate(realKey);
                        }
                    }
                }
            }
        }
    }


    /**
     * Down and up share eventTime as their down time so the receiver pairs them. The meta state is
     * passed along so modifier combinations arrive as such. Nothing is sent without an input
     * connection.
     */
    private void sendCombinationKey(int pKeyCode, int pMetaState) {

        InputConnection ic = getCurrentInputConnection();

        if (ic != null) {

            KeyEvent event;

            long eventTime = SystemClock.uptimeMillis();
                event = new KeyEvent(eventTime, eventTime,
                                     KeyEvent.ACTION_DOWN, pKeyCode,
                                     0, pMetaState,
                                     0, 0,
                                     KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            ic.sendKeyEvent(event);

            event = new KeyEvent(SystemClock.uptimeMillis(), eventTime,
                                 KeyEvent.ACTION_UP, pKeyCode,
                                 0, pMetaState,
                                 0, 0,
                                 KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            ic.sendKeyEvent(event);
        }
    }


    /**
     * Only digits '0' to '9' and the listed operators are committed. Any other key is dropped
     * without effect.
     */
    private void doCalculator(int pRealKey) {

        boolean isSubmit = false;

        if ((pRealKey >= 48 && pRealKey <= 57) ||
            pRealKey == 33 ||      // !
            pRealKey == 37 ||      // %
            pRealKey == 94 ||      // ^
            pRealKey == 42 ||      // *
            pRealKey == 40 ||      // (
            pRealKey == 41 ||      // )
            pRealKey == 46 ||      // .
            pRealKey == 44 ||      // ,
            pRealKey == 47 ||      // /
            pRealKey == 45 ||      // -
            pRealKey == 61 ||      // =
            pRealKey == 43) {      // +

            isSubmit = true;
        }

        if (isSubmit) {
            commitChar(pRealKey);
        }
    }


    /**
     * Checks the buffered input plus the new key against prediction. If nothing matches, the
     * leading syllable is committed and composing restarts with the rest, so a run of jamo never
     * grows into one unmatched word.
     */
    private void doCandidateKorean(int pRealKey) {

        int activeInt = 0;
        StringBuilder newActiveInput = new StringBuilder();

        for (int loopCnt = 0;
             loopCnt < mEventProcess.mInputProcess.mActiveInput.size();
             loopCnt++) {

            activeInt =
                mEventProcess.mInputProcess.mActiveInput.get(loopCnt);

            newActiveInput.append((char) activeInt);
        }

        // Snapshot of the meta statuses taken before commitText. It lets the statuses of chars
        // carried into the next word be restored at the same indices. Assumes one status per
        // active-input char.
        StringBuilder newShiftStatus = new StringBuilder();

        for (int loopCnt = 0;
             loopCnt < mEventProcess.mInputProcess.mMetaStatus.size();
             loopCnt++) {

            activeInt =
                mEventProcess.mInputProcess.mMetaStatus.get(loopCnt);

            // One char per status, read back with charAt() below
            newShiftStatus.append((char) activeInt);
        }

        String oneChar = Character.toString((char) pRealKey);

        newActiveInput.append(oneChar.toLowerCase());

        if (mPredictEngine.getPredictionCount(newActiveInput, mImeSetting) <= 0) {

            // Prediction area has no output after input...!!

            // based on input, decide the 2 words.
            doKeyboardKoreanParsingInputString(newActiveInput);

            // ## commit first word ##
            // 1) get the 1st word of compose text
            mEventProcess.mInputProcess.mComposeText.setLength(0);
            mEventProcess.mInputProcess.mComposeText.append(mTheFirstWord);

            mEventProcess.mInputProcess.mActiveInput.clear();

            for (int loopCnt = 0;
                 loopCnt < mTheFirstWord.length();
                 loopCnt++) {

                mEventProcess.mInputProcess.mActiveInput.add((int) mTheFirstWord.charAt(loopCnt));
            }

            // 2) update Candidate
            updateCandidate();

            // 3) now commit 1st word.
            commitText(null, true, false);

            // ## the next word ##
            // 1) set action buffer for candidate to operate
            for (int loopCnt = mTheFirstWord.length();
                 loopCnt < newActiveInput.length() - 1;
                 loopCnt++) {

                activeInt =
                    newShiftStatus.charAt(loopCnt);

                mEventProcess.mInputProcess.mMetaStatus.add(activeInt);
            }

            mEventProcess.mInputProcess.mMetaStatus.add(mEventProcess.getMetaStatus());

            // 2) get the next word of compose text
            mEventProcess.mInputProcess.mComposeText.setLength(0);
            mEventProcess.mInputProcess.mComposeText.append(mTheNextWord);

            for (int loopCnt = 0;
                 loopCnt < mTheNextWord.length();
                 loopCnt++) {

                mEventProcess.mInputProcess.mActiveInput.add((int) mTheNextWord.charAt(loopCnt));
            }

            // The raw key is stored here, while the prediction lookup above used its lowercase
            // form.
            mEventProcess.mInputProcess.mActiveInput.add(pRealKey);

            // 3) append the new char to the compose text
            appendComposeChar(oneChar);

            // 4) update candidate
            updateCandidate();

        } else {
            // Prediction area has output after input...!!
            doCandidate(pRealKey);
        }
    }


    /**
     * Adds one meta status and one lowercased key per char. This keeps mMetaStatus and
     * mActiveInput the same length, which doCandidateKorean relies on.
     */
    private void doCandidate(int pRealKey) {

        char charKey = (char) pRealKey;

        mEventProcess.mInputProcess.mMetaStatus.add(mEventProcess.getMetaStatus());
        mEventProcess.mInputProcess.mActiveInput.add(Character.toLowerCase(pRealKey));

        if (mImeSetting.gActiveLocale == 17) {

            // Korean: without its prediction the char only goes into the compose text
            if (mImeSetting.gIsKoKrPredict) {

                appendComposeChar("" + charKey);

            } else {

                mEventProcess.mInputProcess.mComposeText.append("" + charKey);
                mIsComposing = true;
            }

        } else {

            appendComposeChar("" + charKey);
        }

        updateCandidate();
    }


    /**
     * Sets mIsComposing so later keys take the composing paths in the navigation and Enter
     * handlers.
     */
    public void appendComposeChar(String pOneChar) {

        mEventProcess.mInputProcess.mComposeText.append(pOneChar);
        mIsComposing = true;
    }


    /**
     * Splits the candidate string at its last Hangul jamo. The last char goes into neither word,
     * because the caller appends it itself. The string must not be empty, since charAt(-1) throws.
     * Example: ㄱㅏㄴ + ㅏ gives first word ㄱㅏ and next word ㄴ.
     */
    private void doKeyboardKoreanParsingInputString(StringBuilder LInputString) {

        int theLatestIndex = LInputString.length() - 1;
        int theFirstWordIndex = 0;

        // Split the input into the word to commit and the word that goes on

        if (LInputString.charAt(theLatestIndex) >= '\u314f' &&
            LInputString.charAt(theLatestIndex) <= '\u3163') {

            // latest input is a Hangul vowel

            if (theLatestIndex == 0) {

                theFirstWordIndex = theLatestIndex;

            } else if (LInputString.charAt(theLatestIndex - 1) >= '\u314f' &&
                       LInputString.charAt(theLatestIndex - 1) <= '\u3163') {
                // vowel after vowel

                theFirstWordIndex = theLatestIndex;

            } else {
                // vowel after consonant: the consonant goes with the next word

                theFirstWordIndex = theLatestIndex - 1;
            }
        }
        // A trailing consonant stands alone. The first word takes everything before it and the
        // next word stays empty.
        if (LInputString.charAt(theLatestIndex) >= '\u3131' &&
            LInputString.charAt(theLatestIndex) <= '\u314e') {

            // latest input is a Hangul consonant

            theFirstWordIndex = theLatestIndex;
        }

        mTheFirstWord.setLength(0);

        // A split at 0 would commit nothing, so at least one char always goes to the first word.
        // Example: ㄱ + ㅏ gives first word ㄱ and an empty next word.
        if (theFirstWordIndex == 0) {
            theFirstWordIndex = 1;
        }

        for (int loopCnt = 0; loopCnt < theFirstWordIndex; loopCnt++) {
            mTheFirstWord.append(LInputString.charAt(loopCnt));
        }

        mTheNextWord.setLength(0);

        if (theFirstWordIndex < 0) {
            theFirstWordIndex = 0;
        }

        for (int loopCnt = theFirstWordIndex; loopCnt < theLatestIndex; loopCnt++) {
            mTheNextWord.append(LInputString.charAt(loopCnt));
        }
    }

}
