/*
 * Shows a preference screen with the sl_sl prediction and correction checkboxes and keeps them
 * matched with the app's default SharedPreferences. onCreate inflates the XML, caches both stored
 * flags, finds the two checkboxes and sets listeners that commit a toggle immediately. onResume
 * writes the cached flags into the boxes, and onPause saves the boxes' states back. Only the
 * prediction listener also stores 1 under setting_modified.
 */
package com.evvelio.ime.phobos.settings;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.evvelio.ime.phobos.R;

public class SlSlSettings extends PreferenceActivity {

    /**
     * Static, so it is common to every instance of this activity. Each onCreate reassigns it
     * before initialItems reads it.
     */
    private static SharedPreferences mSharedPref = null;
    private boolean mPredictionFlagSlSl;
    private CheckBoxPreference mPredictionCheckBoxSlSl;
    private boolean mWordCorrectionFlagSlSl;
    private CheckBoxPreference mWordCorrectionCheckBoxSlSl;

    private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Comes first because the checkboxes fetched by key exist only after this inflates the XML
        // into the screen.
        setPreference();
        
        prefScreen = getPreferenceScreen();
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        initialItems();
        // Runs after initialItems, which supplies the checkbox fields that get the listeners.
        onPreferenceChange();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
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

    private void initialItems() {
        // An unset key yields prediction on and correction off. Each key must map to a
        // CheckBoxPreference in the XML, or the cast throws, or a null field makes listener setup
        // fail.
        mPredictionFlagSlSl = mSharedPref.getBoolean("prediction_flag_sl_sl", true);
        mPredictionCheckBoxSlSl = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_sl_sl");

        mWordCorrectionFlagSlSl = mSharedPref.getBoolean("correction_flag_sl_sl", false);
        mWordCorrectionCheckBoxSlSl = (CheckBoxPreference)prefScreen.findPreference("correction_flag_sl_sl");
    }

    private void updateItems() {
        mPredictionCheckBoxSlSl.setChecked(mPredictionFlagSlSl);
        mWordCorrectionCheckBoxSlSl.setChecked(mWordCorrectionFlagSlSl);
    }

    private void commitItems() {
        Editor editor = mSharedPref.edit();

        editor.putBoolean("prediction_flag_sl_sl", mPredictionCheckBoxSlSl.isChecked());
        editor.putBoolean("correction_flag_sl_sl", mWordCorrectionCheckBoxSlSl.isChecked());
        editor.commit();
    }
    
    private void onPreferenceChange() {

        mPredictionCheckBoxSlSl.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // For a checkbox, newValue is a Boolean, and its string form parses to the same
                // flag. The field is updated too, so the next onResume shows this state.
                mPredictionFlagSlSl = Boolean.parseBoolean(newValue.toString());
                Editor editor = mSharedPref.edit();
                editor.putBoolean("prediction_flag_sl_sl", mPredictionFlagSlSl);
                editor.putInt("setting_modified", 1);
                editor.commit();
                // Returning true lets the checkbox change. Storage has already been committed
                // before this point.
                return true;
            }
        });
        
        mWordCorrectionCheckBoxSlSl.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mWordCorrectionFlagSlSl = Boolean.parseBoolean(newValue.toString());
                Editor editor = mSharedPref.edit();
                editor.putBoolean("correction_flag_sl_sl", mWordCorrectionFlagSlSl);
                editor.commit();
                return true;
            }
        });
    }

    public void setPreference() {
        addPreferencesFromResource(R.xml.sl_sl_preferences);        
    }

}
