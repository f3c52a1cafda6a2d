/*
 * Shows a preference screen with two Turkish checkboxes, prediction and word correction, backed by
 * the default SharedPreferences. onCreate loads the screen, reads both flags (prediction defaults
 * to true, correction to false), finds their checkboxes and attaches a listener to each. onResume
 * pushes the cached flags back into the boxes. A toggle saves that key immediately, and onPause
 * saves both box states once more.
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

public class TrTrSettings extends PreferenceActivity {

	private CheckBoxPreference mPredictionCheckBoxTrTr;
	private boolean mPredictionFlagTrTr;
	private CheckBoxPreference mWordCorrectionCheckBoxTrTr;
	private boolean mWordCorrectionFlagTrTr;

	/**
	 * Static and shared by all instances, and reset to the same default preferences on each
	 * onCreate.
	 */
	private static SharedPreferences mSharedPref = null;

	private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Order matters here. The screen must exist before it is queried, and mSharedPref and the
		// checkboxes must be set before initialItems and onPreferenceChange use them, or those
		// calls throw.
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
		String prediction_flag = "prediction_flag_tr_tr";
		mPredictionFlagTrTr = mSharedPref.getBoolean(prediction_flag, true);
		mPredictionCheckBoxTrTr = (CheckBoxPreference) prefScreen
				.findPreference(prediction_flag);

		String correction_flag = "correction_flag_tr_tr";
		// If "correction_flag_tr_tr" has never been written, this yields false, and the correction
		// box appears unchecked on the first resume.
		mWordCorrectionFlagTrTr = mSharedPref.getBoolean(correction_flag,
				false);
		mWordCorrectionCheckBoxTrTr = (CheckBoxPreference) prefScreen
				.findPreference(correction_flag);
	}

	private void updateItems() {
		mPredictionCheckBoxTrTr.setChecked(mPredictionFlagTrTr);
		mWordCorrectionCheckBoxTrTr.setChecked(mWordCorrectionFlagTrTr);

	}

	private void commitItems() {
		// Reads the live checkbox states, not the cached flags, and writes both keys in one
		// synchronous commit.
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean("prediction_flag_tr_tr",
				mPredictionCheckBoxTrTr.isChecked());
		editor.putBoolean("correction_flag_tr_tr",
				mWordCorrectionCheckBoxTrTr.isChecked());
		editor.commit();
	}

	private void onPreferenceChange() {
		mPredictionCheckBoxTrTr
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						mPredictionFlagTrTr = Boolean.parseBoolean(newValue
								.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("prediction_flag_tr_tr",
								mPredictionFlagTrTr);
						editor.putInt("setting_modified", 1);
						editor.commit();
						return true;
					}
				});

		mWordCorrectionCheckBoxTrTr
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// This listener writes only its own key. The prediction listener above
						// also sets "setting_modified" to 1.
						mWordCorrectionFlagTrTr = Boolean.parseBoolean(newValue
								.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("correction_flag_tr_tr",
								mWordCorrectionFlagTrTr);
						editor.commit();
						return true;
					}
				});
	}

	public void setPreference() {
		addPreferencesFromResource(R.xml.tr_tr_preferences);
	}
}
