/*
 * Lets the user turn word prediction and word correction on or off under the no_no keys, keeping
 * each choice in the default shared preferences. onCreate loads the preference XML, reads the
 * stored flags, finds the two check boxes and hooks a listener to each; a listener writes its key
 * as soon as its box is toggled. onResume copies the cached flags into the boxes and onPause
 * writes both box states back. Only the prediction listener also stores setting_modified as 1.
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

public class NoNoSettings extends PreferenceActivity{
	/**
	 * Static, so every instance of this activity shares one reference, and each onCreate reassigns
	 * it.
	 */
	private static SharedPreferences mSharedPref = null;
	private boolean mPredictionFlagNoNo;
	private boolean mWordCorrectionFlagNoNo;
	private CheckBoxPreference mPredictionCheckBoxNoNo;
	private CheckBoxPreference mWordCorrectionCheckBoxNoNo;
	private PreferenceScreen prefScreen;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	    // Must run before getPreferenceScreen, which has no screen to return until the XML is
	    // added; initialItems looks the boxes up on that screen and onPreferenceChange needs the
	    // boxes it found.
	    setPreference();
	    prefScreen = this.getPreferenceScreen();
	    mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    initialItems();
	    onPreferenceChange();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the cached flags each time the screen comes back; they start as the stored
		// values and the listeners keep them current.
		updateItems();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves what the boxes show, so the stored keys match the screen whenever the activity
        // leaves the foreground.
        commitItems();
    }
    
    /**
     * Init the values of check boxes.
     */
    private void initialItems() {
    	// A missing key counts as true for prediction and false for correction.
    	mPredictionFlagNoNo = mSharedPref.getBoolean("prediction_flag_no_no", true);
    	mPredictionCheckBoxNoNo = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_no_no");
    	
    	mWordCorrectionFlagNoNo = mSharedPref.getBoolean("correction_flag_no_no", false);
    	mWordCorrectionCheckBoxNoNo = (CheckBoxPreference)prefScreen.findPreference("correction_flag_no_no");
    }
    
    private void updateItems(){
    	mPredictionCheckBoxNoNo.setChecked(mPredictionFlagNoNo);
    	mWordCorrectionCheckBoxNoNo.setChecked(mWordCorrectionFlagNoNo);
    }
    
	private void commitItems(){
    	SharedPreferences.Editor editor = mSharedPref.edit();
    	editor.putBoolean("prediction_flag_no_no", mPredictionCheckBoxNoNo.isChecked());
    	editor.putBoolean("correction_flag_no_no", mWordCorrectionCheckBoxNoNo.isChecked());
    	editor.commit();
    }
	
    private void onPreferenceChange(){
    	mPredictionCheckBoxNoNo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
    		/**
    		 * Update the pref and write to the shared pref.
    		 */
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // For a check box the new value is a Boolean, so its text is true or false;
                // returning true lets the box take the new state.
                mPredictionFlagNoNo = Boolean.parseBoolean(newValue.toString());
                SharedPreferences.Editor editor = mSharedPref.edit(); 
                editor.putBoolean("prediction_flag_no_no", mPredictionFlagNoNo);
                // Written in the same commit as the flag: turning prediction off stores
                // prediction_flag_no_no false and setting_modified 1 together.
                editor.putInt("setting_modified", 1);
                editor.commit();
                return true;
            }
    	});
    	
    	mWordCorrectionCheckBoxNoNo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mWordCorrectionFlagNoNo = Boolean.parseBoolean(newValue.toString());
                SharedPreferences.Editor editor = mSharedPref.edit(); 
                editor.putBoolean("correction_flag_no_no", mWordCorrectionFlagNoNo);
                editor.commit();
                return true;
            }
    	});
    }

	public void setPreference() {
		this.addPreferencesFromResource(R.xml.no_no_preferences);
	}
}
