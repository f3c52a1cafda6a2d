/*
 * Shows a preference screen with two checkboxes for the ru_ru prediction and correction flags,
 * backed by the app's default SharedPreferences. onCreate inflates the XML, reads both flags into
 * fields, finds their checkboxes and sets listeners that commit every toggle immediately. onResume
 * pushes the cached flags into the boxes, and onPause saves the boxes' states again. Only the
 * prediction listener also writes 1 to setting_modified.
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

public class RuRuSettings extends PreferenceActivity {

    /**
     * Static, so all instances of this activity share it. It is reassigned in onCreate before
     * initialItems reads from it.
     */
    private static SharedPreferences mSharedPref = null;
    private boolean mPredictionFlagRuRu;
    private CheckBoxPreference mPredictionCheckBoxRuRu;
    private boolean mWordCorrectionFlagRuRu;
    private CheckBoxPreference mWordCorrectionCheckBoxRuRu;

    private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Runs first so that getPreferenceScreen returns the inflated screen and findPreference
        // can find the two keys.
        setPreference();
        
        prefScreen = getPreferenceScreen();
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        initialItems();
        // Called after initialItems because it sets listeners on the checkbox fields that
        // initialItems assigns.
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
        // A missing key gives prediction true and correction false. Each key must name a
        // CheckBoxPreference in the XML, or the cast throws, or a null field makes the listener
        // setup fail.
        mPredictionFlagRuRu = mSharedPref.getBoolean("prediction_flag_ru_ru", true);
        mPredictionCheckBoxRuRu = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_ru_ru");

        mWordCorrectionFlagRuRu = mSharedPref.getBoolean("correction_flag_ru_ru", false);
        mWordCorrectionCheckBoxRuRu = (CheckBoxPreference)prefScreen.findPreference("correction_flag_ru_ru");
    }

    private void updateItems() {
        mPredictionCheckBoxRuRu.setChecked(mPredictionFlagRuRu);
        mWordCorrectionCheckBoxRuRu.setChecked(mWordCorrectionFlagRuRu);
    }

    private void commitItems() {
        Editor editor = mSharedPref.edit();

        editor.putBoolean("prediction_flag_ru_ru", mPredictionCheckBoxRuRu.isChecked());
        editor.putBoolean("correction_flag_ru_ru", mWordCorrectionCheckBoxRuRu.isChecked());
        editor.commit();
    }
    
    private void onPreferenceChange() {

        mPredictionCheckBoxRuRu.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is a Boolean for a checkbox, and its string form parses back to the
                // same value. The cached field is updated so that onResume later shows this state.
                mPredictionFlagRuRu = Boolean.parseBoolean(newValue.toString());
                Editor editor = mSharedPref.edit();
                editor.putBoolean("prediction_flag_ru_ru", mPredictionFlagRuRu);
                editor.putInt("setting_modified", 1);
                editor.commit();
                // True accepts the change so the checkbox flips. The preferences were already
                // committed above either way.
                return true;
            }
        });
        
        mWordCorrectionCheckBoxRuRu.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mWordCorrectionFlagRuRu = Boolean.parseBoolean(newValue.toString());
                Editor editor = mSharedPref.edit();
                editor.putBoolean("correction_flag_ru_ru", mWordCorrectionFlagRuRu);
                editor.commit();
                return true;
            }
        });
    }

    public void setPreference() {
        addPreferencesFromResource(R.xml.ru_ru_preferences);        
    }

}
