/*
 * Routes each key of the input method either straight to the editor or into a composition, then
 * rebuilds the spelling and candidate lists for the active locale. processKey asks isKeyCommit
 * whether a key commits; if not, it lowers the code and calls one locale handler. That handler
 * appends to mInputProcess.mActiveInput and mMetaStatus, which stay the same length, queries
 * mImeService.mPredictEngine and passes the results to mImeService.mCandidateLayout. Navigation,
 * shift, keyboard toggles and popup menus share the same service state, and the toggles commit any
 * composition before clearing input. Backspace and spelling selection re-run the handlers with a
 * refresh code that adds no key.
 */
package com.evvelio.ime.phobos;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cymera.openwnn.WnnWord;

/**
 * EventProcess processes the key events of the IME.
 */
public class EventProcess {
    /**
     * Instance of IME service.
     */
    public EvvelioIME  mImeService    = null;

    /**
     * Reference to input process.
     */
    public InputProcess mInputProcess = null;

    /**
     * Temporary saved split word before.
     */
    private StringBuilder mTheFirstWord = new StringBuilder();

    /**
     * Temporary saved split word next.
     */
    private StringBuilder mTheNextWord = new StringBuilder();

    public static final int KEY_TYPE_SOFT     = 0;                         //!< Key type is soft key.
    public static final int KEY_TYPE_PHISICAL = 1;                         //!< Key type is phisical key.

    /**
     * Created once in the constructor and reused by every doPopupMenu call. That method empties it
     * and its two sibling layouts before building the popup again.
     */
    private ScrollView mScrollView;
    /**
     * Holds mScrollView inside the popup menu. It is cleared and refilled on each doPopupMenu
     * call.
     */
    private LinearLayout mLinearLayoutForScroll;
    /**
     * Root content of mPopupMenuWindow: the scrolling list of menu buttons above a cancel button,
     * stacked vertically.
     */
    private LinearLayout mLinearLayoutForPopup;

    /**
     * Active word of the candidate layout (getActiveWord(2)), stored by doTwPy and
     * isInWildCardModeForPY. Its first char is the root that wildcard candidates are built on, so
     * it must be non-empty when a wildcard key is composed.
     */
    public String gWildCardString;
    /**
     * Set by doTwPy only when the input holds exactly one wildcard, from the engine's position
     * list at the active index. It is passed to getRecountInputString to produce
     * gWildCard_SectionString.
     */
    public String gWildCard_SectionTempString;
    /**
     * The engine's candidate entry at the same active index, captured together with the other
     * section fields.
     */
    public String gWildCard_SectionCandString;
    /**
     * The engine's cvt entry at the same active index, captured together with the other section
     * fields.
     */
    public String gWildCard_SectionCvtString;
    /**
     * Result of getRecountInputString for the non-wildcard keys and gWildCard_SectionTempString,
     * set together with the other section fields.
     */
    public String gWildCard_SectionString;

    /**
     * Is word correction can enable?
     */
    public boolean isEnableWordCorrection = false;

    /**
     * Default EventProcess constructor.
     */
    public EventProcess(EvvelioIME pImeService) {
        this.mImeService = pImeService;
        // The InputProcess owns the composition state (mActiveInput, mMetaStatus, mComposeText)
        // that every handler here reads and changes.
        this.mInputProcess = new InputProcess(this.mImeService);
        // The popup views are built once here rather than per popup. doPopupMenu therefore has to
        // remove their children before each reuse.
        mScrollView = new ScrollView(mImeService);
        mScrollView.setScrollbarFadingEnabled(false);//ScrollBar always show
        mLinearLayoutForScroll = new LinearLayout(mImeService);
        mLinearLayoutForPopup = new LinearLayout(mImeService);
    }

    /**
     * Process candidate view.
     */
    public void processCandidate() {
        // Acts only when the focused list has entries; otherwise the candidates view is left as it
        // is.
        if (isProcessCandidate()) {
            this.mInputProcess.updateComposing();
            // For locale 17, whose keys go to doKoKr, the candidates view stays hidden unless
            // gIsKoKrPredict is on, an association is pending or the input view type is 2. Every
            // other locale shows it.
            if (this.mImeService.mImeSetting.gActiveLocale == 17) {
                if (!this.mImeService.mImeSetting.gIsKoKrPredict 
                    && !mImeService.mIsAssociation && mImeService.getInputViewType() != 2)
                    this.mImeService.setCandidatesViewShown(false);
                else 
                    this.mImeService.setCandidatesViewShown(true);
            } else {
                this.mImeService.setCandidatesViewShown(true);
            }
        }
    }

    /**
     * Is need show candidate?
     * 
     * @return true : is need process candidate event. 
     */
    private boolean isProcessCandidate() {
        // Each focus value is paired with one list: 2 with mCandidateList, 4 with mAssociationList
        // and 1 with mSpellingList. Example: focus 4 with an empty association list gives false,
        // even when the candidate list has entries.
        return ((this.mImeService.mCandidateLayout.getUIsFocus() == 2
            && this.mImeService.mCandidateLayout.mCandidateList.size() > 0)
            || (this.mImeService.mCandidateLayout.getUIsFocus() == 4
            && this.mImeService.mCandidateLayout.mAssociationList.size() > 0)
            || (this.mImeService.mCandidateLayout.getUIsFocus() == 1
            && this.mImeService.mCandidateLayout.mSpellingList.size() > 0));
    }

    /**
     * Is pinyin tone key?
     * 
     * @param pInput input integer data.
     * 
     * @return true : is tone key; false : is not tone key.
     */
    private boolean isPyTone(int pInput) {
        boolean isTone = false;
        // Linear search of PredictProcess.pyToneTable; any code found there counts as a tone key.
        for (int loopCnt = 0; loopCnt < PredictProcess.pyToneTable.length; loopCnt++) {
            if (pInput == PredictProcess.pyToneTable[loopCnt]) {
                isTone = true;
                break;
            }
        }
        return isTone;
    }

    /**
     * Is need do key commit?
     * 
     * @param pKeyData input KeyEvent data.
     * 
     * @return true : is need process key commit.
     */
    public boolean isKeyCommit(KeyEvent pKeyData, int[] rawEvents) {
        // Stays false unless a branch sets it. The checks run in this order: refresh and wildcard
        // codes, Chinese number mode, symbol keyboard, phone-number keyboard, 12-key digits and
        // codes 1 to 5 for locales 48 and 49, then a per-locale switch. The first check that
        // matches decides.
        boolean isCommited = false;
        // KEYCODE_UNKNOWN is the refresh code that sipBackspace and doRenewCandidate send to
        // rebuild candidates without adding a key, so it must never commit. The wildcard key always
        // stays in the composition.
        if (pKeyData.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN || pKeyData.getKeyCode() == EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) {
            isCommited = false;
        } else {
            if (this.mImeService.mImeSetting.gIsChineseNumber == 1) {
                // In Chinese number mode the digits 0 to 9 compose. CHINESE_NUMBER_EXCEPT is the
                // refresh code that sipBackspace sends in this mode, so it must not commit either.
                // Every other code commits.
                if (pKeyData.getKeyCode() > 9 && pKeyData.getKeyCode() != EvvelioIME.CHINESE_NUMBER_EXCEPT) {
                    // Example: code 5 composes, while a code above 9, such as a letter, commits.
                    // The refresh code is the one exception.
                    isCommited = true;
                }
            } else if (this.mImeService.mImeSetting.gIsSymbol == 1) {
                // The symbol keyboard commits every key, so no composition is started there.
                isCommited = true;
            } else if (this.mImeService.mImeSetting.gIsPhoneNumber == 1) {
                // The phone-number keyboard likewise commits every key.
                isCommited = true;
            } else if ((this.mImeService.mImeSetting.gActiveKeypad == ImeSetting.KEYPAD_TYPE_SIP_12 
                    && (pKeyData.getKeyCode() >= 0 && pKeyData.getKeyCode() <= 9))
                || ((this.mImeService.mImeSetting.gActiveLocale == 48 
                        || this.mImeService.mImeSetting.gActiveLocale == 49)
                        && (pKeyData.getKeyCode() >= 1 
                                && pKeyData.getKeyCode() <= 5))
                ) {
                // On the 12-key keypad, digit codes 0 to 9 compose, and for locales 48 and 49
                // codes 1 to 5 compose. Both rules apply before the locale switch is reached.
                isCommited = false;
            } else {
                // Per-locale rule, reached only when no mode check above matched. Locale 51 keeps
                // false, and any locale without a case commits.
                switch (this.mImeService.mImeSetting.gActiveLocale) {
                // Alphabetic locales.
                case 0:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 41:
                    {
                        // Three tiers. Without the 12-key keypad and without Latin prediction,
                        // every key commits. A field with gIsPredictField set also commits every
                        // key. Otherwise letters and the apostrophe compose. Example on the 12-key
                        // keypad in a plain field: 'a' composes and ',' commits.
                        if (this.mImeService.mImeSetting.gActiveKeypad != ImeSetting.KEYPAD_TYPE_SIP_12 
                            && !this.mImeService.mImeSetting.isLatinPredict(this.mImeService.mImeSetting.gActiveLocale)) {
                            isCommited = true;
                        } else if (this.mImeService.mImeSetting.gIsPredictField != 0) {
                            //URL and EMAIL input key diff from normal input.
                            isCommited = true;
                        } else {
                            // Character.isLetter(int) reads the key code as a Unicode code point,
                            // so a letter of any script composes here.
                            if (Character.isLetter(pKeyData.getKeyCode()) || pKeyData.getKeyCode() == EvvelioIME.KEYCODE_ASCII_APOSTROPHE) {
                                //letters and '
                                isCommited = false;
                            } else {
                                isCommited = true;
                            }
                        }
                    }
                    break;
                case 1:
                case 4:
                    {
                        // Locales 1 and 4 compose letters only; unlike the alphabetic locales, the
                        // apostrophe commits.
                        if (Character.isLetter(pKeyData.getKeyCode())) {
                            isCommited = false;
                        } else {
                            isCommited = true;
                        }
                    }
                    break;
                case 2:
                case 5:
                    {
                        // Letters, ' and pinyin tones while composing stay in the composition.
                        if (!Character.isLetter(pKeyData.getKeyCode()) && pKeyData.getKeyCode() != EvvelioIME.KEYCODE_ASCII_APOSTROPHE
                                && (!isPyTone(pKeyData.getKeyCode()) || !this.mImeService.mIsComposing)) {
                            // Commits only a key that is not a letter, not the apostrophe and not
                            // a tone accepted mid-composition. A pinyin tone pressed while nothing
                            // is composed therefore commits.
                            isCommited = true;
                        }
                    }
                    break;
                case 3:
                    {
                        if (!Character.isLetter(pKeyData.getKeyCode())) {
                            int keyCode = pKeyData.getKeyCode();
                            // Letters, codes 11 and 12 and the apostrophe compose. Of the
                            // remaining codes, only those in zyToneTable compose. Unlike locales 2
                            // and 5, these tones compose even when nothing is being composed.
                            if (keyCode != 11 && keyCode != 12 && pKeyData.getKeyCode() != EvvelioIME.KEYCODE_ASCII_APOSTROPHE) {
                                isCommited = true;
                                // Zhuyin tone keys stay in the composition.
                                for (int loopCnt = 0; loopCnt < PredictProcess.zyToneTable.length; loopCnt++) {
                                    if (keyCode == PredictProcess.zyToneTable[loopCnt]) {
                                        isCommited = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 17:
                    {
                        // For locale 17, letters compose and every other code commits.
                        if (Character.isLetter(pKeyData.getKeyCode())) {
                            isCommited = false;
                        } else {
                            isCommited = true;
                        }
                    }
                    break;
                case 39:
                case 40:
                    {
                        // Same tiers as the alphabetic locales, except that in the last tier only
                        // letters compose and the apostrophe commits.
                        if (this.mImeService.mImeSetting.gActiveKeypad != ImeSetting.KEYPAD_TYPE_SIP_12
                                && !this.mImeService.mImeSetting.isLatinPredict(this.mImeService.mImeSetting.gActiveLocale)) {
                            isCommited = true;
                        } else if (this.mImeService.mImeSetting.gIsPredictField != 0) {
                            //URL and EMAIL input key diff from normal input.
                            isCommited = true;
                        } else {
                            if (Character.isLetter(pKeyData.getKeyCode())) {
                                isCommited = false;
                            } else {
                                isCommited = true;
                            }
                        }
                    }
                    break;
                case 42:
                    {
                        if (this.mImeService.mImeSetting.gActiveKeypad != ImeSetting.KEYPAD_TYPE_SIP_12
                                && !this.mImeService.mImeSetting.isLatinPredict(this.mImeService.mImeSetting.gActiveLocale)) {
                            isCommited = true;
                        } else if (this.mImeService.mImeSetting.gIsPredictField != 0) {
                            //URL and EMAIL input key diff from normal input.
                            isCommited = true;
                        } else {
                            // With either shift flag set, the code is first remapped through a
                            // Thai shift map, so the combining-mark test below sees the shifted
                            // character. The map must hold the code, because Integer.parseInt of a
                            // missing entry throws NumberFormatException.
                            if (this.mImeService.mImeSetting.gShiftLeft == 1
                                    || this.mImeService.mImeSetting.gShiftRight == 1) {
                                // gShiftState 1 or 2 selects the caps-lock map; any other state
                                // selects the normal map. The remapped event is local to this
                                // method, and processKey remaps again for its own commit.
                                if (this.mImeService.mImeSetting.gShiftState != 2
                                        && this.mImeService.mImeSetting.gShiftState != 1) {
                                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN,
                                            Integer.parseInt(this.mImeService.mImeSetting.mThaiNormalShiftMap.get(String.valueOf(pKeyData.getKeyCode()))));
                                } else {
                                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN,
                                            Integer.parseInt(this.mImeService.mImeSetting.mThaiCapslockShiftMap.get(String.valueOf(pKeyData.getKeyCode()))));
                                }
                            }
                            switch (pKeyData.getKeyCode()) {
                            // Thai combining marks commit only when nothing is composed.
                            case EvvelioIME.THAI_CHARACTER_MAI_HAN_AKAT:
                            case EvvelioIME.THAI_CHARACTER_SRAR_I:
                            case EvvelioIME.THAI_CHARACTER_SARA_II:
                            case EvvelioIME.THAI_CHARACTER_SARA_UE:
                            case EvvelioIME.THAI_CHARACTER_SARA_UEE:
                            case EvvelioIME.THAI_CHARACTER_SRAR_U:
                            case EvvelioIME.THAI_CHARACTER_SARA_UU:
                            case EvvelioIME.THAI_CHARACTER_PHINTHU:
                            case EvvelioIME.THAI_CHARACTER_MAITAIKHU:
                            case EvvelioIME.THAI_CHARACTER_MAI_EK:
                            case EvvelioIME.THAI_CHARACTER_MAI_THO:
                            case EvvelioIME.THAI_CHARACTER_MAI_TRI:
                            case EvvelioIME.THAI_CHARACTER_MAI_CHATTAWA:
                            case EvvelioIME.THAI_CHARACTER_THANTHAKHAT:
                            case EvvelioIME.THAI_CHARACTER_NIKHAHIT:
                                // A combining mark composes only when there is input to combine
                                // with. Pressed first, it commits on its own.
                                if (this.mInputProcess.mActiveInput.size() <= 0) {
                                    isCommited = true;
                                } else {
                                    isCommited = false;
                                }
                                break;
                            default:
                                // Any other Thai code composes if it is a letter and commits
                                // otherwise.
                                if (Character.isLetter(pKeyData.getKeyCode())) {
                                     isCommited = false;
                                } else {
                                    isCommited = true;
                                }
                            }
                        }
                    }
                    break;
                case 48:
                case 49:
                    {
                        // Only codes outside 1 to 5 reach this test for locales 48 and 49, since
                        // those codes were kept in the composition above. Letters compose and the
                        // rest commit.
                        if (Character.isLetter(pKeyData.getKeyCode())) {
                            isCommited = false;
                        } else {
                            isCommited = true;
                        }
                    }
                    break;
                // Locale 51 leaves the result false, so processKey takes the compose branch but
                // neither marks composing nor calls a handler.
                case 51:
                    break;
                default:
                    {
                        isCommited = true;
                    }
                    break;
                }
            }
        }
        // true means processKey commits the code at once instead of composing it.
        return isCommited;
    }

    /**
     * Process key event function when receive key click.
     * 
     * @param pKeyData input KeyEvent data.
     */
    public void processKey(KeyEvent pKeyData, int[] rawEvents) {
        // Keys that commit go straight to InputProcess.commitChar. All other keys are composed by
        // a locale handler, followed by a candidates refresh.
        if (isKeyCommit(pKeyData, rawEvents)) {
            KeyEvent realKeyData = pKeyData;

            // For Thai language.
            if (this.mImeService.mImeSetting.gActiveLocale == 42
                    && this.mImeService.mImeSetting.gShiftLeft == 1) {
                // Only the left shift flag triggers the Thai remap on commit, whereas isKeyCommit
                // and doThTh remap on either shift flag.
                realKeyData = checkThaiLetters(realKeyData);
            }
            // Commit key char.
            mInputProcess.commitChar(realKeyData.getKeyCode());
        } else {
            // Chinese number mode keeps the raw digit codes and skips both the lowercase step and
            // the locale switch.
            if (this.mImeService.mImeSetting.gIsChineseNumber == 1) {
                doChineseNumber(pKeyData);
            } else {
                int pCode = 0;
                if (this.mImeService.mImeSetting.gActiveLocale == 23
                    && pKeyData.getKeyCode() == 'I') {
                    //For turkish language,dotless i = '\u0131'
                    pCode = 0x0131;
                } else {
                    // The code is cast to a char before lowering, so only its low 16 bits are
                    // kept. KEYCODE_UNKNOWN, used as the refresh code, stays 0 and still reaches
                    // the handlers as a refresh.
                    pCode = Character.toLowerCase((char) pKeyData.getKeyCode());
                }
                // The handlers receive a new ACTION_DOWN event carrying the lowered code, not the
                // caller's event.
                pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN, pCode);
                // Every locale except 51 marks the composition active before its handler runs;
                // handlers that reject the key may reset it.
                if (this.mImeService.mImeSetting.gActiveLocale != 51) {
                    this.mImeService.mIsComposing = true;
                }
                // Dispatch by locale. The same locale groups are used in predict, result and
                // doRenewCandidate.
                switch (this.mImeService.mImeSetting.gActiveLocale) {
                case 0:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 41:
                    {
                        doEnUs(pKeyData);
                }
                    break;
                case 1:
                case 4:
                {
                    // The wildcard guard may reject the key. Returning here skips processCandidate
                    // and the redraw, so a rejected key has no visible effect.
                    if (this.isInWildCardModeForZYCJ(pKeyData)) {
                        doTwCj(pKeyData);
                    } else {
                        return ;
                    }
                }
                    break;
                case 2:
                case 5:
                {
                    if (this.isInWildCardModeForPY(pKeyData)) {
                        doTwPy(pKeyData);
                    } else {
                        return ;
                    }
                }
                    break;
                case 3:
                {
                    if (this.isInWildCardModeForZYCJ(pKeyData)) {
                        doTwZy(pKeyData);
                    } else {
                        return ;
                    }
                }
                    break;
                case 17:
                {
                    doKoKr(pKeyData);
                }
                    break;
                case 39:
                case 40:
                {
                    // rawEvents is passed on so that doR2LIME can append every code of a
                    // multi-code key.
                    doR2LIME(pKeyData, rawEvents);
                }
                    break;
                case 42:
                {
                    doThTh(pKeyData);
                }
                    break;
                case 48:
                case 49:
                {
                    doTwSt(pKeyData);
                }
                    break;
                default:
                    break;
                }
                // Shows or hides the candidates view for the state the handler left, then redraws
                // the candidate layout.
                this.processCandidate();
                this.mImeService.mCandidateLayout.invalidate();
            }
        }
    }

    /**
     * Get meta status.
     * 
     * @return meta status.
     */
    public int getMetaStatus() {
        // Builds a bit mask from ImeSetting's modifier flags. Shift states 1 and 2 with neither
        // shift flag set produce both shift bits; states 0 and 3 take the left and right flags
        // separately. Example: state 2 with no flags gives META_SHIFT_LEFT | META_SHIFT_RIGHT,
        // while state 1 with gShiftLeft 1 adds no shift bit.
        int metaStatus = InputProcess.META_NONE;

        // Set shift status.
        if (this.mImeService.mImeSetting.gShiftState != 0 
            && this.mImeService.mImeSetting.gShiftState != 3) {
            if ((this.mImeService.mImeSetting.gShiftState == 2 
                || this.mImeService.mImeSetting.gShiftState == 1)
                && this.mImeService.mImeSetting.gShiftLeft == 0 
                && this.mImeService.mImeSetting.gShiftRight == 0) {
                metaStatus = metaStatus | InputProcess.META_SHIFT_LEFT | InputProcess.META_SHIFT_RIGHT;
            }
        } else {
            // In states 0 and 3 each held shift adds its own bit, so both held give both bits.
            if (this.mImeService.mImeSetting.gShiftLeft == 1) {
                metaStatus = metaStatus | InputProcess.META_SHIFT_LEFT;
            }
            if (this.mImeService.mImeSetting.gShiftRight == 1) {
                metaStatus = metaStatus | InputProcess.META_SHIFT_RIGHT;
            }
        }
        // Set system key status.
        if (this.mImeService.mImeSetting.gCtrlLeft == 1) {
            // Left ctrl wins: when both ctrl flags are set, only META_CTRL_LEFT is added. The alt
            // pair below works the same way.
            metaStatus = metaStatus | InputProcess.META_CTRL_LEFT;
        } else if (this.mImeService.mImeSetting.gCtrlRight == 1) {
            metaStatus = metaStatus | InputProcess.META_CTRL_RIGHT;
        }
        if (this.mImeService.mImeSetting.gAltLeft == 1) {
            metaStatus = metaStatus | InputProcess.META_ALT_LEFT;
        } else if (this.mImeService.mImeSetting.gAltRight == 1) {
            metaStatus = metaStatus | InputProcess.META_ALT_RIGHT;
        }
        // Caps lock and num lock exclude each other in the mask; with both set, only META_CAPS_ON
        // appears.
        if (this.mImeService.mImeSetting.gCapsOn == 1) {
            metaStatus = metaStatus | InputProcess.META_CAPS_ON;
        } else if (this.mImeService.mImeSetting.gNumLock == 1) {
            metaStatus = metaStatus | InputProcess.META_NUM_LOCK;
        }
        // Handlers append this value to mMetaStatus next to each key they add.
        return metaStatus;
    }

    /**
     * get Key value from settings data by keycode.
     * 
     * @param pKeyData input key data.
     *  
     * @return the key data string.
     */
    private String[] getKeypadData(KeyEvent pKeyData) {
        // Finds the keypad record for a key code in gKeypadData. Each record is split on "::", and
        // its first field is compared with the code written as a decimal string. Example: for code
        // 97, a record "97::xyz" gives {"97", "xyz"}. The first match wins; no match returns null.
        String[] keyItemData = null;
        String keyCodeData = Integer.toString(pKeyData.getKeyCode());
        // get all key data.
        for (int loopCnt = 0; loopCnt < this.mImeService.mImeSetting.gKeypadData.size(); loopCnt++) {
            // get single key data.
            String[] dataOfKey = this.mImeService.mImeSetting.gKeypadData.get(loopCnt).split("::");
            // compareTo returning 0 is an exact string match, so "097" would not match code 97.
            if (dataOfKey.length > 0 && keyCodeData.compareTo(dataOfKey[0]) == 0) {
                // get key adjacent char data.
                keyItemData = dataOfKey;
                break;
            }
        }
        // Callers read element 1 as the key's adjacent characters, so a matching record needs at
        // least two fields.
        return keyItemData;
    }

    /**
     * Get Pinyin predict candidate.
     * 
     * @param pActiveInput input key list.
     * @param pImeSetting IME setting object instance.
     * @param pIsSimpleSpell is use simple pinyin?
     */
    private ArrayList<String> getPyPredict(ArrayList<Integer> pActiveInput
                                        , ImeSetting pImeSetting
                                        , int pIsSimpleSpell) {
        // The preallocated list is replaced by the engine result on the next line.
        ArrayList<String> candList = new ArrayList<String>(2047);
        candList = this.mImeService.mPredictEngine.getPredictionPyZy(pActiveInput, pImeSetting);
        // In simple-spell mode, each spelling from mKeyProcess that is not already a candidate is
        // tried letter by letter. Spellings that give any translation are appended after the
        // engine's predictions.
        if (pIsSimpleSpell == 1) {
            String inputKeyStr = null;
            int mode = 0;
            ArrayList<String> spellingList = new ArrayList<String>(1024);
            spellingList = this.mImeService.mKeyProcess.getKeyInputList(pActiveInput);
            // Removing spellings that are already candidates keeps the same spelling from being
            // appended twice.
            for (int loopCnt = 0; loopCnt < candList.size(); loopCnt++) {
                spellingList.remove(candList.get(loopCnt));
            }
            mode = 16384;
            for (int loopCnt = 0; loopCnt < spellingList.size(); loopCnt++) {
                ArrayList<String> tempList = new ArrayList<String>(2047);
                // Spaces are put between the letters: "zg" becomes "z g", which is then translated
                // with mode 16384.
                inputKeyStr = Character.toString(spellingList.get(loopCnt).charAt(0));
                for (int charCnt = 1; charCnt < spellingList.get(loopCnt).length(); charCnt++) {
                    inputKeyStr = inputKeyStr + " " + Character.toString(spellingList.get(loopCnt).charAt(charCnt));
                }
                tempList = this.mImeService.mPredictEngine.getTranslation(inputKeyStr, mode, pImeSetting);
                // Only the spelling itself is kept, not its translations, so the caller still
                // receives spellings.
                if (tempList.size() > 0) {
                    candList.add(spellingList.get(loopCnt));
                }
            }
        }
        return candList;
    }

    /**
     * Get predict candidate.
     * 
     * @param pInput input key list.
     */
    private ArrayList<String> predict(ArrayList<Integer> pInput) {
        // Returns spellings for the key list, using the prediction mode of the locale group.
        // Alphabetic locales, including 39, 40 and 42, use mode 68; locales 1 and 4 use 65;
        // locales 17, 48 and 49 use 16; locales 2, 3 and 5 go through getPyPredict. Locales
        // without a case give an empty list.
        int mode = 0;
        ArrayList<String> spellingList = new ArrayList<String>(2047);
        switch (this.mImeService.mImeSetting.gActiveLocale) {
        case 0:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
            {
                mode = 68;
                spellingList = this.mImeService.mPredictEngine.getPrediction(pInput, mode, this.mImeService.mImeSetting);
            }
            break;
        case 1:
        case 4:
            {
                mode = 65;
                spellingList = this.mImeService.mPredictEngine.getPrediction(pInput, mode, this.mImeService.mImeSetting);
            }
            break;
        case 2:
        case 3:
        case 5:
            {
                // Locale 3 shares the pinyin path, so gIsPySimpleSpell affects it as well.
                spellingList = this.getPyPredict(pInput, this.mImeService.mImeSetting, this.mImeService.mImeSetting.gIsPySimpleSpell);
            }
            break;
        case 17:
        case 48:
        case 49:
            {
                mode = 16;
                spellingList = this.mImeService.mPredictEngine.getPrediction(pInput, mode, this.mImeService.mImeSetting);
            }
            break;
        default:
            break;
        }
        return spellingList;
    }

    /**
     * Get user words from user database.
     * @param pInput input key list.
     */
    private ArrayList<String> getUserWord(ArrayList<Integer> pInput) {
        // User words keyed by raw key codes exist only for locales 2, 3 and 5 (mode 512). For
        // every other locale the result is empty, and sortCandidate with a key list leaves its
        // list alone.
        int mode = 0;
        ArrayList<String> userWordList = new ArrayList<String>(2047);
        switch (this.mImeService.mImeSetting.gActiveLocale) {
        case 2:
        case 3:
        case 5:
            {
                mode = 512;
                userWordList = this.mImeService.mPredictEngine.getWordTranslation(pInput, mode, this.mImeService.mImeSetting);
            }
            break;
        default:
            break;
        }
        return userWordList;
    }

    /**
     * Get user words from user database.
     * 
     * @param input input string.
     */
    private ArrayList<String> getUserWord(String input) {
        // Returns user words for a spelling string. Alphabetic locales use getWordPrediction with
        // mode 16, and locales 48 and 49 use it with mode 1. Locales 1 to 5 use getWordTranslation
        // with mode 64, and locale 17 uses it with mode 16. Locales without a case give an empty
        // list.
        ArrayList<String> userWordList = new ArrayList<String>(2047);
        int mode = 0;
        switch (this.mImeService.mImeSetting.gActiveLocale) {
        case 0:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
            {
                mode = 16;
                userWordList = this.mImeService.mPredictEngine.getWordPrediction(input, mode, this.mImeService.mImeSetting);
            }
            break;
        case 1:
        case 4:
            {
                mode = 64;
                userWordList = this.mImeService.mPredictEngine.getWordTranslation(input, mode, this.mImeService.mImeSetting);
            }
            break;
        case 2:
        case 5:
            {
                mode = 64;
                userWordList = this.mImeService.mPredictEngine.getWordTranslation(input, mode, this.mImeService.mImeSetting);
            }
            break;
        case 3:
            {
                mode = 64;
                userWordList = this.mImeService.mPredictEngine.getWordTranslation(input, mode, this.mImeService.mImeSetting);
            }
            break;
        case 17:
            {
                mode = 16;
                userWordList = this.mImeService.mPredictEngine.getWordTranslation(input, mode, this.mImeService.mImeSetting);
            }
            break;
        case 48:
        case 49:
            {
                mode = 1;
                userWordList = this.mImeService.mPredictEngine.getWordPrediction(input, mode, this.mImeService.mImeSetting);
            }
            break;
        default:
            break;
        }
        return userWordList;
    }

    /**
     * Resort ZhuYin candidate view by translation.
     * 
     * @param pCandidate input candidate list.
     * @param pCvt input Translation list.
     */
    private ArrayList<String> resortCandidateCvt(ArrayList<String> pCandidate
                                               , ArrayList<String> pCvt) {
        // Regroups pCandidate by its parallel pCvt list. Entries whose cvt equals pCvt[0] form one
        // group and the rest form another; the two are interleaved in place, starting with the
        // first group. Example: candidates [A, B, C] with cvt [x, x, y] become [A, C, B].
        // pCandidate must be at least as long as pCvt.
        ArrayList<String> candidateList = new ArrayList<String>(2047);
        ArrayList<String> cvtList = new ArrayList<String>(2047);
        for (int loopCnt = 0; loopCnt < pCvt.size(); loopCnt++) {
            if (pCvt.get(0).compareTo(pCvt.get(loopCnt)) == 0) {
                candidateList.add(pCandidate.get(loopCnt));
            } else {
                cvtList.add(pCandidate.get(loopCnt));
            }
        }
        // When no entry differs from the first cvt, pCandidate comes back unchanged.
        if (cvtList.size() > 0) {
            int charCnt = 0;
            pCandidate.clear();
            for (int loopCnt = 0; loopCnt < candidateList.size(); loopCnt++) {
                pCandidate.add(candidateList.get(loopCnt));
                if (charCnt < cvtList.size()) {
                    pCandidate.add(cvtList.get(loopCnt));
                }
                charCnt++;
            }
            // Entries of the second group beyond the length of the first group are appended at the
            // end.
            for (int loopCnt = charCnt; loopCnt < cvtList.size(); loopCnt++) {
                pCandidate.add(cvtList.get(loopCnt));
            }
            return pCandidate;
        } else {
            return pCandidate;
        }
    }

    /**
     * Get Pinyin predict candidate.
     * 
     * @param pInput input spelling.
     */
    private ArrayList<String> getPyResult(String pInput) {
        // Translates the spelling with mode 64. In simple-spell mode, the spelling is also
        // translated letter by letter with spaces ("zg" as "z g"), and those results are appended,
        // so a word can appear twice. pInput must be non-empty, because charAt(0) is read first.
        ArrayList<String> candList = new ArrayList<String>(2047);
        ArrayList<String> tempList = new ArrayList<String>(2047);
        int mode = 64;
        candList = this.mImeService.mPredictEngine.getTranslation(pInput, mode, this.mImeService.mImeSetting);
        if (this.mImeService.mImeSetting.gIsPySimpleSpell == 1) {
            String inputKeyStr = Character.toString(pInput.charAt(0));
            for (int charCnt = 1; charCnt < pInput.length(); charCnt++) {
                inputKeyStr = inputKeyStr + " " + Character.toString(pInput.charAt(charCnt));
            }
            tempList = this.mImeService.mPredictEngine.getTranslation(inputKeyStr, mode, this.mImeService.mImeSetting);
            for (int loopCnt = 0; loopCnt < tempList.size(); loopCnt++) {
                candList.add(tempList.get(loopCnt));
            }
        }
        return candList;
    }

    /**
     * Get predict result.
     * 
     * @param pInput input candidate spelling.
     */
    private ArrayList<String> result(String pInput) {
        // Expands one spelling into candidates. Alphabetic locales use completion (mode 1),
        // locales 1 and 4 use translation (mode 64), and locales 2, 3 and 5 use getPyResult.
        // Locales without a case give an empty list. Every path then moves the user words for the
        // spelling to the front.
        int mode = 0;
        ArrayList<String> candList = new ArrayList<String>(2047);
        switch (this.mImeService.mImeSetting.gActiveLocale) {
        case 0:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
            {
                mode = 1;
                candList = this.mImeService.mPredictEngine.getCompletion(pInput, mode, this.mImeService.mImeSetting);
            }
            break;
        case 1:
        case 4:
            {
                mode = 64;
                candList = this.mImeService.mPredictEngine.getTranslation(pInput, mode, this.mImeService.mImeSetting);
            }
            break;
        case 2:
        case 3:
        case 5:
            {
                candList = this.getPyResult(pInput);
            }
            break;
        default:
            break;
        }
        candList = this.sortCandidate(pInput, candList);
        return candList;
    }

    /**
     * Spelling correction for the alphabetic locales only. Locales 39, 40 and 42 are excluded, so
     * for them only user words can appear. doEnUs calls this only after result found nothing.
     */
    public ArrayList<String> correction(String pInput) {
        ArrayList<String> candList = new ArrayList<String>(2047);
        switch (this.mImeService.mImeSetting.gActiveLocale) {
        case 0:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 41:
            {
                int mode = 1;
                candList = this.mImeService.mPredictEngine.getINSWordCorrection(pInput, mode, this.mImeService.mImeSetting);
            }
            break;
        default:
            break;
        }
        candList = this.sortCandidate(pInput, candList);
        return candList;
    }

    /**
     * Word prediction used by doEnUs when the input holds a wildcard. It has the same locale set
     * and user-word sorting as correction.
     */
    private ArrayList<String> prediction(String pInput) {
        ArrayList<String> candList = new ArrayList<String>(2047);
        switch (this.mImeService.mImeSetting.gActiveLocale) {
        case 0:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 41:
            {
                int mode = 1;
                candList = this.mImeService.mPredictEngine.getINSWordPrediction(pInput, mode, this.mImeService.mImeSetting);
            }
            break;
        default:
            break;
        }
        candList = this.sortCandidate(pInput, candList);
        return candList;
    }
    
    /**
     * Sort predict candidate list.
     * 
     * @param pCandidateList predict candidate list.
     */
    private ArrayList<String> sortCandidate(ArrayList<Integer> pInput, ArrayList<String> pCandidateList) {
        // Moves user words to the front of pCandidateList and edits the engine's mCandList,
        // mCvtList and mUsedInStringList at the same indexes. Those lists must therefore be
        // index-aligned with pCandidateList on entry. Walking the user words from last to first
        // and inserting each at 0 keeps their own order. Example: user words [U1, U2] and
        // candidates [C1, U2, C2] give [U2, C1, C2], then [U1, U2, C1, C2].
        ArrayList<String> userWordList = new ArrayList<String>(2047);
        userWordList = this.getUserWord(pInput);
        if (userWordList.size() > 0) {
            // Create input string for store the used in string list.
            String strInput = new String();
            // The key codes are turned back into a string, one char per code, and stored as the
            // used-in string of each inserted user word.
            for (int loopCnt = 0; loopCnt < pInput.size(); loopCnt++) {
                int intValue = pInput.get(loopCnt);
                strInput = strInput + String.valueOf((char)intValue);
            }
            for (int loopCnt = userWordList.size() - 1; loopCnt >= 0; loopCnt--) {
                int index = pCandidateList.indexOf(userWordList.get(loopCnt));
                // If duplicate, remove.
                if (index != -1) {
                    // A duplicate is removed at the same index from all four lists, so they stay
                    // aligned before the reinsertion at 0.
                    pCandidateList.remove(index);
                    this.mImeService.mPredictEngine.mCandList.remove(index);
                    this.mImeService.mPredictEngine.mCvtList.remove(index);
                    this.mImeService.mPredictEngine.mUsedInStringList.remove(index);
                }
                // Put to first
                pCandidateList.add(0, userWordList.get(loopCnt));
                this.mImeService.mPredictEngine.mCandList.add(0, userWordList.get(loopCnt));
                // The cvt of a user word comes from mUdbCvtList at the same index, so that list
                // must be parallel to userWordList.
                this.mImeService.mPredictEngine.mCvtList.add(0, this.mImeService.mPredictEngine.mUdbCvtList.get(loopCnt));
                this.mImeService.mPredictEngine.mUsedInStringList.add(0, strInput);
            }
            return pCandidateList;
        } else {
            return pCandidateList;
        }
    }

    /**
     * Sets isEnableWordCorrection from the active locale's settings: it is true only when that
     * locale's prediction flag and word-correction flag are both true. Locales without a case,
     * such as 39, 40 and 42, always get false. doEnUs calls this right before it reads the flag.
     */
    public void setWordCorrectionFlag() {
        switch (this.mImeService.mImeSetting.gActiveLocale) {
        case 0:
            if (this.mImeService.mImeSetting.gIsEnUsPredict
                && this.mImeService.mImeSetting.gIsEnUsWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 6:
            if (this.mImeService.mImeSetting.gIsNlBePredict
                    && this.mImeService.mImeSetting.gIsNlBeWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 7:
            if (this.mImeService.mImeSetting.gIsNlNlPredict
                    && this.mImeService.mImeSetting.gIsNlNlWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 8:
            if (this.mImeService.mImeSetting.gIsEnUkPredict
                    && this.mImeService.mImeSetting.gIsEnUkWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 9:
            if (this.mImeService.mImeSetting.gIsFrBePredict
                    && this.mImeService.mImeSetting.gIsFrBeWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 10:
            if (this.mImeService.mImeSetting.gIsFrCaPredict
                    && this.mImeService.mImeSetting.gIsFrCaWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 11:
            if (this.mImeService.mImeSetting.gIsFrFrPredict
                    && this.mImeService.mImeSetting.gIsFrFrWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 12:
            if (this.mImeService.mImeSetting.gIsFrChPredict
                    && this.mImeService.mImeSetting.gIsFrChWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 13:
            if (this.mImeService.mImeSetting.gIsDeDePredict
                    && this.mImeService.mImeSetting.gIsDeDeWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 14:
            if (this.mImeService.mImeSetting.gIsDeChPredict
                    && this.mImeService.mImeSetting.gIsDeChWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 15:
            if (this.mImeService.mImeSetting.gIsItItPredict
                    && this.mImeService.mImeSetting.gIsItItWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 16:
            if (this.mImeService.mImeSetting.gIsItChPredict
                    && this.mImeService.mImeSetting.gIsItChWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 18:
            if (this.mImeService.mImeSetting.gIsRuRuPredict
                    && this.mImeService.mImeSetting.gIsRuRuWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 19:
            if (this.mImeService.mImeSetting.gIsEsEsPredict
                    && this.mImeService.mImeSetting.gIsEsEsWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 20:
            if (this.mImeService.mImeSetting.gIsEsLaPredict
                    && this.mImeService.mImeSetting.gIsEsLaWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 21:
            if (this.mImeService.mImeSetting.gIsDaDkPredict
                    && this.mImeService.mImeSetting.gIsDaDkWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 22:
            if (this.mImeService.mImeSetting.gIsCsCsPredict
                    && this.mImeService.mImeSetting.gIsCsCsWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 23:
            if (this.mImeService.mImeSetting.gIsTrTrPredict
                    && this.mImeService.mImeSetting.gIsTrTrWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 24:
            if (this.mImeService.mImeSetting.gIsNoNoPredict
                    && this.mImeService.mImeSetting.gIsNoNoWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 25:
            if (this.mImeService.mImeSetting.gIsPlPlPredict
                    && this.mImeService.mImeSetting.gIsPlPlWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 26:
            if (this.mImeService.mImeSetting.gIsPtPtPredict
                    && this.mImeService.mImeSetting.gIsPtPtWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 27:
            if (this.mImeService.mImeSetting.gIsPtBrPredict
                    && this.mImeService.mImeSetting.gIsPtBrWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 28:
            if (this.mImeService.mImeSetting.gIsSkSkPredict
                    && this.mImeService.mImeSetting.gIsSkSkWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 29:
            if (this.mImeService.mImeSetting.gIsSlSlPredict
                    && this.mImeService.mImeSetting.gIsSlSlWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 30:
            if (this.mImeService.mImeSetting.gIsHuHuPredict
                    && this.mImeService.mImeSetting.gIsHuHuWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 31:
            if (this.mImeService.mImeSetting.gIsSvSePredict
                    && this.mImeService.mImeSetting.gIsSvSeWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 32:
            if (this.mImeService.mImeSetting.gIsFiFiPredict
                    && this.mImeService.mImeSetting.gIsFiFiWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 33:
            if (this.mImeService.mImeSetting.gIsHrHrPredict
                    && this.mImeService.mImeSetting.gIsHrHrWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 34:
            if (this.mImeService.mImeSetting.gIsElElPredict
                    && this.mImeService.mImeSetting.gIsElElWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 35:
            if (this.mImeService.mImeSetting.gIsDeBePredict
                    && this.mImeService.mImeSetting.gIsDeBeWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 36:
            if (this.mImeService.mImeSetting.gIsCsCsqPredict
                    && this.mImeService.mImeSetting.gIsCsCsqWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 37:
            if (this.mImeService.mImeSetting.gIsCsCspPredict
                    && this.mImeService.mImeSetting.gIsCsCspWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 38:
            if (this.mImeService.mImeSetting.gIsPlPlpPredict
                    && this.mImeService.mImeSetting.gIsPlPlpWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        case 41:
            if (this.mImeService.mImeSetting.gIsCaEsPredict
                    && this.mImeService.mImeSetting.gIsCaEsWordCorrection) {
                this.isEnableWordCorrection = true;
            } else {
                this.isEnableWordCorrection = false;
            }
            break;
        default:
            this.isEnableWordCorrection = false;
            break;
        }
    }

    /**
     * Sort predict candidate list.
     * 
     * @param pCandidateList predict candidate list.
     */
    private ArrayList<String> sortCandidate(String pInput, ArrayList<String> pCandidateList) {
        // String form of the user-word sort. Each user word is removed from pCandidateList if
        // present and reinserted at the front, walking backwards so that the user words keep their
        // order. The engine lists are not touched.
        ArrayList<String> userWordList = new ArrayList<String>(2047);
        userWordList = this.getUserWord(pInput);
        if (userWordList.size() > 0) {
            for (int loopCnt = userWordList.size() - 1; loopCnt >= 0; loopCnt--) {
                int index = pCandidateList.indexOf(userWordList.get(loopCnt));
                if (index != -1) {
                    // if duplicate, remove
                    pCandidateList.remove(index);
                }
                // Put to first 
                pCandidateList.add(0, userWordList.get(loopCnt));
            }
            return pCandidateList;
        } else {
            return pCandidateList;
        }
    }

    /**
     * Process for Chinese number input method.
     * 
     * @param pKeyData input Key event data.
     */
    private void doChineseNumber(KeyEvent pKeyData) {
        // Chinese number mode: digits 0 to 9 are appended. Any other code, such as the refresh
        // code from sipBackspace, only rebuilds the list.
        int metaStatus = this.getMetaStatus();
        if (pKeyData.getKeyCode() >= 0 
                && pKeyData.getKeyCode() <= 9) {
            // The keypad record is looked up but not kept.
            getKeypadData(pKeyData);
            this.mInputProcess.mActiveInput.add(pKeyData.getKeyCode());
            this.mInputProcess.mMetaStatus.add(metaStatus);
            this.mImeService.mIsComposing = true;
        }
        ArrayList<String> chineseNumber = new ArrayList<String>(2047);
        // The engine turns the stored digits into Chinese number forms for the whole input, not
        // just the new key.
        chineseNumber = this.mImeService.mPredictEngine.getChineseNumber(this.mInputProcess.mActiveInput, this.mImeService.mImeSetting);
        String strInput = "";
        for (int loopCnt = 0; loopCnt < this.mInputProcess.mActiveInput.size(); loopCnt++) {
            // Each stored digit becomes its character by adding '0', so input [1, 0, 5] gives
            // "105".
            strInput = strInput + (char)(this.mInputProcess.mActiveInput.get(loopCnt) + '0');
        }
        // The plain digit string is inserted as the first candidate, so the list is never empty
        // and the layout below is always updated.
        chineseNumber.add(0, strInput);
        if (chineseNumber.size() > 0) {
            // Show mode 1 with focus 2 puts the focus on the candidate list built here.
            this.mImeService.mCandidateLayout.setUIsShow(1);
            this.mImeService.mCandidateLayout.setUIsFocus(2);
            this.mImeService.mCandidateLayout.updateCandidateViewLayout();
            this.mImeService.mCandidateLayout.setCandidateList(chineseNumber);
        }
        // The candidates view and the redraw are handled here because processKey does not call
        // processCandidate on the Chinese number branch.
        this.processCandidate();
        this.mImeService.mCandidateLayout.invalidate();
    }

    /**
     * Process En_US input method.
     * 
     * @param pKeyData input Key event data.
     */
    private void doEnUs(KeyEvent pKeyData) {
        // Composition handler for the alphabetic locales. It appends the key unless it is the
        // refresh code and predicts spellings for all keys. It then derives candidates one of four
        // ways: adjacent characters for a lone first key, wildcard prediction, completion, or
        // correction. The final step chooses what the candidate layout shows from the sizes of the
        // two lists.
        int metaStatus = this.getMetaStatus();
        String[] keyItemData = null;
        // The refresh code from sipBackspace or doRenewCandidate adds nothing. keyItemData then
        // stays null, so the adjacent-character branch is skipped.
        if (pKeyData.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN) {
            // get adjacent chars.
            keyItemData = getKeypadData(pKeyData);
            this.mInputProcess.mActiveInput.add(pKeyData.getKeyCode());
            this.mInputProcess.mMetaStatus.add(metaStatus);
        }
        ArrayList<String> candidate = new ArrayList<String>(2047);
        // Prediction always runs on the whole input, not only on the new key.
        ArrayList<String> spellingList = this.predict(this.mInputProcess.mActiveInput);
        // For the first key, when prediction gives fewer spellings than the key has adjacent
        // characters, those characters become the candidates one by one and the spellings are
        // dropped. Example: a record "50::abc" with one prediction lists a, b and c.
        if (keyItemData != null 
                && this.mInputProcess.mActiveInput.size() == 1 
                && spellingList.size() < keyItemData[1].length()) {
            // List the adjacent chars of the key as candidates.
            for (int loopCnt = 0; loopCnt < keyItemData[1].length(); loopCnt++) {
                candidate.add(keyItemData[1].substring(loopCnt, loopCnt + 1));
            }
            spellingList.clear();
        }
        // Clearing spellingList above makes this block skip, so the adjacent characters stay as
        // they are.
        if (spellingList.size() > 0) {
            // Keys other than the wildcard count toward root length and wildcard keys toward
            // association length; only the association count is read below.
            int wildcard_root_length = 0;
            int wildcard_association_length = 0;
            // Counts wildcard keys against ordinary keys.
            for (int i = 0;i < this.mInputProcess.mActiveInput.size();i++)
            {
                if (this.mInputProcess.mActiveInput.get(i) != EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) {
                    wildcard_root_length ++;
                } else {
                    wildcard_association_length ++;
                }
            }
            // Any wildcard in the input turns the first spelling into word predictions, with the
            // spelling itself placed first.
            if (this.mInputProcess.mActiveInput.size() > 0 && wildcard_association_length > 0) {
                candidate = this.prediction(spellingList.get(0));
                // A lone wildcard with no prediction falls back to the 26 letters a to z as
                // candidates.
                if (this.mInputProcess.mActiveInput.size() == 1 && candidate.size() == 0) {
                    candidate.add("a");
                    candidate.add("b");
                    candidate.add("c");
                    candidate.add("d");
                    candidate.add("e");
                    candidate.add("f");
                    candidate.add("g");
                    candidate.add("h");
                    candidate.add("i");
                    candidate.add("j");
                    candidate.add("k");
                    candidate.add("l");
                    candidate.add("m");
                    candidate.add("n");
                    candidate.add("o");
                    candidate.add("p");
                    candidate.add("q");
                    candidate.add("r");
                    candidate.add("s");
                    candidate.add("t");
                    candidate.add("u");
                    candidate.add("v");
                    candidate.add("w");
                    candidate.add("x");
                    candidate.add("y");
                    candidate.add("z");
                }
                candidate.add(0, spellingList.get(0));
            } else {
                // Without wildcards, the first spelling is completed. The correction flag is
                // refreshed just before it is read.
                candidate = this.result(spellingList.get(0));
                this.setWordCorrectionFlag();
                // Correction runs only when completion found nothing, correction is enabled and
                // more than one key was typed. The spelling is put at the front only when
                // corrections exist.
                if (candidate.size() == 0
                        && this.isEnableWordCorrection
                        && this.mInputProcess.mActiveInput.size() > 1) {
                    candidate = this.correction(spellingList.get(0));
                    if (candidate.size() > 0) {
                        candidate.add(0, spellingList.get(0));
                    }
                } else if (candidate.size() > 0 
                        && candidate.get(0).length() > this.mInputProcess.mActiveInput.size()) {
                     // When the first completion is longer than the input, its prefix of input
                     // length is moved to the front. Example: three keys with first candidate
                     // "hello" put "hel" first, and any existing "hel" further down is removed.
                     String leadingWord = "";
                     for (int loopCnt = 0;loopCnt < this.mInputProcess.mActiveInput.size();loopCnt++)
                     {
                     leadingWord = leadingWord + candidate.get(0).charAt(loopCnt);
                      }
                      int leadingWordIndex = candidate.indexOf(leadingWord);
                     if(leadingWordIndex >= 0)
                         candidate.remove(leadingWordIndex);
                     candidate.add(0,leadingWord);
                }
            }
        }
        // Three layouts, chosen by list sizes. If only spellings exist, they are shown as the
        // candidates. If candidates exist with at most one spelling, the candidates are shown with
        // focus on the candidate list. If both lists have entries, focus goes to the spelling
        // list. When both lists are empty, the layout is left unchanged.
        if (this.mImeService.mImeSetting.gUIsShow == 2) {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                // In show mode 2, the both-lists case passes the candidates along with the
                // spellings.
                this.mImeService.mCandidateLayout.setUIsShow(2);
                this.mImeService.mCandidateLayout.setUIsFocus(1);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            }
        } else {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                // Outside show mode 2, the both-lists case keeps show mode 1 and passes only the
                // spelling list; setCandidateList is not called.
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(1);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
            }
        }
    }

    /**
     * Process R2L Language.
     * 
     * @param pKeyData input Key event data.
     * @param rawEvents all key codes of the key event.
     */
    private void doR2LIME(KeyEvent pKeyData, int[] rawEvents) {
        // Follows the same flow as doEnUs without wildcard or correction handling. One key event
        // may carry several codes in rawEvents, and all of them are appended to the input.
        int metaStatus = getMetaStatus();
        String[] keyItemData = null;
        if (pKeyData.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN) {
            // Every code in rawEvents is appended with the same meta status, and keyItemData ends
            // up holding the last code's record. KeyboardView pads the array with -1 (no key)
            // after the key's own codes, so the loop stops there. It is skipped for
            // KEYCODE_UNKNOWN, which is how doRenewCandidate's one-element array goes unused.
            int keyCodesNum = rawEvents.length;
            for (int i = 0; i < keyCodesNum && rawEvents[i] != -1; i++) {
                keyItemData = getKeypadData(new KeyEvent(KeyEvent.ACTION_DOWN, rawEvents[i]));
                this.mInputProcess.mActiveInput.add(rawEvents[i]);
                this.mInputProcess.mMetaStatus.add(metaStatus);
            }
        }
        ArrayList<String> candidate = new ArrayList<String>(2047);
        // Prediction runs on the whole input, so a multi-code key counts as several keys in the
        // size checks below.
        ArrayList<String> spellingList = predict(this.mInputProcess.mActiveInput);
        // After a multi-code key the input holds more than one entry, so the adjacent-character
        // list appears only for single-code keys.
        if (keyItemData != null 
                && this.mInputProcess.mActiveInput.size() == 1 
                && spellingList.size() < keyItemData[1].length()) {
            for (int loopCnt = 0; loopCnt < keyItemData[1].length(); loopCnt++) {
            candidate.add(keyItemData[1].substring(loopCnt, loopCnt + 1));
            }
            spellingList.clear();
        }
        if (spellingList.size() > 0) {
            // Candidates are the completions of the first spelling, with the input-length prefix
            // of the first completion moved to the front as in doEnUs.
            candidate = this.result(spellingList.get(0));
            if (candidate.size() > 0 
                && candidate.get(0).length() > this.mInputProcess.mActiveInput.size()) {
                String leadingWord = "";
                for (int loopCnt = 0; loopCnt < this.mInputProcess.mActiveInput.size(); loopCnt++) {
                    leadingWord = leadingWord + candidate.get(0).charAt(loopCnt);
                }
                int leadingWordIndex = candidate.indexOf(leadingWord);
                if (leadingWordIndex >= 0) {
                    candidate.remove(leadingWordIndex);
                }
                candidate.add(0, leadingWord);
            }
        }
        // Same layout choice as doEnUs.
        if (this.mImeService.mImeSetting.gUIsShow == 2) {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(2);
                this.mImeService.mCandidateLayout.setUIsFocus(1);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            }
        } else {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(1);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
            }
        }
    }

    /**
     * Process Ko_KR Language.
     * 
     * @param pKeyData input Key event data.
     */
    private void doKoKr(KeyEvent pKeyData) {
        // Composition handler for locale 17. Shift remaps certain keys before they are stored.
        // When the engine has predictions for the whole input, composing continues as one unit.
        // When it has none, the input is split, the first word is committed, and composition
        // restarts from the rest plus the new key. Candidates from result are merged into the
        // spelling list after its first entry.
        int metaStatus = this.getMetaStatus();
        String[] keyItemData = null;
        if (pKeyData.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN) {
            // Shift maps a jamo to its double or extended form.
            if (this.mImeService.mImeSetting.gShiftLeft == 1 
                 || this.mImeService.mImeSetting.gShiftRight == 1) {
                // Only the listed codes have a shifted form; other codes pass through unchanged
                // even with shift held.
                switch (pKeyData.getKeyCode()) {
                case ImeSetting.KOKR_KEYCODE_K:
                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN, ImeSetting.KOKR_KEYCODE_K_K);
                    break;
                case ImeSetting.KOKR_KEYCODE_T:
                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN, ImeSetting.KOKR_KEYCODE_T_T);
                    break;
                case ImeSetting.KOKR_KEYCODE_P:
                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN, ImeSetting.KOKR_KEYCODE_P_P);
                    break;
                case ImeSetting.KOKR_KEYCODE_S:
                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN, ImeSetting.KOKR_KEYCODE_S_S);
                    break;
                case ImeSetting.KOKR_KEYCODE_TS:
                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN, ImeSetting.KOKR_KEYCODE_TS_TS);
                    break;
                case ImeSetting.KOKR_KEYCODE_AE:
                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN, ImeSetting.KOKR_KEYCODE_YAE);
                    break;
                case ImeSetting.KOKR_KEYCODE_E:
                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN, ImeSetting.KOKR_KEYCODE_YE);
                    break;
                default:
                    break;
                }
            }
            
            // get adjacent chars.
            keyItemData = getKeypadData(pKeyData);
            // The stored code is the remapped one, so prediction and the split both see the
            // shifted jamo.
            this.mInputProcess.mActiveInput.add(pKeyData.getKeyCode());
            this.mInputProcess.mMetaStatus.add(metaStatus);
        }
        ArrayList<String> candidate = new ArrayList<String>(2047);
        ArrayList<String> spellingList = new ArrayList<String>(2047);
        // Snapshot of the input as chars, and of the meta statuses as one char each. mActiveInput
        // is rebuilt below when the engine has no prediction.
        StringBuilder newActiveInput = new StringBuilder();
        // The snapshot is taken before the split logic below rewrites mActiveInput, and its last
        // char is the key just added.
        for (int loopCnt = 0; loopCnt < this.mInputProcess.mActiveInput.size(); loopCnt++) {
            int activeInt = this.mInputProcess.mActiveInput.get(loopCnt);
            newActiveInput.append((char)activeInt);
        }
        StringBuilder newShiftStatus = new StringBuilder();
        // Meta values are narrowed to chars, so only their low 16 bits survive the round trip back
        // into mMetaStatus below.
        for (int loopCnt = 0; loopCnt < this.mInputProcess.mMetaStatus.size(); loopCnt++) {
            newShiftStatus.append((char) this.mInputProcess.mMetaStatus.get(loopCnt).intValue());
        }
        // Kept for appendComposeChar after the commit; for the refresh code it is char 0.
        String oneChar = Character.toString((char)pKeyData.getKeyCode());
        // A positive prediction count for the whole snapshot means it can keep composing as one
        // unit.
        if (this.mImeService.mPredictEngine.getPredictionCount(newActiveInput, this.mImeService.mImeSetting) > 0) {
            spellingList = this.predict(this.mInputProcess.mActiveInput);       
        } else {
            // No prediction: commit the first syllable and keep composing the rest.
            this.doSipKoreanParsingInputString(newActiveInput);
            // The first word is loaded into mComposeText, mActiveInput and the candidate list
            // before commit(COMMIT_ALL), so only that part is committed.
            this.mInputProcess.mComposeText.setLength(0);
            this.mInputProcess.mComposeText.append(this.mTheFirstWord);
            // mActiveInput is rebuilt from the first word, so the prediction and the candidate
            // list set here match the text that commit sends.
            this.mInputProcess.mActiveInput.clear();
            for (int loopCnt = 0; loopCnt < this.mTheFirstWord.length(); loopCnt++) {
                this.mInputProcess.mActiveInput.add((int)this.mTheFirstWord.charAt(loopCnt));
            }
            spellingList = this.predict(this.mInputProcess.mActiveInput);
            this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            
            // This commit relies on the compose text, input and candidate list just loaded from
            // mTheFirstWord.
            this.commit(EvvelioIME.COMMIT_ALL);
            this.mImeService.mIsAssociation = false;
            // Meta statuses for the next-word chars are copied from the snapshot, from the
            // first-word length up to the char before the new key. Example: a 4-char snapshot
            // split into 2 + 1 copies status 2, and the live status for char 4 follows.
            for (int loopCnt = this.mTheFirstWord.length(); loopCnt < newActiveInput.length() - 1; loopCnt++) {
                this.mInputProcess.mMetaStatus.add((int)newShiftStatus.charAt(loopCnt));
            }
            // The status of the new key is read fresh instead of from the snapshot.
            this.mInputProcess.mMetaStatus.add(this.getMetaStatus());
            this.mInputProcess.mComposeText.setLength(0);
            // Composition restarts from the next word, which the split took from the middle of the
            // snapshot.
            this.mInputProcess.mComposeText.append(this.mTheNextWord);
            for (int loopCnt = 0; loopCnt < this.mTheNextWord.length(); loopCnt++) {
                this.mInputProcess.mActiveInput.add((int)this.mTheNextWord.charAt(loopCnt));
            }
            // The new key goes after the next word. The split left the last snapshot char, which
            // is this key, out of both words, so it is not counted twice.
            this.mInputProcess.mActiveInput.add(pKeyData.getKeyCode());
            this.mImeService.appendComposeChar(oneChar);
            // Spellings are predicted again for the restarted composition.
            spellingList = this.predict(this.mInputProcess.mActiveInput);
        }
        // Same adjacent-character rule as doEnUs, checked against the input as it stands after any
        // split.
        if (keyItemData != null 
                && this.mInputProcess.mActiveInput.size() == 1 
                && spellingList.size() < keyItemData[1].length()) {
            for (int loopCnt = 0; loopCnt < keyItemData[1].length(); loopCnt++) {
                candidate.add(keyItemData[1].substring(loopCnt, loopCnt + 1));
            }
            spellingList.clear();
        }
        if (spellingList.size() > 0) {
            // Candidates from result are merged into spellingList instead of being shown
            // separately.
            candidate = this.result(spellingList.get(0));
            this.mImeService.isCandidateFromHandWrite = false;
            // Each candidate is inserted at index 1 after any copy at index 1 or later is removed;
            // a candidate equal to the first spelling stays where it is. Because each goes in at
            // 1, their order reverses: candidates [X, Y] end up as [s0, Y, X, ...].
            for (int loopCnt = 0; loopCnt < candidate.size(); loopCnt++) {
                int index = spellingList.indexOf(candidate.get(loopCnt));
                // if some words in candidate_list are existed in spell_list, we must remove them
                if (index >= 1) {
                    spellingList.remove(index);
                }
                // and then we append them at index 1 in spell_list (index 0 is input raw string)
                if (index != 0) {
                    spellingList.add(1, candidate.get(loopCnt));
                }
            }
            // The candidate list is emptied, so the layout below takes the branch that shows the
            // merged spelling list in both lists.
            candidate.clear();
            if (candidate.size() > 0 
                && candidate.get(0).length() > this.mInputProcess.mActiveInput.size()) {
                String leadingWord = "";
                for (int loopCnt = 0; loopCnt < this.mInputProcess.mActiveInput.size(); loopCnt++) {
                    leadingWord = leadingWord + candidate.get(0).charAt(loopCnt);
                }
                int leadingWordIndex = candidate.indexOf(leadingWord);
                if (leadingWordIndex >= 0) {
                    candidate.remove(leadingWordIndex);
                }
                candidate.add(0, leadingWord);
            }
        }
        // Same layout choice as doEnUs.
        if (this.mImeService.mImeSetting.gUIsShow == 2) {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(2);
                this.mImeService.mCandidateLayout.setUIsFocus(1);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            }
        } else {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(1);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
            }
        }
    }

    /**
     * Process Th_Th Language.
     * 
     * @param pKeyData input Key event data.
     */
    private void doThTh(KeyEvent pKeyData) {
        // Composition handler for locale 42. With either shift flag set, the key goes through
        // checkThaiLetters first. The rest matches doR2LIME for a single code: adjacent characters
        // for a lone first key, otherwise completions with the input-length prefix placed first.
        int metaStatus = this.getMetaStatus();
        String[] keyItemData = null;
        if (pKeyData.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN) {
            if (this.mImeService.mImeSetting.gShiftLeft == 1
                    || this.mImeService.mImeSetting.gShiftRight == 1) {
                pKeyData = checkThaiLetters(pKeyData);
            }
            
            // adjacent chars.
            keyItemData = getKeypadData(pKeyData);
            // The stored code is the shifted one, so prediction sees the shifted character.
            this.mInputProcess.mActiveInput.add(pKeyData.getKeyCode());
            this.mInputProcess.mMetaStatus.add(metaStatus);
        }
        ArrayList<String> candidate = new ArrayList<String>(2047);
        ArrayList<String> spellingList = this.predict(this.mInputProcess.mActiveInput);
        if (keyItemData != null
                && this.mInputProcess.mActiveInput.size() == 1
                && spellingList.size() < keyItemData[1].length()) {
            for (int loopCnt = 0; loopCnt < keyItemData[1].length(); loopCnt++) {
            candidate.add(keyItemData[1].substring(loopCnt, loopCnt + 1));
            }
            spellingList.clear();
        }
        if (spellingList.size() > 0) {
            // Candidates are the completions of the first spelling, with user words first.
            candidate = this.result(spellingList.get(0));
            if (candidate.size() > 0
                    && candidate.get(0).length() > this.mInputProcess.mActiveInput.size()) {
                String leadingWord = "";
                for (int loopCnt = 0; loopCnt < this.mInputProcess.mActiveInput.size(); loopCnt++) {
                    leadingWord = leadingWord + candidate.get(0).charAt(loopCnt);
                }
               int leadingWordIndex = candidate.indexOf(leadingWord);
                if (leadingWordIndex >= 0) {
                    candidate.remove(leadingWordIndex);
                }
                candidate.add(0, leadingWord);
            }
        }
        // Same layout choice as doEnUs.
        if (this.mImeService.mImeSetting.gUIsShow == 2) {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(2);
                this.mImeService.mCandidateLayout.setUIsFocus(1);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            }
        } else {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(1);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
            }
        }
    }

    /**
     * Process Ja_JP Language.
     */
    public void doJaJp() {
        // Copies the candidate strings of the OpenWnn candidates view manager into the candidate
        // layout and then calls afteronKeyJAJP. With no candidates, it clears the list and hides
        // the view.
        ArrayList<String> candidateList = new ArrayList<String>(2047);
        ArrayList<WnnWord> word = this.mImeService.mOpenWnnJAJP.mCandidatesViewManager.getCandidateArray();
        // An exception while reading stops the copy but keeps what was already read. A null array
        // is also caught here and leaves an empty list.
        try {
            for (int loopcont = 0; loopcont < word.size(); loopcont++) {
                candidateList.add(word.get(loopcont).candidate);
            }
        } catch (Exception e) {
            // Keep the candidates read so far.
        }
        if (candidateList.size() > 0) {
            this.mImeService.isCandidateFromHandWrite = false;
            this.mImeService.mCandidateLayout.setUIsShow(1);
            this.mImeService.mCandidateLayout.setUIsFocus(2);
            this.mImeService.mCandidateLayout.updateCandidateViewLayout();
            this.mImeService.mCandidateLayout.setCandidateList(candidateList);
            // Runs only after the candidate layout has received the new list.
            this.mImeService.afteronKeyJAJP();
        } else {
            // The list is cleared only when a candidate layout exists.
            if (this.mImeService.mCandidateLayout != null) {
                this.mImeService.mCandidateLayout.clearCandidateList();
                this.mImeService.setCandidatesViewShown(false);
            }
        }
    }

    /**
     * Process TW_ZY Language.
     * 
     * @param pKeyData input Key event data.
     */
    private void doTwZy(KeyEvent pKeyData) {
        // Composition handler for locale 3. Tone keys are remapped after the first key, and
        // spellings are predicted. With wildcards, candidates come from associations of the first
        // composed char; otherwise they are engine translations with user words first. A key that
        // gives no spelling is taken back out.
        int metaStatus = this.getMetaStatus();
        String[] keyItemData = null;
        if (pKeyData.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN) {
            // Map r, t, u, y to tone keys once input has started.
            if ((this.mImeService.mImeSetting.gActiveKeypad == 3 
                || this.mImeService.mImeSetting.gActiveKeypad == 2) 
                && this.mImeService.mEventProcess.mInputProcess.mActiveInput.size() > 0) {
                // The key of tone N maps to zyToneTable entry N - 1. This happens only on keypads
                // 2 and 3, and never for the first key.
                switch (pKeyData.getKeyCode()) {
                case ImeSetting.KEYCODE_WITH_TONE_2:
                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN, PredictProcess.zyToneTable[1]);
                    break;
                case ImeSetting.KEYCODE_WITH_TONE_3:
                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN, PredictProcess.zyToneTable[2]);
                    break;
                case ImeSetting.KEYCODE_WITH_TONE_5:
                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN, PredictProcess.zyToneTable[4]);
                    break;
                case ImeSetting.KEYCODE_WITH_TONE_4:
                    pKeyData = new KeyEvent(KeyEvent.ACTION_DOWN, PredictProcess.zyToneTable[3]);
                    break;
                default:
                    break;
                }
            }
            // adjacent chars.
            keyItemData = getKeypadData(pKeyData);
            // The stored code is the remapped tone when a tone key was pressed after the first
            // key.
            this.mInputProcess.mActiveInput.add(pKeyData.getKeyCode());
            this.mInputProcess.mMetaStatus.add(metaStatus);
        }
        ArrayList<String> candidate = new ArrayList<String>(2047);
        // Prediction runs on the whole input, including any wildcard keys.
        ArrayList<String> spellingList = this.predict(this.mInputProcess.mActiveInput);
        if (keyItemData != null 
            && this.mInputProcess.mActiveInput.size() == 1 
            && spellingList.size() < keyItemData[1].length()) {
            for (int loopCnt = 0; loopCnt < keyItemData[1].length(); loopCnt++) {
                candidate.add(keyItemData[1].substring(loopCnt, loopCnt + 1));
            }
            spellingList.clear();
        }
        // Wildcard keys are counted; only the association count is used below.
        int wildcard_root_length = 0;
        int wildcard_association_length = 0;
        for (int i = 0; i < this.mInputProcess.mActiveInput.size(); i++) {
            if (this.mInputProcess.mActiveInput.get(i) != EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) {
                wildcard_root_length++;
            } else {
                wildcard_association_length++;
            }
        }
        // Wildcard mode needs at least one real key before the wildcard, because the first
        // composed char serves as the root.
        if (this.mInputProcess.mActiveInput.size() > 1 && wildcard_association_length > 0) {
            // Associations of the root char are kept only when their length equals the number of
            // wildcards. With two wildcards, root "X" plus association "YZ" gives "XYZ".
            ArrayList<String> associationDataList = this.mInputProcess.association(this.mInputProcess.mComposeText.toString().substring(0, 1));
            for (int i = 0; i < associationDataList.size(); i++) {
                if (associationDataList.get(i).toString().length() == wildcard_association_length) {
                    String associationLetters = this.mInputProcess.mComposeText.substring(0, 1) + associationDataList.get(i).toString();
                    candidate.add(associationLetters);
                }
            }
            // The first candidate is the root followed by the two-char literal once per wildcard,
            // so two wildcards append it twice.
            String str_wildcard_root = this.mInputProcess.mComposeText.substring(0, 1);
            for (int i = 0; i < wildcard_association_length; i++) {
                str_wildcard_root += new String("\ufffd\ufffd");
            }
            candidate.add(0, str_wildcard_root);
        } else {
            // A key that leaves no spelling is removed from both parallel lists, and the method
            // returns without touching the layout.
            if (spellingList.size() <= 0) {
                // remove the illegal input
                this.mInputProcess.mActiveInput.remove(this.mInputProcess.mActiveInput.size() - 1);
                this.mInputProcess.mMetaStatus.remove(this.mInputProcess.mMetaStatus.size() - 1);
                return;
            }
            this.mImeService.isCandidateFromHandWrite = false;
            // Translations come from the engine for the raw keys. The user words for those keys
            // then go to the front, and the engine lists are edited in step.
            candidate = this.mImeService.mPredictEngine.getTranslationPyZy(this.mInputProcess.mActiveInput, this.mImeService.mImeSetting);
            candidate = this.sortCandidate(this.mInputProcess.mActiveInput, candidate);
            
            // Keep the consistency of commit chinese characters and used spellings list.
            this.mImeService.mCandidateLayout.setusedInStringList(this.mImeService.mPredictEngine.mUsedInStringList);
            
            // After the first key, the first spelling is moved to the front of the candidates and
            // of all three engine lists. The spelling serves as its own cvt and used-in string, so
            // the four lists stay index-aligned.
            if (this.mImeService.mEventProcess.mInputProcess.mActiveInput.size() == 1) {
                String leadingWord = spellingList.get(0);
                int leadingWordIndex = candidate.indexOf(leadingWord);
                if (leadingWordIndex >= 0) {
                    candidate.remove(leadingWordIndex);
                    this.mImeService.mPredictEngine.mCandList.remove(leadingWordIndex);
                    this.mImeService.mPredictEngine.mCvtList.remove(leadingWordIndex);
                    this.mImeService.mPredictEngine.mUsedInStringList.remove(leadingWordIndex);
                }
                candidate.add(0, spellingList.get(0));
                this.mImeService.mPredictEngine.mCandList.add(0, spellingList.get(0));
                this.mImeService.mPredictEngine.mCvtList.add(0, spellingList.get(0));
                this.mImeService.mPredictEngine.mUsedInStringList.add(0, spellingList.get(0));
            }
        }
        // Layout by list sizes as in doEnUs.
        if (this.mImeService.mImeSetting.gUIsShow == 2) {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(2);
                this.mImeService.mCandidateLayout.setUIsFocus(1);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            }
        } else {
            // Outside show mode 2, the both-lists case here still passes the candidates and
            // focuses the candidate list, unlike doEnUs.
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            }
        }
    }
    
    /**
     * Turns each char of the string into its code as an Integer, so "ab" becomes [97, 98].
     */
    private ArrayList<Integer> getStr2Int(String pInput) {
        ArrayList<Integer> intOut = new ArrayList<Integer>(1024);
        for (int loopCnt = 0; loopCnt < pInput.length(); loopCnt++) {
            intOut.add(Integer.valueOf(pInput.charAt(loopCnt)));
        }
        return intOut;
    }
    /**
     * Process TW_PY Language.
     * 
     * @param pKeyData input Key event data.
     */
    private void doTwPy(KeyEvent pKeyData) {
        // Composition handler for locales 2 and 5. Code 1 lists the adjacent characters of its
        // key. Otherwise spellings are predicted: without wildcards, candidates are engine
        // translations with user words first; with wildcards, they are associations of the first
        // char of gWildCardString. A key that gives no spelling is taken back out.
        int metaStatus = this.getMetaStatus();
        String[] keyItemData = null;
        if (pKeyData.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN) {
            // adjacent chars.
            keyItemData = getKeypadData(pKeyData);
            this.mInputProcess.mActiveInput.add(pKeyData.getKeyCode());
            this.mInputProcess.mMetaStatus.add(metaStatus);
        }
        ArrayList<String> candidate = new ArrayList<String>(2047);
        ArrayList<String> spellingList = this.predict(this.mInputProcess.mActiveInput);
        // Code 1 lists its key's adjacent characters directly, so a keypad record with at least
        // two fields must exist for it. The refresh code is KEYCODE_UNKNOWN, which is 0, so it
        // never takes this branch.
        if (pKeyData.getKeyCode() == 1) {
            spellingList.clear();
            for (int loopCnt = 0; loopCnt < keyItemData[1].length(); loopCnt++) {
                candidate.add(keyItemData[1].substring(loopCnt, loopCnt + 1));
            }
        } else {
            // Same adjacent-character rule as doEnUs for a lone first key.
            if (keyItemData != null 
                && this.mInputProcess.mActiveInput.size() == 1 
                && spellingList.size() < keyItemData[1].length()) {
                for (int loopCnt = 0; loopCnt < keyItemData[1].length(); loopCnt++) {
                    candidate.add(keyItemData[1].substring(loopCnt, loopCnt + 1));
                }
                spellingList.clear();
            }
            int wildcard_root_length = 0;
            int wildcard_association_length = 0;
            // Non-wildcard keys are copied in order for getRecountInputString.
            ArrayList<Integer> mActiveInputTemp = new ArrayList<Integer>(1024);
            for (int i = 0; i < this.mInputProcess.mActiveInput.size(); i ++) {
                if (this.mInputProcess.mActiveInput.get(i) != EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) {
                    mActiveInputTemp.add(this.mInputProcess.mActiveInput.get(i));
                    wildcard_root_length++;
                } else {
                    wildcard_association_length++;
                }
            }
            // The active candidate word is read before any list is rebuilt, so it reflects the
            // list shown for the previous key.
            gWildCardString = this.mImeService.mCandidateLayout.getActiveWord(2);
            if (wildcard_association_length <= 0) {
                // Without wildcards, a key that gives no spelling is removed from both lists, and
                // composing stays on only while keys remain.
                if (spellingList.size() <= 0) {
                    // remove the illegal input
                    this.mInputProcess.mActiveInput.remove(this.mInputProcess.mActiveInput.size() - 1);
                    this.mInputProcess.mMetaStatus.remove(this.mInputProcess.mMetaStatus.size() - 1);
                    this.mImeService.mIsComposing = this.mInputProcess.mActiveInput.size() > 0;
                    return;
                }
                this.mImeService.isCandidateFromHandWrite = false;
                // Translations for the raw keys, followed by user words moved to the front with
                // the engine lists edited in step.
                candidate = this.mImeService.mPredictEngine.getTranslationPyZy(this.mInputProcess.mActiveInput, this.mImeService.mImeSetting);
                candidate = this.sortCandidate(this.mInputProcess.mActiveInput, candidate);
                // Keep the consistency of commit chinese characters and used spellings list.
                this.mImeService.mCandidateLayout.setusedInStringList(this.mImeService.mPredictEngine.mUsedInStringList);
            } else {
                // Index of the active candidate, used to read the engine lists below.
                int commitPosition = this.mImeService.mCandidateLayout.getActiveIndex(2);
                // The section fields are captured only while the input holds exactly one wildcard;
                // later wildcards leave them unchanged.
                if (wildcard_association_length == 1) {
                    gWildCard_SectionTempString = this.mImeService.mPredictEngine.getPositionList().get(commitPosition);
                    gWildCard_SectionString = this.mImeService.mPredictEngine.getRecountInputString(mActiveInputTemp, gWildCard_SectionTempString, this.mImeService.mImeSetting);
                    gWildCard_SectionCandString = this.mImeService.mPredictEngine.getCandList().get(commitPosition);
                    gWildCard_SectionCvtString = this.mImeService.mPredictEngine.getCvtList().get(commitPosition);
                }
                // Associations of the root are filtered to the wildcard count as in doTwZy, so
                // gWildCardString must be non-empty here.
                ArrayList<String> associationDataList = this.mInputProcess.association(gWildCardString.substring(0, 1));
                for (int i = 0; i < associationDataList.size(); i++) {
                    if (associationDataList.get(i).toString().length() == wildcard_association_length) {
                        String associationLetters = gWildCardString.substring(0, 1) + associationDataList.get(i).toString();
                        candidate.add(associationLetters);
                    }
                }
                // The first candidate is the root char followed by the two-char literal once per
                // wildcard.
                String str_wildcard_root = gWildCardString.substring(0, 1);
                for (int i = 0; i < wildcard_association_length; i++) {
                    str_wildcard_root += new String("\ufffd\ufffd");
                }
                candidate.add(0, str_wildcard_root);
            }
        }
        // Both show modes give the same result here: outside the spellings-only case, the
        // candidates are passed and the candidate list is focused.
        if (this.mImeService.mImeSetting.gUIsShow == 2) {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            }
        } else {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            }
        }
    }

    /**
     * Process TW_CJ Language.
     * 
     * @param pKeyData input Key event data.
     */
    private void doTwCj(KeyEvent pKeyData) {
        // Composition handler for locales 1 and 4. Code 1 is accepted only as the first key and
        // lists its key's adjacent characters; a later key first commits that pending code-1
        // entry. Otherwise wildcards give associations of the first composed char, while ordinary
        // keys give spellings and results. A key that yields nothing is rolled back.
        int metaStatus = this.getMetaStatus();
        String[] keyItemData = null;
        if (pKeyData.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN) {
            // A second code 1 while input exists is ignored, with no refresh.
            if (pKeyData.getKeyCode() == 1 
                && this.mInputProcess.mActiveInput.size() >= 1) {
                return;   
            }
            // If the pending input starts with code 1, it is committed with type 2 before the new
            // key is added.
            if (this.mInputProcess.mActiveInput.size() >= 1 
                && this.mInputProcess.mActiveInput.get(0) == 1) {
                this.commit(2);
            }
            keyItemData = getKeypadData(pKeyData);
            this.mInputProcess.mActiveInput.add(pKeyData.getKeyCode());
            this.mInputProcess.mMetaStatus.add(metaStatus);
        }
        ArrayList<String> spellingList = new ArrayList<String>(2047);
        ArrayList<String> candidate = new ArrayList<String>(2047);
        // Code 1 needs a keypad record with at least two fields, as in doTwPy.
        if (pKeyData.getKeyCode() == 1) {
            spellingList.clear();
            for (int loopCnt = 0; loopCnt < keyItemData[1].length(); loopCnt++) {
                candidate.add(keyItemData[1].substring(loopCnt, loopCnt + 1));
            }
        } else {
            int wildcard_root_length = 0;
            int wildcard_association_length = 0;
            for (int i = 0; i < this.mInputProcess.mActiveInput.size(); i++) {
                if (this.mInputProcess.mActiveInput.get(i) != EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) {
                    wildcard_root_length++;
                } else {
                    wildcard_association_length++;
                }
            }
            // Wildcard candidates follow the doTwZy rule: associations of the first composed char
            // whose length equals the wildcard count, after an entry made of the root plus the
            // literals.
            if (this.mInputProcess.mActiveInput.size() > 1 && wildcard_association_length > 0) {
                ArrayList<String> associationDataList = this.mInputProcess.association(this.mInputProcess.mComposeText.toString().substring(0, 1));
                for (int i = 0; i < associationDataList.size(); i++) {
                    if (associationDataList.get(i).toString().length() == wildcard_association_length) {
                        String associationLetters = this.mInputProcess.mComposeText.substring(0, 1) + associationDataList.get(i).toString();
                        candidate.add(associationLetters);
                    }
                }
                String str_wildcard_root = this.mInputProcess.mComposeText.substring(0, 1);
                for (int i = 0; i < wildcard_association_length; i++) {
                    str_wildcard_root += new String("\ufffd\ufffd");
                }
                candidate.add(0, str_wildcard_root);
            } else {
                // Spellings are predicted only on the non-wildcard path, so in wildcard mode
                // spellingList stays empty.
                spellingList = this.predict(this.mInputProcess.mActiveInput);
                if (spellingList.size() > 0) {
                    candidate = this.result(spellingList.get(0));
                    this.mImeService.isCandidateFromHandWrite = false;
                    if (candidate.size() > 0) {
                        // After the first key, its spelling is moved to the front of the candidate
                        // list.
                        if (this.mImeService.mEventProcess.mInputProcess.mActiveInput.size() == 1) {
                            String leadingWord = spellingList.get(0);
                            int leadingWordIndex = candidate.indexOf(leadingWord);
                            if (leadingWordIndex >= 0) {
                                candidate.remove(leadingWordIndex);
                            }
                            candidate.add(0, spellingList.get(0));
                        }
                    } else {
                        // remove the illegal input
                        this.mInputProcess.mActiveInput.remove(this.mInputProcess.mActiveInput.size() - 1);
                        this.mInputProcess.mMetaStatus.remove(this.mInputProcess.mMetaStatus.size() - 1);
                        // After removing the key, the lists are recomputed for the remaining
                        // input. If that still gives nothing, composing ends and both layout lists
                        // are cleared. When the last key was removed, prediction runs on an empty
                        // list.
                        spellingList = this.predict(this.mInputProcess.mActiveInput);
                        if (spellingList.size() > 0) {
                            candidate = this.result(spellingList.get(0));
                        }
                        if (spellingList.size() == 0 || candidate.size() == 0) {
                            this.mImeService.mIsComposing = false;
                            spellingList.clear();
                            candidate.clear();
                            this.mImeService.mCandidateLayout.clearSpellingList();
                            this.mImeService.mCandidateLayout.clearCandidateList();
                        }
                    }
                } else {
                    // remove the illegal input
                    this.mInputProcess.mActiveInput.remove(this.mInputProcess.mActiveInput.size() - 1);
                    this.mInputProcess.mMetaStatus.remove(this.mInputProcess.mMetaStatus.size() - 1);
                    // Same rollback when no spelling was found at all.
                    spellingList = this.predict(this.mInputProcess.mActiveInput);
                    if (spellingList.size() > 0) {
                        candidate = this.result(spellingList.get(0));
                    }
                    if (spellingList.size() == 0 || candidate.size() == 0) {
                        this.mImeService.mIsComposing = false;
                        spellingList.clear();
                        candidate.clear();
                        this.mImeService.mCandidateLayout.clearSpellingList();
                        this.mImeService.mCandidateLayout.clearCandidateList();
                    }
                }
            }
        }
        // Same layout choice as doEnUs.
        if (this.mImeService.mImeSetting.gUIsShow == 2) {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(2);
                this.mImeService.mCandidateLayout.setUIsFocus(1);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            }
        } else {
            if (candidate.size() <= 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(spellingList);
            } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(2);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                this.mImeService.mCandidateLayout.setCandidateList(candidate);
            } else if (candidate.size() > 0 && spellingList.size() > 0) {
                this.mImeService.mCandidateLayout.setUIsShow(1);
                this.mImeService.mCandidateLayout.setUIsFocus(1);
                this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                this.mImeService.mCandidateLayout.setSpellingList(spellingList);
            }
        }
    }

    /**
     * Composition handler for locales 48 and 49. The prediction result is used directly as the
     * candidate list, with the raw input string as the only spelling and user words moved to the
     * front. A key that gives nothing is removed again.
     */
    private void doTwSt(KeyEvent pKeyData) {
        int metaStatus = this.getMetaStatus();
        // The refresh code adds no key, so the lists are rebuilt for the existing input.
        if (pKeyData.getKeyCode() != KeyEvent.KEYCODE_UNKNOWN) {
            this.mInputProcess.mActiveInput.add(pKeyData.getKeyCode());
            this.mInputProcess.mMetaStatus.add(metaStatus);
        }
        ArrayList<String> spellingList = new ArrayList<String>(2047);
        // predict uses mode 16 for these locales.
        ArrayList<String> candidate = this.predict(this.mInputProcess.mActiveInput);
        if (candidate.size() > 0) {
            String stInputString = "";
            for (int loopCnt = 0; loopCnt < this.mInputProcess.mActiveInput.size(); loopCnt++) {
                stInputString = stInputString + (char) this.mInputProcess.mActiveInput.get(loopCnt).intValue();
            }
            // The single spelling is the key codes read as chars, so spellingList has exactly one
            // entry.
            spellingList.add(stInputString);
            // The sort by string calls getWordPrediction with mode 1 for these locales.
            candidate = this.sortCandidate(spellingList.get(0), candidate);
            // With exactly one spelling and a non-empty candidate list, only the second branch can
            // match in either show mode.
            if (this.mImeService.mImeSetting.gUIsShow == 2) {
                if (candidate.size() <= 0 && spellingList.size() > 0) {
                    this.mImeService.mCandidateLayout.setUIsShow(1);
                    this.mImeService.mCandidateLayout.setUIsFocus(2);
                    this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                    this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                    this.mImeService.mCandidateLayout.setCandidateList(spellingList);
                } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                    this.mImeService.mCandidateLayout.setUIsShow(1);
                    this.mImeService.mCandidateLayout.setUIsFocus(2);
                    this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                    this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                    this.mImeService.mCandidateLayout.setCandidateList(candidate);
                } else if (candidate.size() > 0 && spellingList.size() > 0) {
                    this.mImeService.mCandidateLayout.setUIsShow(2);
                    this.mImeService.mCandidateLayout.setUIsFocus(1);
                    this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                    this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                    this.mImeService.mCandidateLayout.setCandidateList(candidate);
                }
            } else {
                if (candidate.size() <= 0 && spellingList.size() > 0) {
                    this.mImeService.mCandidateLayout.setUIsShow(1);
                    this.mImeService.mCandidateLayout.setUIsFocus(2);
                    this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                    this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                    this.mImeService.mCandidateLayout.setCandidateList(spellingList);
                } else if (candidate.size() > 0 && spellingList.size() <= 1) {
                    this.mImeService.mCandidateLayout.setUIsShow(1);
                    this.mImeService.mCandidateLayout.setUIsFocus(2);
                    this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                    this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                    this.mImeService.mCandidateLayout.setCandidateList(candidate);
                } else if (candidate.size() > 0 && spellingList.size() > 0) {
                    this.mImeService.mCandidateLayout.setUIsShow(1);
                    this.mImeService.mCandidateLayout.setUIsFocus(1);
                    this.mImeService.mCandidateLayout.updateCandidateViewLayout();
                    this.mImeService.mCandidateLayout.setSpellingList(spellingList);
                }
            }
        } else {
            // remove the illegal input
            this.mInputProcess.mActiveInput.remove(this.mInputProcess.mActiveInput.size() - 1);
            this.mInputProcess.mMetaStatus.remove(this.mInputProcess.mMetaStatus.size() - 1);
            return;
        }

    }

    /**
     * Update selected candidate.
     */
    private ArrayList<String> doUpdateEnUsCandidate() {
        // Recomputes candidates for the active word (getActiveWord(1)) and puts the input-length
        // prefix of the first candidate in front. Unlike doEnUs, no other copy of the prefix is
        // removed first.
        String activeWord = this.mImeService.mCandidateLayout.getActiveWord(1);
        ArrayList<String> candidate = this.result(activeWord);
        if (candidate.size() > 0 && candidate.get(0).length() > this.mInputProcess.mActiveInput.size()) {
            String leadingWord = "";
            for (int loopCnt = 0; loopCnt < this.mInputProcess.mActiveInput.size(); loopCnt++) {
                leadingWord = leadingWord + candidate.get(0).charAt(loopCnt);
            }
            candidate.add(0, leadingWord);
        }
        return candidate;
    }

    /**
     * Update selected candidate.
     */
    private ArrayList<String> doUpdateTwZyCandidate() {
        // Candidates for getActiveWord(1), with user words first via result.
        return this.result(this.mImeService.mCandidateLayout.getActiveWord(1));
    }

    /**
     * Update selected candidate.
     */
    private ArrayList<String> doUpdateTwPyCandidate() {
        // Candidates for getActiveWord(1), with user words first via result.
        return this.result(this.mImeService.mCandidateLayout.getActiveWord(1));
    }

    /**
     * Update selected candidate.
     */
    private ArrayList<String> doUpdateTwCjCandidate() {
        // The active word itself is put before its results when it is non-empty.
        String activeWord = this.mImeService.mCandidateLayout.getActiveWord(1);
        ArrayList<String> candidate = this.result(activeWord);
        if (activeWord.length() > 0) {
            candidate.add(0, activeWord);
        }
        return candidate;
    }

    /**
     * Update the candidate list for the selected spelling.
     */
    public void updateCandidate() {
        // Refreshes only the candidate list for the active word; moveLeft and moveRight call it
        // while the spelling list is focused in show mode 2. Locales 17, 48, 49 and locales
        // without a case get an empty list.
        ArrayList<String> candidate = new ArrayList<String>(2047);
        switch (this.mImeService.mImeSetting.gActiveLocale) {
        case 0:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
            candidate = this.doUpdateEnUsCandidate();
            break;
        case 1:
        case 4:
            candidate = this.doUpdateTwCjCandidate();
            break;
        case 2:
        case 5:
            candidate = this.doUpdateTwPyCandidate();
            break;
        case 3:
            candidate = this.doUpdateTwZyCandidate();
            break;
        default:
            break;
        }
        // In show mode 2 only the candidate list is replaced. In mode 1 the layout is reset with
        // focus on the candidate list. Other modes change nothing.
        if (this.mImeService.mImeSetting.gUIsShow == 2) {
            this.mImeService.mCandidateLayout.setCandidateList(candidate);
        } else if (this.mImeService.mImeSetting.gUIsShow == 1) {
            this.mImeService.mCandidateLayout.setUIsShow(1);
            this.mImeService.mCandidateLayout.setUIsFocus(2);
            this.mImeService.mCandidateLayout.updateCandidateViewLayout();
            this.mImeService.mCandidateLayout.setCandidateList(candidate);
        }
    }

    /**
     * Deal with move left event.
     */
    public void moveLeft() {
        // While the composing view is inactive, left moves the candidate-layout selection, and in
        // show mode 2 with focus 1 the candidate list is rebuilt for the new spelling. While the
        // composing view is active, left moves its cursor instead.
        if (!this.mImeService.mComposingView.getActive()) {
            this.mImeService.mCandidateLayout.nextIndex(-1);
            if (this.mImeService.mCandidateLayout.getUIsFocus() == 1
                    && this.mImeService.mImeSetting.gUIsShow == 2) {
                this.updateCandidate();
            }
            this.processCandidate();
            this.mImeService.mCandidateLayout.invalidate();
        } else if (this.mImeService.mComposingView.mCurrentIndex > 0) {
            // The composing cursor stops at 0.
            this.mImeService.mComposingView.mCurrentIndex--;
            this.mImeService.mComposingView.invalidate();
        }
    }

    /**
     * Deal with move right event.
     */
    public void moveRight() {
        // Mirror of moveLeft, moving the selection or the cursor one step forward.
        if (!this.mImeService.mComposingView.getActive()) {
            this.mImeService.mCandidateLayout.nextIndex(1);
            if (this.mImeService.mCandidateLayout.getUIsFocus() == 1
                    && this.mImeService.mImeSetting.gUIsShow == 2) {
                this.updateCandidate();
            }
            this.processCandidate();
            this.mImeService.mCandidateLayout.invalidate();
        } else if (this.mImeService.mComposingView.mCurrentIndex < this.mInputProcess.mActiveInput.size() - 1) {
            // The composing cursor stops at the last key index, size - 1.
            this.mImeService.mComposingView.mCurrentIndex++;
            this.mImeService.mComposingView.invalidate();
        }
    }

    /**
     * Deal with move up event.
     */
    public void moveUp() {
        // On the candidate list (focus 2), the first page moves focus to the spelling list in show
        // mode 2. In other modes it activates the composing view, but only for locales that
        // isPinyinZhuYin accepts and only when the input view and composing popup are showing. Any
        // later page pages back.
        if (this.mImeService.mCandidateLayout.getUIsFocus() == 2) {
            if (this.mImeService.mCandidateLayout.isFirstPage(2)) {
                if (this.mImeService.mCandidateLayout.mUIsShow == 2) {
                    this.mImeService.mCandidateLayout.setUIsFocus(1);
                    this.mImeService.mCandidateLayout.invalidate();
                    this.processCandidate();
                    this.mImeService.mCandidateLayout.invalidate();
                } else {
                    if (mImeService.mImeSetting.isPinyinZhuYin(mImeService.mImeSetting.gActiveLocale) && mImeService.mInputViewLayout.isShown()
                        && mImeService.mComposingPopupWindow != null && mImeService.mComposingPopupWindow.isShowing()) {
                        this.mImeService.mComposingView.setActive(true);
                        this.mImeService.mComposingView.invalidate();
                    }
                }
            } else {
                this.mImeService.mCandidateLayout.pageIndex(2, -1);
                this.processCandidate();
                this.mImeService.mCandidateLayout.invalidate();
            }
        } else if (this.mImeService.mCandidateLayout.getUIsFocus() == 4) {
            // The association list only pages back, with no focus change.
            this.mImeService.mCandidateLayout.pageIndex(4, -1);
            this.processCandidate();
            this.mImeService.mCandidateLayout.invalidate();
        } else if (this.mImeService.mCandidateLayout.getUIsFocus() == 1) {
            // From the spelling list, up activates the composing view under the same popup
            // condition, without checking the input view.
            if (mImeService.mImeSetting.isPinyinZhuYin(mImeService.mImeSetting.gActiveLocale) && mImeService.mComposingPopupWindow != null 
                && mImeService.mComposingPopupWindow.isShowing()) {
                this.mImeService.mComposingView.setActive(true);
                this.mImeService.mComposingView.invalidate();
            }
        }
    }

    /**
     * Deal with move down event.
     */
    public void moveDown() {
        // Down first leaves an active composing view and keeps the candidate focus. Otherwise it
        // moves from the spelling list to the candidate list in show mode 2, or pages the
        // candidate or association list forward.
        if (this.mImeService.mComposingPopupWindow != null
            && this.mImeService.mComposingView.getActive()) {
            this.mImeService.mComposingView.setActive(false);
            this.mImeService.mComposingView.invalidate();
            if (this.mImeService.mCandidateLayout.getUIsFocus() == 1) {
                this.mImeService.mCandidateLayout.setUIsFocus(1);
            } else if (this.mImeService.mCandidateLayout.getUIsFocus() == 2) {
                this.mImeService.mCandidateLayout.setUIsFocus(2);
            }
            this.mImeService.mCandidateLayout.invalidate();
        } else {
            // With focus 1 outside show mode 2, down changes nothing but the refresh below.
            if (this.mImeService.mCandidateLayout.getUIsFocus() == 1) {
                if (this.mImeService.mCandidateLayout.mUIsShow == 2) {
                    this.mImeService.mCandidateLayout.setUIsFocus(2);
                    this.mImeService.mCandidateLayout.invalidate();
                }
            } else if (this.mImeService.mCandidateLayout.getUIsFocus() == 2) {
                this.mImeService.mCandidateLayout.pageIndex(2, 1);
            } else if (this.mImeService.mCandidateLayout.getUIsFocus() == 4) {
                this.mImeService.mCandidateLayout.pageIndex(4, 1);
            }
            this.processCandidate();
            this.mImeService.mCandidateLayout.invalidate();
        }
    }

    /**
     * Move to association list.
     */
    public void associationMove() {
        // Both this method and candidateMove put focus on list 4, which isProcessCandidate pairs
        // with mAssociationList.
        this.mImeService.mCandidateLayout.setUIsFocus(4);
        this.mImeService.mCandidateLayout.invalidate();
    }

    /**
     * Move focus to the association list.
     */
    public void candidateMove() {
        this.mImeService.mCandidateLayout.setUIsFocus(4);
        this.mImeService.mCandidateLayout.invalidate();
    }

    /**
     * commit first chars.
     */
    public void sipEnter() {
        // Without a composition or association, Enter goes to the editor as a key.
        if (!this.mImeService.mIsComposing && !mImeService.mIsAssociation) {
            this.mImeService.sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
        } else {
            // With the spelling list focused, Enter replaces the input with the active spelling
            // instead of committing.
            if (this.mImeService.mCandidateLayout.getUIsFocus() == 1) {
                this.SpellingDirectHit();
            } else if (!this.mImeService.mImeSetting.isChinese(this.mImeService.mImeSetting.gActiveLocale)
                    && !this.mImeService.mImeSetting.isLocaleKorean(this.mImeService.mImeSetting.gActiveLocale)) {
                // Locales that neither isChinese nor isLocaleKorean accepts commit with type 2;
                // the others use type 1.
                this.commit(2);
            } else {
                this.commit(1);
            }
        }
    }

    /**
     * commit first chars and send space down up event.
     */
    public void sipSpace() {
        // Without a composition or association, space goes to the editor as a key.
        if (!this.mImeService.mIsComposing && !mImeService.mIsAssociation) {
            this.mImeService.sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
        } else if (this.mImeService.mImeSetting.gActiveLocale == 3 
                && this.mImeService.mIsComposing) {
            // For locale 3 while composing, space adds the first zhuyin tone through the key
            // processor instead of committing.
            this.mImeService.mKeyProcess.processSipKey(PredictProcess.zyToneTable[0], new int[] {PredictProcess.zyToneTable[0]});
        } else {
            // Commit types are the reverse of sipEnter's: type 1 for locales that are neither
            // Chinese nor Korean, type 2 for the rest.
            if (!this.mImeService.mImeSetting.isChinese(this.mImeService.mImeSetting.gActiveLocale)
                    && !this.mImeService.mImeSetting.isLocaleKorean(this.mImeService.mImeSetting.gActiveLocale)) {
                this.commit(1);
            } else {
                this.commit(2);
            }
            // After the commit, a space is typed unless isChinese accepts the locale or the locale
            // is 50.
            if (!this.mImeService.mImeSetting.isChinese(this.mImeService.mImeSetting.gActiveLocale)
                && this.mImeService.mImeSetting.gActiveLocale != 50) {
                this.mImeService.sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
            }
        }
    }

    /**
     * hide sip keyboard and candidate view and composing view.
     */
    public void sipHide() {
        // Commits any composition, then clears state and hides the candidates, the composing
        // popup, the keyboard and the toast. The commit has to come before clearInput, because
        // clearInput empties the input being committed.
        if (this.mImeService.mIsComposing) {
            this.commit(EvvelioIME.COMMIT_ALL);
        }
        this.mImeService.clearMetaAndOtherStatus();
        this.mInputProcess.clearInput();
        this.mInputProcess.clearResult();
        // clear the cache of hand-write.
        if (this.mImeService.mInputViewLayout != null) {
            this.mImeService.mInputViewLayout.clearHandwriteSketchViewBitmap();
        }
        this.mImeService.setCandidatesViewShown(false);
        this.mInputProcess.showPopupComposing(false);
        // requestHideSelf(0) asks the input method service to hide the keyboard window.
        this.mImeService.requestHideSelf(0);
        this.mImeService.mImetoast.hide();
    }

    /**
     * replace the last input's key by inputed key.
     * @param pKey
     */
    public void replaceLastKey(int pKey) {
        // Replaces the last stored key code; mMetaStatus is left unchanged. mActiveInput must be
        // non-empty, since set(-1) throws IndexOutOfBoundsException.
        this.mInputProcess.mActiveInput.set(this.mInputProcess.mActiveInput.size() -1, pKey);
    }

    /**
     * backspace and send backspace down up event.
     * @param[in] isSendDownUpKey Is need send down up event?
     */
    public void sipBackspace(boolean isSendDownUpKey) {
        // While composing, the last key is deleted. If keys remain, processKey is re-run with a
        // refresh code (CHINESE_NUMBER_EXCEPT in Chinese number mode, otherwise KEYCODE_UNKNOWN).
        // isKeyCommit never commits these codes, so the handlers rebuild the lists without adding
        // a key.
        if (this.mImeService.mIsComposing) {
            this.mInputProcess.deleteLastInput();
            if (this.mInputProcess.mActiveInput.size() > 0) {
                KeyEvent keyData;
                // Chinese number mode needs its own refresh code, because KEYCODE_UNKNOWN is a
                // digit-range code there.
                if (this.mImeService.mImeSetting.gIsChineseNumber == 1) {
                    keyData = new KeyEvent(KeyEvent.ACTION_DOWN, EvvelioIME.CHINESE_NUMBER_EXCEPT);
                } else {
                    keyData = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN);
                }
                // The refresh event carries its own code as rawEvents.
                this.processKey(keyData, new int[] {keyData.getKeyCode()});
            } else {
                // Deleting the last key ends both composition and association.
                this.mImeService.mIsComposing = false;
                this.mImeService.mIsAssociation = false;
                // Setting empty composing text clears the editor's composing region.
                this.mImeService.getCurrentInputConnection().setComposingText("", 1);
                this.mInputProcess.clearInput();
                // Locale 50 clears results and redraws but leaves the composing popup alone; other
                // locales hide that popup.
                if (this.mImeService.mImeSetting.gActiveLocale == 50) {
                    this.mInputProcess.clearResult();
                    this.mImeService.setCandidatesViewShown(false);
                    this.mImeService.mCandidateLayout.invalidate();
                } else {
                    this.mImeService.setCandidatesViewShown(false);
                    this.mInputProcess.showPopupComposing(false);
                }
            }
        } else if (this.mImeService.mIsAssociation) {
            // Backspace during association drops the association without deleting editor text.
            this.mImeService.mIsComposing = false;
            this.mImeService.mIsAssociation = false;
            this.mInputProcess.clearInput();
            if (this.mImeService.mImeSetting.gActiveLocale == 50) {
                this.mInputProcess.clearResult();
                this.mImeService.mCandidateLayout.invalidate();
                this.mImeService.setCandidatesViewShown(false);
                this.mInputProcess.showPopupComposing(false);
            } else {
                this.mImeService.setCandidatesViewShown(false);
                this.mInputProcess.showPopupComposing(false);
            }
        } else {
            // Outside composition and association, backspace is sent to the editor only when
            // isSendDownUpKey is true; otherwise nothing happens.
            if (isSendDownUpKey) {
                this.mInputProcess.clearInput();
                this.mImeService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            }
        }
    }

    /**
     * shift left and right keys.
     */
    public void sipShift() {
        // Tapping shift cycles gShiftState 0 to 1 to 2 to 0. gShiftLeft is set for 1 and 2 and
        // cleared on the return to 0, and state 3 is left unchanged.
        if (this.mImeService.mImeSetting.gShiftState == 0) {
            this.mImeService.mImeSetting.gShiftState = 1;
            this.mImeService.mImeSetting.gShiftLeft = 1;
        } else if (this.mImeService.mImeSetting.gShiftState == 1) {
            this.mImeService.mImeSetting.gShiftState = 2;
            this.mImeService.mImeSetting.gShiftLeft = 1;
        } else if (this.mImeService.mImeSetting.gShiftState == 2) {
            this.mImeService.mImeSetting.gShiftState = 0;
            this.mImeService.mImeSetting.gShiftLeft = 0;
        }
        
        // for update sip key shift display
        this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipLayout(this.mImeService);
        // The layout is reloaded and its special keys relabelled so the key caps show the new
        // shift state.
        this.setKeys(this.mImeService.mSipKeys);
        
    }

    /**
     * Toggle caps lock.
     */
    public void sipCapslock() {
        // Caps lock sets state 2 from 0 or 1 and returns to 0 from 2 or 3, without touching
        // gShiftLeft.
        if (this.mImeService.mImeSetting.gShiftState == 0
            || this.mImeService.mImeSetting.gShiftState == 1) {
            this.mImeService.mImeSetting.gShiftState = 2;
        } else if (this.mImeService.mImeSetting.gShiftState == 2
            || this.mImeService.mImeSetting.gShiftState == 3) {
            this.mImeService.mImeSetting.gShiftState = 0;
        }

        // for update sip key shift display
        this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipLayout(this.mImeService);
        this.setKeys(this.mImeService.mSipKeys);
    }

    /**
     * On release of the shift key, 0 becomes 1 and 2 becomes 3, while 1 returns to 0 and 3 to 2;
     * each change reloads the layout. Example: two releases from 0 give 1, then 0.
     */
    public void onReleaseSipShiftLeftAndRight() {
        if (this.mImeService.mImeSetting.gShiftState == 0) {
            this.mImeService.mImeSetting.gShiftState = 1;

            // for update sip key shift display
            this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipLayout(this.mImeService);
            this.setKeys(this.mImeService.mSipKeys);
        } else if (this.mImeService.mImeSetting.gShiftState == 2) {
            this.mImeService.mImeSetting.gShiftState = 3;

            // for update sip key shift display
            this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipLayout(this.mImeService);
            this.setKeys(this.mImeService.mSipKeys);
        } else if (this.mImeService.mImeSetting.gShiftState == 1) {
            this.mImeService.mImeSetting.gShiftState = 0;
            this.mImeService.gIsNeed2DoShiftTemp = false;

            // for update sip key shift display
            this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipLayout(this.mImeService);
            this.setKeys(this.mImeService.mSipKeys);
        } else if (this.mImeService.mImeSetting.gShiftState == 3) {
            this.mImeService.mImeSetting.gShiftState = 2;
            this.mImeService.gIsNeed2DoShiftTemp = false;

            // for update sip key shift display
            this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipLayout(this.mImeService);
            this.setKeys(this.mImeService.mSipKeys);
        }
        // gIsNeed2DoShiftTemp is cleared whatever the state was.
        this.mImeService.gIsNeed2DoShiftTemp = false;
    }

    /**
     * Set the left shift state.
     */
    public void changeShift(int pShift) {
        // Sets left shift from an outside flag. The state changes only when the flag differs from
        // gShiftLeft, and gShiftState is then set to 1 or 0 to match. Example: gShiftLeft 0 and
        // pShift 3 set left shift and state 1; a repeated nonzero pShift does nothing.
        int shiftChange = -1;
        if (this.mImeService.mImeSetting.gShiftLeft == 0) {
            if (pShift != 0) {
                this.mImeService.mImeSetting.gShiftState = 1;
                shiftChange = 1;
            }
        } else {
            if (pShift == 0) {
                this.mImeService.mImeSetting.gShiftState = 0;
                shiftChange = 0;
            }
        }
        // The layout is reloaded only when something changed.
        if (shiftChange != -1) {
            this.mImeService.mImeSetting.gShiftLeft = shiftChange;

            // for update sip key shift display
            this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipLayout(this.mImeService);
            this.setKeys(this.mImeService.mSipKeys);
        }
    }

    /**
     * get the ime drawable.
     * 
     * @param pLocale input environment locale.
     * @return ime drawable.
     */
    private Drawable getImeIcon(int pLocale) {
        // Mode icon for the IME toggle key. Locales without a case, such as 1 and 2, return null,
        // which leaves that key without an icon.
        Drawable imeIcon = null;
        switch (pLocale) {
        case 0:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_en_us);
            break;
        case 3:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_tw_zy);
            break;
        case 4:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_tw_cj);
            break;
        case 5:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_cn_py);
            break;
        case 6:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_nl_be);
            break;
        case 7:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_nl_nl);
            break;
        case 8:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_en_uk);
            break;
        case 9:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_fr_be);
            break;
        case 10:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_fr_ca);
            break;
        case 11:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_fr_fr);
            break;
        case 12:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_fr_sw);
            break;
        case 13:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_de_de);
            break;
        case 14:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_de_sw);
            break;
        case 15:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_it_it);
            break;
        case 16:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_it_sw);
            break;
        case 17:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_ko_kr);
            break;
        case 18:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_ru_ru);
            break;
        case 19:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_es_es);
            break;
        case 20:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_es_la);
            break;
        case 21:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_da_dk);
            break;
        case 22:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_cs_cs);
            break;
        case 23:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_tr_tr);
            break;
        case 24:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_no_no);
            break;
        case 25:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_pl_pl);
            break;
        case 26:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_pt_pt);
            break;
        case 27:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_pt_br);
            break;
        case 28:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_sk_sk);
            break;
        case 29:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_sl_sl);
            break;
        case 30:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_hu_hu);
            break;
        case 31:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_sv_sv);
            break;
        case 32:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_fi_fi);
            break;
        case 33:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_hr_hr);
            break;
        case 34:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_el_el);
            break;
        case 35:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_de_be);
            break;
        case 36:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_cs_csq);
            break;
        case 37:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_cs_csp);
            break;
        case 38:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_pl_plp);
            break;
        case 39:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_ar_eg);
            break;
        case 40:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_iw_il);
            break;
        case 41:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_ca_es);
            break;
        case 42:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.sip_modeicon_th_th);
            break;
        case 50: // Symbol Handwrite
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_hw);
            break;
        case 51:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.ja_jp);
            break;
        default:
            break;
        }
        return imeIcon;
    }

    /**
     * get the symbol drawable.
     * 
     * @param pLocale input environment locale.
     * @return ime drawable.
     */
    private Drawable getSymbolIcon(int pLocale) {
        // Symbol-keyboard icon for a locale. Several locales share one drawable, and locales
        // without a case, such as 1 and 2, return null.
        Drawable imeIcon = null;
        switch (pLocale) {
        case 0:
        case 8:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_en_us);
            break;
        case 3:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_tw_zy);
            break;
        case 4:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_tw_cj);
            break;
        case 5:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_cn_py);
            break;
        case 6:
        case 7:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_nl_nl);
            break;
        case 9:
        case 10:
        case 11:
        case 12:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_fr_fr);
            break;
        case 13:
        case 14:
        case 35:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_de_de);
            break;
        case 15:
        case 16:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_it_it);
            break;
        case 17:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_ko_kr);
            break;
        case 18:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_ru_ru);
            break;
        case 19:
        case 20:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_es_es);
            break;
        case 21:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_da_dk);
            break;
        case 22:
        case 36:
        case 37:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_cs_cs);
            break;
        case 23:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_tr_tr);
            break;
        case 24:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_no_no);
            break;
        case 25:
        case 38:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_pl_pl);
            break;
        case 26:
        case 27:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_pt_pt);
            break;
        case 28:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_sk_sk);
            break;
        case 29:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_sl_sl);
            break;
        case 30:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_hu_hu);
            break;
        case 31:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_sv_se);
            break;
        case 32:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_fi_fi);
            break;
        case 33:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_hr_hr);
            break;
        case 34:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_el_el);
            break;
        case 39:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_ar_sa);
            break;
        case 40:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_iw_il);
            break;
        case 41:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_ca_es);
            break;
        case 42:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_th_th);
            break;
        case 50: // Symbol Handwrite
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.symbol_hw);
            break;
        case 51:
            imeIcon = this.mImeService.getResources().getDrawable(R.drawable.ja_jp);
            break;    
        default:
            break;
        }
        return imeIcon;
    }

    /**
     * set the locale icon of the IME toggle key.
     * 
     * @param pKey input key Definition value.
     */
    private void doImeToggleLabel(Keyboard.Key pKey) {
        // The icon follows the active locale, so setKeys must run after any locale change.
        pKey.icon = getImeIcon(this.mImeService.mImeSetting.gActiveLocale);
    }

    /**
     * set the multi-tap label.
     * 
     * @param pKey input key Definition value.
     */
    private void doImeMultiTapLabel(Keyboard.Key pKey) {
       // With multi-tap on the label is "ISY"; otherwise it is "ABC".
       if (this.mImeService.mImeSetting.gIsMultiTap == 1) {
            pKey.label = "ISY";
        } else {
            pKey.label = "ABC";
        }
    }

    /**
     * set the half/full font label.
     * @param pKey input key Definition value.
     */
    private void doFontToggleLabel(Keyboard.Key pKey) {
        // gSymbolFont 0 shows the half-font label; any other value shows the full-font label.
        if (this.mImeService.mImeSetting.gSymbolFont == 0) {
            pKey.label = this.mImeService.getResources().getString(R.string.label_half_font);
        } else {
            pKey.label = this.mImeService.getResources().getString(R.string.label_full_font);
        }
    }

    /**
     * set symbol for softkeyboard.
     * @param pKey input key Definition value.
     */
    private void doSymbolToggleLabel(Keyboard.Key pKey) {
        // Outside the symbol sip show the default symbol icon, else the locale's symbol icon.
        if (this.mImeService.mImeSetting.gIsSymbol == 0) {
            pKey.icon = this.mImeService.getResources().getDrawable(R.drawable.symbol);
        } else {
            pKey.icon = this.getSymbolIcon(this.mImeService.mImeSetting.gActiveLocale);
        }
        // The toast is hidden every time this key is relabelled.
        this.mImeService.mImetoast.hide();
    }

    private void doJaJpSymbolLabel(Keyboard.Key pKey) {
        // The QWERTY symbol key always shows the plain symbol icon.
        pKey.icon = this.mImeService.getResources().getDrawable(R.drawable.symbol);
    }

    /**
     * Update the special keys of the sip keyboard and lay it out.
     * 
     * @param pKeyboard input keyboard value.
     */
    public void setKeys(Keyboard pKeyboard) {
        // Works on mImeService.mSipKeys, so callers assign that field first; every caller here
        // passes that same object. Special keys are found by their first code and relabelled, and
        // the input view then lays out the keyboard again.
        List<Keyboard.Key> keys = this.mImeService.mSipKeys.getKeys();
        int keysCount = keys.size();
        for (int loopCnt = 0; loopCnt < keysCount; loopCnt++) {
            Keyboard.Key oneKey = keys.get(loopCnt);
            // Set the special key's label or icon.
            switch (oneKey.codes[0]) {
            case EvvelioIME.SIP_KEYCODE_QWERTY_SYMBOL:
                this.doJaJpSymbolLabel(oneKey);
                break;
            // The comma key's code is rewritten as well, so the character it types changes with
            // the field.
            case EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_COMMA:
                this.doRedefineForComma(oneKey);
                break;
            case EvvelioIME.SIP_FUNCTION_SYMBOL_TOGGLE:
                this.doSymbolToggleLabel(oneKey);
                break;
            case EvvelioIME.SIP_FUNCTION_SYMBOL_FONT_TOGGLE:
                this.doFontToggleLabel(oneKey);
                break;
            case EvvelioIME.SIP_FUNCTION_MULTI_TAP:
                this.doImeMultiTapLabel(oneKey);
                break;
            case EvvelioIME.SIP_FUNCTION_IME_TOGGLE:
                this.doImeToggleLabel(oneKey);
                break;
            // The key before the wildcard in the key list is taken as the space key, so the
            // wildcard must never be the first key.
            case EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD:
                // The wildcard key follows the space key.
                this.doRedefineForWildCard(oneKey, keys.get(loopCnt - 1));
                break;
            default:
                break;
            }
        }
        // Layout is skipped when no input view exists yet; the keys are still relabelled.
        if (this.mImeService.mInputViewLayout != null) {
            this.mImeService.mInputViewLayout.doLayout(this.mImeService.mSipKeys, 
                                                        this.mImeService.getInputViewType(), 
                                                        this.mImeService.isLandscape());
        }
    }

    /**
     * Redefine the comma key as "/" in URI fields and "@" in e-mail fields.
     * @param key
     */
    private void doRedefineForComma(Keyboard.Key key) {
        // The variation bits of the field's input type choose the character: URI fields type "/",
        // e-mail fields "@", and all others ",". Without editor info the key is left unchanged.
        if (this.mImeService.getCurrentInputEditorInfo() != null) {
            int inputType = this.mImeService.getCurrentInputEditorInfo().inputType;
            if ((inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_URI) {
                key.codes[0] = 0x002f;//'/'
                key.label = "/";
            } else if ((inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                key.codes[0] = 0x0040;//'@'
                key.label = "@";
            } else {
                key.codes[0] = 0x002c;//','
                key.label = ",";
            }
        }
    }

    /**
     * redefinition wildcard key for sipkeyboard
     * set the state of the wildcard key
     * @param key wildcardKey
     * @param spaceKey spaceKey
     */
    private void doRedefineForWildCard(Keyboard.Key key, Keyboard.Key spaceKey) {
        // Resizes the wildcard key against the space key according to the field, splitting their
        // combined width, and places the wildcard key right after the space key. Without editor
        // info both keys are left unchanged.
        if (this.mImeService.getCurrentInputEditorInfo() != null) {
            int inputType = this.mImeService.getCurrentInputEditorInfo().inputType;
            // URI and e-mail fields turn the wildcard key into a ".com" key: its code is set to -1
            // and its text to ".com".
            if ((inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_URI 
                 || (inputType & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                // URI and e-mail fields get a ".com" key.
                key.codes[0] = -1;
                key.label = ".com";
                key.text = ".com";
                // Example with a combined width of 300: landscape gives the ".com" key 100 and the
                // space key 200; portrait gives 150 each. Integer division can drop a pixel for
                // other widths.
                int totalWidth = spaceKey.width + key.width;
                if (this.mImeService.isLandscape()) {
                    key.width = totalWidth / 3;
                    spaceKey.width = totalWidth * 2 / 3;
                } else {
                    key.width = totalWidth / 2;
                    spaceKey.width = totalWidth / 2;
                }
                // x is recomputed from the new space width, so the two keys stay adjacent.
                key.x = spaceKey.x + spaceKey.width;
            } else { // if normal field without prediction, hide wildcard
                // In a plain field with Latin prediction, the wildcard key stays but is narrower.
                // With 300 combined, landscape gives it 75 and the space key 225; portrait gives
                // 100 and 200.
                if (this.mImeService.mImeSetting.isLatinPredict(this.mImeService.mImeSetting.gActiveLocale) 
                    && this.mImeService.mImeSetting.gIsPredictField == 0) {
                    //push together space key width 
                    int totalWidth = spaceKey.width + key.width;                
                    if (this.mImeService.isLandscape()) {
                        key.width = totalWidth / 4;
                        spaceKey.width = totalWidth * 3 / 4;
                    } else {
                        key.width = totalWidth / 3;
                        spaceKey.width = totalWidth * 2 / 3;
                    }
                    key.x = spaceKey.x + spaceKey.width;
                } else {
                    //push together space key width 
                    int totalWidth = spaceKey.width + key.width;
                    // Every other case hides the key. It gets zero size, the space key takes the
                    // full width, and the key moves to twice the space key's coordinates.
                    key.width = 0;
                    key.height = 0;
                    spaceKey.width = totalWidth;
                    key.x = spaceKey.x * 2;
                    key.y = spaceKey.y * 2;                   
                }
            }
        }
    }

    /**
     * Switch ime function.
     * @param pContext input context value.
     */
    public void sipIME(Context pContext) {
        // Toggles between the default locale and locale 0. The composition is committed and
        // cleared and key definitions are reset before the locale changes. Keypad definitions and
        // mode flags are then reset and the prediction engine is closed and reopened. Last come
        // the layout, candidate view, mode icon, key mapping and field check.
        if (this.mImeService.mIsComposing) {
            this.commit(EvvelioIME.COMMIT_ALL);
        }
        this.mInputProcess.clearInput();
        this.mInputProcess.clearResult();
        // clear the cache of hand-write.
        if (this.mImeService.mInputViewLayout != null) {
            this.mImeService.mInputViewLayout.clearHandwriteSketchViewBitmap();
        }
        this.mImeService.setCandidatesViewShown(false);
        this.mInputProcess.showPopupComposing(false);
        this.mImeService.mKeyDefine.clearKeyDefinition(this.mImeService.mImeSetting);
        // Toggle between the default locale and locale 0.
        if (this.mImeService.mImeSetting.gActiveLocale == this.mImeService.mImeSetting.gDefaultLocale) {
            // Example: with default 5, active 5 switches to 0, and a second call switches back to
            // 5. gLastLocale always follows the new value.
            this.mImeService.mImeSetting.gActiveLocale = 0;
            this.mImeService.mImeSetting.gLastLocale = 0;
        } else {
            this.mImeService.mImeSetting.gActiveLocale = this.mImeService.mImeSetting.gDefaultLocale;
            this.mImeService.mImeSetting.gLastLocale = this.mImeService.mImeSetting.gDefaultLocale;
        }
        // Locale 50 needs no keypad definition, so gIsNeedKeypad is forced off.
        if (this.mImeService.mImeSetting.gActiveLocale == 50) {
            this.mImeService.mImeSetting.gIsNeedKeypad = false;
        }
        if (this.mImeService.mImeSetting.gIsNeedKeypad) {
            this.mImeService.mKeyDefine.getKeyDefinition(this.mImeService, this.mImeService.mImeSetting);
        } else {
            // Without keypad definitions, locale 3 on keypad 2 or 3 still loads definitions
            // through getZyPortraitQwertyKeyDefinition.
            if (this.mImeService.mImeSetting.gActiveLocale == 3
                && (this.mImeService.mImeSetting.gActiveKeypad == 3 
                || this.mImeService.mImeSetting.gActiveKeypad == 2)) {
                this.mImeService.mKeyDefine.getZyPortraitQwertyKeyDefinition(this.mImeService, this.mImeService.mImeSetting);
            }
        }
        // Every mode flag returns to its default, so the new locale starts outside Chinese number,
        // symbol, shift and multi-tap modes, with symbol font 1.
        this.mImeService.mImeSetting.gIsChineseNumber = 0;
        this.mImeService.mImeSetting.gIsSymbol = 0;
        this.mImeService.mImeSetting.gSymbolPage = 0;
        this.mImeService.mImeSetting.gSymbolFont = 1;
        this.mImeService.mImeSetting.gShiftState = 0;
        this.mImeService.mImeSetting.gShiftLeft = 0;
        this.mImeService.mImeSetting.gIsMultiTap = 0;
        // The engine is closed before init, and the handle for the new locale replaces the old one
        // in gQndHandle.
        this.mImeService.mPredictEngine.closePredictEngine(this.mImeService.mImeSetting);
        this.mImeService.mImeSetting.gQndHandle = this.mImeService.mPredictEngine.initPredictEngine(this.mImeService, this.mImeService.mImeSetting);
        // The layout is fetched after the locale and flags change, so it matches the new locale.
        this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipLayout(this.mImeService);
        this.setKeys(this.mImeService.mSipKeys);
        this.mImeService.mCandidateLayout.updateCandidateViewLayout();
        this.mImeService.mImeSetting.showModeIcon();
        this.mImeService.mKeyMapping.loadKeyMapping(this.mImeService, this.mImeService.mImeSetting);
        // The field check runs last, against the new locale.
        this.mImeService.doFieldCheck(this.mImeService.getCurrentInputEditorInfo(), false);
    }

    /**
     * Function for deal with japan PopupMenu.
     */
    public void doPopupMenuJAJP() {
        // Opens the Japanese popup menu after the composition is committed and cleared. Nothing
        // opens if the input view is hidden or the popup is already showing.
        if (this.mImeService.mIsComposing) {
            this.commit(EvvelioIME.COMMIT_ALL);
        }
        this.mInputProcess.clearInput();
        this.mInputProcess.clearResult();
        this.mImeService.setCandidatesViewShown(false);
        this.mInputProcess.showPopupComposing(false);

        if (this.mImeService.mInputViewLayout.isShown()
            && !this.mImeService.mPopupMenuWindowJAJP.isShowing()) {
            this.mImeService.mPopupMenuContainerJAJP.initial();
            this.mImeService.mPopupMenuWindowJAJP.setContentView(this.mImeService.mPopupMenuContainerJAJP);
            // The window is four buttons wide and one button high per menu entry.
            this.mImeService.mPopupMenuWindowJAJP.setWidth(this.mImeService.mPopupMenuContainerJAJP.getButtonWidth() * 4);
            this.mImeService.mPopupMenuWindowJAJP.setHeight(this.mImeService.mPopupMenuContainerJAJP.getPopupMenuBtnNumber() * this.mImeService.mPopupMenuContainerJAJP.getButtonHeight());
            // Placed at offset 80, 200, with left gravity, against the input view.
            this.mImeService.mPopupMenuWindowJAJP.showAtLocation(this.mImeService.mInputViewLayout, Gravity.LEFT, 80, 200);
        }
    }

    /**
     * Function for deal with PopupMenu.
     */
    public void doPopupMenu() {
        // Builds the popup menu: the menu container goes inside a scroll view, which sits above a
        // cancel button inside mLinearLayoutForPopup. Nothing opens if the input view is hidden or
        // the popup is already showing.
        if (this.mImeService.mIsComposing) {
            this.commit(EvvelioIME.COMMIT_ALL);
        }
        this.mInputProcess.clearInput();
        this.mInputProcess.clearResult();
        this.mImeService.setCandidatesViewShown(false);
        this.mInputProcess.showPopupComposing(false);
        if (this.mImeService.mInputViewLayout.isShown()
            && !this.mImeService.mPopupMenuWindow.isShowing()) {
            // The shared views are emptied first, because Android refuses to add a view that
            // already has a parent.
            mScrollView.removeAllViews();
            mLinearLayoutForScroll.removeAllViews();
            mLinearLayoutForPopup.removeAllViews();
            this.mImeService.mPopupMenuContainer.removeAllViews();
            this.mImeService.mPopupMenuContainer.initial();
            Button popupMenuCancelButton = new Button(mImeService);
            popupMenuCancelButton.setGravity(Gravity.CENTER);
            popupMenuCancelButton.setBackgroundResource(R.drawable.popupmenubackgroundsetting);
            popupMenuCancelButton.setTextSize(24.0f);
            popupMenuCancelButton.setTextColor(Color.WHITE);
            popupMenuCancelButton.setText(mImeService.getResources().getString(R.string.ime_cancel));
            // The cancel button dismisses the popup and empties the menu container.
            popupMenuCancelButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    EventProcess.this.mImeService.mPopupMenuWindow.dismiss();
                    EventProcess.this.mImeService.mPopupMenuContainer.removeAllViews();
                }
            });
            mScrollView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            mScrollView.addView(this.mImeService.mPopupMenuContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            // Scrolls back to the top each time the menu opens.
            mScrollView.scrollTo(0, 0);
            mLinearLayoutForScroll.addView(mScrollView);
            mLinearLayoutForPopup.setOrientation(LinearLayout.VERTICAL);
            // The scroll area is one button wide and tall enough for every menu button.
            mLinearLayoutForPopup.addView(mLinearLayoutForScroll, new LinearLayout.LayoutParams(
                    this.mImeService.mPopupMenuContainer.getButtonWidth(), this.mImeService.mPopupMenuContainer.getPopupMenuBtnNumber() * this.mImeService.mPopupMenuContainer.getButtonHeight()));
            mLinearLayoutForPopup.addView(popupMenuCancelButton, new LinearLayout.LayoutParams(
                    this.mImeService.mPopupMenuContainer.getButtonWidth(), this.mImeService.mPopupMenuContainer.getButtonHeight()));
            this.mImeService.mPopupMenuWindow.setContentView(mLinearLayoutForPopup);
            this.mImeService.mPopupMenuWindow.setWidth(this.mImeService.mPopupMenuContainer.getButtonWidth());
            // The window height counts the menu buttons plus one for the cancel button, so 5
            // buttons of height 60 give 360.
            this.mImeService.mPopupMenuWindow.setHeight((this.mImeService.mPopupMenuContainer.getPopupMenuBtnNumber() + 1) * this.mImeService.mPopupMenuContainer.getButtonHeight());
            // Locale 50 in landscape anchors the popup at the bottom right; every other case
            // anchors it at the bottom centre.
            if (this.mImeService.mImeSetting.gActiveLocale == 50 && this.mImeService.mImeSetting.gIsLanscape) {
                this.mImeService.mPopupMenuWindow.showAtLocation(this.mImeService.mInputViewLayout, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
            } else {
                this.mImeService.mPopupMenuWindow.showAtLocation(this.mImeService.mInputViewLayout, Gravity.CENTER | Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Function for deal with HandwritePopupMenu.
     */
    public void doHandwritePopupMenu() {
        // Same flow as doPopupMenu, but the handwrite container is set directly as content with no
        // scroll view or cancel button. In landscape it goes to the bottom right for any locale.
        if (this.mImeService.mIsComposing) {
            this.commit(EvvelioIME.COMMIT_ALL);
        }
        this.mInputProcess.clearInput();
        this.mInputProcess.clearResult();
        this.mImeService.setCandidatesViewShown(false);
        this.mInputProcess.showPopupComposing(false);
        if (this.mImeService.mInputViewLayout.isShown()
            && !this.mImeService.mHandwritePopupMenuWindow.isShowing()) {
            this.mImeService.mHandwritePopupMenuContainer.removeAllViews();
            this.mImeService.mHandwritePopupMenuContainer.initial();
            this.mImeService.mHandwritePopupMenuWindow.setContentView(this.mImeService.mHandwritePopupMenuContainer);
            this.mImeService.mHandwritePopupMenuWindow.setWidth(this.mImeService.mHandwritePopupMenuContainer.getButtonWidth());
            this.mImeService.mHandwritePopupMenuWindow.setHeight(this.mImeService.mHandwritePopupMenuContainer.getPopupMenuBtnNumber() * this.mImeService.mHandwritePopupMenuContainer.getButtonHeight());
            if (this.mImeService.mImeSetting.gIsLanscape) {
                this.mImeService.mHandwritePopupMenuWindow.showAtLocation(this.mImeService.mInputViewLayout, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
            } else {
                this.mImeService.mHandwritePopupMenuWindow.showAtLocation(this.mImeService.mInputViewLayout, Gravity.CENTER | Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Get the next Zhuyin tone, replacing a tone at the end of the input.
     * @return code
     */
    private int getZyToneCode() {
        // Picks the next tone for cycling. If the last key already is a tone, it is removed from
        // both lists so the new tone replaces it. gZyToneIndex then advances and wraps to 0 at the
        // end of zyToneTable. mActiveInput must be non-empty.
        int lastCode = this.mImeService.mEventProcess.mInputProcess.mActiveInput.get(this.mImeService.mEventProcess.mInputProcess.mActiveInput.size() - 1);
        int toneCode = 0;
        for (int loopCnt = 0; loopCnt < PredictProcess.zyToneTable.length; loopCnt++) {
            if (lastCode == PredictProcess.zyToneTable[loopCnt]) {
                this.mImeService.mEventProcess.mInputProcess.mMetaStatus.remove(this.mImeService.mEventProcess.mInputProcess.mMetaStatus.size() - 1);
                this.mImeService.mEventProcess.mInputProcess.mActiveInput.remove(this.mImeService.mEventProcess.mInputProcess.mActiveInput.size() - 1);
                break;
            }
        }
        // Example: at the last index the last table entry is returned and the index resets to 0,
        // so the next call returns the first tone.
        toneCode = PredictProcess.zyToneTable[this.mImeService.mImeSetting.gZyToneIndex];
        this.mImeService.mImeSetting.gZyToneIndex++;
        if (this.mImeService.mImeSetting.gZyToneIndex >= PredictProcess.zyToneTable.length) {
            this.mImeService.mImeSetting.gZyToneIndex = 0;
        }
        return toneCode;
    }

    /**
     * PinYin tone display by circulation.
     * @return code
     */
    private int getPyToneCode() {
        // Pinyin counterpart of getZyToneCode, using pyToneTable and gPyToneIndex with the same
        // replace-and-cycle steps.
        int lastCode = this.mImeService.mEventProcess.mInputProcess.mActiveInput.get(this.mImeService.mEventProcess.mInputProcess.mActiveInput.size() - 1);
        int toneCode = 0;
        for (int loopCnt = 0; loopCnt < PredictProcess.pyToneTable.length; loopCnt++) {
            if (lastCode == PredictProcess.pyToneTable[loopCnt]) {
                this.mImeService.mEventProcess.mInputProcess.mMetaStatus.remove(this.mImeService.mEventProcess.mInputProcess.mMetaStatus.size() - 1);
                this.mImeService.mEventProcess.mInputProcess.mActiveInput.remove(this.mImeService.mEventProcess.mInputProcess.mActiveInput.size() - 1);
                break;
            }
        }
        toneCode = PredictProcess.pyToneTable[this.mImeService.mImeSetting.gPyToneIndex];
        this.mImeService.mImeSetting.gPyToneIndex++;
        if (this.mImeService.mImeSetting.gPyToneIndex >= PredictProcess.pyToneTable.length) {
            this.mImeService.mImeSetting.gPyToneIndex = 0;
        }
        return toneCode;
    }

    /**
     * add ZhuYin tone.
     */
    public void addZyTone() {
        // Acts only when input exists, because getZyToneCode reads the last key.
        if (this.mImeService.mEventProcess.mInputProcess.mActiveInput.size() > 0) {
            KeyEvent keyData = new KeyEvent(KeyEvent.ACTION_DOWN, getZyToneCode());
            // The tone goes through processKey like a typed key, so isKeyCommit and the locale
            // handler decide what happens to it.
            this.mImeService.mEventProcess.processKey(keyData, new int[] {keyData.getKeyCode()});
        }
    }

    /**
     * add PinYin tone.
     */
    public void addPyTone() {
        // Skipped after an apostrophe as well as on empty input.
        if (this.mImeService.mEventProcess.mInputProcess.mActiveInput.size() > 0
            && this.mImeService.mEventProcess.mInputProcess.mActiveInput.get(this.mImeService.mEventProcess.mInputProcess.mActiveInput.size() - 1) != EvvelioIME.KEYCODE_ASCII_APOSTROPHE) {
            KeyEvent keyData = new KeyEvent(KeyEvent.ACTION_DOWN, getPyToneCode());
            // The tone goes through processKey like a typed key.
            this.mImeService.mEventProcess.processKey(keyData, new int[] {keyData.getKeyCode()});
        }
    }

    /**
     * change to number sip keyboard.
     * @param pContext input context value.
     */
    public void chineseNumberToggle(Context pContext) {
        // Switches to the Chinese number keyboard and back. The current keyboard is saved on the
        // way in and restored on the way out, so the two calls must alternate. The flag decides
        // how isKeyCommit and processKey treat digits.
        if (this.mImeService.mIsComposing) {
            this.commit(EvvelioIME.COMMIT_ALL);
        }
        this.mInputProcess.clearInput();
        this.mInputProcess.clearResult();
        // clear the cache of hand-write.
        if (this.mImeService.mInputViewLayout != null) {
            this.mImeService.mInputViewLayout.clearHandwriteSketchViewBitmap();
        }
        this.mImeService.setCandidatesViewShown(false);
        this.mInputProcess.showPopupComposing(false);
        if (this.mImeService.mImeSetting.gIsChineseNumber == 0) {
            // Save the last keyboard.
            this.mImeService.mImeSetting.gSipKeysChineseNumberLast = this.mImeService.mSipKeys;
            // Get the Soft keyboard.
            this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipChineseNumberLayout(pContext);
            // Set the keyboard shift status.
            this.mImeService.mSipKeys.setShifted(false);
            // set display the chinese number flag.
            this.mImeService.mImeSetting.gIsChineseNumber = 1;
        } else {
            // Get the saved sip keyboard.
            this.mImeService.mSipKeys = this.mImeService.mImeSetting.gSipKeysChineseNumberLast;
            // Set  undisplay the chinese number flag.
            this.mImeService.mImeSetting.gIsChineseNumber = 0;
        }
        // setKeys relabels the special keys of whichever keyboard is now active.
        this.setKeys(this.mImeService.mSipKeys);
    }

    /**
     * change to symbol sip keyboard.
     * @param pContext input context value. 
     */
    public void symbolToggle(Context pContext) {
        // Same save-and-restore toggle for the symbol keyboard. Entering sets page 1, leaving sets
        // page 0, and the font is set to 1 in both directions.
        if (this.mImeService.mIsComposing) {
            this.commit(EvvelioIME.COMMIT_ALL);
        }
        this.mInputProcess.clearInput();
        this.mInputProcess.clearResult();
        // clear the cache of hand-write.
        if (this.mImeService.mInputViewLayout != null) {
            this.mImeService.mInputViewLayout.clearHandwriteSketchViewBitmap();
        }
        this.mImeService.setCandidatesViewShown(false);
        this.mInputProcess.showPopupComposing(false);
        if (this.mImeService.mImeSetting.gIsSymbol == 0) {
            // Save the last keyboard.
            this.mImeService.mImeSetting.gSipKeysSymbolLast = this.mImeService.mSipKeys;
            
            // Get the Soft keyboard.
            this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipSymbolLayout(pContext);
           
            // Set the keyboard shift status.
            this.mImeService.mSipKeys.setShifted(false);

            //Set symbol page to first page
            this.mImeService.mImeSetting.gSymbolPage = 1;
            
            // set display the symbol flag.
            this.mImeService.mImeSetting.gIsSymbol = 1;

            this.mImeService.mImeSetting.gSymbolFont = 1;
        } else {
            // Get the saved sip keyboard.
            this.mImeService.mSipKeys = this.mImeService.mImeSetting.gSipKeysSymbolLast;
            this.mImeService.mImeSetting.gSymbolPage = 0;
            // Set  undisplay the symbol flag.
            this.mImeService.mImeSetting.gIsSymbol = 0;
            this.mImeService.mImeSetting.gSymbolFont = 1;
        }
        // The candidate view layout is refreshed after the keyboard changes.
        this.setKeys(this.mImeService.mSipKeys);
        this.mImeService.mCandidateLayout.updateCandidateViewLayout();
    }

    /**
     * change to phone number sip keyboard.
     * @param pContext input context value. 
     */
    public void phoneNumberToggle(Context pContext) {
        // Same toggle for the phone-number keyboard, except that the composition is committed with
        // type 2 rather than COMMIT_ALL.
        if (this.mImeService.mIsComposing) {
            this.commit(2);
        }
        this.mInputProcess.clearInput();
        this.mInputProcess.clearResult();
        this.mImeService.setCandidatesViewShown(false);
        this.mInputProcess.showPopupComposing(false);
        if (this.mImeService.mImeSetting.gIsPhoneNumber == 0) {
            // Save the last keyboard.
            this.mImeService.mImeSetting.gSipKeysPhoneNumberLast = this.mImeService.mSipKeys;
            // Get the Soft keyboard.
            this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipNumberLayout(pContext);
            // set display the phone number flag.
            this.mImeService.mImeSetting.gIsPhoneNumber = 1;
        } else {
            // Get the saved sip keyboard.
            this.mImeService.mSipKeys = this.mImeService.mImeSetting.gSipKeysPhoneNumberLast;
            // Set  undisplay the phone number flag.
            this.mImeService.mImeSetting.gIsPhoneNumber = 0;
        }
        this.setKeys(this.mImeService.mSipKeys);
        this.mImeService.mCandidateLayout.updateCandidateViewLayout();
    }

    /**
     * Function for committing.
     * @param pCommitType input Commit type value.
     */
    public void commit(int pCommitType) {
        // Cancels the multi-tap timer before every commit, then has InputProcess commit according
        // to pCommitType.
        this.mImeService.mKeyProcess.mMultiTapTimer.cancel();
        this.mInputProcess.commitComposing(pCommitType);
    }

    /**
     * Function for multi tap toggle.
     */
    public void sipMultiTapToggle() {
        if (this.mImeService.mIsComposing) {
            this.mImeService.mEventProcess.commit(EvvelioIME.COMMIT_ALL);
        }
        this.mInputProcess.clearInput();
        this.mInputProcess.clearResult();
        // The new multi-tap state is written to the preferences under "is_multi_tap_flag".
        SharedPreferences.Editor preferenceEditor = this.mImeService.imePreference.edit();
        if (this.mImeService.mImeSetting.gIsMultiTap == 0) {
            this.mImeService.mImeSetting.gIsMultiTap = 1;
            preferenceEditor.putInt("is_multi_tap_flag", 1);
        } else {
            this.mImeService.mImeSetting.gIsMultiTap = 0;
            preferenceEditor.putInt("is_multi_tap_flag", 0);
        }
        // SharedPreferences.Editor.commit writes synchronously before the keys are relabelled.
        preferenceEditor.commit();
        // And update the sip keyboard.
        this.mImeService.mEventProcess.setKeys(this.mImeService.mSipKeys);
    }

    /**
     * switch predict/No predict function.
     */
    public void switchNoPredict() {
        // Commits with type 2 and clears input before the layout is reloaded.
        if (this.mImeService.mIsComposing) {
            this.mImeService.mEventProcess.commit(2);
        }
        this.mInputProcess.clearInput();
        this.mInputProcess.clearResult();
        // On the 12-key keypad multi-tap is forced on; other keypads are only reloaded.
        if (this.mImeService.mImeSetting.gActiveKeypad == ImeSetting.KEYPAD_TYPE_SIP_12) {
            this.mImeService.mImeSetting.gIsMultiTap = 1;
        }
        this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipLayout(this.mImeService);
        this.mImeService.mEventProcess.setKeys(this.mImeService.mSipKeys);
    }

    /**
     * Function for symbol font toggle.
     */
    public void sipSymbolFontToggle() {
        // Commits first, then flips gSymbolFont between 0 and 1; setKeys then relabels the font
        // key.
        if (this.mImeService.mIsComposing) {
            this.mImeService.mEventProcess.commit(EvvelioIME.COMMIT_ALL);
        }
        if (this.mImeService.mImeSetting.gSymbolFont == 0) {
            this.mImeService.mImeSetting.gSymbolFont = 1;
        } else {
            this.mImeService.mImeSetting.gSymbolFont = 0;
        }
        this.mImeService.mEventProcess.setKeys(this.mImeService.mSipKeys);
    }

    /**
     * Function for symbol page move.
     * @param pContext input context value.
     */
    public void sipSymbolPageMove(Context pContext) {
        // Replaces the active keyboard with the next symbol page layout and relabels its special
        // keys.
        this.mImeService.mSipKeys = this.mImeService.mImeSetting.getSipSymbolMoveLayout(pContext);
        this.setKeys(this.mImeService.mSipKeys);
    }

    /**
     * Function for navigate left.
     */
    public void sipNavigateLeft() {
        // The arrow is first offered to the service's own key handlers. If onKeyUp does not
        // consume it, a down-and-up pair is sent to the editor. The same pattern is used for all
        // four directions.
        this.mImeService.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        if (!this.mImeService.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT))) {
            this.mImeService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
        }
    }

    /**
     * Function for navigate up.
     */
    public void sipNavigateUp() {
        // Same pattern as sipNavigateLeft, for up.
        this.mImeService.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        if (!this.mImeService.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP))) {
            this.mImeService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
        }
    }

    /**
     * Function for navigate down.
     */
    public void sipNavigateDown() {
        // Same pattern as sipNavigateLeft, for down.
        this.mImeService.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        if (!this.mImeService.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN))) {
            this.mImeService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
        }
    }

    /**
     * Function for navigate right.
     */
    public void sipNavigateRight() {
        // Same pattern as sipNavigateLeft, for right.
        this.mImeService.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        if (!this.mImeService.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))) {
            this.mImeService.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
    }

    /**
     * Function for sip commit label.
     * @param commintStr input Commit String value.
     */
    public void sipCommitLabel(String commintStr) {
        // Commits any composition and clears the state before committing the label text itself.
        if (this.mImeService.mIsComposing) {
            this.commit(EvvelioIME.COMMIT_ALL);
        }
        this.mInputProcess.clearInput();
        this.mInputProcess.clearResult();
        this.mImeService.setCandidatesViewShown(false);
        this.mInputProcess.showPopupComposing(false);
        // The text is committed with the cursor placed after it.
        this.mImeService.getCurrentInputConnection().commitText(commintStr, 1);
    }

    /**
     * Replaces the input with getActiveWord(1); SpellingDirectHit then rebuilds the lists.
     */
    private void SpellingEnUsDirectHit() {
        String activeWord = this.mImeService.mCandidateLayout.getActiveWord(1);
        // replace the active input with the selected spelling.
        this.mInputProcess.replaceActiveInput(activeWord);
    }

    /**
     * Replaces the input with getActiveWord(1); SpellingDirectHit then rebuilds the lists.
     */
    private void SpellingTwZyDirectHit() {
        String activeWord = this.mImeService.mCandidateLayout.getActiveWord(1);
        // replace the active input with the selected spelling.
        this.mInputProcess.replaceActiveInput(activeWord);
    }

    /**
     * Replaces the input with getActiveWord(1); SpellingDirectHit then rebuilds the lists.
     */
    private void SpellingTwPyDirectHit() {
        String activeWord = this.mImeService.mCandidateLayout.getActiveWord(1);
        // replace the active input with the selected spelling.
        this.mInputProcess.replaceActiveInput(activeWord);
    }

    /**
     * Replaces the input with getActiveWord(1); SpellingDirectHit then rebuilds the lists.
     */
    private void SpellingTwCjDirectHit() {
        String activeWord = this.mImeService.mCandidateLayout.getActiveWord(1);
        // replace the active input with the selected spelling.
        this.mInputProcess.replaceActiveInput(activeWord);
    }
    
    /**
     * Rebuilds the lists for the current input by sending the refresh code to the locale's
     * handler. Locale 42 goes through doEnUs here rather than doThTh. Locales 17 and those without
     * a case do nothing.
     */
    private void doRenewCandidate() {
        // Refresh the parse result for the replaced active input.
        KeyEvent keyData = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN);
        switch (this.mImeService.mImeSetting.gActiveLocale) {
        case 0:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 41:
        case 42:
            this.doEnUs(keyData);
            break;
        case 1:
        case 4:
            this.doTwCj(keyData);
            break;
        case 2:
        case 5:
            this.doTwPy(keyData);
            break;
        case 3:
            this.doTwZy(keyData);
            break;
        case 39:
        case 40:
            // The one-element array is never read, because doR2LIME skips its code loop for the
            // refresh code.
            this.doR2LIME(keyData, new int[1]);
            break;
        case 48:
        case 49:
            this.doTwSt(keyData);
            break;
        default:
            break;
        }
    }
    
    /**
     * Replaces the input with the selected spelling, then refreshes the lists and the candidates
     * view. Locale 42 and locales without a case keep their input but are still refreshed.
     */
    public void SpellingDirectHit() {
        
        switch (this.mImeService.mImeSetting.gActiveLocale) {
        case 0:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
            this.SpellingEnUsDirectHit();
            break;
        case 1:
        case 4:
            this.SpellingTwCjDirectHit();
            break;
        case 2:
        case 5:
            this.SpellingTwPyDirectHit();
            break;
        case 3:
            this.SpellingTwZyDirectHit();
            break;
        default:
            break;
        }
        
        // Refresh the parse result for the replaced active input.
        this.doRenewCandidate();
        // The candidates view is updated after the refresh, as processKey does after a typed key.
        this.processCandidate();
        this.mImeService.mCandidateLayout.invalidate();
    }

    /**
     * Split the Korean input into the first word and the next word.
     * 
     * @param LInputString Input string builder.
     */
    private void doSipKoreanParsingInputString(StringBuilder LInputString) {
        // Splits the snapshot into a first word to commit and a next word that stays in the
        // composition. The last char, the key just typed, is left out of both, because doKoKr
        // appends it again. Example: consonant, vowel, consonant, vowel gives a two-char first
        // word and a next word of the third char.
        int theLatestIndex = LInputString.length() - 1;
        int theFirstWordIndex = 0;
        // Last char is a vowel.
        if (LInputString.charAt(theLatestIndex) >= 0x314F 
                && LInputString.charAt(theLatestIndex) <= 0x3163) {
            // A lone vowel keeps index 0.
            if (theLatestIndex == 0) {
                theFirstWordIndex = theLatestIndex;
            } else {
                // A vowel after a vowel splits before the last char; a vowel after a consonant
                // splits one earlier, so that consonant moves to the next word.
                if (LInputString.charAt(theLatestIndex - 1) >= 0x314F 
                        && LInputString.charAt(theLatestIndex - 1) <= 0x3163) {
                    theFirstWordIndex = theLatestIndex;
                } else {
                    theFirstWordIndex = theLatestIndex - 1;
                }
            }
        }
        
        // Last char is a consonant.
        if (LInputString.charAt(theLatestIndex) >= 0x3131
                && LInputString.charAt(theLatestIndex) <= 0x314E) {
            // A trailing consonant splits right before itself, leaving the next word empty.
            theFirstWordIndex = theLatestIndex;
        }
        
        this.mTheFirstWord.setLength(0);
        // Index 0 is raised to 1 so at least one char is committed. Example: a two-char
        // consonant-vowel input gives index 0, so the consonant is committed and the next word is
        // empty. A last char outside both ranges also leaves index 0.
        if (theFirstWordIndex == 0) {
            theFirstWordIndex = 1;
        }
        for (int i = 0; i < theFirstWordIndex; i++) {
            this.mTheFirstWord.append(LInputString.charAt(i));
        }
        this.mTheNextWord.setLength(0);
        if (theFirstWordIndex < 0) {
            theFirstWordIndex = 0;
        }
        // The next word runs from the split index up to the char before the new key.
        for (int i = theFirstWordIndex; i < theLatestIndex; i++) {
            this.mTheNextWord.append(LInputString.charAt(i));
        }
    }
    
    /**
     * Decides whether a pinyin key may enter the composition, with wildcard limits. As a side
     * effect, it stores the active candidate word in gWildCardString.
     */
    public boolean isInWildCardModeForPY(KeyEvent pKeyData) {
        int wildcard_association_length = 0;
        for (int i = 0; i < this.mInputProcess.mActiveInput.size(); i ++) {
            if (this.mInputProcess.mActiveInput.get(i) == EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) { 
                wildcard_association_length ++;
            }
        }
        gWildCardString = this.mImeService.mCandidateLayout.getActiveWord(2);
        // More than six wildcards already typed rejects every key.
        if (wildcard_association_length > 6) {
            return false;
        } else if (this.mInputProcess.mActiveInput.size() == 0 
                && pKeyData.getKeyCode() == EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) {
            // A wildcard cannot be the first key, because there is no root yet.
            return false;
        } else if (this.mInputProcess.mActiveInput.size() > 1
                   && gWildCardString.length() > 1
                   && pKeyData.getKeyCode() == EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD
                   && wildcard_association_length == 0) {
            // A first wildcard after more than one key is refused while the active candidate has
            // more than one char.
            return false;
        } else {
            // Once a wildcard is in the input, only more wildcards and the refresh code pass;
            // ordinary keys are rejected.
            if (wildcard_association_length > 0) {
                switch (pKeyData.getKeyCode()) {
                case KeyEvent.KEYCODE_UNKNOWN:
                case EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD:
                    return true;
                default:
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Same kind of guard for locales 1, 3 and 4, without reading the active candidate.
     */
    public boolean isInWildCardModeForZYCJ(KeyEvent pKeyData) {
        int wildcard_association_length = 0;
        for (int i = 0; i < this.mInputProcess.mActiveInput.size(); i ++) {
            if (this.mInputProcess.mActiveInput.get(i) == EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) { 
                wildcard_association_length ++;
            }
        }
        // More than six wildcards already typed rejects every key.
        if (wildcard_association_length > 6) {
            return false;
        } else if (this.mInputProcess.mComposeText.toString().length() > 7
                   && pKeyData.getKeyCode() == EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) {
            // A wildcard is refused once mComposeText holds more than seven chars, or as the first
            // key.
            return false;
        } else if (this.mInputProcess.mActiveInput.size() == 0
                   && pKeyData.getKeyCode() == EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD) {
            return false;
        } else {
            // Once a wildcard is in the input, only more wildcards and the refresh code pass.
            if (wildcard_association_length > 0) {
                switch (pKeyData.getKeyCode()) {
                case KeyEvent.KEYCODE_UNKNOWN:
                case EvvelioIME.SIP_FUNCTION_REDEFINE_FOR_WILD_CARD:
                    return true;
                default:
                    return false;
                }
            } else {
                return true;
            }
        }
    }


    /**
     * Map a Thai key to its shifted key.
     * 
     * @param pKeyData Input Key Data.
     *  
     * @return the mapped key event.
     */
    private KeyEvent checkThaiLetters(KeyEvent pKeyData) {
        // Maps a code through the Thai normal-shift map, unless gShiftState is 1 or 2, which use
        // the caps-lock map. The map must hold the code, because Integer.parseInt of a missing
        // entry throws NumberFormatException.
        KeyEvent keyDataResult;
        if (this.mImeService.mImeSetting.gShiftState != 2
                 && this.mImeService.mImeSetting.gShiftState != 1) {
            keyDataResult = new KeyEvent(KeyEvent.ACTION_DOWN,
                    Integer.parseInt(this.mImeService.mImeSetting.mThaiNormalShiftMap.get(String.valueOf(pKeyData.getKeyCode()))));
        } else {
            keyDataResult = new KeyEvent(KeyEvent.ACTION_DOWN,
                    Integer.parseInt(this.mImeService.mImeSetting.mThaiCapslockShiftMap.get(String.valueOf(pKeyData.getKeyCode()))));
        }
        return keyDataResult;
    }

}
