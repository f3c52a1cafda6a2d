/*
 * Shows a settings screen with a prediction check box and a word-correction check box, stored as
 * booleans under the de_be keys in the default SharedPreferences. onCreate builds the screen,
 * reads both stored values into flags and attaches listeners. onResume copies the flags onto the
 * check boxes. Each listener stores a tapped value at once, and onPause stores both check box
 * states again. Only a prediction change also stores setting_modified as 1.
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

public class DeBeSettings extends PreferenceActivity {
    private CheckBoxPreference mPredictionCheckBoxDeBe;
    private boolean mPredictionFlagDeBe;
    private CheckBoxPreference mWordCorrectionCheckBoxDeBe;
    private boolean mWordCorrectionFlagDeBe;
    /**
     * Static, so every instance of this class shares it; each onCreate assigns it again to the
     * default preferences.
     */
    private static SharedPreferences mSharedPref = null;
    private PreferenceScreen prefScreen;

    public DeBeSettings ( ){
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super .onCreate(icicle);

        // The order matters: the XML must be loaded before getPreferenceScreen, the preferences
        // must exist before initialItems reads them, and the listeners attach to check boxes that
        // initialItems looks up.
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
        // When the key is absent, prediction reads as true and correction as false.
        mPredictionFlagDeBe = mSharedPref.getBoolean("prediction_flag_de_be", true);
        mPredictionCheckBoxDeBe = (CheckBoxPreference) prefScreen.findPreference("prediction_flag_de_be");
        mWordCorrectionFlagDeBe = mSharedPref.getBoolean("correction_flag_de_be", false);
        mWordCorrectionCheckBoxDeBe = (CheckBoxPreference) prefScreen.findPreference("correction_flag_de_be");
    }

    private void updateItems(){
        // Restores each check box from its cached flag, which the listeners keep current.
        mPredictionCheckBoxDeBe.setChecked(mPredictionFlagDeBe);
        mWordCorrectionCheckBoxDeBe.setChecked(mWordCorrectionFlagDeBe);
    }

    private void commitItems(){
        SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
        sharedPreferencesEditor.putBoolean("prediction_flag_de_be", mPredictionCheckBoxDeBe.isChecked());
        sharedPreferencesEditor.putBoolean("correction_flag_de_be", mWordCorrectionCheckBoxDeBe.isChecked());
        sharedPreferencesEditor.commit();
    }

    private void onPreferenceChange(){
        mPredictionCheckBoxDeBe.setOnPreferenceChangeListener(new Preference .OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                // A check box passes its new state as a Boolean, so toString yields true or false,
                // and returning true lets the check box take it.
                mPredictionFlagDeBe = Boolean .parseBoolean(newValue.toString());
                SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
                sharedPreferencesEditor.putBoolean("prediction_flag_de_be", mPredictionFlagDeBe);
                sharedPreferencesEditor.putInt("setting_modified", 1);
                sharedPreferencesEditor.commit();
                return true ;
            }
        }
        );

        mWordCorrectionCheckBoxDeBe.setOnPreferenceChangeListener(new Preference .OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                mWordCorrectionFlagDeBe = Boolean .parseBoolean(newValue.toString());
                SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
                sharedPreferencesEditor.putBoolean("correction_flag_de_be", mWordCorrectionFlagDeBe);
                sharedPreferencesEditor.commit();

                return true ;
            }
        }
        );
    }

    public void setPreference ( ){
        // Only the de_be XML decides which preferences exist on this screen.
        addPreferencesFromResource(R.xml.de_be_preferences);
    }
}
