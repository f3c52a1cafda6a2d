/*
 * Shows one checkbox that turns prediction on or off, stored under "prediction_flag_ar_eg" and
 * defaulting to true. onCreate loads the screen, reads the stored flag and registers a listener,
 * and onResume pushes the flag into the checkbox. Each change is saved at once together with
 * setting_modified = 1, and onPause saves the checkbox state again.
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

public class ArEgSettings extends PreferenceActivity {
	/**
	 * Static, so every instance shares the preferences object last assigned in onCreate.
	 */
	private static SharedPreferences mSharedPref = null;
	private PreferenceScreen prefScreen;
	private CheckBoxPreference mPredictionCheckBoxArEg;
	private boolean mPredictionFlagArEg;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The screen must be inflated first, because initialItems looks the checkbox up on it and
		// onPreferenceChange attaches to that checkbox.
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
		mPredictionFlagArEg = mSharedPref.getBoolean("prediction_flag_ar_eg", true);
		mPredictionCheckBoxArEg = (CheckBoxPreference) prefScreen.findPreference("prediction_flag_ar_eg");
	}

	private void updateItems() {
		mPredictionCheckBoxArEg.setChecked(mPredictionFlagArEg);
	}

	/**
	 * Writes only the flag, not setting_modified, so a change is marked only through the listener.
	 */
	private void commitItems() {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean("prediction_flag_ar_eg", mPredictionCheckBoxArEg.isChecked());
		editor.commit();
	}

	private void onPreferenceChange() {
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
	}

	public void setPreference() {
		addPreferencesFromResource(R.xml.ar_eg_preferences);
	}

}
