/*
 * Shows the he_il prediction check box from the he_il_preferences resource and keeps it in step
 * with the default shared preferences under prediction_flag_he_il, which defaults to true.
 * onCreate inflates the screen, reads the flag and binds a listener that caches and saves each
 * change, setting setting_modified to 1. onResume re-applies the cached flag, and onPause writes
 * the box's state again.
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

public class HeIlSettings extends PreferenceActivity {
        
        private static SharedPreferences mSharedPref = null;

	private boolean mPredictionFlagHeIl;

	private CheckBoxPreference mPredictionCheckBoxHeIl;
        
        private CheckBoxPreference mWordCorrectionCheckBoxHeIl;

        private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Inflation comes before the lookup in initialItems, which finds the box by key on this
		// screen.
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
                mPredictionFlagHeIl = mSharedPref.getBoolean("prediction_flag_he_il", true);
                mPredictionCheckBoxHeIl = (CheckBoxPreference) prefScreen.
		findPreference("prediction_flag_he_il");

	}

	private void updateItems() {
              mPredictionCheckBoxHeIl.setChecked(mPredictionFlagHeIl);
	}

	private void commitItems() {
		SharedPreferences.Editor editor = mSharedPref.edit();
		// Runs on every pause, so the stored key matches the box even if no listener fired;
		// setting_modified is not touched here.
		editor.putBoolean("prediction_flag_he_il", mPredictionCheckBoxHeIl.isChecked());
		editor.commit();
	}

	private void onPreferenceChange() {
		mPredictionCheckBoxHeIl
				.setOnPreferenceChangeListener(
						new Preference.OnPreferenceChangeListener() {
							@Override
							public boolean onPreferenceChange(
									Preference preference, Object newValue) {
								// Caching the new value here lets updateItems show it after a
								// pause and resume, since otherwise the flag is read only once, in
								// onCreate.
								mPredictionFlagHeIl = Boolean
									.parseBoolean(newValue.toString());
                                                                SharedPreferences.Editor editor = mSharedPref.edit();
                                                                editor.putBoolean("prediction_flag_he_il", mPredictionFlagHeIl);
                                                                editor.putInt("setting_modified", 1);
								editor.commit();
								// Returning true lets the check box keep the new state.
								return true;
							}
						});
	}

	public void setPreference() {
		addPreferencesFromResource(R.xml.he_il_preferences);
	}
    
}
