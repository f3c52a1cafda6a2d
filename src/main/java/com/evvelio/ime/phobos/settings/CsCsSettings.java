/*
 * Backs the cs_cs options screen with two checkboxes, prediction and word correction, stored in
 * the app's default SharedPreferences under prediction_flag_cs_cs and correction_flag_cs_cs.
 * onCreate loads the XML, reads both flags into fields and attaches a listener to each. onResume
 * copies the fields onto the checkboxes, and onPause commits both checkbox states. When a key is
 * absent, prediction defaults to true and correction to false.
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

public class CsCsSettings extends PreferenceActivity {
    private CheckBoxPreference mPredictionCheckBoxCsCs;
    private boolean mPredictionFlagCsCs;
	 private CheckBoxPreference mWordCorrectionCheckBoxCsCs;
    private boolean mWordCorrectionFlagCsCs;
    private PreferenceScreen prefScreen;
    /**
     * Static and reassigned in every onCreate; the reads and commits below assume onCreate has run
     * first.
     */
    private static SharedPreferences mSharedPref = null;
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setPreference();
        prefScreen = getPreferenceScreen();
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        initialItems();
        // Listeners come after initialItems because they are set on the checkbox fields it fills.
        onPreferenceChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the cached flags again whenever the screen resumes, including the first time after
        // onCreate.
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
        // With nothing stored, prediction shows as checked and correction as unchecked, so on a
        // fresh install updateItems sets true and then false.
        mPredictionFlagCsCs = mSharedPref.getBoolean("prediction_flag_cs_cs", true);
        mPredictionCheckBoxCsCs = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_cs_cs");		
        mWordCorrectionFlagCsCs= mSharedPref.getBoolean("correction_flag_cs_cs", false);
        mWordCorrectionCheckBoxCsCs = (CheckBoxPreference)prefScreen.findPreference("correction_flag_cs_cs");	
		
    }

    @SuppressWarnings("deprecation")
    private void updateItems(){
        mPredictionCheckBoxCsCs.setChecked(mPredictionFlagCsCs);
        mWordCorrectionCheckBoxCsCs.setChecked(mWordCorrectionFlagCsCs);
    }
    private void commitItems(){
        // Commits both checkbox states in one synchronous write on every pause, which catches
        // values set through setChecked, since that call does not reach the listeners.
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean("prediction_flag_cs_cs", mPredictionCheckBoxCsCs.isChecked());
        editor.putBoolean("correction_flag_cs_cs", mWordCorrectionCheckBoxCsCs.isChecked());
        editor.commit();
    }

    @SuppressWarnings("deprecation")
    private void onPreferenceChange(){
		  // On a toggle, the field and key are committed at once and setting_modified is set to 1;
		  // returning true accepts the new checkbox state.
		  mPredictionCheckBoxCsCs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			   @Override
			   public boolean onPreferenceChange(Preference object, Object val) {
					 mPredictionFlagCsCs = Boolean.parseBoolean(val.toString());
		            SharedPreferences.Editor editor = mSharedPref.edit();
		            editor.putBoolean("prediction_flag_cs_cs", mPredictionFlagCsCs);
		            editor.putInt("setting_modified",1);
		            editor.commit();
		             return true;
				}
		  });
		  
		  // Unlike the prediction listener, this one commits only correction_flag_cs_cs and leaves
		  // setting_modified as it was.
		  mWordCorrectionCheckBoxCsCs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			   @Override
			   public boolean onPreferenceChange(Preference object, Object val) {
					 mWordCorrectionFlagCsCs = Boolean.parseBoolean(val.toString());
		            SharedPreferences.Editor editor = mSharedPref.edit();
		            editor.putBoolean("correction_flag_cs_cs", mWordCorrectionFlagCsCs);
		            editor.commit();
		             return true;
				}
		  });
    }
   
    @SuppressWarnings("deprecation")
    public void setPreference(){
    	// Must run before getPreferenceScreen in onCreate, which uses the hierarchy built here.
    	addPreferencesFromResource(R.xml.cs_cs_preferences);
    }

}
