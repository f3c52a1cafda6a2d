/*
 * Runs the de_ch prediction and word-correction check boxes on a preference screen and keeps them
 * in step with the default SharedPreferences. At creation the stored values are read into two
 * flags, with prediction defaulting to true and correction to false, and change listeners are set.
 * Resuming puts the flags back on the check boxes. A tap is saved by its listener, and pausing
 * saves both states again. Turning prediction on or off also writes setting_modified as 1.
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

public class DeChSettings extends PreferenceActivity {
    private CheckBoxPreference mPredictionCheckBoxDeCh;
    private boolean mPredictionFlagDeCh;
    private CheckBoxPreference mWordCorrectionCheckBoxDeCh;
    private boolean mWordCorrectionFlagDeCh;
    private static SharedPreferences mSharedPref = null;
    private PreferenceScreen prefScreen;

    public DeChSettings ( ){
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super .onCreate(icicle);

        // This must run before getPreferenceScreen, which returns the screen this call fills from
        // XML.
        setPreference();
        prefScreen = getPreferenceScreen();
        // Must precede initialItems, which reads from this field.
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
        mPredictionFlagDeCh = mSharedPref.getBoolean("prediction_flag_de_ch", true);
        // The XML must hold a CheckBoxPreference with this key; otherwise the cast fails, or a
        // null lookup breaks updateItems and commitItems.
        mPredictionCheckBoxDeCh = (CheckBoxPreference) prefScreen.findPreference("prediction_flag_de_ch");
        mWordCorrectionFlagDeCh = mSharedPref.getBoolean("correction_flag_de_ch", false);
        mWordCorrectionCheckBoxDeCh = (CheckBoxPreference) prefScreen.findPreference("correction_flag_de_ch");
    }

    private void updateItems(){
        mPredictionCheckBoxDeCh.setChecked(mPredictionFlagDeCh);
        mWordCorrectionCheckBoxDeCh.setChecked(mWordCorrectionFlagDeCh);
    }

    /**
     * Runs from onPause and writes what the check boxes show, so each key ends up matching the
     * screen even if a listener did not run.
     */
    private void commitItems(){
        SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
        sharedPreferencesEditor.putBoolean("prediction_flag_de_ch", mPredictionCheckBoxDeCh.isChecked());
        sharedPreferencesEditor.putBoolean("correction_flag_de_ch", mWordCorrectionCheckBoxDeCh.isChecked());
        // commit writes synchronously before returning.
        sharedPreferencesEditor.commit();
    }

    private void onPreferenceChange(){
        mPredictionCheckBoxDeCh.setOnPreferenceChangeListener(new Preference .OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                mPredictionFlagDeCh = Boolean .parseBoolean(newValue.toString());
                SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
                sharedPreferencesEditor.putBoolean("prediction_flag_de_ch", mPredictionFlagDeCh);
                // Only the prediction listener writes this marker; a correction change leaves it
                // as it was.
                sharedPreferencesEditor.putInt("setting_modified", 1);
                sharedPreferencesEditor.commit();
                return true ;
            }
        }
        );

        mWordCorrectionCheckBoxDeCh.setOnPreferenceChangeListener(new Preference .OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference pref, Object newValue) {
                // For example, unchecking gives a Boolean false, its string is false, and the flag
                // becomes false before it is saved.
                mWordCorrectionFlagDeCh = Boolean .parseBoolean(newValue.toString());
                SharedPreferences .Editor sharedPreferencesEditor = mSharedPref.edit();
                sharedPreferencesEditor.putBoolean("correction_flag_de_ch", mWordCorrectionFlagDeCh);
                sharedPreferencesEditor.commit();

                return true ;
            }
        }
        );
    }

    public void setPreference ( ){
        addPreferencesFromResource(R.xml.de_ch_preferences);
    }
}
