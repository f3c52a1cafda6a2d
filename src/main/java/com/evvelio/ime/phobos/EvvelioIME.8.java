package com.evvelio.ime.phobos;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import com.evvelio.ime.phobos.sip.InputViewLayout;
import com.evvelio.ime.phobos.sip.OnHandwriteDragViewListener;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import com.evvelio.ime.phobos.sip.OnSipViewListener;

import jp.co.cymera.openwnn.OpenWnnJAJP;

/**
 * Input method service that also listens to the on-screen keyboard and the handwriting sketch and
 * drag views. Composition state lives in mEventProcess.mInputProcess and is reset together with
 * mIsComposing and mIsAssociation.
 */
public class EvvelioIME extends InputMethodService implements OnSipViewListener, OnHandwriteSketchViewListener,
        OnHandwriteDragViewListener {
    /**
     * Static copy of the active locale, -1 until a locale is first chosen; the toggle and the
     * next-locale step rewrite it after changing gActiveLocale.
     */
    public static int CURRENT_LOCALE = -1;
    public InputViewLayout mInputViewLayout = null;
    public CandidateLayout mCandidateLayout = null;
    public PredictProcess mPredictEngine = null;
    public ImeSetting mImeSetting = null;
    public EventProcess mEventProcess = null;
    public KeyMapping mKeyMapping = null;
    public OpenWnnJAJP mOpenWnnJAJP = null;
    public boolean mIsComposing = false;
    public boolean mIsAssociation = false;
    public SharedPreferences imePreference = null;

    /**
     * Returning from a temporary locale goes back to the default; otherwise it moves to the next
     * pool entry. Default locale 50 is never landed on directly and is skipped to the next entry.
     */
    private void doImeToggle() {
		if (mImeSetting.gLocalePool.size() < 1) {
			return;
		}
		if (mImeSetting.gActiveLocale != mImeSetting.gDefaultLocale) {
			mImeSetting.gActiveLocale = mImeSetting.gDefaultLocale;
			if (mImeSetting.gActiveLocale == 50) {
				setActiveLocale2NextLocale();
			}
		} else {
			setActiveLocale2NextLocale();
		}

        // The chosen locale becomes the new default and is written with commit() before the view
        // and engine are rebuilt.
        SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putInt("default_locale", mImeSetting.gActiveLocale);
		editor.commit();

		mImeSetting.gDefaultLocale  = mImeSetting.gActiveLocale;
		mImeSetting.gActiveLocale   = mImeSetting.gActiveLocale;

		setInputViewType(translateIme2InputType(mImeSetting.gActiveLocale));

		// The engine is closed before it is initialised, and the key mapping is loaded after, so
		// all of them use the new gActiveLocale.
		mPredictEngine.closePredictEngine(mImeSetting);
		mPredictEngine.initPredictEngine(getApplicationContext(),mImeSetting);
		mKeyMapping.loadKeyMapping(this, mImeSetting);

		mImeSetting.gWordLast = "";
		mImeSetting.showModeIcon();

		// Prediction defaults to on and correction to off when a key is missing. No correction key
		// is read for ko_kr, ar_eg, he_il or th_th.
		SharedPreferences imePreference = PreferenceManager.getDefaultSharedPreferences(this);
		mImeSetting.gIsKoKrPredict = imePreference.getBoolean("prediction_flag_ko_kr",  true );
		mImeSetting.gIsEnUsPredict = imePreference.getBoolean("prediction_flag_en_us",  true );
		mImeSetting.gIsPtPtPredict = imePreference.getBoolean("prediction_flag_pt_pt",  true );
		mImeSetting.gIsEsEsPredict = imePreference.getBoolean("prediction_flag_es_es",  true );
		mImeSetting.gIsFrFrPredict = imePreference.getBoolean("prediction_flag_fr_fr",  true );
		mImeSetting.gIsDeDePredict = imePreference.getBoolean("prediction_flag_de_de",  true );
		mImeSetting.gIsRuRuPredict = imePreference.getBoolean("prediction_flag_ru_ru",  true );
		mImeSetting.gIsPtBrPredict = imePreference.getBoolean("prediction_flag_pt_br",  true );
		mImeSetting.gIsEsLaPredict = imePreference.getBoolean("prediction_flag_es_la",  true );
		mImeSetting.gIsDeBePredict = imePreference.getBoolean("prediction_flag_de_be",  true );
		mImeSetting.gIsFrCaPredict = imePreference.getBoolean("prediction_flag_fr_ca",  true );
		mImeSetting.gIsFrBePredict = imePreference.getBoolean("prediction_flag_fr_be",  true );
		mImeSetting.gIsEnUkPredict = imePreference.getBoolean("prediction_flag_en_uk",  true );
		mImeSetting.gIsItItPredict = imePreference.getBoolean("prediction_flag_it_it",  true );
		mImeSetting.gIsDaDkPredict = imePreference.getBoolean("prediction_flag_da_dk",  true );
		mImeSetting.gIsNlNlPredict = imePreference.getBoolean("prediction_flag_nl_nl",  true );
		mImeSetting.gIsCsCsPredict = imePreference.getBoolean("prediction_flag_cs_cs",  true );
		mImeSetting.gIsElElPredict = imePreference.getBoolean("prediction_flag_el_el",  true );
		mImeSetting.gIsHuHuPredict = imePreference.getBoolean("prediction_flag_hu_hu",  true );
		mImeSetting.gIsPlPlPredict = imePreference.getBoolean("prediction_flag_pl_pl",  true );
		mImeSetting.gIsSkSkPredict = imePreference.getBoolean("prediction_flag_sk_sk",  true );
		mImeSetting.gIsTrTrPredict = imePreference.getBoolean("prediction_flag_tr_tr",  true );
		mImeSetting.gIsNoNoPredict = imePreference.getBoolean("prediction_flag_no_no",  true );
		mImeSetting.gIsCsCspPredict = imePreference.getBoolean("prediction_flag_cs_csp",  true );
		mImeSetting.gIsCsCsqPredict = imePreference.getBoolean("prediction_flag_cs_csq",  true );
		mImeSetting.gIsPlPlpPredict = imePreference.getBoolean("prediction_flag_pl_plp",  true );
		mImeSetting.gIsFiFiPredict = imePreference.getBoolean("prediction_flag_fi_fi",  true );
		mImeSetting.gIsSvSePredict = imePreference.getBoolean("prediction_flag_sv_se",  true );
		mImeSetting.gIsFrChPredict = imePreference.getBoolean("prediction_flag_fr_ch",  true );
		mImeSetting.gIsCaEsPredict = imePreference.getBoolean("prediction_flag_ca_es",  true );
		mImeSetting.gIsItChPredict = imePreference.getBoolean("prediction_flag_it_ch",  true );
		mImeSetting.gIsDeChPredict = imePreference.getBoolean("prediction_flag_de_ch",  true );
		mImeSetting.gIsNlBePredict = imePreference.getBoolean("prediction_flag_nl_be",  true );
		mImeSetting.gIsHrHrPredict = imePreference.getBoolean("prediction_flag_hr_hr",  true );
		mImeSetting.gIsSlSlPredict = imePreference.getBoolean("prediction_flag_sl_sl",  true );
		mImeSetting.gIsArEgPredict = imePreference.getBoolean("prediction_flag_ar_eg",  true );
		mImeSetting.gIsHeIlPredict = imePreference.getBoolean("prediction_flag_he_il",  true );
		mImeSetting.gIsThThPredict = imePreference.getBoolean("prediction_flag_th_th",  true );

		mImeSetting.gIsEnUsWordCorrection = imePreference.getBoolean("correction_flag_en_us",  false );
		mImeSetting.gIsPtPtWordCorrection = imePreference.getBoolean("correction_flag_pt_pt",  false );
		mImeSetting.gIsEsEsWordCorrection = imePreference.getBoolean("correction_flag_es_es",  false );
		mImeSetting.gIsFrFrWordCorrection = imePreference.getBoolean("correction_flag_fr_fr",  false );
		mImeSetting.gIsDeDeWordCorrection = imePreference.getBoolean("correction_flag_de_de",  false );
		mImeSetting.gIsRuRuWordCorrection = imePreference.getBoolean("correction_flag_ru_ru",  false );
		mImeSetting.gIsPtBrWordCorrection = imePreference.getBoolean("correction_flag_pt_br",  false );
		mImeSetting.gIsEsLaWordCorrection = imePreference.getBoolean("correction_flag_es_la",  false );
		mImeSetting.gIsDeBeWordCorrection = imePreference.getBoolean("correction_flag_de_be",  false );
		mImeSetting.gIsFrCaWordCorrection = imePreference.getBoolean("correction_flag_fr_ca",  false );
		mImeSetting.gIsFrBeWordCorrection = imePreference.getBoolean("correction_flag_fr_be",  false );
		mImeSetting.gIsEnUkWordCorrection = imePreference.getBoolean("correction_flag_en_uk",  false );
		mImeSetting.gIsItItWordCorrection = imePreference.getBoolean("correction_flag_it_it",  false );
		mImeSetting.gIsDaDkWordCorrection = imePreference.getBoolean("correction_flag_da_dk",  false );
		mImeSetting.gIsNlNlWordCorrection = imePreference.getBoolean("correction_flag_nl_nl",  false );
		mImeSetting.gIsCsCsWordCorrection = imePreference.getBoolean("correction_flag_cs_cs",  false );
		mImeSetting.gIsElElWordCorrection = imePreference.getBoolean("correction_flag_el_el",  false );
		mImeSetting.gIsHuHuWordCorrection = imePreference.getBoolean("correction_flag_hu_hu",  false );
		mImeSetting.gIsPlPlWordCorrection = imePreference.getBoolean("correction_flag_pl_pl",  false );
		mImeSetting.gIsSkSkWordCorrection = imePreference.getBoolean("correction_flag_sk_sk",  false );
		mImeSetting.gIsTrTrWordCorrection = imePreference.getBoolean("correction_flag_tr_tr",  false );
		mImeSetting.gIsNoNoWordCorrection = imePreference.getBoolean("correction_flag_no_no",  false );
		mImeSetting.gIsCsCspWordCorrection = imePreference.getBoolean("correction_flag_cs_csp",  false );
		mImeSetting.gIsCsCsqWordCorrection = imePreference.getBoolean("correction_flag_cs_csq",  false );
		mImeSetting.gIsPlPlpWordCorrection = imePreference.getBoolean("correction_flag_pl_plp",  false );
		mImeSetting.gIsFiFiWordCorrection = imePreference.getBoolean("correction_flag_fi_fi",  false );
		mImeSetting.gIsSvSeWordCorrection = imePreference.getBoolean("correction_flag_sv_se",  false );
		mImeSetting.gIsFrChWordCorrection = imePreference.getBoolean("correction_flag_fr_ch",  false );
		mImeSetting.gIsCaEsWordCorrection = imePreference.getBoolean("correction_flag_ca_es",  false );
		mImeSetting.gIsItChWordCorrection = imePreference.getBoolean("correction_flag_it_ch",  false );
		mImeSetting.gIsDeChWordCorrection = imePreference.getBoolean("correction_flag_de_ch",  false );
		mImeSetting.gIsNlBeWordCorrection = imePreference.getBoolean("correction_flag_nl_be",  false );
		mImeSetting.gIsHrHrWordCorrection = imePreference.getBoolean("correction_flag_hr_hr",  false );
		mImeSetting.gIsSlSlWordCorrection = imePreference.getBoolean("correction_flag_sl_sl",  false );

		// With gIsPredictField 2, a new locale that cannot run without prediction triggers
		// doImeChange.
		if ( (mImeSetting.gIsPredictField == 2) &&
				mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale) == false  ) {
			doImeChange();
		}

        CURRENT_LOCALE = mImeSetting.gActiveLocale;
	}
	
	/**
	 * Needs a non-empty gLocalePool because get(0) throws on an empty list; doImeToggle checks
	 * this first. An active locale not in the pool restarts at entry 0. Otherwise it wraps: with 3
	 * entries, position 2 goes to 0.
	 */
	private void setActiveLocale2NextLocale() {
        int activeLocalePos = mImeSetting.gLocalePool.indexOf(mImeSetting.gActiveLocale);
        if (activeLocalePos < 0) {
            mImeSetting.gActiveLocale = mImeSetting.gLocalePool.get(0);
        } else {
            int nextLocale = 0;
            if ((activeLocalePos+1) < mImeSetting.gLocalePool.size()) {
                nextLocale = activeLocalePos + 1;
            } else {
                nextLocale = 0;
            }
            mImeSetting.gActiveLocale = mImeSetting.gLocalePool.get(nextLocale);
        }
        CURRENT_LOCALE = mImeSetting.gActiveLocale; 
    }
    
	/**
	 * Left Alt or either Ctrl makes a combination, but keycodes 59 and 60 with left Alt held do
	 * not. Only key down drops a pending composition or association; key up leaves state alone.
	 */
	private boolean isCombinationKey(KeyEvent pEvent) {
		boolean isCombMode = false;
		if ((mImeSetting.gAltLeft == 1 || mImeSetting.gCtrlLeft == 1 || mImeSetting.gCtrlRight == 1) && !((pEvent.getKeyCode() == 59 || pEvent.getKeyCode() == 60) && mImeSetting.gAltLeft == 1)) {
			isCombMode = true;
			if (pEvent.getAction() == KeyEvent.ACTION_DOWN && (mIsComposing || mIsAssociation) )  {
				doClearInput();
			}
		}
		return isCombMode;
	}
	
	private void doClearInput() {
		doClearInput(true);
	}
	
	/**
	 * With false, the editor's composing text stays on screen and only the internal buffers, flags
	 * and candidate lists are reset. A null input connection is tolerated.
	 */
	private void doClearInput(boolean clearCurrentComposingText) {
		InputConnection inputFocused = getCurrentInputConnection();
		if ((inputFocused != null) && clearCurrentComposingText) {
			inputFocused.setComposingText("", 0);
		}
		mEventProcess.mInputProcess.mComposeText.setLength(0);
		mEventProcess.mInputProcess.mMetaStatus.clear();
		mEventProcess.mInputProcess.mActiveInput.clear();
		mIsComposing     = false;
		mIsAssociation   = false;
		mEventProcess.mInputProcess.mPyInput.clear();
		mEventProcess.mInputProcess.mZyInput.clear();
		mEventProcess.mInputProcess.showPopupComposing(false);
		setCandidatesViewShown(false);
		if (mCandidateLayout != null) {
			mCandidateLayout.clearCandidateList();
			mCandidateLayout.clearSpellingList();
			mCandidateLayout.clearAssociationList();
		}
		if (mInputViewLayout != null) {
			mInputViewLayout.clearHandwriteSketchViewBitmap();
		}
		// Locale 51 also needs the OpenWnn screen reset when that engine exists.
		if (mImeSetting.gActiveLocale == 51 && mOpenWnnJAJP != null) {
			mOpenWnnJAJP.initializeScreen();
		}
	}
	
	/**
	 * Returns false only when nothing is being composed, so the backspace reaches the editor. A
	 * pending accent is always dropped.
	 */
	private boolean doBackspace(KeyEvent pEvent) {
		mImeSetting.gAccentChar = "";
		if (!mIsComposing && !mIsAssociation) {
			mImeSetting.gWordLast = "";
			return false;
		}
		// Key up is consumed while composing so the editor does not see half of a backspace the
		// IME handled.
		if (pEvent.getAction() == KeyEvent.ACTION_UP) {
			return true;
		}
		// During association the first backspace only hides the candidates and deletes nothing.
		if (mIsAssociation) {
			mIsAssociation = false;
			setCandidatesViewShown(false);
			return true;
		}
		if ((mImeSetting.isLatinPredict(mImeSetting.gActiveLocale) ||
				mImeSetting.isChinese(mImeSetting.gActiveLocale) ||
				mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) &&
				((mImeSetting.gIsPredictField == 0) ||
						!mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale))) {
			// mMetaStatus and mActiveInput are kept parallel, so the last entry is removed from
			// both at the same index.
			int metaEntry = mEventProcess.mInputProcess.mMetaStatus.size();
			if (metaEntry > 0) {
				mEventProcess.mInputProcess.mMetaStatus.remove(metaEntry - 1);
				mEventProcess.mInputProcess.mActiveInput.remove(metaEntry - 1);
				
				if ((mImeSetting.isLatinPredict(mImeSetting.gActiveLocale) ||
						mImeSetting.isChinese(mImeSetting.gActiveLocale) ||
						mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) &&
						((mImeSetting.gIsPredictField == 0) ||
								!mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale))) {
					mEventProcess.mInputProcess.mComposeText.setLength(0);
					
					int activeLen = mEventProcess.mInputProcess.mActiveInput.size();
					for (int loopCnt = 0; loopCnt < activeLen; loopCnt++) {
						int activeInt = mEventProcess.mInputProcess.mActiveInput.get(loopCnt);
						mEventProcess.mInputProcess.mComposeText.append((char)activeInt);
					}
				}
			} else {
				// With no recorded keys, only the last character of the compose text is removed.
				int compLen = mEventProcess.mInputProcess.mComposeText.length();
				if (compLen > 0) {
					mEventProcess.mInputProcess.mComposeText.delete(compLen - 1, compLen);
				}
			}
			updateCandidate();
			// Once no keys remain, composition ends and an empty composing text clears the editor.
			if (mEventProcess.mInputProcess.mActiveInput.size() <= 0) {
				mIsComposing = false;
				mEventProcess.mInputProcess.mActiveInput.clear();
				mEventProcess.mInputProcess.mMetaStatus.clear();
				mEventProcess.mInputProcess.mComposeText.setLength(0);
				mEventProcess.mInputProcess.mPyInput.clear();
				mEventProcess.mInputProcess.mZyInput.clear();
				getCurrentInputConnection().setComposingText(mEventProcess.mInputProcess.mComposeText, 1);
				setCandidatesViewShown(false);
				mEventProcess.mInputProcess.showPopupComposing(false);
			}
		} else {
			// This relies on mComposeText holding one char per key in mActiveInput. For example,
			// keys "abc" become "ab": activeEntry is 3, delete(0, 3) empties the text and the loop
			// appends 'a' and 'b'.
			if (mEventProcess.mInputProcess.mActiveInput.size() > 0) {
				int metaEntry = mEventProcess.mInputProcess.mMetaStatus.size();
				mEventProcess.mInputProcess.mMetaStatus.remove(metaEntry - 1);
				int activeEntry = mEventProcess.mInputProcess.mActiveInput.size();
				mEventProcess.mInputProcess.mActiveInput.remove(activeEntry - 1);
				mEventProcess.mInputProcess.mComposeText.delete(0, activeEntry);

				// rebuild the composing text from the remaining input keys
				int activeLen = mEventProcess.mInputProcess.mActiveInput.size();
				for (int loopCnt = 0; loopCnt < activeLen; loopCnt++) {
					int activeInt = mEventProcess.mInputProcess.mActiveInput.get(loopCnt);
					mEventProcess.mInputProcess.mComposeText.append((char)activeInt);
				}
				String newComposeText = mEventProcess.mInputProcess.mComposeText.substring(0);
				updateComposeText(newComposeText);
			}
		}
		return true;
	}
	
	/**
	 * Returns false to let the space reach the editor when nothing is composed, associated or
	 * accented. Otherwise key down is consumed and the work happens on key up.
	 */
	private boolean doSpace(KeyEvent pEvent) {
		if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// Space with Ctrl or Alt ends the current input and, where the default locale supports
			// it, switches to the secondary mode instead of typing a space.
			if ((mImeSetting.gCtrlLeft == 1) || (mImeSetting.gCtrlRight == 1) || (mImeSetting.gAltLeft == 1) || (mImeSetting.gAltRight == 1)) {
				if (!mIsAssociation) {
					commitText(null, true,  false);
				} else {
					setCandidatesViewShown(false);
				}
				if (mImeSetting.isSupportSecondary(mImeSetting.gDefaultLocale)) {
					doImeChange();
				}
			} else if (mIsComposing || mIsAssociation || (mImeSetting.gAccentChar != "")) {
				// consumed here, handled on key up
			} else {
				return false;
			}
		} else {
			if (!mIsComposing && !mIsAssociation) {
				if (mImeSetting.gAccentChar != "") {
					commitChar(mImeSetting.gAccentChar.charAt(0));
                    mImeSetting.gAccentChar = "";
				} else {
					return false;
				}
			} else {
				// For locale 3 a space while composing adds zyToneTable[0] as a key and "-" as its
				// compose char instead of committing.
				if (mImeSetting.gActiveLocale == 3 && mIsComposing) {
					mEventProcess.mInputProcess.mActiveInput.add(PredictProcess.zyToneTable[0]);
					mEventProcess.mInputProcess.mMetaStatus.add(mEventProcess.getMetaStatus());
					appendComposeChar("-");
					updateCandidate();
				} else {
					// The active word is read before commitText so it can seed the association
					// list afterwards.
					StringBuilder commitString = new StringBuilder();
					if (mIsComposing) {
						commitString.append(mCandidateLayout.getActiveWord(2));
					} else if (mIsAssociation) {
						commitString.append(mCandidateLayout.getActiveWord(4));
					}
					// Chinese and locales 50 and 17 commit without a space; the others also send a
					// space key event after the commit.
					if (mImeSetting.isChinese(mImeSetting.gActiveLocale) || mImeSetting.gActiveLocale == 50 || mImeSetting.gActiveLocale == 17) {
						commitText(null, true, false);
					} else {
						if (mIsComposing) {
							commitText(null, true,  true);
						} else if (mIsAssociation) {
							commitText(null, true, false);
						}
						sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
					}
					// Association is refreshed only when the commit left no pending keys.
					if (mEventProcess.mInputProcess.mActiveInput.size() == 0) {
						updateAssociation(commitString);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Commits one char (the code is cast to char) and clears the composition buffers;
	 * mIsAssociation is left unchanged.
	 */
	public void commitChar(int pKeyCode) {
		getCurrentInputConnection().commitText(String.valueOf((char)pKeyCode), 1);
		mEventProcess.mInputProcess.mComposeText.setLength(0);
		mEventProcess.mInputProcess.mMetaStatus.clear();
		mEventProcess.mInputProcess.mActiveInput.clear();
		mIsComposing = false;
	}
}
