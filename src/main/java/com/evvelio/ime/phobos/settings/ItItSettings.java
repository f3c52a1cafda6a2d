/*
 * Lets the user toggle prediction_flag_it_it and correction_flag_it_it, two booleans held in the
 * app's default SharedPreferences. onCreate loads it_it_preferences, caches both flags, finds the
 * checkboxes and attaches listeners. onResume puts the cached flags on screen and onPause saves
 * the checkbox states. Each listener updates its cached flag and commits the new value at once.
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

public class ItItSettings extends PreferenceActivity {
    private CheckBoxPreference mPredictionCheckBoxItIt;
    private CheckBoxPreference mWordCorrectionCheckBoxItIt;
    private PreferenceScreen prefScreen; 
    private boolean mPredictionFlagItIt;
    private boolean mWordCorrectionFlagItIt;
    /**
     * Static, so the handle is shared across instances of this activity and set on each onCreate;
     * nothing here works before that.
     */
    private static SharedPreferences mSharedPref = null;
    
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Must run before getPreferenceScreen, since the screen exists only after the XML is
        // added.
        setPreference();       
        prefScreen = this.getPreferenceScreen();   
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());  
             
        initialItems();       
        // Depends on initialItems having found both checkboxes.
        onPreferenceChange();       
    }

    protected void onResume() {
        super.onResume();       
        // Shows the cached flags; with nothing stored yet, prediction is checked and correction is
        // not.
        updateItems();
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }
    
    protected void onPause() {
        super.onPause();
        // On every pause, both keys are overwritten with the current checkbox states.
        commitItems();
    }

    /**
     * Defaults are used only for absent keys: prediction true, correction false. A key missing
     * from it_it_preferences makes findPreference return null and later calls throw
     * NullPointerException.
     */
    private void initialItems() {
        mPredictionFlagItIt = mSharedPref.getBoolean("prediction_flag_it_it", true);
        mPredictionCheckBoxItIt = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_it_it");
        
        mWordCorrectionFlagItIt = mSharedPref.getBoolean("correction_flag_it_it", false);
        mWordCorrectionCheckBoxItIt = (CheckBoxPreference)prefScreen.findPreference("correction_flag_it_it");
    }
    
    private void updateItems() {
        mPredictionCheckBoxItIt.setChecked(mPredictionFlagItIt);
        mWordCorrectionCheckBoxItIt.setChecked(mWordCorrectionFlagItIt);
    }
    
    private void commitItems() {
        SharedPreferences.Editor editor = mSharedPref.edit();

        editor.putBoolean("prediction_flag_it_it", mPredictionCheckBoxItIt.isChecked());
        editor.putBoolean("correction_flag_it_it", mWordCorrectionCheckBoxItIt.isChecked());
  
        // commit is synchronous, so the write finishes before onPause returns.
        editor.commit();
    }

    private void onPreferenceChange() {
        mPredictionCheckBoxItIt.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(
                    Preference preference, Object newValue) {
                // Converts the new value through its string; "true" or "TRUE" give true, anything
                // else false.
                mPredictionFlagItIt = Boolean.parseBoolean(newValue.toString());
                
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("prediction_flag_it_it", mPredictionFlagItIt);
              
                // The setting_modified marker is written only here, not by the correction
                // listener.
                editor.putInt("setting_modified", 1);
                editor.commit();
                // true lets the checkbox adopt the new value.
                return true;
            }            
        });
        
        mWordCorrectionCheckBoxItIt.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(
                    Preference preference, Object newValue) {
                // Refreshes the cached flag so the next onResume shows this choice.
                mWordCorrectionFlagItIt = Boolean.parseBoolean(newValue.toString());
                
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("correction_flag_it_it", mWordCorrectionFlagItIt);
                editor.commit();
                return true;
            }            
        });
    }
   
    public void setPreference() {
        addPreferencesFromResource(R.xml.it_it_preferences);
    }
}
