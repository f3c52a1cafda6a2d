/*
 * Lets the user toggle prediction_flag_nl_nl and correction_flag_nl_nl, two booleans in the app's
 * default SharedPreferences. onCreate loads nl_nl_preferences, caches both flags, finds the
 * checkboxes and attaches listeners. onResume pushes the cached flags to the screen and onPause
 * stores the checkbox states. Each listener refreshes its cached flag and commits immediately.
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

public class NlNlSettings extends PreferenceActivity {
    
    private CheckBoxPreference mPredictionCheckBoxNlNl;
    private CheckBoxPreference mWordCorrectionCheckBoxNlNl;
    private PreferenceScreen prefScreen; 
    private boolean mPredictionFlagNlNl;
    private boolean mWordCorrectionFlagNlNl;
    /**
     * Static and therefore shared by all instances; it stays null until onCreate runs, and every
     * later method reads it.
     */
    private static SharedPreferences mSharedPref = null;
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Must come before getPreferenceScreen, which has no screen to return until the XML is
        // added.
        setPreference();       
        prefScreen = this.getPreferenceScreen();   
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());  
             
        initialItems();       
        // Requires the checkboxes that initialItems has just looked up.
        onPreferenceChange();       
    }

    protected void onResume() {
        super.onResume();       
        // Applies the cached flags; with nothing stored, prediction is checked and correction is
        // not.
        updateItems();
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }
    
    protected void onPause() {
        super.onPause();
        // Every pause writes both checkbox states back, overwriting the stored keys.
        commitItems();
    }

    /**
     * Defaults apply only to absent keys: prediction true, correction false. The keys must match
     * CheckBoxPreference entries in nl_nl_preferences, or the lookup gives null and updateItems
     * throws.
     */
    private void initialItems() {
        mPredictionFlagNlNl = mSharedPref.getBoolean("prediction_flag_nl_nl", true);
        mPredictionCheckBoxNlNl = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_nl_nl");
        
        mWordCorrectionFlagNlNl = mSharedPref.getBoolean("correction_flag_nl_nl", false);
        mWordCorrectionCheckBoxNlNl = (CheckBoxPreference)prefScreen.findPreference("correction_flag_nl_nl");
    }
    
    private void updateItems() {
        mPredictionCheckBoxNlNl.setChecked(mPredictionFlagNlNl);
        mWordCorrectionCheckBoxNlNl.setChecked(mWordCorrectionFlagNlNl);
    }
    
    private void commitItems() {
        SharedPreferences.Editor editor = mSharedPref.edit();

        editor.putBoolean("prediction_flag_nl_nl", mPredictionCheckBoxNlNl.isChecked());
        editor.putBoolean("correction_flag_nl_nl", mWordCorrectionCheckBoxNlNl.isChecked());
  
        // Synchronous commit, so the write completes before onPause returns.
        editor.commit();
    }

    private void onPreferenceChange() {
        mPredictionCheckBoxNlNl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(
                    Preference preference, Object newValue) {
                // The value is parsed from its string; only "true", in any case, yields true.
                mPredictionFlagNlNl = Boolean.parseBoolean(newValue.toString());
                
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("prediction_flag_nl_nl", mPredictionFlagNlNl);
              
                // Writes 1 under setting_modified, which only this prediction listener does.
                editor.putInt("setting_modified", 1);
                editor.commit();
                // Returning true lets the checkbox keep the value just chosen.
                return true;
            }            
        });
        
        mWordCorrectionCheckBoxNlNl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(
                    Preference preference, Object newValue) {
                // Refreshes the cached flag so updateItems shows this choice on the next resume.
                mWordCorrectionFlagNlNl = Boolean.parseBoolean(newValue.toString());
                
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("correction_flag_nl_nl", mWordCorrectionFlagNlNl);
                editor.commit();
                return true;
            }            
        });
    }
   
    public void setPreference() {
        addPreferencesFromResource(R.xml.nl_nl_preferences);
    }
}
