/*
 * Lets the user turn word prediction and word correction on or off under the pt_br keys, kept in
 * the default shared preferences. onCreate loads the preference XML, reads both flags, finds the
 * two check boxes and gives each a listener that commits its key when the box is toggled. onResume
 * sets the boxes from the cached flags and onPause stores both box states again. Only the
 * prediction listener also writes setting_modified as 1.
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

public class PtBrSettings extends PreferenceActivity{
	/**
	 * Static, so one reference is shared by instances of this activity and replaced in each
	 * onCreate.
	 */
	private static SharedPreferences mSharedPref = null;
	private boolean mPredictionFlagPtBr;
	private boolean mWordCorrectionFlagPtBr;
	private CheckBoxPreference mPredictionCheckBoxPtBr;
	private CheckBoxPreference mWordCorrectionCheckBoxPtBr;
	private PreferenceScreen prefScreen;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	    // Needed before getPreferenceScreen, which has no screen until the XML is added;
	    // initialItems then finds the boxes there and onPreferenceChange attaches listeners to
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
		// Restores the boxes from the cached flags, which start as the stored values and change
		// through the listeners.
		updateItems();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Commits both boxes as displayed, so storage agrees with the screen after each pause.
        commitItems();
    }
    
    /**
     * Init the values of check boxes.
     */
    private void initialItems() {
    	// An absent key means prediction on and correction off.
    	mPredictionFlagPtBr = mSharedPref.getBoolean("prediction_flag_pt_br", true);
    	mPredictionCheckBoxPtBr = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_pt_br");
    	
    	mWordCorrectionFlagPtBr = mSharedPref.getBoolean("correction_flag_pt_br", false);
    	mWordCorrectionCheckBoxPtBr = (CheckBoxPreference)prefScreen.findPreference("correction_flag_pt_br");
    }
    
    private void updateItems(){
    	mPredictionCheckBoxPtBr.setChecked(mPredictionFlagPtBr);
    	mWordCorrectionCheckBoxPtBr.setChecked(mWordCorrectionFlagPtBr);
    }
    
	private void commitItems(){
    	SharedPreferences.Editor editor = mSharedPref.edit();
    	editor.putBoolean("prediction_flag_pt_br", mPredictionCheckBoxPtBr.isChecked());
    	editor.putBoolean("correction_flag_pt_br", mWordCorrectionCheckBoxPtBr.isChecked());
    	editor.commit();
    }
	
    private void onPreferenceChange(){
    	mPredictionCheckBoxPtBr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
    		/**
    		 * Update the pref and write to the shared pref.
    		 */
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A check box passes a Boolean, so the parsed text is true or false; returning
                // true accepts the new state.
                mPredictionFlagPtBr = Boolean.parseBoolean(newValue.toString());
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("prediction_flag_pt_br", mPredictionFlagPtBr);
                // Saved in one commit with the flag: switching prediction off stores
                // prediction_flag_pt_br false and setting_modified 1.
                editor.putInt("setting_modified", 1);
                editor.commit();
                return true;
            }
    	});
    	
    	mWordCorrectionCheckBoxPtBr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mWordCorrectionFlagPtBr = Boolean.parseBoolean(newValue.toString());
                SharedPreferences.Editor editor = mSharedPref.edit(); 
                editor.putBoolean("correction_flag_pt_br", mWordCorrectionFlagPtBr);
                editor.commit();
                return true;
            }
    	});
    }

	public void setPreference() {
		this.addPreferencesFromResource(R.xml.pt_br_preferences);
	}
}
