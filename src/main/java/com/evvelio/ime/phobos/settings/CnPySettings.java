/*
 * Shows the pinyin options screen from the cn_py_preferences XML and keeps five checkboxes
 * (py_fuzzy_flag and the four py_reverse_lookup_*_codes keys) in step with the app's default
 * SharedPreferences. onCreate loads the layout, reads each stored flag into a boolean field and
 * attaches one change listener per checkbox. onResume copies those fields back onto the
 * checkboxes, and onPause writes every checkbox state back to the store. Each listener updates its
 * field, saves the new value and sets the int key setting_modified to 1 straight away, so a toggle
 * is saved before the screen is left.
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

public class CnPySettings extends PreferenceActivity {
    private CheckBoxPreference mFuzzyCheckBoxCnPy;
    private boolean mFuzzyFlagCnPy;
    private PreferenceScreen prefScreen;
    private CheckBoxPreference mPY_REVERSE_LOOPUP_PY_CODES_CheckBox;
    private boolean mPY_REVERSE_LOOKUP_PY_CODES_Flag;
    private CheckBoxPreference mPY_REVERSE_LOOKUP_CJ_CODES_CheckBox;
    private boolean mPY_REVERSE_LOOKUP_CJ_CODES_Flag;
    private CheckBoxPreference mPY_REVERSE_LOOKUP_ZY_CODES_CheckBox;
    private boolean mPY_REVERSE_LOOKUP_ZY_CODES_Flag;
    private CheckBoxPreference mPY_REVERSE_LOOKUP_ST_CODES_CheckBox;
    private boolean mPY_REVERSE_LOOKUP_ST_CODES_Flag;
    private CheckBoxPreference mPredictionCheckBoxCnPy;
    /**
     * Static, so all instances of this class share one handle; it is reassigned in each onCreate,
     * and every read and commit below assumes that has already happened.
     */
    private static SharedPreferences mSharedPref = null;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The order here matters: initialItems looks up checkboxes in the screen this call builds
        // and reads from mSharedPref, and the listeners are attached last because they hang on the
        // fields initialItems fills.
        setPreference();
        prefScreen = getPreferenceScreen();
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        initialItems();
        onPreferenceChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the cached flags each time the screen comes to the front, including right
        // after onCreate; the fields change only in initialItems and in the listeners.
        updateItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current checkbox states on every pause, which also covers values set through
        // setChecked in updateItems, since setChecked does not go through the change listeners.
        commitItems();
    }

    @SuppressWarnings("deprecation")
    private void initialItems(){
        // A missing key reads as false, so on a first run every pinyin option starts unchecked;
        // each flag is read under the same key string that findPreference uses for its checkbox.
        mFuzzyFlagCnPy = mSharedPref.getBoolean("py_fuzzy_flag",false);
        mFuzzyCheckBoxCnPy = (CheckBoxPreference)prefScreen.findPreference("py_fuzzy_flag");

        mPredictionCheckBoxCnPy = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_ch");
        // No flag is read or committed for prediction_flag_ch in this class and no listener is
        // attached to it.
        mPredictionCheckBoxCnPy.setChecked(true);	//prediction is always shown as enabled

        mPY_REVERSE_LOOKUP_PY_CODES_Flag = mSharedPref.getBoolean("py_reverse_lookup_py_codes",false);
        mPY_REVERSE_LOOPUP_PY_CODES_CheckBox = (CheckBoxPreference)prefScreen.findPreference("py_reverse_lookup_py_codes");

        mPY_REVERSE_LOOKUP_CJ_CODES_Flag = mSharedPref.getBoolean("py_reverse_lookup_cj_codes",false);
        mPY_REVERSE_LOOKUP_CJ_CODES_CheckBox = (CheckBoxPreference)prefScreen.findPreference("py_reverse_lookup_cj_codes");

        mPY_REVERSE_LOOKUP_ZY_CODES_Flag = mSharedPref.getBoolean("py_reverse_lookup_zy_codes",false);
        mPY_REVERSE_LOOKUP_ZY_CODES_CheckBox = (CheckBoxPreference)prefScreen.findPreference("py_reverse_lookup_zy_codes");

        mPY_REVERSE_LOOKUP_ST_CODES_Flag = mSharedPref.getBoolean("py_reverse_lookup_st_codes",false);
        mPY_REVERSE_LOOKUP_ST_CODES_CheckBox = (CheckBoxPreference)prefScreen.findPreference("py_reverse_lookup_st_codes");

    }

    @SuppressWarnings("deprecation")
    private void updateItems(){
        mFuzzyCheckBoxCnPy.setChecked(mFuzzyFlagCnPy);
        mPY_REVERSE_LOOPUP_PY_CODES_CheckBox.setChecked(mPY_REVERSE_LOOKUP_PY_CODES_Flag);
        mPY_REVERSE_LOOKUP_CJ_CODES_CheckBox.setChecked(mPY_REVERSE_LOOKUP_CJ_CODES_Flag);
        mPY_REVERSE_LOOKUP_ZY_CODES_CheckBox.setChecked(mPY_REVERSE_LOOKUP_ZY_CODES_Flag);
        mPY_REVERSE_LOOKUP_ST_CODES_CheckBox.setChecked(mPY_REVERSE_LOOKUP_ST_CODES_Flag);
    }

    private void commitItems(){
        // All five values go into one editor and are committed together in a single synchronous
        // write; setting_modified is not touched here, only in the listeners.
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean("py_fuzzy_flag",mFuzzyCheckBoxCnPy.isChecked());
        editor.putBoolean("py_reverse_lookup_py_codes",mPY_REVERSE_LOOPUP_PY_CODES_CheckBox.isChecked());
        editor.putBoolean("py_reverse_lookup_cj_codes",mPY_REVERSE_LOOKUP_CJ_CODES_CheckBox.isChecked());
        editor.putBoolean("py_reverse_lookup_zy_codes",mPY_REVERSE_LOOKUP_ZY_CODES_CheckBox.isChecked());
        editor.putBoolean("py_reverse_lookup_st_codes",mPY_REVERSE_LOOKUP_ST_CODES_CheckBox.isChecked());
        editor.commit();

    }

    @SuppressWarnings("deprecation")
    private void onPreferenceChange(){
        // For a tick, val is Boolean.TRUE, toString gives "true" and parseBoolean gives true; the
        // field, its key and setting_modified are then committed at once, and returning true lets
        // the checkbox take the new state.
        mFuzzyCheckBoxCnPy.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference object, Object val) {
                mFuzzyFlagCnPy = Boolean.parseBoolean(val.toString());
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("py_fuzzy_flag", mFuzzyFlagCnPy);
                // This class only ever writes 1 to setting_modified and never clears it.
                editor.putInt("setting_modified", 1);
                editor.commit();
                return true;
            }
        });
        
        // The other four listeners differ only in field and key; keeping the field, the XML key
        // and the commitItems key identical is what lets onResume and onPause carry a toggle
        // through.
        mPY_REVERSE_LOOPUP_PY_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference object, Object val) {
                mPY_REVERSE_LOOKUP_PY_CODES_Flag = Boolean.parseBoolean(val.toString());
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("py_reverse_lookup_py_codes", mPY_REVERSE_LOOKUP_PY_CODES_Flag);
                editor.putInt("setting_modified", 1);
                editor.commit();
                return true;
            }
        });

        mPY_REVERSE_LOOKUP_CJ_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference object, Object val) {
                mPY_REVERSE_LOOKUP_CJ_CODES_Flag = Boolean.parseBoolean(val.toString());
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("py_reverse_lookup_cj_codes", mPY_REVERSE_LOOKUP_CJ_CODES_Flag);
                editor.putInt("setting_modified", 1);
                editor.commit();
                return true;
            }
        });

        mPY_REVERSE_LOOKUP_ZY_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference object, Object val) {
                mPY_REVERSE_LOOKUP_ZY_CODES_Flag = Boolean.parseBoolean(val.toString());
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("py_reverse_lookup_zy_codes", mPY_REVERSE_LOOKUP_ZY_CODES_Flag);
                editor.putInt("setting_modified", 1);
                editor.commit();
                return true;
            }
        });
        
        mPY_REVERSE_LOOKUP_ST_CODES_CheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference object, Object val) {
                mPY_REVERSE_LOOKUP_ST_CODES_Flag = Boolean.parseBoolean(val.toString());
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("py_reverse_lookup_st_codes", mPY_REVERSE_LOOKUP_ST_CODES_Flag);
                editor.putInt("setting_modified", 1);
                editor.commit();
                return true;
            }
        });
    }
   
    @SuppressWarnings("deprecation")
    public void setPreference(){
    	// Builds the preference hierarchy from XML; it must run before onCreate reads
    	// getPreferenceScreen.
    	addPreferencesFromResource(R.xml.cn_py_preferences);
    }

}
