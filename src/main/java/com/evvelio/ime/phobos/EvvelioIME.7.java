package com.evvelio.ime.phobos;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.evvelio.ime.phobos.sip.InputViewLayout;
import com.evvelio.ime.phobos.sip.OnHandwriteDragViewListener;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import com.evvelio.ime.phobos.sip.OnSipViewListener;
import com.evvelio.ime.phobos.sip.SipKeys;

/**
 * The input method service. It drives the soft keyboard, the symbol popup, the composing and OSD
 * popups, and locale toggling through mImeSetting.
 */
public class EvvelioIME extends InputMethodService implements
	OnSipViewListener, OnHandwriteSketchViewListener,
	OnHandwriteDragViewListener {

	/**
	 * Global state
	 */
	public static int CURRENT_LOCALE = -1;
	public boolean IS_INITIAL_LIB = true;

	/**
	 * Main Variables
	 */
	public InputViewLayout mInputViewLayout = null;
	public CandidateLayout mCandidateLayout = null;
	public PredictProcess mPredictEngine = null;
	public ImeSetting mImeSetting = null;
	public EventProcess mEventProcess = null;
	public KeyProcess mKeyProcess = null;

	public PopupWindow mPopupKeyboardWindow = null;
	public PopupSipView mPopupSipView = null;

	public LinearLayout mComposingContainer = null;
	public ComposingView mComposingView = null;
	public PopupWindow mComposingPopupWindow = null;

	public KeyMapping mKeyMapping = null;

	public boolean mIsComposing = false;
	public boolean mIsAssociation = false;
	private boolean mIsCtrlShiftAltCaps;

	private boolean mIsOnReleaseProcess = false;

	public SharedPreferences imePreference = null;

	private OsdContainer mOsdContainer;
	private PopupWindow mOsdWindow;

	private void doPopupForSymbolArray(String pPopupSymbol) {
		// Only one popup keyboard exists at a time, so a visible one is closed before a new view
		// replaces it.
		if (null != mPopupKeyboardWindow && mPopupKeyboardWindow.isShowing()) {
			mPopupKeyboardWindow.dismiss();
		}
		mPopupSipView = null;
		mPopupSipView = ((PopupSipView)getLayoutInflater().inflate(R.layout.popup_sip_view, null));
		mPopupSipView.setOnKeyboardActionListener(this);
		mPopupSipView.setService(this);
		mPopupSipView.setBackgroundColor(0);

		String[] tsArray = pPopupSymbol.split(";");
		// The length of the split array is used as a character count: "a;b;c" gives 3 pieces, so
		// this keeps the first 3 characters, "a;b".
		CharSequence tsPopupSymbol = pPopupSymbol.subSequence(0, tsArray.length);
		Keyboard mPopupSipKey = new SipKeys(this, R.xml.qwerty_popup,
			tsPopupSymbol, -1,
			mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight(),
				tsArray);
		mPopupSipKey.setShifted(false);
		mPopupSipView.setKeyboard(mPopupSipKey);

		mPopupSipView.setPopupParent(mInputViewLayout);
		mPopupSipView.setInitialPosition(mInputViewLayout.getNowKeyInSipWhichPart());

		int mPopupWidthSpec = View.MeasureSpec.makeMeasureSpec(mInputViewLayout.getWidth(), View.MeasureSpec.AT_MOST);
		int mPopupHeightSpec = View.MeasureSpec.makeMeasureSpec(mInputViewLayout.getHeight(), View.MeasureSpec.AT_MOST);
		mPopupSipView.measure(mPopupWidthSpec, mPopupHeightSpec);

		int[] offsets = new int[2];
		mInputViewLayout.getLocationInWindow(offsets);
		// Only the horizontal window offset is applied to the popup position
		int mPopupPreviewX = offsets[0];
		int mPopupPreviewY = 0;

		mPopupSipView.setPreviewEnabled(false);

		// This moves the popup left by its own measured width, less its right padding. For
		// example, window x 0, width 200 and padding 10 give -190. Only the offset passed to the
		// view is clamped to 0; the window itself is shown at the unclamped x.
		mPopupPreviewX = mPopupPreviewX - mPopupSipView.getMeasuredWidth() + mPopupSipView.getPaddingRight();
		// A negative y of the popup's height puts the popup just above the top of the input view.
		mPopupPreviewY = mPopupPreviewY - mPopupSipView.getMeasuredHeight();
		mPopupSipView.setPopupOffset((mPopupPreviewX < 0) ? 0 : mPopupPreviewX, mPopupPreviewY);

		if (null != mPopupKeyboardWindow && mPopupKeyboardWindow.isShowing()) {
			mPopupKeyboardWindow.dismiss();
		}
		mPopupKeyboardWindow = new PopupWindow(this);
		mPopupKeyboardWindow.setContentView(mPopupSipView);
		// The padding is added on top of the measured size for the window.
		mPopupKeyboardWindow.setWidth(mPopupSipView.getMeasuredWidth() + mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight());
		mPopupKeyboardWindow.setHeight(mPopupSipView.getMeasuredHeight() + mPopupSipView.getPaddingTop() + mPopupSipView.getPaddingBottom());
		mPopupKeyboardWindow.showAtLocation(
			mInputViewLayout, Gravity.NO_GRAVITY, mPopupPreviewX,
			mPopupPreviewY);
	}

	@Override
	public void onRelease(int primaryCode) {
		// Nothing is processed, not even clearing the meta state, until the library has been
		// initialised.
		if (IS_INITIAL_LIB) {
			// In multi-tap mode the key is handled on release, with itself as its only nearby key.
			if (mImeSetting.gIsMultiTap == 1 && mIsOnReleaseProcess == true) {
				mImeSetting.gIsMultiTapInputting = 1;

				int [] nearbyKey = new int[1];
				nearbyKey[0] = primaryCode;
				mKeyProcess.processSipKey(primaryCode, nearbyKey);
			}

			// 처리할것이 다 끝난 다음에 Meta state를 지운다.
			switch (primaryCode) {
				case -27: // left shift
					mImeSetting.gShiftLeft = 0;
					break;
				case -28: // right shift
					mImeSetting.gShiftRight = 0;
					break;
				// This code clears only the left shift, the same as -27.
				case -20:
					mImeSetting.gShiftLeft = 0;
					break;
				// Auto-capitalisation is evaluated after this key is released, and only when it is
				// enabled.
				case -2:
					if (mImeSetting.gIsAutoCap) {
						doAutoCaps();
					}
					break;
				default:
					break;
			}
		}
	}

	// CHECKSTYLE:ON

	private void showPopupComposing() {
		mComposingView.setActive(false);
		mComposingView.setDrawText(mPredictEngine.getComposeList());

		mComposingContainer.measure(
			WindowManager.LayoutParams.WRAP_CONTENT,
			WindowManager.LayoutParams.WRAP_CONTENT);

		mComposingPopupWindow.setWidth(mComposingContainer.getMeasuredWidth());
		mComposingPopupWindow.setHeight(mComposingContainer
				.getMeasuredHeight());

		int[] mParentLocation = new int[2];
		mCandidateLayout.getLocationInWindow(mParentLocation);

		// A window that is already showing is moved and resized with update instead of being shown
		// again.
		if (!mComposingPopupWindow.isShowing()) {
			mComposingPopupWindow.showAtLocation(mCandidateLayout,
					Gravity.TOP | Gravity.LEFT, mParentLocation[0],
					mParentLocation[1] - mComposingPopupWindow.getHeight());
		} else {
			mComposingPopupWindow.update(mParentLocation[0],
					mParentLocation[1] - mComposingPopupWindow.getHeight(),
					mComposingPopupWindow.getWidth(),
					mComposingPopupWindow.getHeight());
		}
	}

	// CHECKSTYLE:OFF
	private void doImeChange() {
		// With no active and no default locale there is nothing to toggle, so gLastLocale is left
		// unchanged.
		if (mImeSetting.gActiveLocale == 0
				&& mImeSetting.gDefaultLocale == 0) {
			// Do nothing.
			return;
		}
		// The locale in use before the toggle is saved here.
		mImeSetting.gLastLocale = mImeSetting.gActiveLocale;

		// Toggle between no active locale and the default locale.
		if (mImeSetting.gActiveLocale == 0) {
			mImeSetting.gActiveLocale = mImeSetting.gDefaultLocale;
		} else {
			mImeSetting.gActiveLocale = 0;
		}
		// This mirrors gActiveLocale. It stays -1 until the first toggle.
		CURRENT_LOCALE = mImeSetting.gActiveLocale;

		// The engine is closed before it is initialised for the new locale, and the key mapping is
		// reloaded after it.
		mPredictEngine.closePredictEngine(mImeSetting);
		mPredictEngine.initPredictEngine(getApplicationContext(), mImeSetting);
		mKeyMapping.loadKeyMapping(this, mImeSetting);

		// Reset the previous composing character
		mImeSetting.gWordLast = "";

		mImeSetting.showModeIcon();

		// Update Prediction and Correction flag
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		// Prediction defaults to on for every locale except fr_ch. Correction, below, defaults to
		// off for every locale.
		mImeSetting.gIsKoKrPredict = p.getBoolean("prediction_flag_ko_kr", true);
		mImeSetting.gIsEnUsPredict = p.getBoolean("prediction_flag_en_us", true);
		mImeSetting.gIsPtPtPredict = p.getBoolean("prediction_flag_pt_pt", true);
		mImeSetting.gIsEsEsPredict = p.getBoolean("prediction_flag_es_es", true);
		mImeSetting.gIsFrFrPredict = p.getBoolean("prediction_flag_fr_fr", true);
		mImeSetting.gIsDeDePredict = p.getBoolean("prediction_flag_de_de", true);
		mImeSetting.gIsRuRuPredict = p.getBoolean("prediction_flag_ru_ru", true);
		mImeSetting.gIsPtBrPredict = p.getBoolean("prediction_flag_pt_br", true);
		mImeSetting.gIsEsLaPredict = p.getBoolean("prediction_flag_es_la", true);
		mImeSetting.gIsDeBePredict = p.getBoolean("prediction_flag_de_be", true);
		mImeSetting.gIsFrCaPredict = p.getBoolean("prediction_flag_fr_ca", true);
		mImeSetting.gIsFrBePredict = p.getBoolean("prediction_flag_fr_be", true);
		mImeSetting.gIsEnUkPredict = p.getBoolean("prediction_flag_en_uk", true);
		mImeSetting.gIsItItPredict = p.getBoolean("prediction_flag_it_it", true);
		mImeSetting.gIsDaDkPredict = p.getBoolean("prediction_flag_da_dk", true);
		mImeSetting.gIsNlNlPredict = p.getBoolean("prediction_flag_nl_nl", true);
		mImeSetting.gIsCsCsPredict = p.getBoolean("prediction_flag_cs_cs", true);
		mImeSetting.gIsElElPredict = p.getBoolean("prediction_flag_el_el", true);
		mImeSetting.gIsHuHuPredict = p.getBoolean("prediction_flag_hu_hu", true);
		mImeSetting.gIsPlPlPredict = p.getBoolean("prediction_flag_pl_pl", true);
		mImeSetting.gIsSkSkPredict = p.getBoolean("prediction_flag_sk_sk", true);
		mImeSetting.gIsTrTrPredict = p.getBoolean("prediction_flag_tr_tr", true);
		mImeSetting.gIsNoNoPredict = p.getBoolean("prediction_flag_no_no", true);
		mImeSetting.gIsCsCspPredict = p.getBoolean("prediction_flag_cs_csp", true);
		mImeSetting.gIsCsCsqPredict = p.getBoolean("prediction_flag_cs_csq", true);
		mImeSetting.gIsPlPlpPredict = p.getBoolean("prediction_flag_pl_plp", true);
		mImeSetting.gIsFiFiPredict = p.getBoolean("prediction_flag_fi_fi", true);
		mImeSetting.gIsSvSePredict = p.getBoolean("prediction_flag_sv_se", true);
		mImeSetting.gIsFrChPredict = p.getBoolean("prediction_flag_fr_ch", false);
		mImeSetting.gIsCaEsPredict = p.getBoolean("prediction_flag_ca_es", true);
		mImeSetting.gIsItChPredict = p.getBoolean("prediction_flag_it_ch", true);
		mImeSetting.gIsDeChPredict = p.getBoolean("prediction_flag_de_ch", true);
		mImeSetting.gIsNlBePredict = p.getBoolean("prediction_flag_nl_be", true);
		mImeSetting.gIsHrHrPredict = p.getBoolean("prediction_flag_hr_hr", true);
		mImeSetting.gIsSlSlPredict = p.getBoolean("prediction_flag_sl_sl", true);
		mImeSetting.gIsArEgPredict = p.getBoolean("prediction_flag_ar_eg", true);
		mImeSetting.gIsHeIlPredict = p.getBoolean("prediction_flag_he_il", true);
		mImeSetting.gIsThThPredict = p.getBoolean("prediction_flag_th_th", true);

		mImeSetting.gIsEnUsWordCorrection = p.getBoolean("correction_flag_en_us", false);
		mImeSetting.gIsPtPtWordCorrection = p.getBoolean("correction_flag_pt_pt", false);
		mImeSetting.gIsEsEsWordCorrection = p.getBoolean("correction_flag_es_es", false);
		mImeSetting.gIsFrFrWordCorrection = p.getBoolean("correction_flag_fr_fr", false);
		mImeSetting.gIsDeDeWordCorrection = p.getBoolean("correction_flag_de_de", false);
		mImeSetting.gIsRuRuWordCorrection = p.getBoolean("correction_flag_ru_ru", false);
		mImeSetting.gIsPtBrWordCorrection = p.getBoolean("correction_flag_pt_br", false);
		mImeSetting.gIsEsLaWordCorrection = p.getBoolean("correction_flag_es_la", false);
		mImeSetting.gIsDeBeWordCorrection = p.getBoolean("correction_flag_de_be", false);
		mImeSetting.gIsFrCaWordCorrection = p.getBoolean("correction_flag_fr_ca", false);
		mImeSetting.gIsFrBeWordCorrection = p.getBoolean("correction_flag_fr_be", false);
		mImeSetting.gIsEnUkWordCorrection = p.getBoolean("correction_flag_en_uk", false);
		mImeSetting.gIsItItWordCorrection = p.getBoolean("correction_flag_it_it", false);
		mImeSetting.gIsDaDkWordCorrection = p.getBoolean("correction_flag_da_dk", false);
		mImeSetting.gIsNlNlWordCorrection = p.getBoolean("correction_flag_nl_nl", false);
		mImeSetting.gIsCsCsWordCorrection = p.getBoolean("correction_flag_cs_cs", false);
		mImeSetting.gIsElElWordCorrection = p.getBoolean("correction_flag_el_el", false);
		mImeSetting.gIsHuHuWordCorrection = p.getBoolean("correction_flag_hu_hu", false);
		mImeSetting.gIsPlPlWordCorrection = p.getBoolean("correction_flag_pl_pl", false);
		mImeSetting.gIsSkSkWordCorrection = p.getBoolean("correction_flag_sk_sk", false);
		mImeSetting.gIsTrTrWordCorrection = p.getBoolean("correction_flag_tr_tr", false);
		mImeSetting.gIsNoNoWordCorrection = p.getBoolean("correction_flag_no_no", false);
		mImeSetting.gIsCsCspWordCorrection = p.getBoolean("correction_flag_cs_csp", false);
		mImeSetting.gIsCsCsqWordCorrection = p.getBoolean("correction_flag_cs_csq", false);
		mImeSetting.gIsPlPlpWordCorrection = p.getBoolean("correction_flag_pl_plp", false);
		mImeSetting.gIsFiFiWordCorrection = p.getBoolean("correction_flag_fi_fi", false);
		mImeSetting.gIsSvSeWordCorrection = p.getBoolean("correction_flag_sv_se", false);
		mImeSetting.gIsFrChWordCorrection = p.getBoolean("correction_flag_fr_ch", false);
		mImeSetting.gIsCaEsWordCorrection = p.getBoolean("correction_flag_ca_es", false);
		mImeSetting.gIsItChWordCorrection = p.getBoolean("correction_flag_it_ch", false);
		mImeSetting.gIsDeChWordCorrection = p.getBoolean("correction_flag_de_ch", false);
		mImeSetting.gIsNlBeWordCorrection = p.getBoolean("correction_flag_nl_be", false);
		mImeSetting.gIsHrHrWordCorrection = p.getBoolean("correction_flag_hr_hr", false);
		mImeSetting.gIsSlSlWordCorrection = p.getBoolean("correction_flag_sl_sl", false);

		// In field mode 2, a locale that fails isCanNoPredictLocale is skipped by toggling once
		// more. The repeat call also overwrites gLastLocale with the skipped locale.
		if (mImeSetting.gIsPredictField == 2
			&& !mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale)) {
				doImeChange();
		}
	}

	// CHECKSTYLE:ON

	/**
	 * Toggles the OSD window on ACTION_UP while nothing is being composed or associated.
	 * @param pEvent the key event
	 * @return whether the event was handled
	 */
	private boolean doOsd(KeyEvent pEvent) {
		if (!mIsComposing && !mIsAssociation) {
			switch (pEvent.getAction()) {
			case KeyEvent.ACTION_UP: {
				if (!mOsdWindow.isShowing()) {
					mOsdContainer.initialLocalePool();
					mOsdContainer.setOsdBtnsTitle();
					// The window has a fixed size of 320 by 120, whatever the content.
					mOsdWindow.setWidth(320);
					mOsdWindow.setHeight(120);
					int[] mParentLocation = new int[2];
					mCandidateLayout.getLocationInWindow(mParentLocation);
					// Bottom edges line up: parent y 500 minus height 120 plus candidate height 40
					// gives 420, and 420 + 120 = 540 = 500 + 40.
					mOsdWindow.showAtLocation(mCandidateLayout,
							Gravity.TOP | Gravity.RIGHT, mParentLocation[0],
							mParentLocation[1] - mOsdWindow.getHeight()
									+ mCandidateLayout.getHeight());
				} else {
					mOsdWindow.dismiss();
				}
			}
				break;
			case KeyEvent.ACTION_DOWN:
				break;
			default:
				break;
			}
			// Both ACTION_DOWN and ACTION_UP are consumed while idle, but only ACTION_UP toggles
			// the window.
			return true;
		}
		return false;
	}

	private boolean doCapsUnLock(KeyEvent pEvent) {
		// The state changes on any action other than down, so the press and the release are both
		// consumed.
		if (pEvent.getAction() != KeyEvent.ACTION_DOWN) {
			mImeSetting.gCapsOn = 0;
		}
		return true;
	}

	private boolean doCapsLock(KeyEvent pEvent) {
		if (pEvent.getAction() != KeyEvent.ACTION_DOWN) {
			mImeSetting.gCapsOn = 1;
		}
		return true;
	}

	private boolean doAlt(KeyEvent pEvent) {
		boolean isOsd = true;
		// Right alt switches locale on its down event, but only when the default locale is Korean.
		// Pending input is committed first.
		if (pEvent.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT) {
			if (KeyEvent.ACTION_DOWN == pEvent.getAction()
					&& mImeSetting.isLocaleKorean(mImeSetting.gDefaultLocale)) {
				mEventProcess.commit(3);
				doImeChange();
			}
		} else {
			if (pEvent.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT) {
				// Left alt is consumed without further action.
			} else {
				// Only keys other than the two alt keys return false and pass through.
				isOsd = false;
			}
		}
		return isOsd;
	}

	private boolean doShift(KeyEvent pEvent) {
		boolean isMode = true;
		// Releasing shift while either alt is held commits pending text and toggles the IME,
		// unless the ctrl/shift/alt/caps flag is set.
		if (pEvent.getAction() != KeyEvent.ACTION_DOWN) {
			if (mImeSetting.gAltLeft == 1 || mImeSetting.gAltRight == 1) {
				commitText(null, true, false);
				if (!mIsCtrlShiftAltCaps) {
					doImeToggle();
				}
				isMode = true;
			}
		}
		// This method always returns true.
		return isMode;
	}
}
