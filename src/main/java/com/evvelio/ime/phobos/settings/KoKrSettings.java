/*
 * Lets the user toggle one boolean, prediction_flag_ko_kr, kept in the app's default
 * SharedPreferences. onCreate loads ko_kr_preferences, caches the flag, finds its checkbox and
 * attaches a change listener. onResume shows the cached flag and onPause stores the checkbox
 * state. The listener commits each change immediately and sets setting_modified to 1.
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

public class KoKrSettings extends PreferenceActivity {
    private CheckBoxPreference mPredictionCheckBoxKoKr;
    
    private PreferenceScreen prefScreen; 
    private boolean mPredictionFlagKoKr;
    /**
     * Static, so every instance shares the handle assigned in onCreate; the other methods need it
     * set.
     */
    private static SharedPreferences mSharedPref = null;
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Loading the XML first gives getPreferenceScreen a screen to return; otherwise the lookup
        // in initialItems fails.
        setPreference();       
        prefScreen = this.getPreferenceScreen();   
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());  
             
        initialItems();       
        // Needs the checkbox found by initialItems.
        onPreferenceChange();       
    }

    protected void onResume() {
        super.onResume();       
        // Shows the cached flag; with nothing stored it appears checked.
        updateItems();
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }
    
    protected void onPause() {
        super.onPause();
        commitItems();
    }

    private void initialItems() {
        // Defaults to true when the key is absent. The key must name a CheckBoxPreference in
        // ko_kr_preferences, or the lookup returns null and later calls throw.
        mPredictionFlagKoKr = mSharedPref.getBoolean("prediction_flag_ko_kr", true);
        mPredictionCheckBoxKoKr = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_ko_kr");
    }
    
    private void updateItems() {
        mPredictionCheckBoxKoKr.setChecked(mPredictionFlagKoKr);
    }
    
    private void commitItems() {
        SharedPreferences.Editor editor = mSharedPref.edit();

        editor.putBoolean("prediction_flag_ko_kr", mPredictionCheckBoxKoKr.isChecked());
  
        // Synchronous commit, so the value is stored before onPause returns.
        editor.commit();
    }

    private void onPreferenceChange() {
        mPredictionCheckBoxKoKr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            public boolean onPreferenceChange(
                    Preference preference, Object newValue) {
                // Only the string "true", in any case, parses to true.
                mPredictionFlagKoKr = Boolean.parseBoolean(newValue.toString());
                
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("prediction_flag_ko_kr", mPredictionFlagKoKr);
              
                // Marks that a setting changed by writing 1 under setting_modified.
                editor.putInt("setting_modified", 1);
                editor.commit();
                // Returning true lets the checkbox take the new state; the cached flag is already
                // updated for the next resume.
                return true;
            }            
        });
    }
   
    public void setPreference() {
        addPreferencesFromResource(R.xml.ko_kr_preferences);
    }
}
