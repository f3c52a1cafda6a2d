/*
 * Presents prediction and word-correction check boxes for el_el and stores their states as
 * booleans in the default SharedPreferences. The screen comes from XML in onCreate, where both
 * saved values are cached in flags and listeners are attached. The flags are applied to the check
 * boxes in onResume. Listeners save each change as it happens, and onPause saves both states once
 * more. Only the prediction listener also sets setting_modified to 1.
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

public class ElElSettings extends PreferenceActivity {
    private CheckBoxPreference mPredictionCheckBoxElEl;
    private boolean mPredictionFlagElEl;
    private CheckBoxPreference mWordCorrectionCheckBoxElEl;
    private boolean mWordCorrectionFlagElEl;
    /**
     * Static field, so all instances of this class see the value last set by an onCreate.
     */
    private static SharedPreferences mSharedPref = null;
    private PreferenceScreen prefScreen;

    public ElElSettings ( ){
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super .onCreate(icicle);

        // Loads the el_el XML, which getPreferenceScreen on the next line depends on.
        setPreference();
        prefScreen = getPreferenceScreen();
        mSharedPref = PreferenceManager .getDefaultSharedPreferences(getApplicationContext());
        initialItems();
        onPreferenceChange();
    }

    @Override
    protected void onResume(){
        super.onResume();
        updateItems();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

    }

    @Override
    protected void onPause(){
        super.onPause();
        commitItems();
    }

    private void initialItems(){
        // If nothing is stored, prediction defaults to true; correction below defaults to false.
        mPredictionFlagElEl = mSharedPref.getBoolean("prediction_flag_el_el", true);
        mPredictionCheckBoxElEl = (CheckBoxPreference) prefScreen.findPreference("prediction_flag_el_el");
        mWordCorrectionFlagElEl = mSharedPref.getBoolean("correction_flag_el_el", false);
        mWordCorrectionCheckBoxElEl = (CheckBoxPreference) prefScreen.findPreference("correction_flag_el_el");
    }

    /**
     * Called from onResume, after onCreate has filled both the flags and the check box fields.
     */
    private void updateItems(){
        mPredictionCheckBoxElEl.setChecked(mPredictionFlagElEl);
        mWordCorrectionCheckBoxElEl.setChecked(mWordCorrectionFlagElEl);
    }

    private void commitItems(){
        SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
        // Stores the states the check boxes show, not the flags, though the listeners keep both
        // equal.
        sharedPreferencesEditor.putBoolean("prediction_flag_el_el", mPredictionCheckBoxElEl.isChecked());
        sharedPreferencesEditor.putBoolean("correction_flag_el_el", mWordCorrectionCheckBoxElEl.isChecked());
        sharedPreferencesEditor.commit();
    }

    private void onPreferenceChange(){
        mPredictionCheckBoxElEl.setOnPreferenceChangeListener(new Preference .OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                mPredictionFlagElEl = Boolean .parseBoolean(newValue.toString());
                SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
                sharedPreferencesEditor.putBoolean("prediction_flag_el_el", mPredictionFlagElEl);
                // Marks that a prediction setting was changed; the correction listener does not
                // write this key.
                sharedPreferencesEditor.putInt("setting_modified", 1);
                sharedPreferencesEditor.commit();
                return true ;
            }
        }
        );

        mWordCorrectionCheckBoxElEl.setOnPreferenceChangeListener(new Preference .OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                // Parses the string form of the Boolean the check box passes in.
                mWordCorrectionFlagElEl = Boolean .parseBoolean(newValue.toString());
                SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
                sharedPreferencesEditor.putBoolean("correction_flag_el_el", mWordCorrectionFlagElEl);
                sharedPreferencesEditor.commit();

                return true ;
            }
        }
        );
    }

    public void setPreference ( ){
        addPreferencesFromResource(R.xml.el_el_preferences);
    }
}
