/*
 * Drives the cs_csp options screen, syncing a prediction checkbox and a word-correction checkbox
 * with the app's default SharedPreferences keys prediction_flag_cs_csp and correction_flag_cs_csp.
 * onCreate loads the XML, caches both stored flags in fields and registers a change listener on
 * each checkbox. onResume pushes the cached flags onto the checkboxes, and onPause commits
 * whatever the checkboxes show. Absent keys give prediction on and correction off.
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

public class CsCspSettings extends PreferenceActivity {
    private CheckBoxPreference mPredictionCheckBoxCsCsp;
    private boolean mPredictionFlagCsCsp;
    private CheckBoxPreference mWordCorrectionCheckBoxCsCsp;
    private boolean mWordCorrectionFlagCsCsp;
    private PreferenceScreen prefScreen;
    /**
     * One static handle shared by every instance of this class, set again in each onCreate before
     * any read or commit uses it.
     */
    private static SharedPreferences mSharedPref = null;
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Loading the XML first gives getPreferenceScreen and the findPreference calls in
        // initialItems a hierarchy to search; the listeners then need the fields initialItems
        // sets.
        setPreference();
        prefScreen = getPreferenceScreen();
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        initialItems();
        onPreferenceChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the checkboxes from the cached fields each time the screen comes back, the
        // first time included.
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

    @SuppressWarnings("deprecation")
    private void initialItems(){
        // Defaults apply only when the key is missing, e.g. a fresh install reads prediction as
        // true and correction as false.
        mPredictionFlagCsCsp = mSharedPref.getBoolean("prediction_flag_cs_csp", true);
        mPredictionCheckBoxCsCsp = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_cs_csp");
        mWordCorrectionFlagCsCsp= mSharedPref.getBoolean("correction_flag_cs_csp", false);
        mWordCorrectionCheckBoxCsCsp = (CheckBoxPreference)prefScreen.findPreference("correction_flag_cs_csp");
    }

    @SuppressWarnings("deprecation")
    private void updateItems(){
        mPredictionCheckBoxCsCsp.setChecked(mPredictionFlagCsCsp);
        mWordCorrectionCheckBoxCsCsp.setChecked(mWordCorrectionFlagCsCsp);
    }
    private void commitItems(){
        // Every pause writes both values in one synchronous commit, so states applied by
        // setChecked, which bypasses the listeners, are still stored.
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean("prediction_flag_cs_csp", mPredictionCheckBoxCsCsp.isChecked());
        editor.putBoolean("correction_flag_cs_csp", mWordCorrectionCheckBoxCsCsp.isChecked());
        editor.commit();
    }

    @SuppressWarnings("deprecation")
    private void onPreferenceChange(){
        // A toggle is parsed from val's text, for example "false" gives false, then stored with
        // setting_modified set to 1 and committed; returning true lets the checkbox change.
        mPredictionCheckBoxCsCsp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference object, Object val) {
                mPredictionFlagCsCsp = Boolean.parseBoolean(val.toString());
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("prediction_flag_cs_csp", mPredictionFlagCsCsp);
                editor.putInt("setting_modified",1);
                editor.commit();
                return true;
            }
        });
        
        // This listener stores only correction_flag_cs_csp and does not write setting_modified.
        mWordCorrectionCheckBoxCsCsp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference object, Object val) {
                mWordCorrectionFlagCsCsp = Boolean.parseBoolean(val.toString());
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("correction_flag_cs_csp", mWordCorrectionFlagCsCsp);
                editor.commit();
                return true;
            }
        });
    }
   
    @SuppressWarnings("deprecation")
    public void setPreference(){
    	// Builds the preference hierarchy that onCreate then reads with getPreferenceScreen.
    	addPreferencesFromResource(R.xml.cs_csp_preferences);
    }

}
