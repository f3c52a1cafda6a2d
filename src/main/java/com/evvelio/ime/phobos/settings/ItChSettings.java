/*
 * Lets the user toggle prediction_flag_it_ch and correction_flag_it_ch, two booleans kept in the
 * app's default SharedPreferences. onCreate loads it_ch_preferences, caches both flags, finds
 * their checkboxes and attaches change listeners. onResume shows the cached flags and onPause
 * stores the checkbox states. Each listener refreshes its cached flag and commits the new value
 * immediately.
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

public class ItChSettings extends PreferenceActivity {
    private CheckBoxPreference mPredictionCheckBoxItCh;
    private CheckBoxPreference mWordCorrectionCheckBoxItCh;
    private PreferenceScreen prefScreen; 
    private boolean mPredictionFlagItCh;
    private boolean mWordCorrectionFlagItCh;
    /**
     * Static and shared by all instances; it is null until onCreate assigns it, and every later
     * method depends on it.
     */
    private static SharedPreferences mSharedPref = null;
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Adding the XML first is required; without it getPreferenceScreen returns null and the
        // lookups in initialItems fail.
        setPreference();       
        prefScreen = this.getPreferenceScreen();   
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());  
             
        initialItems();       
        // Must follow initialItems, because it registers listeners on the checkboxes that method
        // finds.
        onPreferenceChange();       
    }

    protected void onResume() {
        super.onResume();       
        // Copies the cached flags to the checkboxes; on a first run prediction appears checked and
        // correction unchecked.
        updateItems();
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }
    
    protected void onPause() {
        super.onPause();
        // Persists both checkbox states on each pause, so the stored keys match the screen when
        // the activity leaves the foreground.
        commitItems();
    }

    /**
     * Stored values win; defaults are prediction true and correction false. The keys must match
     * CheckBoxPreference entries in it_ch_preferences, or the lookup gives null and later calls
     * throw.
     */
    private void initialItems() {
        mPredictionFlagItCh = mSharedPref.getBoolean("prediction_flag_it_ch", true);
        mPredictionCheckBoxItCh = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_it_ch");
        
        mWordCorrectionFlagItCh = mSharedPref.getBoolean("correction_flag_it_ch", false);
        mWordCorrectionCheckBoxItCh = (CheckBoxPreference)prefScreen.findPreference("correction_flag_it_ch");
    }
    
    private void updateItems() {
        mPredictionCheckBoxItCh.setChecked(mPredictionFlagItCh);
        mWordCorrectionCheckBoxItCh.setChecked(mWordCorrectionFlagItCh);
    }
    
    private void commitItems() {
        SharedPreferences.Editor editor = mSharedPref.edit();

        editor.putBoolean("prediction_flag_it_ch", mPredictionCheckBoxItCh.isChecked());
        editor.putBoolean("correction_flag_it_ch", mWordCorrectionCheckBoxItCh.isChecked());
  
        // Synchronous commit, so both values are stored before onPause returns.
        editor.commit();
    }

    private void onPreferenceChange() {
        mPredictionCheckBoxItCh.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(
                    Preference preference, Object newValue) {
                // The new value is parsed from its string; only "true" in any case gives true.
                mPredictionFlagItCh = Boolean.parseBoolean(newValue.toString());
                
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("prediction_flag_it_ch", mPredictionFlagItCh);
              
                // Only the prediction listener sets setting_modified to 1.
                editor.putInt("setting_modified", 1);
                editor.commit();
                // Returning true accepts the change so the checkbox shows the new state.
                return true;
            }            
        });
        
        mWordCorrectionCheckBoxItCh.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(
                    Preference preference, Object newValue) {
                // Updating the cached flag keeps updateItems from restoring an older value on the
                // next resume.
                mWordCorrectionFlagItCh = Boolean.parseBoolean(newValue.toString());
                
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("correction_flag_it_ch", mWordCorrectionFlagItCh);
                editor.commit();
                return true;
            }            
        });
    }
   
    public void setPreference() {
        addPreferencesFromResource(R.xml.it_ch_preferences);
    }
}
