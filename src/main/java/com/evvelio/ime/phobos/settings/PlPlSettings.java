/*
 * Lets the user turn word prediction and word correction on or off under the pl_pl keys, stored in
 * the default shared preferences. onCreate adds the preference XML, reads both flags, finds the
 * two check boxes and attaches a listener to each, and each listener commits its key the moment
 * its box changes. onResume pushes the cached flags into the boxes and onPause saves both box
 * states again. Only the prediction listener also writes setting_modified as 1.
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

public class PlPlSettings extends PreferenceActivity{
	/**
	 * Static and reassigned in every onCreate, so all instances of this activity share one
	 * reference.
	 */
	private static SharedPreferences mSharedPref = null;
	private boolean mWordCorrectionFlagPlPl;
	private boolean mPredictionFlagPlPl;
	private CheckBoxPreference mWordCorrectionCheckBoxPlPl;
	private CheckBoxPreference mPredictionCheckBoxPlPl;
	private PreferenceScreen prefScreen;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	    // Has to come first: getPreferenceScreen returns nothing until the XML is added, and
	    // initialItems and onPreferenceChange depend on the boxes found on that screen.
	    setPreference();
	    prefScreen = this.getPreferenceScreen();
	    mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    initialItems();
	    onPreferenceChange();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the boxes from the cached flags, which hold the stored values at start and are
		// updated by the listeners afterwards.
		updateItems();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the boxes' current states so storage matches the screen whenever the activity is
        // paused.
        commitItems();
    }
    
    /**
     * Init the values of check boxes.
     */
    private void initialItems() {
    	// When the key is absent prediction defaults to true and correction to false.
    	mPredictionFlagPlPl = mSharedPref.getBoolean("prediction_flag_pl_pl", true);
    	mPredictionCheckBoxPlPl = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_pl_pl");
    	
    	mWordCorrectionFlagPlPl = mSharedPref.getBoolean("correction_flag_pl_pl", false);
    	mWordCorrectionCheckBoxPlPl = (CheckBoxPreference)prefScreen.findPreference("correction_flag_pl_pl");
    }
    
    private void updateItems(){
    	mPredictionCheckBoxPlPl.setChecked(mPredictionFlagPlPl);
    	mWordCorrectionCheckBoxPlPl.setChecked(mWordCorrectionFlagPlPl);
    }
    
	private void commitItems(){
    	SharedPreferences.Editor editor = mSharedPref.edit();
    	editor.putBoolean("prediction_flag_pl_pl", mPredictionCheckBoxPlPl.isChecked());
    	editor.putBoolean("correction_flag_pl_pl", mWordCorrectionCheckBoxPlPl.isChecked());
    	editor.commit();
    }
	
    private void onPreferenceChange(){
    	mPredictionCheckBoxPlPl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
    		/**
    		 * Update the pref and write to the shared pref.
    		 */
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A check box delivers a Boolean, so the text parsed is true or false; returning
                // true accepts the change and the box flips.
                mPredictionFlagPlPl = Boolean.parseBoolean(newValue.toString());
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("prediction_flag_pl_pl", mPredictionFlagPlPl);
                // Goes into the same commit as the flag; switching prediction off stores
                // prediction_flag_pl_pl false and setting_modified 1 together.
                editor.putInt("setting_modified", 1);
                editor.commit();
                return true;
            }
    	});
    	
    	mWordCorrectionCheckBoxPlPl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mWordCorrectionFlagPlPl = Boolean.parseBoolean(newValue.toString());
                SharedPreferences.Editor editor = mSharedPref.edit(); 
                editor.putBoolean("correction_flag_pl_pl", mWordCorrectionFlagPlPl);
                editor.commit();
                return true;
            }
    	});
    }

	public void setPreference() {
		this.addPreferencesFromResource(R.xml.pl_pl_preferences);
	}
}
