package com.evvelio.ime.phobos;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import com.evvelio.ime.phobos.sip.HandWriteProcess;
import com.evvelio.ime.phobos.sip.OnHandwriteDragViewListener;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import com.evvelio.ime.phobos.sip.OnSipViewListener;
import java.util.Locale;

/**
 * Input method service that also receives soft-keyboard and handwriting view events. Its settings
 * are read from imePreference into mImeSetting by loadSetting.
 */
public class EvvelioIME extends InputMethodService implements
		OnSipViewListener, OnHandwriteSketchViewListener,
		OnHandwriteDragViewListener {
	/* the conditions when the library structures should be initialized */
	public boolean IS_INITIAL_LIB = true;

	/* the initialize process instances */
	public PredictProcess mPredictEngine = null;
	/* the ime general setting */
	public ImeSetting mImeSetting = null;

	/* the specified library setting */
	public KeyDefine mKeyDefine = null;

	/* the preferences */
	private boolean mIsPlaySound = false;

	/**
	 * Static, so every instance shares it. It stays -1 until loadSetting first finishes, and then
	 * holds the active locale.
	 */
	public static int CURRENT_LOCALE = -1;

	public SharedPreferences imePreference = null;

	private int mInputViewType;

	/**
	 * doCheckDeviceCompatible only ever sets this to false. A matching model leaves it as it was.
	 */
	public boolean IS_DEVICE_COMPATIBLE;

	/**
	 * Requires imePreference, mImeSetting, mKeyDefine and mPredictEngine to be non-null, since all
	 * of them are used here without checks.
	 */
	private void loadSetting() {
		Locale locale = Locale.getDefault();
		String imeDefine;
		SharedPreferences.Editor editor = imePreference.edit();
		imeDefine = ImeSetting.mOOBESettingMap.get(locale.toString());
		if (imeDefine == null || imeDefine.equals("")) {
			imeDefine = ImeSetting.mOOBESettingMap.get("en_US");
		}

		// the setting of the device SKU is the one in use
		imeDefine = ImeSetting.mOOBESettingMap.get(ImeSetting.getLocaleFromDeviceSku());

		// The entry has the form "pool:flag", where the pool is a ';'-separated list of locale ids
		// and the first id is the default. For example, "3;7:12" gives the pool "3;7" and the
		// default 3. The entry must be non-null and numeric, or the split and parse calls throw.
		String localePool = imeDefine.split(":")[0];
		int defaultLocale = Integer.parseInt(localePool.split(";")[0]);

		// for resuming the active locale value
		if (mImeSetting.gActiveLocale == -1 || ImeMenu.IS_MODIFY_ACTIVE_LOCALE) {
			mImeSetting.gActiveLocale = imePreference.getInt(
					"default_locale", defaultLocale);
			editor.putInt("default_locale", mImeSetting.gActiveLocale);

			if (ImeMenu.IS_MODIFY_ACTIVE_LOCALE) {
				// Clearing the flag keeps a later call from reloading the locale unless the menu
				// sets it again.
				ImeMenu.IS_MODIFY_ACTIVE_LOCALE = false;
			}

			// The view type only changes inside this branch. If the locale is not re-read, the
			// previous view type is kept.
			if (mImeSetting.isChinese(mImeSetting.gActiveLocale)
					|| mImeSetting.isLocaleJapanese(mImeSetting.gActiveLocale)
					|| mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) {
				mInputViewType = 1;
			} else if (mImeSetting.gActiveLocale == 50) {
				mInputViewType = 4;
			} else {
				mInputViewType = 0;
			}

			if (mImeSetting.isTwChinese(mImeSetting.gActiveLocale)) {
				HandWriteProcess.HAND_WRITE_FLAG = '\u1073';
			} else if (mImeSetting.isCnChinese(mImeSetting.gActiveLocale)) {
				HandWriteProcess.HAND_WRITE_FLAG = '\u1270';
			} else if (mImeSetting.isLocaleJapanese(mImeSetting.gActiveLocale)) {
				HandWriteProcess.HAND_WRITE_FLAG = '\u0570';
			} else if (mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) {
				HandWriteProcess.HAND_WRITE_FLAG = '\u4870';
			}
		}

		// for resuming the locale pool value
		if (imePreference.getString("locale_pool", "-1").equals("-1")) {
			editor.putString("locale_pool", localePool);
		}
		editor.commit();

		if (HandWriteProcess.HAND_WRITE_FLAG == 0) {
			// The number after ':' is used directly as the char code.
			HandWriteProcess.HAND_WRITE_FLAG = (char) Integer
					.parseInt(imeDefine.split(":")[1]);
		}
		// After a load, the last and active locale are always equal.
		mImeSetting.gLastLocale = mImeSetting.gActiveLocale;
		mImeSetting.gDefaultLocale = imePreference.getInt(
				"default_locale", defaultLocale);

		mImeSetting.gIsZyFuzzy = imePreference.getBoolean(
				"zy_fuzzy_flag", false);
		mImeSetting.gIsPyFuzzy = imePreference.getBoolean(
				"py_fuzzy_flag", true);
		mImeSetting.gIsKoKrPredict = imePreference.getBoolean(
				"prediction_flag_ko_kr", true);
		mImeSetting.gIsEnUsPredict = imePreference.getBoolean(
				"prediction_flag_en_us", true);
		mImeSetting.gIsPtPtPredict = imePreference.getBoolean(
				"prediction_flag_pt_pt", true);
		mImeSetting.gIsEsEsPredict = imePreference.getBoolean(
				"prediction_flag_es_es", true);
		mImeSetting.gIsFrFrPredict = imePreference.getBoolean(
				"prediction_flag_fr_fr", true);
		mImeSetting.gIsDeDePredict = imePreference.getBoolean(
				"prediction_flag_de_de", true);
		mImeSetting.gIsRuRuPredict = imePreference.getBoolean(
				"prediction_flag_ru_ru", true);
		mImeSetting.gIsPtBrPredict = imePreference.getBoolean(
				"prediction_flag_pt_br", true);
		mImeSetting.gIsEsLaPredict = imePreference.getBoolean(
				"prediction_flag_es_la", true);
		mImeSetting.gIsDeBePredict = imePreference.getBoolean(
				"prediction_flag_de_be", true);
		mImeSetting.gIsFrCaPredict = imePreference.getBoolean(
				"prediction_flag_fr_ca", true);
		mImeSetting.gIsFrBePredict = imePreference.getBoolean(
				"prediction_flag_fr_be", true);
		mImeSetting.gIsEnUkPredict = imePreference.getBoolean(
				"prediction_flag_en_uk", true);
		mImeSetting.gIsItItPredict = imePreference.getBoolean(
				"prediction_flag_it_it", true);
		mImeSetting.gIsDaDkPredict = imePreference.getBoolean(
				"prediction_flag_da_dk", true);
		mImeSetting.gIsNlNlPredict = imePreference.getBoolean(
				"prediction_flag_nl_nl", true);
		mImeSetting.gIsCsCsPredict = imePreference.getBoolean(
				"prediction_flag_cs_cs", true);
		mImeSetting.gIsElElPredict = imePreference.getBoolean(
				"prediction_flag_el_el", true);
		mImeSetting.gIsHuHuPredict = imePreference.getBoolean(
				"prediction_flag_hu_hu", true);
		mImeSetting.gIsPlPlPredict = imePreference.getBoolean(
				"prediction_flag_pl_pl", true);
		mImeSetting.gIsSkSkPredict = imePreference.getBoolean(
				"prediction_flag_sk_sk", true);
		mImeSetting.gIsTrTrPredict = imePreference.getBoolean(
				"prediction_flag_tr_tr", true);
		mImeSetting.gIsNoNoPredict = imePreference.getBoolean(
				"prediction_flag_no_no", true);
		mImeSetting.gIsCsCspPredict = imePreference.getBoolean(
				"prediction_flag_cs_csp", true);
		mImeSetting.gIsCsCsqPredict = imePreference.getBoolean(
				"prediction_flag_cs_csq", true);
		mImeSetting.gIsPlPlpPredict = imePreference.getBoolean(
				"prediction_flag_pl_plp", true);
		mImeSetting.gIsFiFiPredict = imePreference.getBoolean(
				"prediction_flag_fi_fi", true);
		mImeSetting.gIsSvSePredict = imePreference.getBoolean(
				"prediction_flag_sv_se", true);
		mImeSetting.gIsFrChPredict = imePreference.getBoolean(
				"prediction_flag_fr_ch", true);
		mImeSetting.gIsCaEsPredict = imePreference.getBoolean(
				"prediction_flag_ca_es", true);
		mImeSetting.gIsItChPredict = imePreference.getBoolean(
				"prediction_flag_it_ch", true);
		mImeSetting.gIsDeChPredict = imePreference.getBoolean(
				"prediction_flag_de_ch", true);
		mImeSetting.gIsNlBePredict = imePreference.getBoolean(
				"prediction_flag_nl_be", true);
		mImeSetting.gIsHrHrPredict = imePreference.getBoolean(
				"prediction_flag_hr_hr", true);

		mImeSetting.gIsSlSlPredict = imePreference.getBoolean(
				"prediction_flag_sl_sl", true);
		mImeSetting.gIsArEgPredict = imePreference.getBoolean(
				"prediction_flag_ar_eg", true);
		mImeSetting.gIsHeIlPredict = imePreference.getBoolean(
				"prediction_flag_he_il", true);
		mImeSetting.gIsThThPredict = imePreference.getBoolean(
				"prediction_flag_th_th", true);
		// Each step of the stored value adds 200 to the time. A stored 1 gives (1 + 4) * 200 =
		// 1000, and a stored 0 gives 800.
		mImeSetting.gHandWriteTimes = (imePreference.getInt(
				"auto_input_time_value", 1) + 4) * 200;
		// A stored 1 gives a pen width of 3.
		mImeSetting.gHandWritePixels = imePreference.getInt(
				"pen_width_value", 1) + 2;
		mIsPlaySound = imePreference.getBoolean("sound_on_keypress",
				false);
		mImeSetting.gIsAutoCap = imePreference.getBoolean(
				"is_auto_cap", true);
		mImeSetting.gIsAutoInput = imePreference.getBoolean(
				"is_auto_input", false);
		mImeSetting.gIsEnUsWordCorrection = imePreference.getBoolean(
				"correction_flag_en_us", false);
		mImeSetting.gIsPtPtWordCorrection = imePreference.getBoolean(
				"correction_flag_pt_pt", false);
		mImeSetting.gIsEsEsWordCorrection = imePreference.getBoolean(
				"correction_flag_es_es", false);
		mImeSetting.gIsFrFrWordCorrection = imePreference.getBoolean(
				"correction_flag_fr_fr", false);
		mImeSetting.gIsDeDeWordCorrection = imePreference.getBoolean(
				"correction_flag_de_de", false);
		mImeSetting.gIsRuRuWordCorrection = imePreference.getBoolean(
				"correction_flag_ru_ru", false);
		mImeSetting.gIsPtBrWordCorrection = imePreference.getBoolean(
				"correction_flag_pt_br", false);
		mImeSetting.gIsEsLaWordCorrection = imePreference.getBoolean(
				"correction_flag_es_la", false);
		mImeSetting.gIsDeBeWordCorrection = imePreference.getBoolean(
				"correction_flag_de_be", false);
		mImeSetting.gIsFrCaWordCorrection = imePreference.getBoolean(
				"correction_flag_fr_ca", false);
		mImeSetting.gIsFrBeWordCorrection = imePreference.getBoolean(
				"correction_flag_fr_be", false);
		mImeSetting.gIsEnUkWordCorrection = imePreference.getBoolean(
				"correction_flag_en_uk", false);
		mImeSetting.gIsItItWordCorrection = imePreference.getBoolean(
				"correction_flag_it_it", false);
		mImeSetting.gIsDaDkWordCorrection = imePreference.getBoolean(
				"correction_flag_da_dk", false);
		mImeSetting.gIsNlNlWordCorrection = imePreference.getBoolean(
				"correction_flag_nl_nl", false);
		mImeSetting.gIsCsCsWordCorrection = imePreference.getBoolean(
				"correction_flag_cs_cs", false);
		mImeSetting.gIsElElWordCorrection = imePreference.getBoolean(
				"correction_flag_el_el", false);
		mImeSetting.gIsHuHuWordCorrection = imePreference.getBoolean(
				"correction_flag_hu_hu", false);
		mImeSetting.gIsPlPlWordCorrection = imePreference.getBoolean(
				"correction_flag_pl_pl", false);
		mImeSetting.gIsSkSkWordCorrection = imePreference.getBoolean(
				"correction_flag_sk_sk", false);
		mImeSetting.gIsTrTrWordCorrection = imePreference.getBoolean(
				"correction_flag_tr_tr", false);
		mImeSetting.gIsNoNoWordCorrection = imePreference.getBoolean(
				"correction_flag_no_no", false);
		mImeSetting.gIsCsCspWordCorrection = imePreference.getBoolean(
				"correction_flag_cs_csp", false);
		mImeSetting.gIsCsCsqWordCorrection = imePreference.getBoolean(
				"correction_flag_cs_csq", false);
		mImeSetting.gIsPlPlpWordCorrection = imePreference.getBoolean(
				"correction_flag_pl_plp", false);
		mImeSetting.gIsFiFiWordCorrection = imePreference.getBoolean(
				"correction_flag_fi_fi", false);
		mImeSetting.gIsSvSeWordCorrection = imePreference.getBoolean(
				"correction_flag_sv_se", false);
		mImeSetting.gIsFrChWordCorrection = imePreference.getBoolean(
				"correction_flag_fr_ch", false);
		mImeSetting.gIsCaEsWordCorrection = imePreference.getBoolean(
				"correction_flag_ca_es", false);
		mImeSetting.gIsItChWordCorrection = imePreference.getBoolean(
				"correction_flag_it_ch", false);
		mImeSetting.gIsDeChWordCorrection = imePreference.getBoolean(
				"correction_flag_de_ch", false);
		mImeSetting.gIsNlBeWordCorrection = imePreference.getBoolean(
				"correction_flag_nl_be", false);
		mImeSetting.gIsHrHrWordCorrection = imePreference.getBoolean(
				"correction_flag_hr_hr", false);
		mImeSetting.gIsSlSlWordCorrection = imePreference.getBoolean(
				"correction_flag_sl_sl", false);
		mImeSetting.gIS_cj_reverse_lookup_cj_codes = imePreference.getBoolean(
				"cj_reverse_lookup_cj_codes", false);
		mImeSetting.gIS_cj_reverse_lookup_py_codes = imePreference.getBoolean(
				"cj_reverse_lookup_py_codes", false);
		mImeSetting.gIS_cj_reverse_lookup_zy_codes = imePreference.getBoolean(
				"cj_reverse_lookup_zy_codes", false);
		mImeSetting.gIS_cj_reverse_lookup_st_codes = imePreference.getBoolean(
				"cj_reverse_lookup_st_codes", false);
		mImeSetting.gIS_py_reverse_lookup_py_codes = imePreference.getBoolean(
				"py_reverse_lookup_py_codes", false);
		mImeSetting.gIS_py_reverse_lookup_cj_codes = imePreference.getBoolean(
				"py_reverse_lookup_cj_codes", false);
		mImeSetting.gIS_py_reverse_lookup_zy_codes = imePreference.getBoolean(
				"py_reverse_lookup_zy_codes", false);
		mImeSetting.gIS_py_reverse_lookup_st_codes = imePreference.getBoolean(
				"py_reverse_lookup_st_codes", false);
		mImeSetting.gIS_zy_reverse_lookup_zy_codes = imePreference.getBoolean(
				"zy_reverse_lookup_zy_codes", false);
		mImeSetting.gIS_zy_reverse_lookup_cj_codes = imePreference.getBoolean(
				"zy_reverse_lookup_cj_codes", false);
		mImeSetting.gIS_zy_reverse_lookup_py_codes = imePreference.getBoolean(
				"zy_reverse_lookup_py_codes", false);
		mImeSetting.gIS_zy_reverse_lookup_st_codes = imePreference.getBoolean(
				"zy_reverse_lookup_st_codes", false);
		mImeSetting.gIS_hw_reverse_lookup_cj_codes = imePreference.getBoolean(
				"hw_reverse_lookup_cj_codes", false);
		mImeSetting.gIS_hw_reverse_lookup_py_codes = imePreference.getBoolean(
				"hw_reverse_lookup_py_codes", false);
		mImeSetting.gIS_hw_reverse_lookup_zy_codes = imePreference.getBoolean(
				"hw_reverse_lookup_zy_codes", false);
		mImeSetting.gIS_hw_reverse_lookup_st_codes = imePreference.getBoolean(
				"hw_reverse_lookup_st_codes", false);
		// The keypad is dropped only for locale 50, the same locale that gets view type 4 above.
		mImeSetting.gIsNeedKeypad = true;
		if (mImeSetting.gActiveLocale == 50) {
			mImeSetting.gIsNeedKeypad = false;
		}
		// The per-session input state is reset on every load.
		mImeSetting.gIsChineseNumber = 0;
		mImeSetting.gIsSymbol = 0;
		mImeSetting.gSymbolPage = 0;
		mImeSetting.gSymbolPage = 1;

		mImeSetting.gIsPySimpleSpell = 0;
		mImeSetting.gShiftState = 0;
		mImeSetting.gShiftLeft = 0;
		mImeSetting.gShiftRight = 0;

		// Splitting "" gives one empty entry, which the loop skips. "3;7;" yields [3, 7]. A
		// non-numeric entry throws NumberFormatException.
		String[] localString = imePreference
				.getString("locale_pool", "")
				.split(";");
		mImeSetting.gLocalePool.clear();
		for (int i = 0; i < localString.length; i++) {
			if ((!localString[i].equals("")))
				mImeSetting.gLocalePool.add(Integer.parseInt(localString[i]));
		}

		// This runs after gActiveLocale and every flag is set, so key definitions and the engine
		// follow the loaded settings. The engine is closed first so that the new handle replaces
		// the old one in gQndHandle.
		mKeyDefine.getKeyDefinition(this, mImeSetting);
		mPredictEngine.closePredictEngine(mImeSetting);
		mImeSetting.gQndHandle = mPredictEngine.initPredictEngine(this,
				mImeSetting);

		// A reset forces the saved default locale (0 when none is saved) and view type 0. User
		// data is reinitialized between closing and reopening the engine. The flag is cleared so
		// the reset runs only once.
		if (imePreference.getInt("reset_to_deafault", 0) == 1) {
			mImeSetting.gActiveLocale = imePreference.getInt(
					"default_locale", 0);
			setInputViewType(0);
			mPredictEngine.closePredictEngine(mImeSetting);
			mPredictEngine.initUserData(this, mImeSetting);
			mImeSetting.gQndHandle = mPredictEngine.initPredictEngine(this,
					mImeSetting);
			editor.putInt("reset_to_deafault", 0);
		}

		// The second commit persists the cleared reset flag along with this marker.
		editor.putInt("setting_modified", 0); // modified flag
		editor.commit();

		/*
		 * set current locale for refresh
		 */
		CURRENT_LOCALE = mImeSetting.gActiveLocale;
	}

	private int getSystemOrientation() {
		return (getResources().getConfiguration().orientation);
	}

	private void setImeOrientation(int pOrientation) {
		// An undefined orientation counts as portrait. Every other value counts as landscape.
		if (pOrientation == Configuration.ORIENTATION_PORTRAIT
				|| pOrientation == Configuration.ORIENTATION_UNDEFINED) {
			mImeSetting.gIsLanscape = false;
		} else {
			mImeSetting.gIsLanscape = true;
		}
	}

	/**
	 * Makes sure gDefaultLocale is in the saved pool. The pool is written back even when nothing
	 * changed.
	 */
	private void setLocalePool() {
		String lLocalePool = null;
		StringBuilder lTmpPrefLocalePool = new StringBuilder();
		lLocalePool = imePreference.getString("locale_pool", "");
		SharedPreferences.Editor editor = imePreference.edit();

		if (lTmpPrefLocalePool.length() >= 0)
			lTmpPrefLocalePool.setLength(0);
		// An empty pool becomes "d;". For default 5 that gives "5;".
		if (lLocalePool.length() == 0) {
			lTmpPrefLocalePool.append(mImeSetting.gDefaultLocale);
			lTmpPrefLocalePool.append(";");
			lLocalePool = lTmpPrefLocalePool.substring(0);
		} else if (!lLocalePool.contains(String.valueOf(mImeSetting.gDefaultLocale))) {
			// Items are rejoined with ';' and the default is appended without a trailing
			// separator. For example, "3;7" with default 5 becomes "3;7;5".
			String[] poolItems = lLocalePool.split(";");
			for (int i = 0; i < poolItems.length; i++) {
				lTmpPrefLocalePool.append(poolItems[i]);
				lTmpPrefLocalePool.append(";");
			}
			lTmpPrefLocalePool.append(mImeSetting.gDefaultLocale);
			lLocalePool = lTmpPrefLocalePool.substring(0);
		}

		editor.putString("locale_pool", lLocalePool);
		editor.commit();
	}

	/*
	 * only the listed product models are treated as compatible devices
	 */
	private void doCheckDeviceCompatible() {
		String lProductModel = ImeSetting.getSystemPropertyForEvvelioIME("ro.product.model");
		// The model must equal the first name exactly, or the second name ignoring case. A null
		// model counts as not matching.
		if ((lProductModel == null || !lProductModel.equals("Slate 21"))
				&& (lProductModel == null || !lProductModel
						.equalsIgnoreCase("Slate 21 Pro"))) {
			IS_DEVICE_COMPATIBLE = false;
			IS_INITIAL_LIB = false; // skip library initialization
		}
	}

}
