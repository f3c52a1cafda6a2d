/*
 * Shows the fr_fr prediction and word-correction check boxes from the fr_fr_preferences resource
 * and keeps them in step with the default shared preferences. onCreate inflates the screen, reads
 * both stored flags (prediction defaults to true, correction to false) and binds a change listener
 * to each box. onResume pushes the cached flags onto the boxes, and onPause writes the boxes'
 * current states back. Each listener also saves its key as soon as the user toggles it, so a
 * change is stored even before the pause.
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

public class FrFrSettings extends PreferenceActivity {
        
        /**
         * Static, so every instance of this activity shares it; each onCreate reassigns it before
         * initialItems reads from it.
         */
        private static SharedPreferences mSharedPref = null;

	private boolean mPredictionFlagFrFr;
        
        private boolean mWordCorrectionFlagFrFr;

	private CheckBoxPreference mPredictionCheckBoxFrFr;
        
        private CheckBoxPreference mWordCorrectionCheckBoxFrFr;

        private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The screen must be inflated first, because initialItems looks up both check boxes by key
		// on prefScreen.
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
                mPredictionFlagFrFr = mSharedPref.getBoolean("prediction_flag_fr_fr", true);
                mPredictionCheckBoxFrFr = (CheckBoxPreference) prefScreen.
		findPreference("prediction_flag_fr_fr");
          
                mWordCorrectionFlagFrFr = mSharedPref.getBoolean("correction_flag_fr_fr", false);
                mWordCorrectionCheckBoxFrFr = (CheckBoxPreference) prefScreen.
		findPreference("correction_flag_fr_fr");
	}

	private void updateItems() {
              // The cached flags change only through the listeners after onCreate, so on resume
              // the boxes show the last value the user picked.
              mPredictionCheckBoxFrFr.setChecked(mPredictionFlagFrFr);
              mWordCorrectionCheckBoxFrFr.setChecked(mWordCorrectionFlagFrFr);
	}

	private void commitItems() {
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean("prediction_flag_fr_fr", mPredictionCheckBoxFrFr.isChecked());
                editor.putBoolean("correction_flag_fr_fr", mWordCorrectionCheckBoxFrFr.isChecked());
		editor.commit();
	}

	private void onPreferenceChange() {
		mPredictionCheckBoxFrFr
				.setOnPreferenceChangeListener(
						new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								// The check box hands over a Boolean, and its string form parses
								// back to the same value; any other string would read as false.
								mPredictionFlagFrFr = Boolean
									.parseBoolean(newValue.toString());
                                                                SharedPreferences.Editor editor = mSharedPref.edit();
                                                                editor.putBoolean("prediction_flag_fr_fr", mPredictionFlagFrFr);
                                                                editor.putInt("setting_modified", 1);
								editor.commit();
								// Returning true lets the check box take the new state.
								return true;
							}
						});
                
                mWordCorrectionCheckBoxFrFr
				.setOnPreferenceChangeListener(
						new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								// Unlike the prediction listener, this one writes only its own key
								// and leaves setting_modified untouched.
								mWordCorrectionFlagFrFr = Boolean
									.parseBoolean(newValue.toString());
                                                                SharedPreferences.Editor editor = mSharedPref.edit();
                                                                editor.putBoolean("correction_flag_fr_fr", mWordCorrectionFlagFrFr);
								editor.commit();
								return true;
							}
						});
	}

	public void setPreference() {
		addPreferencesFromResource(R.xml.fr_fr_preferences);
	}
}
