/*
 * Shows the Thai preference screen, with one prediction checkbox stored under
 * "prediction_flag_th_th" in the default SharedPreferences. onCreate reads the flag with a default
 * of true, and each onResume copies it into the checkbox. A toggle writes the flag at once and
 * sets "setting_modified" to 1, and onPause writes the checkbox state again.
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

public class ThThSettings extends PreferenceActivity {

	private CheckBoxPreference mPredictionCheckBoxThTh;
	private boolean mPredictionFlagThTh;

	/**
	 * Static, so it is shared across instances and reassigned to the same default preferences on
	 * every onCreate.
	 */
	private static SharedPreferences mSharedPref = null;

	private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Loading the XML must come before getPreferenceScreen. initialItems must also run before
		// onPreferenceChange, because the listener is attached to the checkbox that initialItems
		// looks up.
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
		String prediction_flag = "prediction_flag_th_th";
		mPredictionFlagThTh = mSharedPref.getBoolean(prediction_flag, true);
		mPredictionCheckBoxThTh = (CheckBoxPreference) prefScreen
				.findPreference(prediction_flag);

	}

	private void updateItems() {
		// Restores the box from the cached flag, which the listener keeps current, so a resume
		// shows the last value toggled.
		mPredictionCheckBoxThTh.setChecked(mPredictionFlagThTh);

	}

	private void commitItems() {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean("prediction_flag_th_th",
				mPredictionCheckBoxThTh.isChecked());
		editor.commit();
	}

	private void onPreferenceChange() {
		mPredictionCheckBoxThTh
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						mPredictionFlagThTh = Boolean.parseBoolean(newValue
								.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("prediction_flag_th_th",
								mPredictionFlagThTh);
						editor.putInt("setting_modified", 1);
						editor.commit();
						return true;
					}
				});
	}

	public void setPreference() {
		addPreferencesFromResource(R.xml.th_th_preferences);
	}
}
