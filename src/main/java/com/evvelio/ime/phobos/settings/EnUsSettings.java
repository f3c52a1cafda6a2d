/*
 * Provides a screen of prediction and word-correction check boxes for en_us, backed by two
 * booleans in the default SharedPreferences. In onCreate the XML screen is built, the saved values
 * are loaded into flags, with prediction defaulting to true and correction to false, and listeners
 * are attached. In onResume the flags are shown on the check boxes. Every change is saved by its
 * listener, and both states are saved again in onPause. Changing prediction also records
 * setting_modified as 1.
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

public class EnUsSettings extends PreferenceActivity {
    private CheckBoxPreference mPredictionCheckBoxEnUs;
    private boolean mPredictionFlagEnUs;
    private CheckBoxPreference mWordCorrectionCheckBoxEnUs;
    private boolean mWordCorrectionFlagEnUs;
    /**
     * One copy for the whole class, assigned again by each onCreate.
     */
    private static SharedPreferences mSharedPref = null;
    private PreferenceScreen prefScreen;

    public EnUsSettings ( ){
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super .onCreate(icicle);

        setPreference();
        prefScreen = getPreferenceScreen();
        mSharedPref = PreferenceManager .getDefaultSharedPreferences(getApplicationContext());
        initialItems();
        // Listeners go on last because they need the check boxes found by initialItems.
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
        mPredictionFlagEnUs = mSharedPref.getBoolean("prediction_flag_en_us", true);
        // If the XML lacks this key, the result is null and updateItems fails on it.
        mPredictionCheckBoxEnUs = (CheckBoxPreference) prefScreen.findPreference("prediction_flag_en_us");
        mWordCorrectionFlagEnUs = mSharedPref.getBoolean("correction_flag_en_us", false);
        mWordCorrectionCheckBoxEnUs = (CheckBoxPreference) prefScreen.findPreference("correction_flag_en_us");
    }

    private void updateItems(){
        // Shows the cached values, which match the stored ones once the listeners have run.
        mPredictionCheckBoxEnUs.setChecked(mPredictionFlagEnUs);
        mWordCorrectionCheckBoxEnUs.setChecked(mWordCorrectionFlagEnUs);
    }

    private void commitItems(){
        SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
        sharedPreferencesEditor.putBoolean("prediction_flag_en_us", mPredictionCheckBoxEnUs.isChecked());
        sharedPreferencesEditor.putBoolean("correction_flag_en_us", mWordCorrectionCheckBoxEnUs.isChecked());
        // commit stores the values synchronously before onPause returns.
        sharedPreferencesEditor.commit();
    }

    private void onPreferenceChange(){
        mPredictionCheckBoxEnUs.setOnPreferenceChangeListener(new Preference .OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                mPredictionFlagEnUs = Boolean .parseBoolean(newValue.toString());
                SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
                sharedPreferencesEditor.putBoolean("prediction_flag_en_us", mPredictionFlagEnUs);
                // Set only by the prediction listener, so it records prediction changes.
                sharedPreferencesEditor.putInt("setting_modified", 1);
                sharedPreferencesEditor.commit();
                return true ;
            }
        }
        );

        mWordCorrectionCheckBoxEnUs.setOnPreferenceChangeListener(new Preference .OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                // The Boolean the check box supplies turns into true or false through its string
                // form.
                mWordCorrectionFlagEnUs = Boolean .parseBoolean(newValue.toString());
                SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
                sharedPreferencesEditor.putBoolean("correction_flag_en_us", mWordCorrectionFlagEnUs);
                sharedPreferencesEditor.commit();

                return true ;
            }
        }
        );
    }

    public void setPreference ( ){
        addPreferencesFromResource(R.xml.en_us_preferences);
    }
}
