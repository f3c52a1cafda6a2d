/*
 * Edits the two de_de booleans that switch prediction and word correction, using check boxes built
 * from an XML preference screen. onCreate loads the screen, caches the saved values in flags and
 * sets listeners. onResume shows the flags on the check boxes. Each listener saves a change
 * immediately, and onPause saves the check box states once more. A change to prediction
 * additionally stores setting_modified as 1.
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

public class DeDeSettings extends PreferenceActivity {
    private CheckBoxPreference mPredictionCheckBoxDeDe;
    private boolean mPredictionFlagDeDe;
    private CheckBoxPreference mWordCorrectionCheckBoxDeDe;
    private boolean mWordCorrectionFlagDeDe;
    /**
     * Shared across instances of this class, and reassigned on each onCreate.
     */
    private static SharedPreferences mSharedPref = null;
    private PreferenceScreen prefScreen;

    public DeDeSettings ( ){
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super .onCreate(icicle);

        setPreference();
        prefScreen = getPreferenceScreen();
        mSharedPref = PreferenceManager .getDefaultSharedPreferences(getApplicationContext());
        // initialItems and then onPreferenceChange, because the listeners need the check box
        // fields that initialItems fills.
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
        // Prediction counts as on until a value is stored.
        mPredictionFlagDeDe = mSharedPref.getBoolean("prediction_flag_de_de", true);
        mPredictionCheckBoxDeDe = (CheckBoxPreference) prefScreen.findPreference("prediction_flag_de_de");

        // Correction counts as off until a value is stored.
        mWordCorrectionFlagDeDe = mSharedPref.getBoolean("correction_flag_de_de", false);
        mWordCorrectionCheckBoxDeDe = (CheckBoxPreference) prefScreen.findPreference("correction_flag_de_de");
    }

    private void updateItems(){
        // setChecked here uses the flags rather than reading the preferences again.
        mPredictionCheckBoxDeDe.setChecked(mPredictionFlagDeDe);
        mWordCorrectionCheckBoxDeDe.setChecked(mWordCorrectionFlagDeDe);
    }

    private void commitItems(){
        SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
        sharedPreferencesEditor.putBoolean("prediction_flag_de_de", mPredictionCheckBoxDeDe.isChecked());
        sharedPreferencesEditor.putBoolean("correction_flag_de_de", mWordCorrectionCheckBoxDeDe.isChecked());
        sharedPreferencesEditor.commit();
    }

    private void onPreferenceChange(){
        mPredictionCheckBoxDeDe.setOnPreferenceChangeListener(new Preference .OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                mPredictionFlagDeDe = Boolean .parseBoolean(newValue.toString());
                SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
                // The flag and the stored key get the same value, so the next onResume shows what
                // was saved.
                sharedPreferencesEditor.putBoolean("prediction_flag_de_de", mPredictionFlagDeDe);
                sharedPreferencesEditor.putInt("setting_modified", 1);
                sharedPreferencesEditor.commit();
                return true ;
            }
        }
        );

        mWordCorrectionCheckBoxDeDe.setOnPreferenceChangeListener(new Preference .OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                mWordCorrectionFlagDeDe = Boolean .parseBoolean(newValue.toString());
                SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
                sharedPreferencesEditor.putBoolean("correction_flag_de_de", mWordCorrectionFlagDeDe);
                sharedPreferencesEditor.commit();

                // Accepting the change lets the check box show the new state.
                return true ;
            }
        }
        );
    }

    public void setPreference ( ){
        addPreferencesFromResource(R.xml.de_de_preferences);
    }
}
