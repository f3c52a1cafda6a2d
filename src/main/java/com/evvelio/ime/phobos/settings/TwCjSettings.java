/*
 * Manages the Cangjie settings screen, with a prediction checkbox and four reverse-lookup
 * checkboxes for CJ, PY, ZY and ST codes, backed by the default SharedPreferences. onCreate loads
 * the screen and forces the prediction box checked. It then reads each reverse-lookup flag with a
 * default of false and attaches a listener to each of those four boxes. onResume copies the four
 * cached flags into their boxes, and each listener saves its new value and sets "setting_modified"
 * to 1. onPause saves all four box states again. The prediction box is not read from preferences,
 * listened to or saved by this class.
 */
package com.evvelio.ime.phobos.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.evvelio.ime.phobos.R;

public class TwCjSettings extends PreferenceActivity {

	/**
	 * Looked up under the key "prediction_flag_ch". Unlike the four reverse-lookup boxes, it has
	 * no cached flag field.
	 */
	private CheckBoxPreference mPredictionCheckBoxTwCj;
	private CheckBoxPreference mCJ_REVERSE_LOOKUP_CJ_CODES_CheckBox;
	private CheckBoxPreference mCJ_REVERSE_LOOKUP_PY_CODES_CheckBox;
	private CheckBoxPreference mCJ_REVERSE_LOOKUP_ZY_CODES_CheckBox;
	private CheckBoxPreference mCJ_REVERSE_LOOKUP_ST_CODES_CheckBox;
	private boolean mCJ_REVERSE_LOOKUP_CJ_CODES_Flag;
	private boolean mCJ_REVERSE_LOOKUP_PY_CODES_Flag;
	private boolean mCJ_REVERSE_LOOKUP_ZY_CODES_Flag;
	private boolean mCJ_REVERSE_LOOKUP_ST_CODES_Flag;

	/**
	 * Static, so all instances share it, and each onCreate replaces it with the application's
	 * default preferences.
	 */
	private static SharedPreferences mSharedPref = null;

	private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The screen must be loaded before it is queried, and initialItems must find the four
		// boxes before onPreferenceChange attaches listeners to them. Otherwise those calls hit
		// null.
		setPreference();
		prefScreen = getPreferenceScreen();

		mSharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		initialItems();
		onPreferenceChange();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateItems();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		commitItems();
	}

	private void initialItems() {
		mPredictionCheckBoxTwCj = (CheckBoxPreference) prefScreen
				.findPreference("prediction_flag_ch");
		// Set checked on every creation, whatever was stored before. Nothing here reads this box's
		// state back.
		mPredictionCheckBoxTwCj.setChecked(true);

		String reverse_lookup_cj_codes = "cj_reverse_lookup_cj_codes";
		// Each reverse-lookup key defaults to false. For example, if "cj_reverse_lookup_py_codes"
		// was never written, its box shows unchecked at the first resume.
		mCJ_REVERSE_LOOKUP_CJ_CODES_Flag = mSharedPref.getBoolean(
				reverse_lookup_cj_codes, false);
		mCJ_REVERSE_LOOKUP_CJ_CODES_CheckBox = (CheckBoxPreference) prefScreen
				.findPreference(reverse_lookup_cj_codes);

		String reverse_lookup_py_codes = "cj_reverse_lookup_py_codes";
		mCJ_REVERSE_LOOKUP_PY_CODES_Flag = mSharedPref.getBoolean(
				reverse_lookup_py_codes, false);
		mCJ_REVERSE_LOOKUP_PY_CODES_CheckBox = (CheckBoxPreference) prefScreen
				.findPreference(reverse_lookup_py_codes);

		String reverse_lookup_zy_codes = "cj_reverse_lookup_zy_codes";
		mCJ_REVERSE_LOOKUP_ZY_CODES_Flag = mSharedPref.getBoolean(
				reverse_lookup_zy_codes, false);
		mCJ_REVERSE_LOOKUP_ZY_CODES_CheckBox = (CheckBoxPreference) prefScreen
				.findPreference(reverse_lookup_zy_codes);

		String reverse_lookup_st_codes = "cj_reverse_lookup_st_codes";
		mCJ_REVERSE_LOOKUP_ST_CODES_Flag = mSharedPref.getBoolean(
				reverse_lookup_st_codes, false);
		mCJ_REVERSE_LOOKUP_ST_CODES_CheckBox = (CheckBoxPreference) prefScreen
				.findPreference(reverse_lookup_st_codes);
	}

	/**
	 * Refreshes only the four reverse-lookup boxes, and the prediction box keeps the state
	 * initialItems gave it. The flags change only through the listeners, so a resume shows the
	 * last toggled values.
	 */
	private void updateItems() {
		mCJ_REVERSE_LOOKUP_CJ_CODES_CheckBox
				.setChecked(mCJ_REVERSE_LOOKUP_CJ_CODES_Flag);
		mCJ_REVERSE_LOOKUP_PY_CODES_CheckBox
				.setChecked(mCJ_REVERSE_LOOKUP_PY_CODES_Flag);
		mCJ_REVERSE_LOOKUP_ZY_CODES_CheckBox
				.setChecked(mCJ_REVERSE_LOOKUP_ZY_CODES_Flag);
		mCJ_REVERSE_LOOKUP_ST_CODES_CheckBox
				.setChecked(mCJ_REVERSE_LOOKUP_ST_CODES_Flag);
	}

	private void commitItems() {
		// Rewrites the four reverse-lookup keys from the boxes' current states in one synchronous
		// commit. This method does not touch "setting_modified".
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean("cj_reverse_lookup_cj_codes",
				mCJ_REVERSE_LOOKUP_CJ_CODES_CheckBox.isChecked());
		editor.putBoolean("cj_reverse_lookup_py_codes",
				mCJ_REVERSE_LOOKUP_PY_CODES_CheckBox.isChecked());
		editor.putBoolean("cj_reverse_lookup_zy_codes",
				mCJ_REVERSE_LOOKUP_ZY_CODES_CheckBox.isChecked());
		editor.putBoolean("cj_reverse_lookup_st_codes",
				mCJ_REVERSE_LOOKUP_ST_CODES_CheckBox.isChecked());
		editor.commit();
	}

	private void onPreferenceChange() {
		mCJ_REVERSE_LOOKUP_CJ_CODES_CheckBox
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// newValue is the checkbox's Boolean, so its text is "true" or "false",
						// and parseBoolean turns it back into that value.
						mCJ_REVERSE_LOOKUP_CJ_CODES_Flag = Boolean
								.parseBoolean(newValue.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("cj_reverse_lookup_cj_codes",
								mCJ_REVERSE_LOOKUP_CJ_CODES_Flag);
						// All four reverse-lookup listeners set this marker to 1, and nothing in
						// this class clears it.
						editor.putInt("setting_modified", 1);
						editor.commit();
						// Returning true lets the checkbox take the new state. Returning false
						// would keep the box unchanged even though the key was already saved.
						return true;
					}
				});

		mCJ_REVERSE_LOOKUP_PY_CODES_CheckBox
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						mCJ_REVERSE_LOOKUP_PY_CODES_Flag = Boolean
								.parseBoolean(newValue.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("cj_reverse_lookup_py_codes",
								mCJ_REVERSE_LOOKUP_PY_CODES_Flag);
						editor.putInt("setting_modified", 1);
						editor.commit();
						return true;
					}
				});

		mCJ_REVERSE_LOOKUP_ZY_CODES_CheckBox
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						mCJ_REVERSE_LOOKUP_ZY_CODES_Flag = Boolean
								.parseBoolean(newValue.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("cj_reverse_lookup_zy_codes",
								mCJ_REVERSE_LOOKUP_ZY_CODES_Flag);
						editor.putInt("setting_modified", 1);
						editor.commit();
						return true;
					}
				});

		mCJ_REVERSE_LOOKUP_ST_CODES_CheckBox
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						mCJ_REVERSE_LOOKUP_ST_CODES_Flag = Boolean
								.parseBoolean(newValue.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("cj_reverse_lookup_st_codes",
								mCJ_REVERSE_LOOKUP_ST_CODES_Flag);
						editor.putInt("setting_modified", 1);
						editor.commit();
						return true;
					}
				});
	}

	/**
	 * Public and called from onCreate before the screen is queried. It loads tw_cj_preferences
	 * into this activity.
	 */
	public void setPreference() {
		addPreferencesFromResource(R.xml.tw_cj_preferences);
	}
}
