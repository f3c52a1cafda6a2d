/*
 * Shows the hr_hr prediction and word-correction check boxes from the hr_hr_preferences resource
 * and keeps them in step with the default shared preferences. onCreate inflates the screen, reads
 * both stored flags (prediction defaults to true, correction to false) and binds a change listener
 * to each box. onResume pushes the cached flags onto the boxes, and onPause writes the boxes'
 * states back. Each listener also saves its key when toggled, so a change is stored before the
 * pause.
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

public class HrHrSettings extends PreferenceActivity {
        
        /**
         * Static, so every instance of this activity shares it; each onCreate reassigns it before
         * initialItems reads from it.
         */
        private static SharedPreferences mSharedPref = null;

	private boolean mPredictionFlagHrHr;
        
        private boolean mWordCorrectionFlagHrHr;

	private CheckBoxPreference mPredictionCheckBoxHrHr;
        
        private CheckBoxPreference mWordCorrectionCheckBoxHrHr;

        private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Inflating first is required, because initialItems finds both check boxes by key on
		// prefScreen.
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
                mPredictionFlagHrHr = mSharedPref.getBoolean("prediction_flag_hr_hr", true);
                mPredictionCheckBoxHrHr = (CheckBoxPreference) prefScreen.
		findPreference("prediction_flag_hr_hr");
          
                mWordCorrectionFlagHrHr = mSharedPref.getBoolean("correction_flag_hr_hr", false);
                mWordCorrectionCheckBoxHrHr = (CheckBoxPreference) prefScreen.
		findPreference("correction_flag_hr_hr");
	}

	private void updateItems() {
              // The flags change only through the listeners after onCreate, so resuming shows the
              // user's last choice on each box.
              mPredictionCheckBoxHrHr.setChecked(mPredictionFlagHrHr);
              mWordCorrectionCheckBoxHrHr.setChecked(mWordCorrectionFlagHrHr);
	}

	private void commitItems() {
		SharedPreferences.Editor editor = mSharedPref.edit();
		// Written on every pause regardless of changes; setting_modified is not written here.
		editor.putBoolean("prediction_flag_hr_hr", mPredictionCheckBoxHrHr.isChecked());
                editor.putBoolean("correction_flag_hr_hr", mWordCorrectionCheckBoxHrHr.isChecked());
		editor.commit();
	}

	private void onPreferenceChange() {
		mPredictionCheckBoxHrHr
				.setOnPreferenceChangeListener(
						new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								// The new value arrives as a Boolean, and its string form parses
								// back to the same value; any other string would read as false.
								mPredictionFlagHrHr = Boolean
									.parseBoolean(newValue.toString());
                                                                SharedPreferences.Editor editor = mSharedPref.edit();
                                                                editor.putBoolean("prediction_flag_hr_hr", mPredictionFlagHrHr);
                                                                editor.putInt("setting_modified", 1);
								editor.commit();
								// Returning true lets the check box take the new state.
								return true;
							}
						});
                
                mWordCorrectionCheckBoxHrHr
				.setOnPreferenceChangeListener(
						new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								// Unlike the prediction listener, this one saves only its own key
								// and leaves setting_modified untouched.
								mWordCorrectionFlagHrHr = Boolean
									.parseBoolean(newValue.toString());
                                                                SharedPreferences.Editor editor = mSharedPref.edit();
                                                                editor.putBoolean("correction_flag_hr_hr", mWordCorrectionFlagHrHr);
								editor.commit();
								return true;
							}
						});
	}

	public void setPreference() {
		addPreferencesFromResource(R.xml.hr_hr_preferences);
	}

}
