/*
 * Lets the user turn word prediction and word correction on or off under the pl_plp keys in the
 * default shared preferences. onCreate adds the preference XML, reads the two stored flags,
 * locates the check boxes and gives each a listener that commits its key as soon as the box
 * changes. onResume copies the cached flags into the boxes and onPause writes both box states
 * back. Only the prediction listener also stores setting_modified as 1.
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

public class PlPlpSettings extends PreferenceActivity{
	/**
	 * Static, so instances of this activity share one reference, which each onCreate sets again.
	 */
	private static SharedPreferences mSharedPref = null;
	private boolean mPredictionFlagPlPlp;
	private boolean mWordCorrectionFlagPlPlp;
	private CheckBoxPreference mPredictionCheckBoxPlPlp;
	private CheckBoxPreference mWordCorrectionCheckBoxPlPlp;
	private PreferenceScreen prefScreen;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	    // Must precede getPreferenceScreen, which returns no screen until the XML is added;
	    // initialItems finds the boxes on that screen and onPreferenceChange hooks listeners onto
	    // them.
	    setPreference();
	    prefScreen = this.getPreferenceScreen();
	    mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    initialItems();
	    onPreferenceChange();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the cached flags to the boxes on every resume; the flags begin as the stored
		// values and the listeners keep them in step.
		updateItems();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves both boxes as shown, keeping the stored keys equal to the screen each time the
        // activity pauses.
        commitItems();
    }
    
    /**
     * Init the values of check boxes.
     */
    private void initialItems() {
    	// If the key has never been written, prediction counts as on and correction as off.
    	mPredictionFlagPlPlp = mSharedPref.getBoolean("prediction_flag_pl_plp", true);
    	mPredictionCheckBoxPlPlp = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_pl_plp");
    	
    	mWordCorrectionFlagPlPlp = mSharedPref.getBoolean("correction_flag_pl_plp", false);
    	mWordCorrectionCheckBoxPlPlp = (CheckBoxPreference)prefScreen.findPreference("correction_flag_pl_plp");
    }
    
    private void updateItems(){
    	mPredictionCheckBoxPlPlp.setChecked(mPredictionFlagPlPlp);
    	mWordCorrectionCheckBoxPlPlp.setChecked(mWordCorrectionFlagPlPlp);
    }
    
	private void commitItems(){
    	SharedPreferences.Editor editor = mSharedPref.edit();
    	editor.putBoolean("prediction_flag_pl_plp", mPredictionCheckBoxPlPlp.isChecked());
    	editor.putBoolean("correction_flag_pl_plp", mWordCorrectionCheckBoxPlPlp.isChecked());
    	editor.commit();
    }
	
    private void onPreferenceChange(){
    	mPredictionCheckBoxPlPlp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
    		/**
    		 * Update the pref and write to the shared pref.
    		 */
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value from a check box is a Boolean, so parsing its text yields true or
                // false; returning true lets the box take the new state.
                mPredictionFlagPlPlp = Boolean.parseBoolean(newValue.toString());
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("prediction_flag_pl_plp", mPredictionFlagPlPlp);
                // Committed with the flag: turning prediction on stores prediction_flag_pl_plp
                // true and setting_modified 1 in one write.
                editor.putInt("setting_modified", 1);
                editor.commit();
                return true;
            }
    	});
    	
    	mWordCorrectionCheckBoxPlPlp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mWordCorrectionFlagPlPlp = Boolean.parseBoolean(newValue.toString());
                SharedPreferences.Editor editor = mSharedPref.edit(); 
                editor.putBoolean("correction_flag_pl_plp", mWordCorrectionFlagPlPlp);
                editor.commit();
                return true;
            }
    	});
    }

	public void setPreference() {
		this.addPreferencesFromResource(R.xml.pl_plp_preferences);
	}
}
