/*
 * Keeps the en_uk prediction and word-correction check boxes and their stored boolean values in
 * step. onCreate inflates the XML screen, reads both values into flags, where a missing prediction
 * value counts as true and a missing correction value as false, and attaches listeners. onResume
 * copies the flags to the check boxes. A listener saves each change right away, and onPause saves
 * both states again. Only a prediction change also writes setting_modified as 1.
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

public class EnUkSettings extends PreferenceActivity {
    private CheckBoxPreference mPredictionCheckBoxEnUk;
    private boolean mPredictionFlagEnUk;
    private CheckBoxPreference mWordCorrectionCheckBoxEnUk;
    private boolean mWordCorrectionFlagEnUk;
    private static SharedPreferences mSharedPref = null;
    private PreferenceScreen prefScreen;

    public EnUkSettings ( ){
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super .onCreate(icicle);

        // Fills the screen from XML; this must happen before the screen is fetched and searched.
        setPreference();
        prefScreen = getPreferenceScreen();
        // Assigned before initialItems, which reads the stored flags through it.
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
        mPredictionFlagEnUk = mSharedPref.getBoolean("prediction_flag_en_uk", true);
        // The cast expects a CheckBoxPreference under this key in the en_uk XML.
        mPredictionCheckBoxEnUk = (CheckBoxPreference) prefScreen.findPreference("prediction_flag_en_uk");
        mWordCorrectionFlagEnUk = mSharedPref.getBoolean("correction_flag_en_uk", false);
        mWordCorrectionCheckBoxEnUk = (CheckBoxPreference) prefScreen.findPreference("correction_flag_en_uk");
    }

    private void updateItems(){
        mPredictionCheckBoxEnUk.setChecked(mPredictionFlagEnUk);
        mWordCorrectionCheckBoxEnUk.setChecked(mWordCorrectionFlagEnUk);
    }

    private void commitItems(){
        // Rewrites both keys on every pause, whether or not anything changed.
        SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
        sharedPreferencesEditor.putBoolean("prediction_flag_en_uk", mPredictionCheckBoxEnUk.isChecked());
        sharedPreferencesEditor.putBoolean("correction_flag_en_uk", mWordCorrectionCheckBoxEnUk.isChecked());
        sharedPreferencesEditor.commit();
    }

    private void onPreferenceChange(){
        mPredictionCheckBoxEnUk.setOnPreferenceChangeListener(new Preference .OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                // For example, checking the box gives a Boolean true, whose string parses to true.
                mPredictionFlagEnUk = Boolean .parseBoolean(newValue.toString());
                SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
                sharedPreferencesEditor.putBoolean("prediction_flag_en_uk", mPredictionFlagEnUk);
                sharedPreferencesEditor.putInt("setting_modified", 1);
                sharedPreferencesEditor.commit();
                // Returning true accepts the new value for the check box.
                return true ;
            }
        }
        );

        mWordCorrectionCheckBoxEnUk.setOnPreferenceChangeListener(new Preference .OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                // Keeps the flag equal to the saved value, so onResume does not undo the change.
                mWordCorrectionFlagEnUk = Boolean .parseBoolean(newValue.toString());
                SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
                sharedPreferencesEditor.putBoolean("correction_flag_en_uk", mWordCorrectionFlagEnUk);
                sharedPreferencesEditor.commit();

                return true ;
            }
        }
        );
    }

    public void setPreference ( ){
        addPreferencesFromResource(R.xml.en_uk_preferences);
    }
}
