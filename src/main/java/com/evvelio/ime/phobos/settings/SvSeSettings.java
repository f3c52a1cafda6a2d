/*
 * Shows a preference screen with two Swedish checkboxes, prediction and word correction, and keeps
 * them in step with the default SharedPreferences. onCreate loads the screen, reads each flag,
 * finds each checkbox and then attaches the change listeners. onResume copies the cached flags
 * into the checkboxes. Each listener writes its new value as soon as it is toggled, and onPause
 * writes both checkbox states again. Only the prediction listener also stores "setting_modified"
 * as 1.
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

public class SvSeSettings extends PreferenceActivity {

	private CheckBoxPreference mPredictionCheckBoxSvSe;
	private boolean mPredictionFlagSvSe;
	private CheckBoxPreference mWordCorrectionCheckBoxSvSe;
	private boolean mWordCorrectionFlagSvSe;

	/**
	 * Because this is static, every instance of this activity shares it, and each onCreate
	 * replaces it with the application's default preferences.
	 */
	private static SharedPreferences mSharedPref = null;

	private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The XML has to be loaded before getPreferenceScreen and findPreference. Otherwise the
		// screen and both checkboxes come back null, and initialItems and onPreferenceChange
		// throw.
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
		String prediction_flag = "prediction_flag_sv_se";
		// Missing keys fall back to these defaults, so prediction starts on and correction starts
		// off. On a fresh install the first box shows checked and the second unchecked at the
		// first resume.
		mPredictionFlagSvSe = mSharedPref.getBoolean(prediction_flag, true);
		mPredictionCheckBoxSvSe = (CheckBoxPreference) prefScreen
				.findPreference(prediction_flag);

		String correction_flag = "correction_flag_sv_se";
		mWordCorrectionFlagSvSe = mSharedPref
				.getBoolean(correction_flag, false);
		mWordCorrectionCheckBoxSvSe = (CheckBoxPreference) prefScreen
				.findPreference(correction_flag);
	}

	private void updateItems() {
		mPredictionCheckBoxSvSe.setChecked(mPredictionFlagSvSe);
		mWordCorrectionCheckBoxSvSe.setChecked(mWordCorrectionFlagSvSe);

	}

	private void commitItems() {
		// Saves the checkboxes' visible states rather than the cached flags, and commit writes
		// them synchronously before onPause returns.
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean("prediction_flag_sv_se",
				mPredictionCheckBoxSvSe.isChecked());
		editor.putBoolean("correction_flag_sv_se",
				mWordCorrectionCheckBoxSvSe.isChecked());
		editor.commit();
	}

	private void onPreferenceChange() {
		mPredictionCheckBoxSvSe
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// For a checkbox newValue is a Boolean, so its text is "true" or "false".
						// Returning true lets the checkbox accept the change.
						mPredictionFlagSvSe = Boolean.parseBoolean(newValue
								.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("prediction_flag_sv_se",
								mPredictionFlagSvSe);
						editor.putInt("setting_modified", 1);
						editor.commit();
						return true;
					}
				});

		mWordCorrectionCheckBoxSvSe
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						mWordCorrectionFlagSvSe = Boolean.parseBoolean(newValue
								.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("correction_flag_sv_se",
								mWordCorrectionFlagSvSe);
						editor.commit();
						return true;
					}
				});
	}

	public void setPreference() {
		addPreferencesFromResource(R.xml.sv_se_preferences);
	}
}
