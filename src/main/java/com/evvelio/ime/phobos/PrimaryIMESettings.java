/*
 * Builds and runs a settings screen whose content depends on the primary locale code that ImeMenu
 * reports. setPreference inflates one XML screen chosen by that code. initialItems then looks up
 * that screen's checkboxes and reads their saved booleans from the default SharedPreferences.
 * updateItems copies those booleans onto the checkboxes at each resume, and onPreferenceChange
 * attaches listeners that write every toggle straight back to storage. commitItems saves the
 * checked states again on pause, just before the activity finishes itself. The four later switches
 * share mPrimaryLocale and the same key strings, so a locale's keys must agree across all of them
 * and with the keys declared in its XML.
 */
package com.evvelio.ime.phobos;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/**
 * Holds one flag field and one checkbox field for every setting of every locale, but a given
 * instance fills in only the group for its own mPrimaryLocale. Each switch in the class runs
 * exactly one case, with codes 1/4 and 2/5 sharing theirs. Every other field keeps its default of
 * false or null for the life of the activity.
 */
public class PrimaryIMESettings extends PreferenceActivity {
	/**
	 * Root of the inflated hierarchy, fetched once in onCreate after setPreference has added the
	 * XML. Every checkbox lookup in initialItems goes through it, so it must be set before
	 * initialItems runs.
	 */
	private PreferenceScreen  prefScreen;

	/**
	 * Created in setPreference only to ask for the primary locale; no other method of this class
	 * reads it.
	 */
	private ImeMenu 		  mMenuSettings = null;
	/**
	 * Chooses the branch in every switch of this class. It is assigned once in setPreference and
	 * never changed, so the inflated screen, the bound checkboxes and the keys written all follow
	 * the value seen at creation. In initialItems, updateItems, commitItems and
	 * onPreferenceChange, a code with no case reaches a default that does nothing.
	 */
	private int               mPrimaryLocale;

	/**
	 * Prediction flags, one per locale code that offers prediction. Each mirrors the value saved
	 * under its prediction_flag_ key: initialItems loads it with default false, the matching
	 * listener overwrites it on a toggle, and updateItems pushes it onto the checkbox at resume.
	 */
	private boolean mPredictionFlagTh;  //Th-Th
	private boolean mPredictionFlagEnUs;  //en-US
	private boolean mPredictionFlagEnUk;  //en-UK
	private boolean mPredictionFlagEsLa;  //Es-LA
	private boolean mPredictionFlagEsEs;  //Es-ES
	private boolean mPredictionFlagFrCa;  //fr-CA
	private boolean mPredictionFlagFrFr;  //fr-FR
	private boolean mPredictionFlagFrCh;  //fr-CH
	private boolean mPredictionFlagDeCh;  //de-CH
	private boolean mPredictionFlagDeDe;  //de-DE
	private boolean mPredictionFlagItIt;  //it-IT
	private boolean mPredictionFlagItCh;  //it-CH
	private boolean mPredictionFlagNlNl;  //nl-NL
	private boolean mPredictionFlagNlBe;  //nl-BE
	private boolean mPredictionFlagKoKr;  //ko-KR
	private boolean mPredictionFlagRuRu;  //ru-RU
	private boolean mPredictionFlagDaDk;  //da-DK
	private boolean mPredictionFlagCsCs;  //cs-CZ
	private boolean mPredictionFlagTrTr;  //tr-TR
	private boolean mPredictionFlagNoNo;  //No-NO
	private boolean mPredictionFlagPlPl;  //Pl-PL
	private boolean mPredictionFlagPtPt;  //pt-PT
	private boolean mPredictionFlagPtBr;  //pt-BR
	private boolean mPredictionFlagSkSk;  //sk-SK
	private boolean mPredictionFlagSlSl;  //sl-SL
	private boolean mPredictionFlagHuHu;  //hu-HU
	private boolean mPredictionFlagSvSe;  //Sv-SE
	private boolean mPredictionFlagFiFi;  //fi-FI
	private boolean mPredictionFlagHrHr;  //hr-HR
	private boolean mPredictionFlagElEl;  //el-EL
	private boolean mPredictionFlagDeBe;  //de-BE
	private boolean mPredictionFlagCsCsq;  //cs-CS
	private boolean mPredictionFlagCsCsp;  //cs-CS
	private boolean mPredictionFlagPlPlp;  //pl-PL
	/**
	 * The ar_eg, he_il and ca_es flags follow the same cycle. ar_eg and he_il have no correction
	 * counterpart, so codes 39 and 40 bind a single checkbox each.
	 */
	private boolean mPredictionFlagArEg;
	private boolean mPredictionFlagHeIl;
	private boolean mPredictionFlagCaEs;

	/**
	 * Back the zy_fuzzy_flag key (code 3) and the py_fuzzy_flag key (codes 2 and 5). The py flag
	 * is read with default true and the zy flag with default false, so before anything is saved
	 * the py box shows checked and the zy box unchecked.
	 */
	private boolean mFuzzyZYFlag;  //zy-fuzzy
	private boolean mFuzzyPYFlag;  //py-fuzzy

	/**
	 * Word-correction flags, each paired with the prediction flag of the same locale and stored
	 * under a correction_flag_ key. Codes 17, 39, 40 and 42 have no correction field at all, so
	 * only their prediction box is handled.
	 */
	private boolean mWordCorrectionFlagEnUs;  //en-US-Word_correction
	private boolean mWordCorrectionFlagEnUk;  //en-UK-Word_correction

	private boolean mWordCorrectionFlagEsEs;  //Es-ES_Word_correction
	private boolean mWordCorrectionFlagEsLa;  //Es-la-mex_Word_correction
	private boolean mWordCorrectionFlagFrCa;
	private boolean mWordCorrectionFlagFrFr;
	private boolean mWordCorrectionFlagFrCh;
	private boolean mWordCorrectionFlagDeCh;
	private boolean mWordCorrectionFlagDeDe;
	private boolean mWordCorrectionFlagItIt;
	private boolean mWordCorrectionFlagItCh;
	private boolean mWordCorrectionFlagNlNl;
	private boolean mWordCorrectionFlagNlBe;
	private boolean mWordCorrectionFlagRuRu;
	private boolean mWordCorrectionFlagDaDk;
	private boolean mWordCorrectionFlagCsCs;
	private boolean mWordCorrectionFlagTrTr;
	private boolean mWordCorrectionFlagNoNo;
	private boolean mWordCorrectionFlagPlPl;
	private boolean mWordCorrectionFlagPtPt;
	private boolean mWordCorrectionFlagPtBr;
	private boolean mWordCorrectionFlagSkSk;
	private boolean mWordCorrectionFlagSlSl;
	private boolean mWordCorrectionFlagHuHu;
	private boolean mWordCorrectionFlagSvSe;
	private boolean mWordCorrectionFlagFiFi;
	private boolean mWordCorrectionFlagHrHr;
	private boolean mWordCorrectionFlagElEl;
	private boolean mWordCorrectionFlagDeBe;
	private boolean mWordCorrectionFlagCsCsq;
	private boolean mWordCorrectionFlagCsCsp;
	private boolean mWordCorrectionFlagPlPlp;
	private boolean mWordCorrectionFlagCaEs;

	/**
	 * Checkbox handles returned by findPreference and cast to CheckBoxPreference. A handle stays
	 * null until initialItems runs its locale's case, and stays null if the inflated XML has no
	 * preference with that key; the first setChecked or listener call on it then throws
	 * NullPointerException. A key bound to a different preference type throws ClassCastException
	 * at the cast.
	 */
	private CheckBoxPreference   mPredictionCheckBoxTh;	  //th-th
	private CheckBoxPreference   mPredictionCheckBoxEnUs;   //en-US
	private CheckBoxPreference   mPredictionCheckBoxEnUk;   //en-UK
	/**
	 * Looked up for codes 1 through 5, but never stored by commitItems and given no listener.
	 * initialItems only forces it checked each time the screen is built. On a persistent
	 * CheckBoxPreference, setChecked also saves the new value under the preference's own key.
	 */
	private CheckBoxPreference   mPredictionCheckBoxCh;    //Chinese
	private CheckBoxPreference   mPredictionCheckBoxEsEs;	  //es-ES
	private CheckBoxPreference	 mPredictionCheckBoxEsLa;	  //es-la
	private CheckBoxPreference   mPredictionCheckBoxFrCa;
	private CheckBoxPreference   mPredictionCheckBoxFrFr;
	private CheckBoxPreference   mPredictionCheckBoxFrCh;
	private CheckBoxPreference   mPredictionCheckBoxDeCh;
	private CheckBoxPreference   mPredictionCheckBoxDeDe;
	private CheckBoxPreference   mPredictionCheckBoxItIt;
	private CheckBoxPreference   mPredictionCheckBoxItCh;
	private CheckBoxPreference   mPredictionCheckBoxNlNl;
	private CheckBoxPreference   mPredictionCheckBoxNlBe;
	private CheckBoxPreference   mPredictionCheckBoxKoKr;
	private CheckBoxPreference   mPredictionCheckBoxRuRu;
	private CheckBoxPreference   mPredictionCheckBoxDaDk;
	private CheckBoxPreference   mPredictionCheckBoxCsCs;
	private CheckBoxPreference   mPredictionCheckBoxTrTr;
	private CheckBoxPreference   mPredictionCheckBoxNoNo;
	private CheckBoxPreference   mPredictionCheckBoxPlPl;
	private CheckBoxPreference   mPredictionCheckBoxPtPt;
	private CheckBoxPreference   mPredictionCheckBoxPtBr;
	private CheckBoxPreference   mPredictionCheckBoxSkSk;
	private CheckBoxPreference   mPredictionCheckBoxSlSl;
	private CheckBoxPreference   mPredictionCheckBoxHuHu;
	private CheckBoxPreference   mPredictionCheckBoxSvSe;
	private CheckBoxPreference   mPredictionCheckBoxFiFi;
	private CheckBoxPreference   mPredictionCheckBoxHrHr;
	private CheckBoxPreference   mPredictionCheckBoxElEl;
	private CheckBoxPreference   mPredictionCheckBoxDeBe;
	private CheckBoxPreference   mPredictionCheckBoxCsCsq;
	private CheckBoxPreference   mPredictionCheckBoxCsCsp;
	private CheckBoxPreference   mPredictionCheckBoxPlPlp;	
	private CheckBoxPreference   mPredictionCheckBoxArEg;	
	private CheckBoxPreference   mPredictionCheckBoxHeIl;	
	private CheckBoxPreference   mPredictionCheckBoxCaEs;

	/**
	 * Handles for the two fuzzy checkboxes. Only one of them is found per instance, depending on
	 * whether the code is 3 or one of 2 and 5.
	 */
	private CheckBoxPreference   mFuzzyZYCheckBox;
	private CheckBoxPreference   mFuzzyPYCheckBox;

	/**
	 * Reverse-lookup flags of the CJ group, used for codes 1 and 4. There is one flag per code set
	 * named in the key: cj, py, zy and st, all defaulting to false.
	 */
	private boolean  mCJ_REVERSE_LOOKUP_CJ_CODES_Flag;
	private boolean  mCJ_REVERSE_LOOKUP_PY_CODES_Flag;
	private boolean  mCJ_REVERSE_LOOKUP_ZY_CODES_Flag;
	private boolean  mCJ_REVERSE_LOOKUP_ST_CODES_Flag;

	/**
	 * Handles for the CJ group. initialItems finds them for both code 1 and code 4, and
	 * onPreferenceChange attaches a listener to each of them for both codes.
	 */
	private CheckBoxPreference  mCJ_REVERSE_LOOKUP_CJ_CODES_CheckBox;
	private CheckBoxPreference  mCJ_REVERSE_LOOKUP_PY_CODES_CheckBox;
	private CheckBoxPreference  mCJ_REVERSE_LOOKUP_ZY_CODES_CheckBox;
	private CheckBoxPreference  mCJ_REVERSE_LOOKUP_ST_CODES_CheckBox;

	/**
	 * Reverse-lookup flags of the PY group, used when the code is 2 or 5. Their keys all begin
	 * with py_reverse_lookup_ and end in the cj, py, zy or st code name.
	 */
	private boolean  mPY_REVERSE_LOOKUP_CJ_CODES_Flag;
	private boolean  mPY_REVERSE_LOOKUP_PY_CODES_Flag;
	private boolean  mPY_REVERSE_LOOKUP_ZY_CODES_Flag;
	private boolean  mPY_REVERSE_LOOKUP_ST_CODES_Flag;

	private CheckBoxPreference   mPY_REVERSE_LOOKUP_CJ_CODES_CheckBox;
	/**
	 * This handle is spelled with LOOPUP, and every reference to it in the class uses that
	 * spelling. A rename must therefore change the declaration and its uses in initialItems,
	 * updateItems, commitItems and onPreferenceChange together.
	 */
	private CheckBoxPreference   mPY_REVERSE_LOOPUP_PY_CODES_CheckBox;
	private CheckBoxPreference   mPY_REVERSE_LOOKUP_ZY_CODES_CheckBox;
	private CheckBoxPreference   mPY_REVERSE_LOOKUP_ST_CODES_CheckBox;

	/**
	 * Reverse-lookup flags of the ZY group, loaded, refreshed and saved only when the code is 3.
	 */
	private boolean  mZY_REVERSE_LOOKUP_CJ_CODES_Flag;
	private boolean  mZY_REVERSE_LOOKUP_PY_CODES_Flag;
	private boolean  mZY_REVERSE_LOOKUP_ZY_CODES_Flag;
	private boolean  mZY_REVERSE_LOOKUP_ST_CODES_Flag;

	/**
	 * Found, refreshed, committed and given listeners only for code 3. The zy fuzzy checkbox is
	 * always handled next to them in the same case.
	 */
	private CheckBoxPreference   mZY_REVERSE_LOOKUP_CJ_CODES_CheckBox;
	private CheckBoxPreference   mZY_REVERSE_LOOKUP_PY_CODES_CheckBox;
	private CheckBoxPreference   mZY_REVERSE_LOOKUP_ZY_CODES_CheckBox;
	private CheckBoxPreference   mZY_REVERSE_LOOKUP_ST_CODES_CheckBox;

	/**
	 * Reverse-lookup flags for code 50. That code has no prediction, correction or fuzzy option,
	 * so these four booleans are its whole state.
	 */
	private boolean  mHW_REVERSE_LOOKUP_CJ_CODES_Flag;
	private boolean  mHW_REVERSE_LOOKUP_PY_CODES_Flag;
	private boolean  mHW_REVERSE_LOOKUP_ZY_CODES_Flag;
	private boolean  mHW_REVERSE_LOOKUP_ST_CODES_Flag;

	/**
	 * Handles for the four hw checkboxes, looked up in the hierarchy that hw_preferences produces.
	 */
	private CheckBoxPreference   mHW_REVERSE_LOOKUP_CJ_CODES_CheckBox;
	private CheckBoxPreference   mHW_REVERSE_LOOKUP_PY_CODES_CheckBox;
	private CheckBoxPreference   mHW_REVERSE_LOOKUP_ZY_CODES_CheckBox;
	private CheckBoxPreference   mHW_REVERSE_LOOKUP_ST_CODES_CheckBox;

	/**
	 * Word-correction checkboxes, each bound to its locale's correction_flag_ key. Their listeners
	 * write that key but, unlike the prediction, fuzzy and reverse-lookup listeners, leave
	 * setting_modified untouched.
	 */
	private CheckBoxPreference   mWordCorrectionCheckBoxEnUs;
	private CheckBoxPreference   mWordCorrectionCheckBoxEnUk;
	private CheckBoxPreference   mWordCorrectionCheckBoxEsEs;
	private CheckBoxPreference   mWordCorrectionCheckBoxEsLa;
	private CheckBoxPreference   mWordCorrectionCheckBoxFrCa;
	private CheckBoxPreference   mWordCorrectionCheckBoxFrFr;
	private CheckBoxPreference   mWordCorrectionCheckBoxFrCh;
	private CheckBoxPreference   mWordCorrectionCheckBoxDeCh;
	private CheckBoxPreference   mWordCorrectionCheckBoxDeDe;
	private CheckBoxPreference   mWordCorrectionCheckBoxItIt;
	private CheckBoxPreference   mWordCorrectionCheckBoxItCh;
	private CheckBoxPreference   mWordCorrectionCheckBoxNlNl;
	private CheckBoxPreference   mWordCorrectionCheckBoxNlBe;
	private CheckBoxPreference   mWordCorrectionCheckBoxRuRu;
	private CheckBoxPreference   mWordCorrectionCheckBoxDaDk;
	private CheckBoxPreference   mWordCorrectionCheckBoxCsCs;
	private CheckBoxPreference   mWordCorrectionCheckBoxTrTr;
	private CheckBoxPreference   mWordCorrectionCheckBoxNoNo;
	private CheckBoxPreference   mWordCorrectionCheckBoxPlPl;
	private CheckBoxPreference   mWordCorrectionCheckBoxPtPt;
	private CheckBoxPreference   mWordCorrectionCheckBoxPtBr;
	private CheckBoxPreference   mWordCorrectionCheckBoxSkSk;
	private CheckBoxPreference   mWordCorrectionCheckBoxSlSl;
	private CheckBoxPreference   mWordCorrectionCheckBoxHuHu;
	private CheckBoxPreference   mWordCorrectionCheckBoxSvSe;
	private CheckBoxPreference   mWordCorrectionCheckBoxFiFi;
	private CheckBoxPreference   mWordCorrectionCheckBoxHrHr;
	private CheckBoxPreference   mWordCorrectionCheckBoxElEl;
	private CheckBoxPreference   mWordCorrectionCheckBoxDeBe;
	private CheckBoxPreference   mWordCorrectionCheckBoxCsCsq;
	private CheckBoxPreference   mWordCorrectionCheckBoxCsCsp;
	private CheckBoxPreference   mWordCorrectionCheckBoxPlPlp;	
	private CheckBoxPreference   mWordCorrectionCheckBoxCaEs;

	/**
	 * Static, so every instance of this activity shares one reference. onCreate reassigns it from
	 * the application context each time, and all listeners and commitItems go through it. It is
	 * null until the first onCreate, so none of the helper methods may run before that.
	 */
	private static SharedPreferences mSharedPref = null;

	/** Called when the activity is first created. */
	@Override 
	protected void onCreate(Bundle icicle) {
		// Must run first, so that the PreferenceActivity has its preference manager and list
		// before any XML is added to it.
		super.onCreate(icicle);

		// Picks the locale and inflates its XML. It has to come before getPreferenceScreen, which
		// only returns a root once preferences have been added.
		setPreference();

		this.prefScreen = getPreferenceScreen();
		// Uses the default SharedPreferences, which is also the store that the activity's
		// preference manager persists these checkboxes to. A value written under a key here is
		// therefore the same value a checkbox with that key persists and reads.
		mSharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

		// Reads mSharedPref and prefScreen, so both assignments above must come first. The
		// listeners attached on the next line need the handles this call fills in.
		initialItems();
		// Listeners are in place before onResume runs updateItems. setChecked does not invoke an
		// OnPreferenceChangeListener, so those refreshes write neither the flag fields nor
		// setting_modified.
		onPreferenceChange();
	} 


	@Override
	protected void onResume(){
		super.onResume();

		// Runs after onCreate on every start. It refreshes the bound checkboxes from the flag
		// fields rather than from storage, so the last value a listener saw is what shows.
		updateItems();
	}


	@Override
	protected void onDestroy(){
		// Nothing is released here. The static mSharedPref keeps its reference after this instance
		// is gone.
		super.onDestroy();
	}


	@Override
	protected void onPause() {
		super.onPause();

		// Saves the visible checkbox states for the current code in one synchronous commit, before
		// finish() ends the activity.
		commitItems();
		// Finishing on every pause means that leaving this screen, even briefly, ends the
		// activity. Reopening it runs onCreate again, which re-reads the locale code and the
		// stored values.
		finish();
	}

	/*************************************************************************************
	 * Description   : initial Items, get checkBox
	 * Arguments     : void
	 * Returns       :void
	 ************************************************************************************/

	private void initialItems() {
		// Each case pairs a getBoolean read with a findPreference lookup on the same key. The flag
		// field then holds the stored value, and the handle points at the checkbox that will show
		// it. Example: for code 8 with nothing saved, both en_uk flags become false, and
		// updateItems later unchecks both boxes.
		switch (mPrimaryLocale)
		{
		// Code 0 binds both en_us boxes. The cast assumes that en_us_preferences declares each of
		// these keys as a CheckBoxPreference.
		case 0:
			mPredictionFlagEnUs = mSharedPref.getBoolean("prediction_flag_en_us", false);
			mPredictionCheckBoxEnUs = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_en_us");

			mWordCorrectionFlagEnUs = mSharedPref.getBoolean("correction_flag_en_us", false);
			mWordCorrectionCheckBoxEnUs = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_en_us");

			break;
		// Codes 1 and 4 share tw_cj_preferences in setPreference, so they bind the same set of
		// checkboxes here.
		case 1 :
		case 4 :
			// Unlike the other lookups, this handle is used at once. A missing prediction_flag_ch
			// key therefore throws during onCreate rather than at resume.
			mPredictionCheckBoxCh = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_ch");
			// Forced to true each time the screen is built, whatever was stored before. Because
			// nothing here listens to or commits this box, any other state it shows is replaced by
			// true on the next onCreate.
			mPredictionCheckBoxCh.setChecked(true);

			// The four CJ flags are read in the order cj, py, zy, st, each defaulting to false,
			// and each key string doubles as the lookup key for its checkbox.
			mCJ_REVERSE_LOOKUP_CJ_CODES_Flag = mSharedPref.getBoolean("cj_reverse_lookup_cj_codes", false);
			mCJ_REVERSE_LOOKUP_CJ_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("cj_reverse_lookup_cj_codes");

			mCJ_REVERSE_LOOKUP_PY_CODES_Flag = mSharedPref.getBoolean("cj_reverse_lookup_py_codes", false);
			mCJ_REVERSE_LOOKUP_PY_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("cj_reverse_lookup_py_codes");

			mCJ_REVERSE_LOOKUP_ZY_CODES_Flag = mSharedPref.getBoolean("cj_reverse_lookup_zy_codes", false);
			mCJ_REVERSE_LOOKUP_ZY_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("cj_reverse_lookup_zy_codes");

			mCJ_REVERSE_LOOKUP_ST_CODES_Flag = mSharedPref.getBoolean("cj_reverse_lookup_st_codes", false);
			mCJ_REVERSE_LOOKUP_ST_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("cj_reverse_lookup_st_codes");

			break;
		// Codes 2 and 5 share cn_py_preferences. py_fuzzy_flag is read with default true, the only
		// true default in this method, so with nothing saved the fuzzy box for these codes shows
		// checked.
		case 2 :
		case 5 :
			mFuzzyPYFlag = mSharedPref.getBoolean("py_fuzzy_flag", true);
			mFuzzyPYCheckBox = (CheckBoxPreference)this.prefScreen.findPreference("py_fuzzy_flag");

			// As with codes 1 and 4, the shared prediction_flag_ch box is looked up and forced on
			// immediately.
			mPredictionCheckBoxCh = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_ch");
			mPredictionCheckBoxCh.setChecked(true);

			// The PY group's own code set is read first; its handle is the field spelled with
			// LOOPUP.
			mPY_REVERSE_LOOKUP_PY_CODES_Flag = mSharedPref.getBoolean("py_reverse_lookup_py_codes", false);
			mPY_REVERSE_LOOPUP_PY_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("py_reverse_lookup_py_codes");

			mPY_REVERSE_LOOKUP_CJ_CODES_Flag = mSharedPref.getBoolean("py_reverse_lookup_cj_codes", false);
			mPY_REVERSE_LOOKUP_CJ_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("py_reverse_lookup_cj_codes");

			mPY_REVERSE_LOOKUP_ZY_CODES_Flag = mSharedPref.getBoolean("py_reverse_lookup_zy_codes", false);
			mPY_REVERSE_LOOKUP_ZY_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("py_reverse_lookup_zy_codes");

			mPY_REVERSE_LOOKUP_ST_CODES_Flag = mSharedPref.getBoolean("py_reverse_lookup_st_codes", false);
			mPY_REVERSE_LOOKUP_ST_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("py_reverse_lookup_st_codes");

			break;
		// Code 3 binds the zy fuzzy box, the forced prediction box and the four ZY reverse-lookup
		// boxes from tw_zy_preferences.
		case 3 :
			// Read with default false, unlike the py fuzzy flag, so a fresh install shows this box
			// unchecked.
			mFuzzyZYFlag = mSharedPref.getBoolean("zy_fuzzy_flag", false);
			mFuzzyZYCheckBox = (CheckBoxPreference)this.prefScreen.findPreference("zy_fuzzy_flag");

			mPredictionCheckBoxCh = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_ch");
			mPredictionCheckBoxCh.setChecked(true);

			// The ZY group reads its own zy code set first, then cj, py and st; the order matters
			// only for readability, since each read is independent.
			mZY_REVERSE_LOOKUP_ZY_CODES_Flag = mSharedPref.getBoolean("zy_reverse_lookup_zy_codes", false);
			mZY_REVERSE_LOOKUP_ZY_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("zy_reverse_lookup_zy_codes");

			mZY_REVERSE_LOOKUP_CJ_CODES_Flag = mSharedPref.getBoolean("zy_reverse_lookup_cj_codes", false);
			mZY_REVERSE_LOOKUP_CJ_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("zy_reverse_lookup_cj_codes");

			mZY_REVERSE_LOOKUP_PY_CODES_Flag = mSharedPref.getBoolean("zy_reverse_lookup_py_codes", false);
			mZY_REVERSE_LOOKUP_PY_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("zy_reverse_lookup_py_codes");

			mZY_REVERSE_LOOKUP_ST_CODES_Flag = mSharedPref.getBoolean("zy_reverse_lookup_st_codes", false);
			mZY_REVERSE_LOOKUP_ST_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("zy_reverse_lookup_st_codes");

			break;
		// Code 50 binds only the four hw reverse-lookup boxes. This case touches no prediction,
		// correction or fuzzy key.
		case 50 :
			mHW_REVERSE_LOOKUP_CJ_CODES_Flag = mSharedPref.getBoolean("hw_reverse_lookup_cj_codes", false);
			mHW_REVERSE_LOOKUP_CJ_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("hw_reverse_lookup_cj_codes");

			mHW_REVERSE_LOOKUP_PY_CODES_Flag = mSharedPref.getBoolean("hw_reverse_lookup_py_codes", false);
			mHW_REVERSE_LOOKUP_PY_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("hw_reverse_lookup_py_codes");

			mHW_REVERSE_LOOKUP_ZY_CODES_Flag = mSharedPref.getBoolean("hw_reverse_lookup_zy_codes", false);
			mHW_REVERSE_LOOKUP_ZY_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("hw_reverse_lookup_zy_codes");

			mHW_REVERSE_LOOKUP_ST_CODES_Flag = mSharedPref.getBoolean("hw_reverse_lookup_st_codes", false);
			mHW_REVERSE_LOOKUP_ST_CODES_CheckBox = (CheckBoxPreference)this.prefScreen.findPreference("hw_reverse_lookup_st_codes");

			break;
		// Codes 6 and 7 follow the two-key pattern: one prediction box and one correction box,
		// found in the resource that setPreference chose for the same code. Code 6 uses the nl_be
		// keys.
		case 6:
			mPredictionFlagNlBe = mSharedPref.getBoolean("prediction_flag_nl_be", false);
			mPredictionCheckBoxNlBe = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_nl_be");

			mWordCorrectionFlagNlBe = mSharedPref.getBoolean("correction_flag_nl_be", false);
			mWordCorrectionCheckBoxNlBe = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_nl_be");

			break;
		// Code 7 uses the nl_nl keys. Its fields are separate from code 6's, so the two locales
		// keep independent settings.
		case 7:
			mPredictionFlagNlNl = mSharedPref.getBoolean("prediction_flag_nl_nl", false);
			mPredictionCheckBoxNlNl = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_nl_nl");

			mWordCorrectionFlagNlNl = mSharedPref.getBoolean("correction_flag_nl_nl", false);
			mWordCorrectionCheckBoxNlNl = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_nl_nl");

			break;
		// Code 8 reads the en_uk keys. No case 9 exists here or in the other binding switches, so
		// code 9 binds nothing.
		case 8:
			mPredictionFlagEnUk = mSharedPref.getBoolean("prediction_flag_en_uk", false);
			mPredictionCheckBoxEnUk = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_en_uk");

			mWordCorrectionFlagEnUk = mSharedPref.getBoolean("correction_flag_en_uk", false);
			mWordCorrectionCheckBoxEnUk = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_en_uk");

			break;
		// Codes 10, 11 and 12 cover the fr_ca, fr_fr and fr_ch key pairs in that order, matching
		// the resources that setPreference loads for them.
		case 10:
			mPredictionFlagFrCa = mSharedPref.getBoolean("prediction_flag_fr_ca", false);
			mPredictionCheckBoxFrCa = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_fr_ca");

			mWordCorrectionFlagFrCa = mSharedPref.getBoolean("correction_flag_fr_ca", false);
			mWordCorrectionCheckBoxFrCa = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_fr_ca");

			break;
		// Code 11 is the fr_fr pair; both reads default to false when the key was never written.
		case 11:
			mPredictionFlagFrFr = mSharedPref.getBoolean("prediction_flag_fr_fr", false);
			mPredictionCheckBoxFrFr = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_fr_fr");

			mWordCorrectionFlagFrFr = mSharedPref.getBoolean("correction_flag_fr_fr", false);
			mWordCorrectionCheckBoxFrFr = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_fr_fr");

			break;
		// Code 12 is the fr_ch pair, stored under keys distinct from the other French codes.
		case 12:
			mPredictionFlagFrCh = mSharedPref.getBoolean("prediction_flag_fr_ch", false);
			mPredictionCheckBoxFrCh = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_fr_ch");

			mWordCorrectionFlagFrCh = mSharedPref.getBoolean("correction_flag_fr_ch", false);
			mWordCorrectionCheckBoxFrCh = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_fr_ch");

			break;
		// Codes 13 and 14 read the de_de and de_ch pairs, while de_be sits at code 35. The code
		// value, not the language, decides which pair is loaded.
		case 13:
			mPredictionFlagDeDe = mSharedPref.getBoolean("prediction_flag_de_de", false);
			mPredictionCheckBoxDeDe = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_de_de");

			mWordCorrectionFlagDeDe = mSharedPref.getBoolean("correction_flag_de_de", false);
			mWordCorrectionCheckBoxDeDe = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_de_de");

			break;
		// Code 14 is the de_ch pair. Its handles are used again by updateItems, commitItems and
		// the listeners for code 14 only.
		case 14:
			mPredictionFlagDeCh = mSharedPref.getBoolean("prediction_flag_de_ch", false);
			mPredictionCheckBoxDeCh = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_de_ch");

			mWordCorrectionFlagDeCh = mSharedPref.getBoolean("correction_flag_de_ch", false);
			mWordCorrectionCheckBoxDeCh = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_de_ch");

			break;
		// Codes 15 and 16 read the it_it and it_ch pairs, each with its own prediction and
		// correction fields.
		case 15:
			mPredictionFlagItIt = mSharedPref.getBoolean("prediction_flag_it_it", false);
			mPredictionCheckBoxItIt = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_it_it");

			mWordCorrectionFlagItIt = mSharedPref.getBoolean("correction_flag_it_it", false);
			mWordCorrectionCheckBoxItIt = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_it_it");

			break;
		// Code 16 is the it_ch pair.
		case 16:
			mPredictionFlagItCh = mSharedPref.getBoolean("prediction_flag_it_ch", false);
			mPredictionCheckBoxItCh = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_it_ch");

			mWordCorrectionFlagItCh = mSharedPref.getBoolean("correction_flag_it_ch", false);
			mWordCorrectionCheckBoxItCh = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_it_ch");

			break;
		// Code 17 binds only prediction_flag_ko_kr. No correction handle is set, so updateItems,
		// commitItems and the listeners for code 17 each deal with this single box.
		case 17:
			mPredictionFlagKoKr = mSharedPref.getBoolean("prediction_flag_ko_kr", false);
			mPredictionCheckBoxKoKr = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_ko_kr");

			break;
		// Code 18 reads the ru_ru pair.
		case 18:
			mPredictionFlagRuRu = mSharedPref.getBoolean("prediction_flag_ru_ru", false);
			mPredictionCheckBoxRuRu = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_ru_ru");

			mWordCorrectionFlagRuRu = mSharedPref.getBoolean("correction_flag_ru_ru", false);
			mWordCorrectionCheckBoxRuRu = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_ru_ru");

			break;
		// Worked example: for code 19, with correction_flag_es_es saved as true and
		// prediction_flag_es_es never saved, mPredictionFlagEsEs becomes false and
		// mWordCorrectionFlagEsEs becomes true.
		case 19:
			mPredictionFlagEsEs = mSharedPref.getBoolean("prediction_flag_es_es", false);
			mPredictionCheckBoxEsEs = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_es_es");

			mWordCorrectionFlagEsEs = mSharedPref.getBoolean("correction_flag_es_es", false);
			mWordCorrectionCheckBoxEsEs = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_es_es");

			break;

		// Code 20 reads the es_la pair, kept apart from code 19's es_es keys.
		case 20:
			mPredictionFlagEsLa = mSharedPref.getBoolean("prediction_flag_es_la", false);
			mPredictionCheckBoxEsLa = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_es_la");

			mWordCorrectionFlagEsLa = mSharedPref.getBoolean("correction_flag_es_la", false);
			mWordCorrectionCheckBoxEsLa = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_es_la");

			break;
		// Code 21 reads the da_dk pair.
		case 21:
			mPredictionFlagDaDk = mSharedPref.getBoolean("prediction_flag_da_dk", false);
			mPredictionCheckBoxDaDk = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_da_dk");

			mWordCorrectionFlagDaDk = mSharedPref.getBoolean("correction_flag_da_dk", false);
			mWordCorrectionCheckBoxDaDk = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_da_dk");

			break;
		// Code 22 uses the cs_cs keys. Codes 36 and 37 use cs_csq and cs_csp, which gives three
		// separate pairs with their own fields.
		case 22:
			mPredictionFlagCsCs = mSharedPref.getBoolean("prediction_flag_cs_cs", false);
			mPredictionCheckBoxCsCs = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_cs_cs");

			mWordCorrectionFlagCsCs = mSharedPref.getBoolean("correction_flag_cs_cs", false);
			mWordCorrectionCheckBoxCsCs = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_cs_cs");

			break;
		// Code 23 reads the tr_tr pair.
		case 23:
			mPredictionFlagTrTr = mSharedPref.getBoolean("prediction_flag_tr_tr", false);
			mPredictionCheckBoxTrTr = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_tr_tr");

			mWordCorrectionFlagTrTr = mSharedPref.getBoolean("correction_flag_tr_tr", false);
			mWordCorrectionCheckBoxTrTr = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_tr_tr");

			break;
		// Code 24 reads the no_no pair.
		case 24:
			mPredictionFlagNoNo = mSharedPref.getBoolean("prediction_flag_no_no", false);
			mPredictionCheckBoxNoNo = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_no_no");

			mWordCorrectionFlagNoNo = mSharedPref.getBoolean("correction_flag_no_no", false);
			mWordCorrectionCheckBoxNoNo = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_no_no");

			break;
		// Code 25 uses the pl_pl keys, while code 38 uses pl_plp. The two never share a flag.
		case 25:
			mPredictionFlagPlPl = mSharedPref.getBoolean("prediction_flag_pl_pl", false);
			mPredictionCheckBoxPlPl = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_pl_pl");

			mWordCorrectionFlagPlPl = mSharedPref.getBoolean("correction_flag_pl_pl", false);
			mWordCorrectionCheckBoxPlPl = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_pl_pl");

			break;
		// Codes 26 and 27 read the pt_pt and pt_br pairs respectively.
		case 26:
			mPredictionFlagPtPt = mSharedPref.getBoolean("prediction_flag_pt_pt", false);
			mPredictionCheckBoxPtPt = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_pt_pt");

			mWordCorrectionFlagPtPt = mSharedPref.getBoolean("correction_flag_pt_pt", false);
			mWordCorrectionCheckBoxPtPt = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_pt_pt");

			break;
		case 27:
			mPredictionFlagPtBr = mSharedPref.getBoolean("prediction_flag_pt_br", false);
			mPredictionCheckBoxPtBr = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_pt_br");

			mWordCorrectionFlagPtBr = mSharedPref.getBoolean("correction_flag_pt_br", false);
			mWordCorrectionCheckBoxPtBr = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_pt_br");

			break;
		// Code 28 reads the sk_sk pair.
		case 28:
			mPredictionFlagSkSk = mSharedPref.getBoolean("prediction_flag_sk_sk", false);
			mPredictionCheckBoxSkSk = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_sk_sk");

			mWordCorrectionFlagSkSk = mSharedPref.getBoolean("correction_flag_sk_sk", false);
			mWordCorrectionCheckBoxSkSk = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_sk_sk");

			break;
		// Code 29 reads the sl_sl pair.
		case 29:
			mPredictionFlagSlSl = mSharedPref.getBoolean("prediction_flag_sl_sl", false);
			mPredictionCheckBoxSlSl = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_sl_sl");

			mWordCorrectionFlagSlSl = mSharedPref.getBoolean("correction_flag_sl_sl", false);
			mWordCorrectionCheckBoxSlSl = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_sl_sl");

			break;
		// Code 30 reads the hu_hu pair.
		case 30:
			mPredictionFlagHuHu = mSharedPref.getBoolean("prediction_flag_hu_hu", false);
			mPredictionCheckBoxHuHu = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_hu_hu");

			mWordCorrectionFlagHuHu = mSharedPref.getBoolean("correction_flag_hu_hu", false);
			mWordCorrectionCheckBoxHuHu = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_hu_hu");

			break;
		// Code 31 reads the sv_se pair.
		case 31:
			mPredictionFlagSvSe = mSharedPref.getBoolean("prediction_flag_sv_se", false);
			mPredictionCheckBoxSvSe = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_sv_se");

			mWordCorrectionFlagSvSe = mSharedPref.getBoolean("correction_flag_sv_se", false);
			mWordCorrectionCheckBoxSvSe = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_sv_se");

			break;
		// Code 32 reads the fi_fi pair.
		case 32:
			mPredictionFlagFiFi = mSharedPref.getBoolean("prediction_flag_fi_fi", false);
			mPredictionCheckBoxFiFi = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_fi_fi");

			mWordCorrectionFlagFiFi = mSharedPref.getBoolean("correction_flag_fi_fi", false);
			mWordCorrectionCheckBoxFiFi = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_fi_fi");

			break;
		// Code 33 reads the hr_hr pair.
		case 33:
			mPredictionFlagHrHr = mSharedPref.getBoolean("prediction_flag_hr_hr", false);
			mPredictionCheckBoxHrHr = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_hr_hr");

			mWordCorrectionFlagHrHr = mSharedPref.getBoolean("correction_flag_hr_hr", false);
			mWordCorrectionCheckBoxHrHr = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_hr_hr");

			break;
		// Code 34 reads the el_el pair.
		case 34:
			mPredictionFlagElEl = mSharedPref.getBoolean("prediction_flag_el_el", false);
			mPredictionCheckBoxElEl = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_el_el");

			mWordCorrectionFlagElEl = mSharedPref.getBoolean("correction_flag_el_el", false);
			mWordCorrectionCheckBoxElEl = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_el_el");

			break;
		// Code 35 reads the de_be pair, stored apart from the de_de and de_ch keys of codes 13 and
		// 14.
		case 35:
			mPredictionFlagDeBe = mSharedPref.getBoolean("prediction_flag_de_be", false);
			mPredictionCheckBoxDeBe = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_de_be");

			mWordCorrectionFlagDeBe = mSharedPref.getBoolean("correction_flag_de_be", false);
			mWordCorrectionCheckBoxDeBe = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_de_be");

			break;
		// Code 36 reads the cs_csq pair.
		case 36:
			mPredictionFlagCsCsq = mSharedPref.getBoolean("prediction_flag_cs_csq", false);
			mPredictionCheckBoxCsCsq = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_cs_csq");

			mWordCorrectionFlagCsCsq = mSharedPref.getBoolean("correction_flag_cs_csq", false);
			mWordCorrectionCheckBoxCsCsq = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_cs_csq");

			break;	
		// Code 37 reads the cs_csp pair.
		case 37:
			mPredictionFlagCsCsp = mSharedPref.getBoolean("prediction_flag_cs_csp", false);
			mPredictionCheckBoxCsCsp = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_cs_csp");

			mWordCorrectionFlagCsCsp = mSharedPref.getBoolean("correction_flag_cs_csp", false);
			mWordCorrectionCheckBoxCsCsp = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_cs_csp");

			break;	
		// Code 38 reads the pl_plp pair.
		case 38:
			mPredictionFlagPlPlp = mSharedPref.getBoolean("prediction_flag_pl_plp", false);
			mPredictionCheckBoxPlPlp = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_pl_plp");

			mWordCorrectionFlagPlPlp = mSharedPref.getBoolean("correction_flag_pl_plp", false);
			mWordCorrectionCheckBoxPlPlp = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_pl_plp");

			break;	
		// Codes 39 and 40 bind one prediction box each (ar_eg and he_il), since no correction key
		// exists for them.
		case 39:
			mPredictionFlagArEg = mSharedPref.getBoolean("prediction_flag_ar_eg", false);
			mPredictionCheckBoxArEg = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_ar_eg");

			break;
		case 40:
			mPredictionFlagHeIl = mSharedPref.getBoolean("prediction_flag_he_il", false);
			mPredictionCheckBoxHeIl = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_he_il");

			break;
		// Code 41 binds both ca_es boxes.
		case 41:
			mPredictionFlagCaEs = mSharedPref.getBoolean("prediction_flag_ca_es", false);
			mPredictionCheckBoxCaEs = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_ca_es");

			mWordCorrectionFlagCaEs = mSharedPref.getBoolean("correction_flag_ca_es", false);
			mWordCorrectionCheckBoxCaEs = (CheckBoxPreference)this.prefScreen.findPreference("correction_flag_ca_es");
			
			break;
		// Code 42 binds only prediction_flag_th_th.
		case 42:
			mPredictionFlagTh = mSharedPref.getBoolean("prediction_flag_th_th", false);
			mPredictionCheckBoxTh = (CheckBoxPreference)this.prefScreen.findPreference("prediction_flag_th_th");
			
			break;

		// Any other code binds nothing, so every handle stays null. The later switches also have
		// no matching case for such a code, so no null handle is ever dereferenced.
		default :
			break;
		}
	}

	/*************************************************************************************
	 * Description   : update Items for resume
	 * Arguments     : void 
	 * Returns       :void
	 ************************************************************************************/

	private void updateItems() {
		// Copies each flag field onto its checkbox for the current code. Each handle used must
		// already be non-null from initialItems, or setChecked throws. On a persistent box,
		// setChecked also writes the same value back under its key, so a resume rewrites storage
		// with unchanged values.
		switch (mPrimaryLocale)
		{
		case 0:
			// Both en_us boxes are refreshed from the flags loaded in initialItems or changed by
			// their listeners.
			mPredictionCheckBoxEnUs.setChecked(mPredictionFlagEnUs);
			mWordCorrectionCheckBoxEnUs.setChecked(mWordCorrectionFlagEnUs);
			break;
		case 2 :
		case 5 :
			// The fuzzy box for codes 2 and 5 is refreshed from the flag whose stored default was
			// true.
			mFuzzyPYCheckBox.setChecked(mFuzzyPYFlag); 

			// The four PY reverse-lookup boxes follow, through the LOOPUP-spelled handle for the
			// py set.
			mPY_REVERSE_LOOPUP_PY_CODES_CheckBox.setChecked(mPY_REVERSE_LOOKUP_PY_CODES_Flag);
			mPY_REVERSE_LOOKUP_CJ_CODES_CheckBox.setChecked(mPY_REVERSE_LOOKUP_CJ_CODES_Flag);
			mPY_REVERSE_LOOKUP_ZY_CODES_CheckBox.setChecked(mPY_REVERSE_LOOKUP_ZY_CODES_Flag);
			mPY_REVERSE_LOOKUP_ST_CODES_CheckBox.setChecked(mPY_REVERSE_LOOKUP_ST_CODES_Flag);
			break;
		// Code 50 refreshes the four hw boxes in the order cj, py, zy, st, mirroring initialItems.
		case 50 :
			mHW_REVERSE_LOOKUP_CJ_CODES_CheckBox.setChecked(mHW_REVERSE_LOOKUP_CJ_CODES_Flag);
			mHW_REVERSE_LOOKUP_PY_CODES_CheckBox.setChecked(mHW_REVERSE_LOOKUP_PY_CODES_Flag);
			mHW_REVERSE_LOOKUP_ZY_CODES_CheckBox.setChecked(mHW_REVERSE_LOOKUP_ZY_CODES_Flag);
			mHW_REVERSE_LOOKUP_ST_CODES_CheckBox.setChecked(mHW_REVERSE_LOOKUP_ST_CODES_Flag);
			break;		    
		// Code 4 refreshes the four CJ boxes from the flags initialItems read for it.
		case 4 :
			mCJ_REVERSE_LOOKUP_CJ_CODES_CheckBox.setChecked(mCJ_REVERSE_LOOKUP_CJ_CODES_Flag);
			mCJ_REVERSE_LOOKUP_PY_CODES_CheckBox.setChecked(mCJ_REVERSE_LOOKUP_PY_CODES_Flag);
			mCJ_REVERSE_LOOKUP_ZY_CODES_CheckBox.setChecked(mCJ_REVERSE_LOOKUP_ZY_CODES_Flag);
			mCJ_REVERSE_LOOKUP_ST_CODES_CheckBox.setChecked(mCJ_REVERSE_LOOKUP_ST_CODES_Flag);
			break;
		// Code 3 refreshes the zy fuzzy box first, then the four ZY reverse-lookup boxes.
		case 3 :
			mFuzzyZYCheckBox.setChecked(mFuzzyZYFlag); 

			mZY_REVERSE_LOOKUP_ZY_CODES_CheckBox.setChecked(mZY_REVERSE_LOOKUP_ZY_CODES_Flag);
			mZY_REVERSE_LOOKUP_CJ_CODES_CheckBox.setChecked(mZY_REVERSE_LOOKUP_CJ_CODES_Flag);
			mZY_REVERSE_LOOKUP_PY_CODES_CheckBox.setChecked(mZY_REVERSE_LOOKUP_PY_CODES_Flag);
			mZY_REVERSE_LOOKUP_ST_CODES_CheckBox.setChecked(mZY_REVERSE_LOOKUP_ST_CODES_Flag);
			break;
		// From here on, each code sets its prediction box and, where one exists, its correction
		// box. Both come from the pair of flags initialItems loaded for the same code.
		case 6:	
			mPredictionCheckBoxNlBe.setChecked(mPredictionFlagNlBe);
			mWordCorrectionCheckBoxNlBe.setChecked(mWordCorrectionFlagNlBe);
			break;
		case 7:	
			mPredictionCheckBoxNlNl.setChecked(mPredictionFlagNlNl);
			mWordCorrectionCheckBoxNlNl.setChecked(mWordCorrectionFlagNlNl);
			break;
		case 8:	
			mPredictionCheckBoxEnUk.setChecked(mPredictionFlagEnUk);
			mWordCorrectionCheckBoxEnUk.setChecked(mWordCorrectionFlagEnUk);
			break;
		case 10:	
			mPredictionCheckBoxFrCa.setChecked(mPredictionFlagFrCa);
			mWordCorrectionCheckBoxFrCa.setChecked(mWordCorrectionFlagFrCa);
			break;
		case 11:	
			mPredictionCheckBoxFrFr.setChecked(mPredictionFlagFrFr);
			mWordCorrectionCheckBoxFrFr.setChecked(mWordCorrectionFlagFrFr);
			break;
		case 12:	
			mPredictionCheckBoxFrCh.setChecked(mPredictionFlagFrCh);
			mWordCorrectionCheckBoxFrCh.setChecked(mWordCorrectionFlagFrCh);
			break;
		case 13:	
			mPredictionCheckBoxDeDe.setChecked(mPredictionFlagDeDe);
			mWordCorrectionCheckBoxDeDe.setChecked(mWordCorrectionFlagDeDe);
			break;
		case 14:	
			mPredictionCheckBoxDeCh.setChecked(mPredictionFlagDeCh);
			mWordCorrectionCheckBoxDeCh.setChecked(mWordCorrectionFlagDeCh);
			break;
		case 15:	
			mPredictionCheckBoxItIt.setChecked(mPredictionFlagItIt);
			mWordCorrectionCheckBoxItIt.setChecked(mWordCorrectionFlagItIt);
			break;
		case 16:	
			mPredictionCheckBoxItCh.setChecked(mPredictionFlagItCh);
			mWordCorrectionCheckBoxItCh.setChecked(mWordCorrectionFlagItCh);
			break;
		// Code 17 has only the prediction box, so one call is enough.
		case 17:	
			mPredictionCheckBoxKoKr.setChecked(mPredictionFlagKoKr);			
			break;
		case 18:	
			mPredictionCheckBoxRuRu.setChecked(mPredictionFlagRuRu);
			mWordCorrectionCheckBoxRuRu.setChecked(mWordCorrectionFlagRuRu);
			break;
		// Codes 19 and 20 refresh their es_es and es_la pairs independently.
		case 19:
			mPredictionCheckBoxEsEs.setChecked(mPredictionFlagEsEs);
			mWordCorrectionCheckBoxEsEs.setChecked(mWordCorrectionFlagEsEs);
			break;

		case 20:
			mPredictionCheckBoxEsLa.setChecked(mPredictionFlagEsLa);
			mWordCorrectionCheckBoxEsLa.setChecked(mWordCorrectionFlagEsLa);
			break;
		case 21:
			mPredictionCheckBoxDaDk.setChecked(mPredictionFlagDaDk);
			mWordCorrectionCheckBoxDaDk.setChecked(mWordCorrectionFlagDaDk);
			break;
		case 22:
			mPredictionCheckBoxCsCs.setChecked(mPredictionFlagCsCs);
			mWordCorrectionCheckBoxCsCs.setChecked(mWordCorrectionFlagCsCs);
			break;
		case 23:
			mPredictionCheckBoxTrTr.setChecked(mPredictionFlagTrTr);
			mWordCorrectionCheckBoxTrTr.setChecked(mWordCorrectionFlagTrTr);
			break;
		case 24:
			mPredictionCheckBoxNoNo.setChecked(mPredictionFlagNoNo);
			mWordCorrectionCheckBoxNoNo.setChecked(mWordCorrectionFlagNoNo);
			break;
		case 25:
			mPredictionCheckBoxPlPl.setChecked(mPredictionFlagPlPl);
			mWordCorrectionCheckBoxPlPl.setChecked(mWordCorrectionFlagPlPl);
			break;
		case 26:
			mPredictionCheckBoxPtPt.setChecked(mPredictionFlagPtPt);
			mWordCorrectionCheckBoxPtPt.setChecked(mWordCorrectionFlagPtPt);
			break;
		case 27:
			mPredictionCheckBoxPtBr.setChecked(mPredictionFlagPtBr);
			mWordCorrectionCheckBoxPtBr.setChecked(mWordCorrectionFlagPtBr);
			break;
		case 28:
			mPredictionCheckBoxSkSk.setChecked(mPredictionFlagSkSk);
			mWordCorrectionCheckBoxSkSk.setChecked(mWordCorrectionFlagSkSk);
			break;
		case 29:
			mPredictionCheckBoxSlSl.setChecked(mPredictionFlagSlSl);
			mWordCorrectionCheckBoxSlSl.setChecked(mWordCorrectionFlagSlSl);
			break;
		case 30:
			mPredictionCheckBoxHuHu.setChecked(mPredictionFlagHuHu);
			mWordCorrectionCheckBoxHuHu.setChecked(mWordCorrectionFlagHuHu);
			break;
		case 31:
			mPredictionCheckBoxSvSe.setChecked(mPredictionFlagSvSe);
			mWordCorrectionCheckBoxSvSe.setChecked(mWordCorrectionFlagSvSe);
			break;
		case 32:
			mPredictionCheckBoxFiFi.setChecked(mPredictionFlagFiFi);
			mWordCorrectionCheckBoxFiFi.setChecked(mWordCorrectionFlagFiFi);
			break;
		case 33:
			mPredictionCheckBoxHrHr.setChecked(mPredictionFlagHrHr);
			mWordCorrectionCheckBoxHrHr.setChecked(mWordCorrectionFlagHrHr);
			break;
		case 34:
			mPredictionCheckBoxElEl.setChecked(mPredictionFlagElEl);
			mWordCorrectionCheckBoxElEl.setChecked(mWordCorrectionFlagElEl);
			break;
		case 35:
			mPredictionCheckBoxDeBe.setChecked(mPredictionFlagDeBe);
			mWordCorrectionCheckBoxDeBe.setChecked(mWordCorrectionFlagDeBe);
			break;
		// Codes 36 to 38 refresh the cs_csq, cs_csp and pl_plp pairs.
		case 36:
			mPredictionCheckBoxCsCsq.setChecked(mPredictionFlagCsCsq);
			mWordCorrectionCheckBoxCsCsq.setChecked(mWordCorrectionFlagCsCsq);
			break;
		case 37:
			mPredictionCheckBoxCsCsp.setChecked(mPredictionFlagCsCsp);
			mWordCorrectionCheckBoxCsCsp.setChecked(mWordCorrectionFlagCsCsp);
			break;
		case 38:
			mPredictionCheckBoxPlPlp.setChecked(mPredictionFlagPlPlp);
			mWordCorrectionCheckBoxPlPlp.setChecked(mWordCorrectionFlagPlPlp);
			break;
		// Codes 39, 40 and 42 refresh a single prediction box each, and code 41 refreshes both
		// ca_es boxes.
		case 39:
			mPredictionCheckBoxArEg.setChecked(mPredictionFlagArEg);
			break;
		case 40:
			mPredictionCheckBoxHeIl.setChecked(mPredictionFlagHeIl);
			break;	
		case 41:
			mPredictionCheckBoxCaEs.setChecked(mPredictionFlagCaEs);
			mWordCorrectionCheckBoxCaEs.setChecked(mWordCorrectionFlagCaEs);
			break;
		case 42:
			mPredictionCheckBoxTh.setChecked(mPredictionFlagTh);
			break;
		// For a code without a case, every checkbox keeps the state it was inflated with.
		default :
			break;
		}
	}

	/*************************************************************************************
	 * Description   : commit Items for pause
	 * Arguments     : void 
	 * Returns       :void
	 ************************************************************************************/

	private void commitItems() {
		// The editor is opened before the switch and committed after it, so all keys for the code
		// are written in one commit. For a code with no case, the commit still runs with nothing
		// in it. Values come from isChecked rather than the flag fields, so what is saved is what
		// the screen shows at pause.
		SharedPreferences.Editor editor = mSharedPref.edit();

		switch (mPrimaryLocale)
		{
		// Stores both en_us keys. The same key strings appear in initialItems and the listeners; a
		// typo in any one copy would split reads and writes across two different keys.
		case 0://en_US
			editor.putBoolean("prediction_flag_en_us", mPredictionCheckBoxEnUs.isChecked());
			editor.putBoolean("correction_flag_en_us", mWordCorrectionCheckBoxEnUs.isChecked());
			break;
		// For codes 2 and 5, the fuzzy state and the four PY reverse-lookup states are saved. This
		// method never touches setting_modified.
		case 2 :
		case 5 :
			editor.putBoolean("py_fuzzy_flag", mFuzzyPYCheckBox.isChecked());

			editor.putBoolean("py_reverse_lookup_py_codes", mPY_REVERSE_LOOPUP_PY_CODES_CheckBox.isChecked());
			editor.putBoolean("py_reverse_lookup_cj_codes", mPY_REVERSE_LOOKUP_CJ_CODES_CheckBox.isChecked());
			editor.putBoolean("py_reverse_lookup_zy_codes", mPY_REVERSE_LOOKUP_ZY_CODES_CheckBox.isChecked());
			editor.putBoolean("py_reverse_lookup_st_codes", mPY_REVERSE_LOOKUP_ST_CODES_CheckBox.isChecked());
			break;
		// Code 50 saves all four hw states, including any not toggled in this session.
		case 50 :
			editor.putBoolean("hw_reverse_lookup_cj_codes", mHW_REVERSE_LOOKUP_CJ_CODES_CheckBox.isChecked());
			editor.putBoolean("hw_reverse_lookup_py_codes", mHW_REVERSE_LOOKUP_PY_CODES_CheckBox.isChecked());
			editor.putBoolean("hw_reverse_lookup_zy_codes", mHW_REVERSE_LOOKUP_ZY_CODES_CheckBox.isChecked());
			editor.putBoolean("hw_reverse_lookup_st_codes", mHW_REVERSE_LOOKUP_ST_CODES_CheckBox.isChecked());		    		
			break;
		// Code 4 saves the four CJ states under the keys initialItems read.
		case 4 :
			editor.putBoolean("cj_reverse_lookup_cj_codes", mCJ_REVERSE_LOOKUP_CJ_CODES_CheckBox.isChecked());
			editor.putBoolean("cj_reverse_lookup_py_codes", mCJ_REVERSE_LOOKUP_PY_CODES_CheckBox.isChecked());
			editor.putBoolean("cj_reverse_lookup_zy_codes", mCJ_REVERSE_LOOKUP_ZY_CODES_CheckBox.isChecked());
			editor.putBoolean("cj_reverse_lookup_st_codes", mCJ_REVERSE_LOOKUP_ST_CODES_CheckBox.isChecked());
			break;
		// Code 3 saves the zy fuzzy state and then the four ZY reverse-lookup states.
		case 3 :
			editor.putBoolean("zy_fuzzy_flag", mFuzzyZYCheckBox.isChecked());

			editor.putBoolean("zy_reverse_lookup_zy_codes", mZY_REVERSE_LOOKUP_ZY_CODES_CheckBox.isChecked());
			editor.putBoolean("zy_reverse_lookup_cj_codes", mZY_REVERSE_LOOKUP_CJ_CODES_CheckBox.isChecked());
			editor.putBoolean("zy_reverse_lookup_py_codes", mZY_REVERSE_LOOKUP_PY_CODES_CheckBox.isChecked());
			editor.putBoolean("zy_reverse_lookup_st_codes", mZY_REVERSE_LOOKUP_ST_CODES_CheckBox.isChecked());
			break;
		// Each two-key case writes prediction first and correction second, matching the pair read
		// for the same code in initialItems.
		case 6:
			editor.putBoolean("prediction_flag_nl_be", mPredictionCheckBoxNlBe.isChecked());
			editor.putBoolean("correction_flag_nl_be", mWordCorrectionCheckBoxNlBe.isChecked());
			break;
		case 7:
			editor.putBoolean("prediction_flag_nl_nl", mPredictionCheckBoxNlNl.isChecked());
			editor.putBoolean("correction_flag_nl_nl", mWordCorrectionCheckBoxNlNl.isChecked());
			break;			
		case 8:
			editor.putBoolean("prediction_flag_en_uk", mPredictionCheckBoxEnUk.isChecked());
			editor.putBoolean("correction_flag_en_uk", mWordCorrectionCheckBoxEnUk.isChecked());
			break;		
		case 10:
			editor.putBoolean("prediction_flag_fr_ca", mPredictionCheckBoxFrCa.isChecked());
			editor.putBoolean("correction_flag_fr_ca", mWordCorrectionCheckBoxFrCa.isChecked());
			break;		
		case 11:
			editor.putBoolean("prediction_flag_fr_fr", mPredictionCheckBoxFrFr.isChecked());
			editor.putBoolean("correction_flag_fr_fr", mWordCorrectionCheckBoxFrFr.isChecked());
			break;		
		case 12:
			editor.putBoolean("prediction_flag_fr_ch", mPredictionCheckBoxFrCh.isChecked());
			editor.putBoolean("correction_flag_fr_ch", mWordCorrectionCheckBoxFrCh.isChecked());
			break;		
		case 13:
			editor.putBoolean("prediction_flag_de_de", mPredictionCheckBoxDeDe.isChecked());
			editor.putBoolean("correction_flag_de_de", mWordCorrectionCheckBoxDeDe.isChecked());
			break;		
		case 14:
			editor.putBoolean("prediction_flag_de_ch", mPredictionCheckBoxDeCh.isChecked());
			editor.putBoolean("correction_flag_de_ch", mWordCorrectionCheckBoxDeCh.isChecked());
			break;		
		case 15:
			editor.putBoolean("prediction_flag_it_it", mPredictionCheckBoxItIt.isChecked());
			editor.putBoolean("correction_flag_it_it", mWordCorrectionCheckBoxItIt.isChecked());
			break;
		case 16:
			editor.putBoolean("prediction_flag_it_ch", mPredictionCheckBoxItCh.isChecked());
			editor.putBoolean("correction_flag_it_ch", mWordCorrectionCheckBoxItCh.isChecked());
			break;
		// Code 17 writes only its prediction key.
		case 17:
			editor.putBoolean("prediction_flag_ko_kr", mPredictionCheckBoxKoKr.isChecked());
			break;
		case 18:
			editor.putBoolean("prediction_flag_ru_ru", mPredictionCheckBoxRuRu.isChecked());
			editor.putBoolean("correction_flag_ru_ru", mWordCorrectionCheckBoxRuRu.isChecked());
			break;
		case 19:
			editor.putBoolean("prediction_flag_es_es", mPredictionCheckBoxEsEs.isChecked());
			editor.putBoolean("correction_flag_es_es", mWordCorrectionCheckBoxEsEs.isChecked());
			break;

		case 20:
			editor.putBoolean("prediction_flag_es_la", mPredictionCheckBoxEsLa.isChecked());
			editor.putBoolean("correction_flag_es_la", mWordCorrectionCheckBoxEsLa.isChecked());
			break;
		case 21:
			editor.putBoolean("prediction_flag_da_dk", mPredictionCheckBoxDaDk.isChecked());
			editor.putBoolean("correction_flag_da_dk", mWordCorrectionCheckBoxDaDk.isChecked());
			break;
		case 22:
			editor.putBoolean("prediction_flag_cs_cs", mPredictionCheckBoxCsCs.isChecked());
			editor.putBoolean("correction_flag_cs_cs", mWordCorrectionCheckBoxCsCs.isChecked());
			break;
		case 23:
			editor.putBoolean("prediction_flag_tr_tr", mPredictionCheckBoxTrTr.isChecked());
			editor.putBoolean("correction_flag_tr_tr", mWordCorrectionCheckBoxTrTr.isChecked());
			break;
		case 24:
			editor.putBoolean("prediction_flag_no_no", mPredictionCheckBoxNoNo.isChecked());
			editor.putBoolean("correction_flag_no_no", mWordCorrectionCheckBoxNoNo.isChecked());
			break;
		case 25:
			editor.putBoolean("prediction_flag_pl_pl", mPredictionCheckBoxPlPl.isChecked());
			editor.putBoolean("correction_flag_pl_pl", mWordCorrectionCheckBoxPlPl.isChecked());
			break;
		case 26:
			editor.putBoolean("prediction_flag_pt_pt", mPredictionCheckBoxPtPt.isChecked());
			editor.putBoolean("correction_flag_pt_pt", mWordCorrectionCheckBoxPtPt.isChecked());
			break;
		case 27:
			editor.putBoolean("prediction_flag_pt_br", mPredictionCheckBoxPtBr.isChecked());
			editor.putBoolean("correction_flag_pt_br", mWordCorrectionCheckBoxPtBr.isChecked());
			break;
		case 28:
			editor.putBoolean("prediction_flag_sk_sk", mPredictionCheckBoxSkSk.isChecked());
			editor.putBoolean("correction_flag_sk_sk", mWordCorrectionCheckBoxSkSk.isChecked());
			break;
		case 29:
			editor.putBoolean("prediction_flag_sl_sl", mPredictionCheckBoxSlSl.isChecked());
			editor.putBoolean("correction_flag_sl_sl", mWordCorrectionCheckBoxSlSl.isChecked());
			break;
		case 30:
			editor.putBoolean("prediction_flag_hu_hu", mPredictionCheckBoxHuHu.isChecked());
			editor.putBoolean("correction_flag_hu_hu", mWordCorrectionCheckBoxHuHu.isChecked());
			break;
		case 31:
			editor.putBoolean("prediction_flag_sv_se", mPredictionCheckBoxSvSe.isChecked());
			editor.putBoolean("correction_flag_sv_se", mWordCorrectionCheckBoxSvSe.isChecked());
			break;
		case 32:
			editor.putBoolean("prediction_flag_fi_fi", mPredictionCheckBoxFiFi.isChecked());
			editor.putBoolean("correction_flag_fi_fi", mWordCorrectionCheckBoxFiFi.isChecked());
			break;
		case 33:
			editor.putBoolean("prediction_flag_hr_hr", mPredictionCheckBoxHrHr.isChecked());
			editor.putBoolean("correction_flag_hr_hr", mWordCorrectionCheckBoxHrHr.isChecked());
			break;
		case 34:
			editor.putBoolean("prediction_flag_el_el", mPredictionCheckBoxElEl.isChecked());
			editor.putBoolean("correction_flag_el_el", mWordCorrectionCheckBoxElEl.isChecked());
			break;
		case 35:
			editor.putBoolean("prediction_flag_de_be", mPredictionCheckBoxDeBe.isChecked());
			editor.putBoolean("correction_flag_de_be", mWordCorrectionCheckBoxDeBe.isChecked());
			break;
		case 36:
			editor.putBoolean("prediction_flag_cs_csq", mPredictionCheckBoxCsCsq.isChecked());
			editor.putBoolean("correction_flag_cs_csq", mWordCorrectionCheckBoxCsCsq.isChecked());
			break;
		case 37:
			editor.putBoolean("prediction_flag_cs_csp", mPredictionCheckBoxCsCsp.isChecked());
			editor.putBoolean("correction_flag_cs_csp", mWordCorrectionCheckBoxCsCsp.isChecked());
			break;  
		case 38:
			editor.putBoolean("prediction_flag_pl_plp", mPredictionCheckBoxPlPlp.isChecked());
			editor.putBoolean("correction_flag_pl_plp", mWordCorrectionCheckBoxPlPlp.isChecked());
			break;	
		// Codes 39 and 40 each write a single prediction key.
		case 39:
			editor.putBoolean("prediction_flag_ar_eg", mPredictionCheckBoxArEg.isChecked());
			break;
		case 40:
			editor.putBoolean("prediction_flag_he_il", mPredictionCheckBoxHeIl.isChecked());
			break;
		// Code 41 writes both ca_es keys.
		case 41:
			editor.putBoolean("prediction_flag_ca_es", mPredictionCheckBoxCaEs.isChecked());
			editor.putBoolean("correction_flag_ca_es", mWordCorrectionCheckBoxCaEs.isChecked());
			break;
		// Code 42 writes only prediction_flag_th_th.
		case 42:
			editor.putBoolean("prediction_flag_th_th", mPredictionCheckBoxTh.isChecked());
			break;

		default :
			break;
		}
		// commit() writes synchronously on the calling thread, so onPause waits for the write
		// before finish() runs.
		editor.commit();
	}

	/*************************************************************************************
	 * Description   : update Items for onPreference Change
	 * Arguments     : void
	 * Returns       :void
	 ************************************************************************************/
	private void onPreferenceChange() {
		// Attaches one listener per bound checkbox for the current code. Each listener parses the
		// new value, stores it in the matching flag field, writes it under the same key with its
		// own synchronous commit, and returns true. Prediction, fuzzy and reverse-lookup listeners
		// also put setting_modified = 1, while word-correction listeners do not. Nothing in this
		// class writes any other value to setting_modified.
		switch (mPrimaryLocale)
		{
		case 0://en_US
			// An anonymous inner class, so it writes the enclosing activity's flag field directly.
			// That field then feeds updateItems on the next resume.
			mPredictionCheckBoxEnUs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					// newValue is the Boolean the checkbox proposes. toString yields "true" or
					// "false", and parseBoolean returns true only for a case-insensitive "true".
					// Example: unticking gives Boolean.FALSE, which becomes "false" and then
					// false.
					mPredictionFlagEnUs = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_en_us", mPredictionFlagEnUs);		
					// Set to 1 on every prediction toggle. This class only ever writes the value 1
					// to that key and never clears it.
					editor.putInt("setting_modified", 1);
					// Committed once per toggle, so the value is already stored before the
					// checkbox updates. commitItems writes it again on pause.
					editor.commit();
					// Returning true lets the checkbox take the new state and, if it is
					// persistent, store that state under its own key. Returning false would leave
					// the box unchanged.
					return true;
				}

			});

			// Correction listener for en_us. It follows the same flow but without the
			// setting_modified write.
			mWordCorrectionCheckBoxEnUs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagEnUs = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_en_us", mWordCorrectionFlagEnUs);	
					editor.commit();
					return true;
				}
			});
			break;
		case 2 :
		case 5 :
			// Codes 2 and 5 get five listeners: one for the fuzzy box and four for the PY
			// reverse-lookup boxes. Each has its own key and all of them mark setting_modified.
			mFuzzyPYCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mFuzzyPYFlag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("py_fuzzy_flag", mFuzzyPYFlag);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			// Registered on the LOOPUP-spelled handle, which is the one initialItems found for
			// py_reverse_lookup_py_codes.
			mPY_REVERSE_LOOPUP_PY_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPY_REVERSE_LOOKUP_PY_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("py_reverse_lookup_py_codes", mPY_REVERSE_LOOKUP_PY_CODES_Flag);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			// Each PY listener updates only its own flag and key. The other PY keys stay as they
			// were until commitItems rewrites all of them on pause.
			mPY_REVERSE_LOOKUP_CJ_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPY_REVERSE_LOOKUP_CJ_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("py_reverse_lookup_cj_codes", mPY_REVERSE_LOOKUP_CJ_CODES_Flag);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mPY_REVERSE_LOOKUP_ZY_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPY_REVERSE_LOOKUP_ZY_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("py_reverse_lookup_zy_codes", mPY_REVERSE_LOOKUP_ZY_CODES_Flag);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mPY_REVERSE_LOOKUP_ST_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPY_REVERSE_LOOKUP_ST_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("py_reverse_lookup_st_codes", mPY_REVERSE_LOOKUP_ST_CODES_Flag);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			break;
		case 50 :
			// Code 50 gets four hw listeners. Each writes only its own key plus setting_modified;
			// the other three hw keys are left alone until commitItems rewrites all four.
			mHW_REVERSE_LOOKUP_CJ_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mHW_REVERSE_LOOKUP_CJ_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("hw_reverse_lookup_cj_codes" , mHW_REVERSE_LOOKUP_CJ_CODES_Flag);
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mHW_REVERSE_LOOKUP_PY_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mHW_REVERSE_LOOKUP_PY_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("hw_reverse_lookup_py_codes" , mHW_REVERSE_LOOKUP_PY_CODES_Flag);
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mHW_REVERSE_LOOKUP_ZY_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mHW_REVERSE_LOOKUP_ZY_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("hw_reverse_lookup_zy_codes" , mHW_REVERSE_LOOKUP_ZY_CODES_Flag);
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mHW_REVERSE_LOOKUP_ST_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mHW_REVERSE_LOOKUP_ST_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("hw_reverse_lookup_st_codes" , mHW_REVERSE_LOOKUP_ST_CODES_Flag);
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});
			break;
		// Codes 1 and 4 both get the four CJ listeners, since initialItems found the CJ handles
		// for both codes.
		case 1 :
		case 4 :
			// Toggling this box for either code 1 or code 4 writes the single shared key
			// cj_reverse_lookup_cj_codes.
			mCJ_REVERSE_LOOKUP_CJ_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mCJ_REVERSE_LOOKUP_CJ_CODES_Flag = Boolean.parseBoolean(newValue.toString()); 
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("cj_reverse_lookup_cj_codes", mCJ_REVERSE_LOOKUP_CJ_CODES_Flag);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mCJ_REVERSE_LOOKUP_PY_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mCJ_REVERSE_LOOKUP_PY_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("cj_reverse_lookup_py_codes", mCJ_REVERSE_LOOKUP_PY_CODES_Flag);	
					editor.putInt("setting_modified", 1);	
					editor.commit();
					return true;
				}

			});

			mCJ_REVERSE_LOOKUP_ZY_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mCJ_REVERSE_LOOKUP_ZY_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("cj_reverse_lookup_zy_codes", mCJ_REVERSE_LOOKUP_ZY_CODES_Flag);	
					editor.putInt("setting_modified", 1);		
					editor.commit();
					return true;
				}

			});

			mCJ_REVERSE_LOOKUP_ST_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mCJ_REVERSE_LOOKUP_ST_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("cj_reverse_lookup_st_codes", mCJ_REVERSE_LOOKUP_ST_CODES_Flag);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});
			break;
		case 3 :
			// Code 3's fuzzy listener writes zy_fuzzy_flag and marks setting_modified, just as the
			// py fuzzy listener does for codes 2 and 5.
			mFuzzyZYCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mFuzzyZYFlag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("zy_fuzzy_flag", mFuzzyZYFlag);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			// The four ZY reverse-lookup listeners follow, in the same zy, cj, py, st order used
			// in initialItems.
			mZY_REVERSE_LOOKUP_ZY_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mZY_REVERSE_LOOKUP_ZY_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("zy_reverse_lookup_zy_codes", mZY_REVERSE_LOOKUP_ZY_CODES_Flag);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mZY_REVERSE_LOOKUP_CJ_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mZY_REVERSE_LOOKUP_CJ_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("zy_reverse_lookup_cj_codes", mZY_REVERSE_LOOKUP_CJ_CODES_Flag);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mZY_REVERSE_LOOKUP_PY_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mZY_REVERSE_LOOKUP_PY_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("zy_reverse_lookup_py_codes", mZY_REVERSE_LOOKUP_PY_CODES_Flag);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mZY_REVERSE_LOOKUP_ST_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mZY_REVERSE_LOOKUP_ST_CODES_Flag = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("zy_reverse_lookup_st_codes", mZY_REVERSE_LOOKUP_ST_CODES_Flag);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});
			break;
		case 6:
			// Code 6: the prediction listener writes prediction_flag_nl_be and marks
			// setting_modified.
			mPredictionCheckBoxNlBe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagNlBe = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_nl_be", mPredictionFlagNlBe);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			// The nl_be correction listener writes only correction_flag_nl_be.
			mWordCorrectionCheckBoxNlBe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagNlBe = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_nl_be", mWordCorrectionFlagNlBe);	
					editor.commit();
					return true;
				}

			});
			break;
		case 7:
			// Code 7 repeats the two-listener pattern for the nl_nl keys.
			mPredictionCheckBoxNlNl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagNlNl = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_nl_nl", mPredictionFlagNlNl);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxNlNl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagNlNl = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_nl_nl", mWordCorrectionFlagNlNl);	
					editor.commit();
					return true;
				}

			});
			break;
		case 8:
			// Code 8 repeats it for the en_uk keys.
			mPredictionCheckBoxEnUk.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagEnUk = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_en_uk", mPredictionFlagEnUk);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxEnUk.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagEnUk = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_en_uk", mWordCorrectionFlagEnUk);	
					editor.commit();
					return true;
				}

			});
			break;
		case 10:
			// Codes 10 to 12 attach prediction and correction listeners for fr_ca, fr_fr and fr_ch
			// in turn.
			mPredictionCheckBoxFrCa.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagFrCa = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_fr_ca", mPredictionFlagFrCa);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxFrCa.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagFrCa = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_fr_ca", mWordCorrectionFlagFrCa);	
					editor.commit();
					return true;
				}

			});
			break;
		case 11:
			mPredictionCheckBoxFrFr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagFrFr = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_fr_fr", mPredictionFlagFrFr);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxFrFr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagFrFr = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_fr_fr", mWordCorrectionFlagFrFr);	
					editor.commit();
					return true;
				}

			});
			break;

		case 12:
			mPredictionCheckBoxFrCh.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagFrCh = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_fr_ch", mPredictionFlagFrCh);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxFrCh.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagFrCh = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_fr_ch", mWordCorrectionFlagFrCh);	
					editor.commit();
					return true;
				}

			});
			break;

		case 13:
			// Codes 13 and 14 attach the de_de and de_ch listener pairs.
			mPredictionCheckBoxDeDe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagDeDe = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_de_de", mPredictionFlagDeDe);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxDeDe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagDeDe = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_de_de", mWordCorrectionFlagDeDe);	
					editor.commit();
					return true;
				}

			});
			break;

		case 14:
			mPredictionCheckBoxDeCh.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagDeCh = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_de_ch", mPredictionFlagDeCh);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxDeCh.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagDeCh = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_de_ch", mWordCorrectionFlagDeCh);	
					editor.commit();
					return true;
				}

			});
			break;

		case 15:
			// Codes 15 and 16 attach the it_it and it_ch listener pairs.
			mPredictionCheckBoxItIt.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagItIt = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_it_it", mPredictionFlagItIt);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxItIt.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagItIt = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_it_it", mWordCorrectionFlagItIt);	
					editor.commit();
					return true;
				}

			});
			break;

		case 16:
			mPredictionCheckBoxItCh.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagItCh = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_it_ch", mPredictionFlagItCh);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxItCh.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagItCh = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_it_ch", mWordCorrectionFlagItCh);	
					editor.commit();
					return true;
				}

			});
			break;

		case 17:
			// Code 17 attaches a single listener, because no correction handle was bound for it.
			mPredictionCheckBoxKoKr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagKoKr = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_ko_kr", mPredictionFlagKoKr);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});
			break;

		case 18:	
			// Code 18 attaches the ru_ru pair.
			mPredictionCheckBoxRuRu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagRuRu = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_ru_ru", mPredictionFlagRuRu);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxRuRu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagRuRu = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_ru_ru", mWordCorrectionFlagRuRu);	
					editor.commit();
					return true;
				}

			});
			break;

		case 19:	
			// Worked example for code 19: ticking the prediction box sets mPredictionFlagEsEs to
			// true, stores prediction_flag_es_es = true and setting_modified = 1, and commits both
			// in one edit.
			mPredictionCheckBoxEsEs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagEsEs = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_es_es", mPredictionFlagEsEs);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			// Ticking the es_es correction box stores only correction_flag_es_es; setting_modified
			// keeps whatever value it already had.
			mWordCorrectionCheckBoxEsEs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagEsEs = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_es_es", mWordCorrectionFlagEsEs);	
					editor.commit();
					return true;
				}

			});
			break;

		case 20:	
			// Code 20 attaches the es_la pair.
			mPredictionCheckBoxEsLa.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagEsLa = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_es_la", mPredictionFlagEsLa);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxEsLa.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagEsLa = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_es_la", mWordCorrectionFlagEsLa);	
					editor.commit();
					return true;
				}

			});
			break;

		case 21:	
			// Codes 21 to 23 attach the da_dk, cs_cs and tr_tr pairs.
			mPredictionCheckBoxDaDk.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagDaDk = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_da_dk", mPredictionFlagDaDk);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxDaDk.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagDaDk = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_da_dk", mWordCorrectionFlagDaDk);	
					editor.commit();
					return true;
				}

			});
			break;

		case 22:	
			mPredictionCheckBoxCsCs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagCsCs = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_cs_cs", mPredictionFlagCsCs);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxCsCs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagCsCs = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_cs_cs", mWordCorrectionFlagCsCs);	
					editor.commit();
					return true;
				}

			});
			break;

		case 23:	
			mPredictionCheckBoxTrTr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagTrTr = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_tr_tr", mPredictionFlagTrTr);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxTrTr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagTrTr = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_tr_tr", mWordCorrectionFlagTrTr);	
					editor.commit();
					return true;
				}

			});
			break;
		case 24:	
			// Codes 24 and 25 attach the no_no and pl_pl pairs.
			mPredictionCheckBoxNoNo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagNoNo = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_no_no", mPredictionFlagNoNo);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxNoNo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagNoNo = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_no_no", mWordCorrectionFlagNoNo);	
					editor.commit();
					return true;
				}

			});
			break;

		case 25:	
			mPredictionCheckBoxPlPl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagPlPl = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_pl_pl", mPredictionFlagPlPl);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxPlPl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagPlPl = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_pl_pl", mWordCorrectionFlagPlPl);	
					editor.commit();
					return true;
				}

			});
			break;

		case 26:	
			// Codes 26 and 27 attach the pt_pt and pt_br pairs.
			mPredictionCheckBoxPtPt.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagPtPt = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_pt_pt", mPredictionFlagPtPt);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxPtPt.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagPtPt = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_pt_pt", mWordCorrectionFlagPtPt);	
					editor.commit();
					return true;
				}

			});
			break;
		case 27:	
			mPredictionCheckBoxPtBr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagPtBr = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_pt_br", mPredictionFlagPtBr);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxPtBr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagPtBr = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_pt_br", mWordCorrectionFlagPtBr);	
					editor.commit();
					return true;
				}

			});
			break;
		case 28:	
			// Codes 28 to 30 attach the sk_sk, sl_sl and hu_hu pairs.
			mPredictionCheckBoxSkSk.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagSkSk = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_sk_sk", mPredictionFlagSkSk);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxSkSk.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagSkSk = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_sk_sk", mWordCorrectionFlagSkSk);	
					editor.commit();
					return true;
				}

			});
			break;

		case 29:	
			mPredictionCheckBoxSlSl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagSlSl = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_sl_sl", mPredictionFlagSlSl);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxSlSl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagSlSl = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_sl_sl", mWordCorrectionFlagSlSl);	
					editor.commit();
					return true;
				}

			});
			break;
		case 30:	
			mPredictionCheckBoxHuHu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagHuHu = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_hu_hu", mPredictionFlagHuHu);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxHuHu.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagHuHu = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_hu_hu", mWordCorrectionFlagHuHu);	
					editor.commit();
					return true;
				}

			});
			break;
		case 31:	
			// Codes 31 to 33 attach the sv_se, fi_fi and hr_hr pairs.
			mPredictionCheckBoxSvSe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagSvSe = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_sv_se", mPredictionFlagSvSe);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxSvSe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagSvSe = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_sv_se", mWordCorrectionFlagSvSe);	
					editor.commit();
					return true;
				}

			});
			break;
		case 32:	
			mPredictionCheckBoxFiFi.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagFiFi = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_fi_fi", mPredictionFlagFiFi);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxFiFi.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagFiFi = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_fi_fi", mWordCorrectionFlagFiFi);	
					editor.commit();
					return true;
				}

			});
			break;
		case 33:	
			mPredictionCheckBoxHrHr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagHrHr = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_hr_hr", mPredictionFlagHrHr);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}	

			});

			mWordCorrectionCheckBoxHrHr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagHrHr = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_hr_hr", mWordCorrectionFlagHrHr);	
					editor.commit();
					return true;
				}	

			});
			break;

		case 34:	
			// Codes 34 and 35 attach the el_el and de_be pairs.
			mPredictionCheckBoxElEl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagElEl = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_el_el", mPredictionFlagElEl);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxElEl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagElEl = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_el_el", mWordCorrectionFlagElEl);	
					editor.commit();
					return true;
				}

			});
			break;

		case 35:	
			mPredictionCheckBoxDeBe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagDeBe = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_de_be", mPredictionFlagDeBe);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxDeBe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagDeBe = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_de_be", mWordCorrectionFlagDeBe);	
					editor.commit();
					return true;
				}

			});
			break;	
		case 36:	
			// Codes 36 to 38 attach the cs_csq, cs_csp and pl_plp pairs, each writing its own
			// keys.
			mPredictionCheckBoxCsCsq.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagCsCsq = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_cs_csq", mPredictionFlagCsCsq);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxCsCsq.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagCsCsq = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_cs_csq", mWordCorrectionFlagCsCsq);	
					editor.commit();
					return true;
				}

			});
			break;
		case 37:	
			mPredictionCheckBoxCsCsp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagCsCsp = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_cs_csp", mPredictionFlagCsCsp);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxCsCsp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagCsCsp = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_cs_csp", mWordCorrectionFlagCsCsp);	
					editor.commit();
					return true;
				}

			});
			break;
		case 38:	
			mPredictionCheckBoxPlPlp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagPlPlp = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_pl_plp", mPredictionFlagPlPlp);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxPlPlp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagPlPlp = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_pl_plp", mWordCorrectionFlagPlPlp);	
					editor.commit();
					return true;
				}

			});
			break;	
		case 39:	
			// Codes 39 and 40 attach a single prediction listener each.
			mPredictionCheckBoxArEg.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagArEg = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_ar_eg", mPredictionFlagArEg);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});
			break;	
		case 40:	
			mPredictionCheckBoxHeIl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagHeIl = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_he_il", mPredictionFlagHeIl);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});
			break;
		case 41:	
			// Code 41 attaches the ca_es prediction and correction listeners.
			mPredictionCheckBoxCaEs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {	
				
				public boolean onPreferenceChange(Preference preference, Object newValue)				
				 {

					mPredictionFlagCaEs = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_ca_es", mPredictionFlagCaEs);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});

			mWordCorrectionCheckBoxCaEs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mWordCorrectionFlagCaEs = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("correction_flag_ca_es", mWordCorrectionFlagCaEs);	
					editor.commit();
					return true;
				}

			});
			break;
		case 42:	
			// Code 42 attaches only the th_th prediction listener.
			mPredictionCheckBoxTh.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {			
				public boolean onPreferenceChange(Preference preference, Object newValue) {

					mPredictionFlagTh = Boolean.parseBoolean(newValue.toString());
					SharedPreferences.Editor editor = mSharedPref.edit();
					editor.putBoolean("prediction_flag_th_th", mPredictionFlagTh);	
					editor.putInt("setting_modified", 1);
					editor.commit();
					return true;
				}

			});
			break;
		// Codes without a case get no listeners, which matches initialItems leaving all their
		// handles null.
		default :
			break;
		}    	
	}   
    
   
    /***********************************************************************
     * Description   : load the preference screen of the primary locale
     * Argument      : 
     * Returns       : void
     **********************************************************************/
    public void setPreference() {	

		// Creates an ImeMenu only to read the primary locale, stores the code in mPrimaryLocale
		// for the later switches, and then inflates exactly one XML resource. It must run before
		// getPreferenceScreen in onCreate, and only once per activity, because
		// addPreferencesFromResource adds to the existing hierarchy rather than replacing it.
		mMenuSettings 	= new ImeMenu();
		mPrimaryLocale  = mMenuSettings.getPrimaryLocale();

    	// Codes 1 and 4 share tw_cj_preferences, and codes 2 and 5 share cn_py_preferences; every
    	// other listed code has a resource of its own. The keys each resource declares must match
    	// those used for the same code in the four binding switches.
    	switch (mPrimaryLocale){
    		case 0://en_US
    			addPreferencesFromResource(R.xml.en_us_preferences);
    			break;
    		// The shared resource for codes 1 and 4 is why initialItems and onPreferenceChange put
    		// both codes in one case.
    		case 1 :  
    		case 4 :
    			addPreferencesFromResource(R.xml.tw_cj_preferences);
    			break;
    		case 3 :  
    			addPreferencesFromResource(R.xml.tw_zy_preferences);
    			break;
    		case 2 : 
    		case 5 :  
    			addPreferencesFromResource(R.xml.cn_py_preferences);	
    			break;
    		// Code 50 loads hw_preferences, whose four checkbox keys are the hw_reverse_lookup_
    		// keys bound in the other switches.
    		case 50 :
    			addPreferencesFromResource(R.xml.hw_preferences);
    			break;
    		// From code 6 onward, each locale code loads a resource named after the key suffix it
    		// uses elsewhere, e.g. code 6 and the nl_be keys.
    		case 6:
    			addPreferencesFromResource(R.xml.nl_be_preferences);
    			break;
    		case 7:
    			addPreferencesFromResource(R.xml.nl_nl_preferences);
    			break;	
    		case 8:
    			addPreferencesFromResource(R.xml.en_uk_preferences);
    			break;
    		case 10:
    			addPreferencesFromResource(R.xml.fr_ca_preferences);
    			break;
    		case 11:
    			addPreferencesFromResource(R.xml.fr_fr_preferences);
    			break;
    		case 12:
    			addPreferencesFromResource(R.xml.fr_ch_preferences);
    			break;
    		case 13:
    			addPreferencesFromResource(R.xml.de_de_preferences);
    			break;
    		case 14:
    			addPreferencesFromResource(R.xml.de_ch_preferences);
    			break;
    		case 15:
    			addPreferencesFromResource(R.xml.it_it_preferences);
    			break;
    		case 16:
    			addPreferencesFromResource(R.xml.it_ch_preferences);
    			break;
    		case 17:
    			addPreferencesFromResource(R.xml.ko_kr_preferences);
    			break;
    		case 18:
    			addPreferencesFromResource(R.xml.ru_ru_preferences);
    			break;
    		case 19:
    			addPreferencesFromResource(R.xml.es_es_preferences);
    			break;

    		case 20:
    			addPreferencesFromResource(R.xml.es_la_preferences);
    			break;
    		case 21:
    			addPreferencesFromResource(R.xml.da_dk_preferences);
    			break;
    		case 22:
    			addPreferencesFromResource(R.xml.cs_cs_preferences);
    			break;
    		case 23:
    			addPreferencesFromResource(R.xml.tr_tr_preferences);
    			break;
    		case 24:
    			addPreferencesFromResource(R.xml.no_no_preferences);
    			break;
    		case 25:
    			addPreferencesFromResource(R.xml.pl_pl_preferences);
    			break;
    		case 26:
    			addPreferencesFromResource(R.xml.pt_pt_preferences);
    			break;
    		case 27:
    			addPreferencesFromResource(R.xml.pt_br_preferences);
    			break;
    		case 28:
    			addPreferencesFromResource(R.xml.sk_sk_preferences);
    			break;
    		case 29:
    			addPreferencesFromResource(R.xml.sl_sl_preferences);
    			break;
    		case 30:
    			addPreferencesFromResource(R.xml.hu_hu_preferences);
    			break;
    		case 31:
    			addPreferencesFromResource(R.xml.sv_se_preferences);
    			break;
    		case 32:
    			addPreferencesFromResource(R.xml.fi_fi_preferences);
    			break;
    		case 33:
    			addPreferencesFromResource(R.xml.hr_hr_preferences);
    			break;
    		case 34:
    			addPreferencesFromResource(R.xml.el_el_preferences);
    			break;
    		case 35:
    			addPreferencesFromResource(R.xml.de_be_preferences);
    			break;
    		case 36:
    			addPreferencesFromResource(R.xml.cs_csq_preferences);
    			break;
    		case 37:
    			addPreferencesFromResource(R.xml.cs_csp_preferences);
    			break;	
    		case 38:
    			addPreferencesFromResource(R.xml.pl_plp_preferences);
    			break;
    		case 39:
    			addPreferencesFromResource(R.xml.ar_eg_preferences);
    			break;
    		case 40:
    			addPreferencesFromResource(R.xml.he_il_preferences);
    			break;
    		case 41:
    			addPreferencesFromResource(R.xml.ca_es_preferences);
    			break;	
    		case 42:
    			addPreferencesFromResource(R.xml.th_th_preferences);
    			break;	
    		// Code 51 loads openwnn_pref_ja but has no case in the four binding switches, so none
    		// of that screen's preferences are bound or saved by this class.
    		case 51: 
    			addPreferencesFromResource(R.xml.openwnn_pref_ja);
    			break;
    		// Any code without a case, 9 for instance, still gets a screen by loading
    		// tw_zy_preferences. The binding switches attach that resource's checkboxes only when
    		// the code is 3.
    		default :
    			addPreferencesFromResource(R.xml.tw_zy_preferences);
    			break;
    	}
    }

}
