/*
 * Shows two checkboxes, prediction (default true) and word correction (default false), stored
 * under "prediction_flag_ca_es" and "correction_flag_ca_es". onCreate loads the screen, reads both
 * flags and registers listeners, and onResume copies the flags into the checkboxes. Each change is
 * saved immediately, and onPause writes both checkbox states again.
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

public class CaEsSettings extends PreferenceActivity {
	/**
	 * Static and shared by all instances; reassigned on each onCreate.
	 */
	private static SharedPreferences mSharedPref = null;
	private PreferenceScreen prefScreen;
	private CheckBoxPreference mPredictionCheckBoxCaEs;
	private CheckBoxPreference mWordCorrectionCheckBoxCaEs;
	private boolean mPredictionFlagCaEs;
	private boolean mWordCorrectionFlagCaEs;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Inflating first is required: initialItems finds both checkboxes on this screen and
		// onPreferenceChange attaches listeners to them, so the order of these calls matters.
		setPreference();
		prefScreen = getPreferenceScreen();
		mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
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
		mPredictionFlagCaEs = mSharedPref.getBoolean("prediction_flag_ca_es", true);
		mPredictionCheckBoxCaEs = (CheckBoxPreference) prefScreen.findPreference("prediction_flag_ca_es");
		mWordCorrectionFlagCaEs = mSharedPref.getBoolean("correction_flag_ca_es", false);
		mWordCorrectionCheckBoxCaEs = (CheckBoxPreference) prefScreen
				.findPreference("correction_flag_ca_es");
	}

	/**
	 * Reads the fields, not storage; a change made through a listener still shows here because the
	 * listener also updates the field.
	 */
	private void updateItems() {
		mPredictionCheckBoxCaEs.setChecked(mPredictionFlagCaEs);
		mWordCorrectionCheckBoxCaEs.setChecked(mWordCorrectionFlagCaEs);
	}

	private void commitItems() {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean("prediction_flag_ca_es", mPredictionCheckBoxCaEs.isChecked());
		editor.putBoolean("correction_flag_ca_es", mWordCorrectionCheckBoxCaEs.isChecked());
		editor.commit();
	}

	private void onPreferenceChange() {
		mPredictionCheckBoxCaEs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				mPredictionFlagCaEs = Boolean.parseBoolean(newValue.toString());
				SharedPreferences.Editor editor = mSharedPref.edit();
				editor.putBoolean("prediction_flag_ca_es", mPredictionFlagCaEs);
				editor.putInt("setting_modified", 1);
				editor.commit();
				return true;
			}
		});

		// Unlike the prediction listener, this one does not set setting_modified, so toggling word
		// correction alone leaves that marker unchanged.
		mWordCorrectionCheckBoxCaEs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				mWordCorrectionFlagCaEs = Boolean.parseBoolean(newValue.toString());
				SharedPreferences.Editor editor = mSharedPref.edit();
				editor.putBoolean("correction_flag_ca_es", mWordCorrectionFlagCaEs);
				editor.commit();
				return true;
			}
		});
	}

	public void setPreference() {
		addPreferencesFromResource(R.xml.ca_es_preferences);
	}
	
	
}
