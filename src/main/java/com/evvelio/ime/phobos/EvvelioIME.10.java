package com.evvelio.ime.phobos;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;
import com.evvelio.ime.phobos.sip.OnHandwriteDragViewListener;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import com.evvelio.ime.phobos.sip.OnSipViewListener;
import java.util.ArrayList;

public class EvvelioIME extends InputMethodService
        implements OnSipViewListener, OnHandwriteSketchViewListener,
        OnHandwriteDragViewListener {

    // active locale shared with the rest of the app, -1 until one is set
    public static int CURRENT_LOCALE = -1;

    public CandidateLayout mCandidateLayout = null;
    public PredictProcess mPredictEngine = null;
    public ImeSetting mImeSetting = null;
    public EventProcess mEventProcess = null;
    public KeyMapping mKeyMapping = null;

    /**
     * This decides, together with mIsAssociation, which candidate list supplies the active word.
     */
    public boolean mIsComposing = false;
    private PopupWindow mOsdWindow;
    public boolean mIsAssociation = false;

    /**
     * This switches to pLocale, moves the previously active locale to the end of the pool, saves
     * both, and reloads the prediction engine and key mapping.
     */
    public void doImeGoto(int pLocale) {
        // The pool must be non-empty; an empty pool makes this method do nothing.
        if (mImeSetting.gLocalePool.size() >= 1) {
            int oldLocale = mImeSetting.gActiveLocale;
            int newLocale = pLocale;
            int loopCnt = 0;
            // pLocale must already be in the pool; if it is not, indexOf gives -1 and the removal
            // throws.
            mImeSetting.gLocalePool.remove(mImeSetting.gLocalePool.indexOf(newLocale));
            // rebuild the pool with the previous locale moved to the end
            String newLocalePool = "";
            // For example, pool [4,7] with active locale 1 and pLocale 4 gives "7;1", so the pool
            // becomes [7,1]. When the pool empties after the removal, the string is just "1", so
            // the split never yields an empty item.
            for (loopCnt = 0; loopCnt < mImeSetting.gLocalePool.size(); loopCnt++) {
                newLocalePool += mImeSetting.gLocalePool.get(loopCnt).toString() + ";";
            }
            newLocalePool += Integer.toString(oldLocale).toString();
            String[] localString = newLocalePool.split(";");
            mImeSetting.gLocalePool.clear();
            for (loopCnt = 0; loopCnt < localString.length; loopCnt++) {
                mImeSetting.gLocalePool.add(Integer.parseInt(localString[loopCnt]));
            }

            // Preferences are saved before the engine reload below, so the stored locale already
            // matches if that reload fails. commit() writes synchronously.
            SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putInt("default_locale", newLocale);
            editor.putString("locale_pool", newLocalePool);
            editor.commit();
            mImeSetting.gDefaultLocale = newLocale;
            mImeSetting.gActiveLocale = newLocale;
            CURRENT_LOCALE = mImeSetting.gActiveLocale;
            // The engine is closed before it is reinitialised, and the key mapping is reloaded
            // only after gActiveLocale is set, because both read mImeSetting.
            mPredictEngine.closePredictEngine(mImeSetting);
            mPredictEngine.initPredictEngine(this.getApplicationContext(), mImeSetting);
            mKeyMapping.loadKeyMapping(this, mImeSetting);
            if (mOsdWindow.isShowing()) {
                mOsdWindow.dismiss();
            }
            // This clears the last word so addWordPair never links a word from the previous locale
            // to one in the new locale.
            mImeSetting.gWordLast = "";
            mImeSetting.showModeIcon();
            PreferenceManager.getDefaultSharedPreferences(this);
            return;
        }
    }

    /**
     * This commits pText, or the highlighted candidate when pText is null. In locales 2, 5 and 3
     * while composing, only the chosen section is committed and the rest of the input stays in
     * composition. pIsLearning controls whether the text becomes the last word for pair learning.
     */
    public void commitText(CharSequence pText, boolean pSubmitAny, boolean pIsLearning) {
        if ((mImeSetting.isLatinPredict(mImeSetting.gActiveLocale)
                || mImeSetting.isChinese(mImeSetting.gActiveLocale)
                || mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale))
                && (mImeSetting.gIsPredictField == 0 || !mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale))) {
            // A null pText asks for the highlighted candidate: list 2 while composing, list 4
            // while associating. With no candidate, the raw compose text is left in the editor as
            // typed and the method returns.
            if (pText == null) {
                String activeString = null;
                if (mIsComposing == true) {
                    activeString = mCandidateLayout.getActiveWord(2);
                } else if (mIsAssociation == true) {
                    activeString = mCandidateLayout.getActiveWord(4);
                }
                if (activeString == null || activeString.length() == 0) {
                    if (mEventProcess.mInputProcess.mComposeText.length() > 0) {
                        InputConnection inputFocused = getCurrentInputConnection();
                        inputFocused.finishComposingText();
                        mEventProcess.mInputProcess.mComposeText.setLength(0);
                        mEventProcess.mInputProcess.mMetaStatus.clear();
                        mEventProcess.mInputProcess.mActiveInput.clear();
                        mIsComposing = false;
                        setCandidatesViewShown(false);
                        if (mCandidateLayout != null) {
                            doClearInput();
                        }
                    }
                    setCandidatesViewShown(false);
                    return;
                }
                pText = activeString;
            }
        }
        StringBuilder textToCommit = new StringBuilder();

        // no prediction: commit the compose text, or the given text if any
        if (!(mImeSetting.isLatinPredict(mImeSetting.gActiveLocale)
                || mImeSetting.isChinese(mImeSetting.gActiveLocale)
                || mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale))
                || (mImeSetting.gIsPredictField != 0
                && mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale))) {
            textToCommit.append(mEventProcess.mInputProcess.mComposeText);
            if (pText != null && pText.length() > 0) {
                textToCommit.setLength(0);
                textToCommit.append(pText);
            }
        }
        // choose candidate word
        else {
            if (pText != null) {
                if (pText.length() > 0) {
                    textToCommit.setLength(0);
                    textToCommit.append(pText);
                }
            }
            else {
                // current composing
                if (mCandidateLayout != null) {
                    String activeString = null;
                    if (mIsComposing == true) {
                        activeString = mCandidateLayout.getActiveWord(2);
                    } else if (mIsAssociation == true) {
                        activeString = mCandidateLayout.getActiveWord(4);
                    }
                    // candidate word is not empty
                    if (activeString != null
                            && activeString.length() > 0
                            && mEventProcess.mInputProcess.mActiveInput.size() > 0) {
                        textToCommit.append(activeString);
                    }
                }
            }
        }
        // These copies hold the used input one character per entry with separators removed. They
        // are built before the commit so the partial-commit loops know how many keys to drop.
        ArrayList<String> TempPyInput = new ArrayList<String>(1024);
        ArrayList<String> TempZyInput = new ArrayList<String>(1024);
        if (mImeSetting.gActiveLocale == 5 || mImeSetting.gActiveLocale == 2) {
            for (int iPy = 0; iPy < mCandidateLayout.mActiveUsedInput.length(); iPy++) {
                Character ch = (Character) mCandidateLayout.mActiveUsedInput.charAt(iPy);
                if (!ch.equals('\'')) {
                    TempPyInput.add(String.valueOf(ch));
                }
            }
        } else if (mImeSetting.gActiveLocale == 3) {
            Log.d("Chimera", "1-------TempZyInput = " + TempZyInput);
            for (int iZy = 0; iZy < mCandidateLayout.mActiveUsedInput.length(); iZy++) {
                Character ch = (Character) mCandidateLayout.mActiveUsedInput.charAt(iZy);
                if (!(ch.equals('\''))) {
                    TempZyInput.add(String.valueOf(ch));
                }
            }
        }
        if (textToCommit.length() > 0) {
            InputConnection inputFocused = getCurrentInputConnection();
            if (inputFocused != null) {
                if (mIsComposing == true) {
                    // get active input string
                    StringBuilder activeInputString = new StringBuilder();
                    for (int loopCnt = 0; loopCnt < mEventProcess.mInputProcess.mActiveInput.size(); loopCnt++) {
                        int activeInputInt = mEventProcess.mInputProcess.mActiveInput.get(loopCnt);
                        activeInputString.append((char) activeInputInt);
                    }

                    // add active word into predict
                    if (mImeSetting.isChinese(mImeSetting.gActiveLocale)
                            || mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) {
                        mPredictEngine.addWord(activeInputString.toString(), textToCommit.toString(), mImeSetting);
                    } else {
                        mPredictEngine.addWord(textToCommit.toString(), "", mImeSetting);
                    }
                    // add word pair
                    if (mImeSetting.gWordLast.length() > 0) {
                        mPredictEngine.addWordPair(mImeSetting.gWordLast, textToCommit.toString(), mImeSetting);
                    }
                }
                // set gWordLast
                if (pIsLearning == true && mIsAssociation == false) {
                    mImeSetting.gWordLast = textToCommit.toString();
                } else {
                    mImeSetting.gWordLast = "";
                }

                // The && operators bind tighter than ||, so the whole text is committed for any
                // locale other than 2, 5 and 3, or when nothing is composing, or while handwriting
                // strokes are pending. Only composing input in locales 2, 5 and 3 takes the
                // partial-commit branch below.
                if ((mImeSetting.gActiveLocale != 2)
                        && (mImeSetting.gActiveLocale != 5)
                        && (mImeSetting.gActiveLocale != 3)
                        || (!mIsComposing)
                        || getHandwriteStrokeNum() > 0) {
                    updateComposeText(textToCommit);
                    inputFocused.finishComposingText();
                    mEventProcess.mInputProcess.mComposeText.setLength(0);
                    mEventProcess.mInputProcess.mMetaStatus.clear();
                    mEventProcess.mInputProcess.mActiveInput.clear();
                    mIsComposing = false;
                    setCandidatesViewShown(false);
                    if (mCandidateLayout != null) {
                        doClearInput();
                    }
                }
                // Pinyin / Zhuyin: commit only the chosen section and keep the rest of the input
                else {

                    // The candidate and conversion lists are read at the same index, so they must
                    // stay parallel.
                    int commitPosition = mCandidateLayout.getActiveIndex(2);
                    String sectionCandString = (String) mPredictEngine.getCandList().get(commitPosition);
                    String sectionCvtString = (String) mPredictEngine.getCvtList().get(commitPosition);

                    if ((mImeSetting.gActiveLocale == 5) || (mImeSetting.gActiveLocale == 2)) {
                        // Every TempPyInput entry is one character, so each pass drops one leading
                        // element from mMetaStatus and mActiveInput, keeping the two lists in
                        // step. For example, active input "ni'hao'ma" with used input "ni'hao"
                        // gives five entries and leaves "ma".
                        int submitCnt = TempPyInput.size();
                        for (int loopCnt = 0; loopCnt < (submitCnt); loopCnt++) {
                            for (int inputlen = 0; inputlen < TempPyInput.get(0).length(); inputlen++) {
                                // If the lists run short, the exception is swallowed and the
                                // remaining passes remove nothing.
                                try {
                                    mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                    mEventProcess.mInputProcess.mActiveInput.remove(0);
                                } catch (IndexOutOfBoundsException e) {

                                }
                            }
                            // drop a leading syllable separator (')
                            if (mEventProcess.mInputProcess.mActiveInput.size() > 0 && mEventProcess.mInputProcess.mActiveInput.get(0) == 39) {
                                mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                mEventProcess.mInputProcess.mActiveInput.remove(0);
                            }
                            TempPyInput.remove(0);
                        }
                    } else if ((mImeSetting.gActiveLocale == 3)) {
                        int submitCnt = TempZyInput.size();
                        for (int loopCnt = 0; loopCnt < (submitCnt); loopCnt++) {
                            // There is no catch here, so mActiveInput and mMetaStatus must hold
                            // every TempZyInput character, or the removal throws.
                            for (int inputlen = 0; inputlen < TempZyInput.get(0).length(); inputlen++) {
                                mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                mEventProcess.mInputProcess.mActiveInput.remove(0);
                            }
                            if (mEventProcess.mInputProcess.mActiveInput.size() > 0
                                    && mEventProcess.mInputProcess.mActiveInput.get(0) == 39) {
                                mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                mEventProcess.mInputProcess.mActiveInput.remove(0);
                            }
                            TempZyInput.remove(0);
                        }
                    }
                    else {
                        int submitCnt = textToCommit.length();//candidate string size
                        for (int loopCnt = 0; loopCnt < submitCnt; loopCnt++) {
                            if ((mImeSetting.gActiveLocale == 5) || (mImeSetting.gActiveLocale == 2)) {
                                for (int difference = 0; difference < mEventProcess.mInputProcess.mPyInput.get(0).length(); difference++) {
                                    if (mEventProcess.mInputProcess.mMetaStatus.size() > 0) {
                                        mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                    }
                                }
                                for (int differenceC = 0; differenceC < mEventProcess.mInputProcess.mPyInput.get(0).length(); differenceC++) {
                                    mEventProcess.mInputProcess.mActiveInput.remove(0);
                                }
                            } else if ((mImeSetting.gActiveLocale == 3)) {
                                for (int difference = 0; difference < mEventProcess.mInputProcess.mZyInput.get(0).length(); difference++) {
                                    if (mEventProcess.mInputProcess.mMetaStatus.size() > 0) {
                                        mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                    }
                                }
                                for (int differenceC = 0; differenceC < mEventProcess.mInputProcess.mZyInput.get(0).length(); differenceC++) {
                                    mEventProcess.mInputProcess.mActiveInput.remove(0);
                                }

                            }
                            if (mEventProcess.mInputProcess.mActiveInput.size() > 0) {
                                if (mEventProcess.mInputProcess.mActiveInput.get(0) == 39) {
                                    mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                    mEventProcess.mInputProcess.mActiveInput.remove(0);
                                }
                            }
                            if ((mImeSetting.gActiveLocale == 5) || (mImeSetting.gActiveLocale == 2)) {
                                mEventProcess.mInputProcess.mPyInput.remove(0);
                            } else if ((mImeSetting.gActiveLocale == 3)) {
                                mEventProcess.mInputProcess.mZyInput.remove(0);
                            }
                        }
                    }

                    // The committed section becomes the composing text and is then finished, so it
                    // lands in the editor as plain text.
                    updateComposeText(textToCommit);
                    inputFocused.finishComposingText();

                    // Each section is buffered. Only when no input remains are the buffered
                    // sections learned as one word and the buffers emptied.
                    if (mEventProcess.mInputProcess.mActiveInput.size() > 0) {
                        mEventProcess.mInputProcess.addWordsIntoBuffer(sectionCandString, sectionCvtString);
                    } else {
                        mEventProcess.mInputProcess.addWordsIntoBuffer(sectionCandString, sectionCvtString);
                        mPredictEngine.addWord(mEventProcess.mInputProcess.mCvtStrings, mEventProcess.mInputProcess.mUniStrings, mImeSetting);
                        mEventProcess.mInputProcess.mCvtStrings.clear();
                        mEventProcess.mInputProcess.mUniStrings.clear();
                    }

                    if ((mImeSetting.gActiveLocale == 5) || (mImeSetting.gActiveLocale == 2)) {
                        String[] pyInputItems = mEventProcess.mInputProcess.mPyInput.toString().split(String.valueOf('\''));
                        // More items than the section length plus one means input remains.
                        // pSubmitAny finishes everything as typed; otherwise the candidates are
                        // rebuilt for the remainder.
                        if (pyInputItems.length > (sectionCandString.length() + 1)) {
                            if (pSubmitAny) {
                                mEventProcess.mInputProcess.mCvtStrings.clear();
                                mEventProcess.mInputProcess.mUniStrings.clear();
                                inputFocused.finishComposingText();
                                mEventProcess.mInputProcess.mComposeText.setLength(0);
                                mEventProcess.mInputProcess.mMetaStatus.clear();
                                mEventProcess.mInputProcess.mActiveInput.clear();
                                mIsComposing = false;
                                setCandidatesViewShown(false);
                                if (mCandidateLayout != null) {
                                    doClearInput();
                                }
                            } else {
                                updateCandidate();
                            }
                        } else {
                            mEventProcess.mInputProcess.mComposeText.setLength(0);
                            mEventProcess.mInputProcess.mMetaStatus.clear();
                            mEventProcess.mInputProcess.mActiveInput.clear();
                            mIsComposing = false;
                            setCandidatesViewShown(false);
                            if (mCandidateLayout != null) {
                                doClearInput();
                            }
                        }
                    } else if ((mImeSetting.gActiveLocale == 3)) {
                        String[] zyInputItems = mEventProcess.mInputProcess.mZyInput.toString().split(String.valueOf('\''));
                        // This mirrors the locale 5 and 2 handling, using mZyInput.
                        if (zyInputItems.length > (sectionCandString.length() + 1)) {
                            if (pSubmitAny) {
                                mEventProcess.mInputProcess.mCvtStrings.clear();
                                mEventProcess.mInputProcess.mUniStrings.clear();
                                inputFocused.finishComposingText();
                                mEventProcess.mInputProcess.mComposeText.setLength(0);
                                mEventProcess.mInputProcess.mMetaStatus.clear();
                                mEventProcess.mInputProcess.mActiveInput.clear();
                                mIsComposing = false;
                                setCandidatesViewShown(false);
                                if (mCandidateLayout != null) {
                                    doClearInput();
                                }
                            } else {
                                updateCandidate();
                            }
                        } else {
                            mEventProcess.mInputProcess.mComposeText.setLength(0);
                            mEventProcess.mInputProcess.mMetaStatus.clear();
                            mEventProcess.mInputProcess.mActiveInput.clear();
                            mIsComposing = false;
                            setCandidatesViewShown(false);
                            if (mCandidateLayout != null) {
                                doClearInput();
                            }
                        }

                    }
                }
            }
        } else {
            // An empty commit still resets composing state and hides the candidates.
            mEventProcess.mInputProcess.mComposeText.setLength(0);
            mEventProcess.mInputProcess.mMetaStatus.clear();
            mEventProcess.mInputProcess.mActiveInput.clear();
            mIsComposing = false;
            setCandidatesViewShown(false);
            if (mCandidateLayout != null) {
                doClearInput();
            }
        }
    }

    /**
     * This replaces the composing text and restores upper case from the meta state stored for each
     * character.
     */
    public void updateComposeText(CharSequence pText) {
        // if has text, set text to compose text
        if (pText != null && pText.length() > 0) {
            mEventProcess.mInputProcess.mComposeText.setLength(0);
            mEventProcess.mInputProcess.mComposeText.append(pText);
        }
        // no text, clear compose text
        else {
            mEventProcess.mInputProcess.mComposeText.setLength(0);
        }

        // update
        int composeTextLength = mEventProcess.mInputProcess.mComposeText.length();
        int shiftStausLength = mEventProcess.mInputProcess.mMetaStatus.size();
        if (composeTextLength > 0) {
            // Characters past the end of mMetaStatus keep their case.
            for (int loopCnt = 0; loopCnt < composeTextLength; loopCnt++) {
                // conv lower case to upper case by the meta state stored for this character
                if ((loopCnt < shiftStausLength) && (mEventProcess.mInputProcess.mMetaStatus.get(loopCnt) == 1
                        || mEventProcess.mInputProcess.mMetaStatus.get(loopCnt) == 2
                        || mEventProcess.mInputProcess.mMetaStatus.get(loopCnt) == 64
                        || (mEventProcess.mInputProcess.mMetaStatus.get(loopCnt) & 1) == 1
                        && (mEventProcess.mInputProcess.mMetaStatus.get(loopCnt) & 2) == 2)) {
                    if (mEventProcess.mInputProcess.mMetaStatus.get(loopCnt) == 3) {
                        if (loopCnt == 0) {
                            mEventProcess.mInputProcess.mComposeText.replace(
                                    loopCnt, loopCnt + 1,
                                    mEventProcess.mInputProcess.mComposeText.
                                            substring(loopCnt, loopCnt + 1).toUpperCase());
                        }
                    } else {
                        mEventProcess.mInputProcess.mComposeText.replace(
                                loopCnt, loopCnt + 1,
                                mEventProcess.mInputProcess.mComposeText.
                                        substring(loopCnt, loopCnt + 1).toUpperCase());
                    }
                }
            }
            mIsComposing = true;
        } else {
            // An empty compose text also ends composing and drops the stored key and meta state.
            mIsComposing = false;
            mEventProcess.mInputProcess.mMetaStatus.clear();
            mEventProcess.mInputProcess.mActiveInput.clear();
        }
        // An input connection must be present here, because this call is not null-checked. A
        // cursor position of 1 places the cursor after the composing text.
        getCurrentInputConnection().setComposingText(mEventProcess.mInputProcess.mComposeText, 1);
    }

    /**
     * This returns true, consuming the key, only while candidates are shown; otherwise the key is
     * passed on. The other three navigator methods follow the same rule.
     */
    public boolean doNavigatorRightJAJP(KeyEvent pEvent) {
        boolean result;

        result = false;
        if (mCandidateLayout.isShown()) {
            mEventProcess.moveRight();
            result = true;
        }

        return result;
    }

    public boolean doNavigatorLeftJAJP(KeyEvent pEvent) {
        boolean result;

        result = false;
        if (mCandidateLayout.isShown()) {
            mEventProcess.moveLeft();
            result = true;
        }

        return result;
    }

    public boolean doNavigatorUpJAJP(KeyEvent pEvent) {
        boolean result;

        result = false;
        if (mCandidateLayout.isShown()) {
            mEventProcess.moveUp();
            result = true;
        }

        return result;
    }

    public boolean doNavigatorDownJAJP(KeyEvent pEvent) {
        boolean result;

        result = false;
        if (mCandidateLayout.isShown()) {
            mEventProcess.moveDown();
            result = true;
        }

        return result;
    }
}
