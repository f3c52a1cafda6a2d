/*
 * Shows a preference screen holding the sk_sk prediction and correction checkboxes and mirrors
 * them into the app's default SharedPreferences. onCreate inflates the XML, reads the two flags
 * into fields, looks up the matching checkboxes and attaches listeners that store each toggle at
 * once. onResume sets the boxes from the cached flags, and onPause stores the boxes' states back.
 * A prediction toggle also writes 1 to setting_modified; a correction toggle does not.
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

public class SkSkSettings extends PreferenceActivity {

    /**
     * A static field shared by all instances of this activity. onCreate reassigns it before
     * initialItems uses it.
     */
    private static SharedPreferences mSharedPref = null;
    private boolean mPredictionFlagSkSk;
    private CheckBoxPreference mPredictionCheckBoxSkSk;
    private boolean mWordCorrectionFlagSkSk;
    private CheckBoxPreference mWordCorrectionCheckBoxSkSk;

    private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Has to precede getPreferenceScreen and initialItems, since the keyed checkboxes appear
        // only after the XML is inflated.
        setPreference();
        
        prefScreen = getPreferenceScreen();
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        initialItems();
        // Depends on initialItems having filled the checkbox fields it attaches listeners to.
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
        // With no stored value, prediction reads as true and correction as false. The XML must
        // declare a CheckBoxPreference for each key, or the cast throws, or the null field breaks
        // onPreferenceChange.
        mPredictionFlagSkSk = mSharedPref.getBoolean("prediction_flag_sk_sk", true);
        mPredictionCheckBoxSkSk = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_sk_sk");

        mWordCorrectionFlagSkSk = mSharedPref.getBoolean("correction_flag_sk_sk", false);
        mWordCorrectionCheckBoxSkSk = (CheckBoxPreference)prefScreen.findPreference("correction_flag_sk_sk");
    }

    private void updateItems() {
        mPredictionCheckBoxSkSk.setChecked(mPredictionFlagSkSk);
        mWordCorrectionCheckBoxSkSk.setChecked(mWordCorrectionFlagSkSk);
    }

    private void commitItems() {
        Editor editor = mSharedPref.edit();

        editor.putBoolean("prediction_flag_sk_sk", mPredictionCheckBoxSkSk.isChecked());
        editor.putBoolean("correction_flag_sk_sk", mWordCorrectionCheckBoxSkSk.isChecked());
        editor.commit();
    }
    
    private void onPreferenceChange() {

        mPredictionCheckBoxSkSk.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A checkbox passes a Boolean, so parsing its string form gives back the same
                // flag. Keeping the field current lets onResume redisplay it correctly.
                mPredictionFlagSkSk = Boolean.parseBoolean(newValue.toString());
                Editor editor = mSharedPref.edit();
                editor.putBoolean("prediction_flag_sk_sk", mPredictionFlagSkSk);
                editor.putInt("setting_modified", 1);
                editor.commit();
                // True lets the checkbox accept the toggle. False would keep the old check even
                // though the new value is already stored.
                return true;
            }
        });
        
        mWordCorrectionCheckBoxSkSk.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mWordCorrectionFlagSkSk = Boolean.parseBoolean(newValue.toString());
                Editor editor = mSharedPref.edit();
                editor.putBoolean("correction_flag_sk_sk", mWordCorrectionFlagSkSk);
                editor.commit();
                return true;
            }
        });
    }

    public void setPreference() {
        addPreferencesFromResource(R.xml.sk_sk_preferences);        
    }

}
