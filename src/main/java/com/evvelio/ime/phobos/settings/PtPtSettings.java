/*
 * Shows a preference screen with two checkboxes for the pt_pt prediction and correction flags, and
 * keeps them in step with the app's default SharedPreferences. onCreate inflates the screen,
 * caches both stored flags, finds the matching checkboxes and installs listeners that write each
 * toggle at once. onResume copies the cached flags into the checkboxes, and onPause writes the
 * checkbox states back. Only a change to the prediction box also stores 1 under setting_modified.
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

public class PtPtSettings extends PreferenceActivity {

    /**
     * Static, so every instance of this activity shares it. onCreate reassigns it from the
     * application context before any other method reads it.
     */
    private static SharedPreferences mSharedPref = null;
    private boolean mPredictionFlagPtPt;
    private CheckBoxPreference mPredictionCheckBoxPtPt;
    private boolean mWordCorrectionFlagPtPt;
    private CheckBoxPreference mWordCorrectionCheckBoxPtPt;

    private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Must run before getPreferenceScreen and initialItems, because the checkboxes looked up
        // by key exist only once the XML is inflated.
        setPreference();

        prefScreen = getPreferenceScreen();
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        initialItems();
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
        // If a key is absent, prediction reads as on and correction as off. The XML must hold a
        // CheckBoxPreference under each key. Otherwise the cast throws, or the field stays null
        // and onPreferenceChange fails.
        mPredictionFlagPtPt = mSharedPref.getBoolean("prediction_flag_pt_pt", true);
        mPredictionCheckBoxPtPt = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_pt_pt");

        mWordCorrectionFlagPtPt = mSharedPref.getBoolean("correction_flag_pt_pt", false);
        mWordCorrectionCheckBoxPtPt = (CheckBoxPreference)prefScreen.findPreference("correction_flag_pt_pt");
    }

    private void updateItems() {
        mPredictionCheckBoxPtPt.setChecked(mPredictionFlagPtPt);
        mWordCorrectionCheckBoxPtPt.setChecked(mWordCorrectionFlagPtPt);
    }

    private void commitItems() {
        Editor editor = mSharedPref.edit();

        editor.putBoolean("prediction_flag_pt_pt", mPredictionCheckBoxPtPt.isChecked());
        editor.putBoolean("correction_flag_pt_pt", mWordCorrectionCheckBoxPtPt.isChecked());

        editor.commit();
    }
    
    /**
     * Must follow initialItems, since it attaches the listeners to the checkbox fields that
     * initialItems fills in.
     */
    private void onPreferenceChange() {

        mPredictionCheckBoxPtPt.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // For a checkbox, newValue is a Boolean, so its string form parses back to the
                // same flag. The cached flag is updated too, so a later onResume shows the new
                // state.
                mPredictionFlagPtPt = Boolean.parseBoolean(newValue.toString());
                Editor editor = mSharedPref.edit();
                editor.putBoolean("prediction_flag_pt_pt", mPredictionFlagPtPt);
                editor.putInt("setting_modified", 1);
                editor.commit();
                // Returning true lets the checkbox take the new state. Returning false would leave
                // the box unchanged even though storage was already written.
                return true;
            }
        });

        mWordCorrectionCheckBoxPtPt.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mWordCorrectionFlagPtPt = Boolean.parseBoolean(newValue.toString());
                Editor editor = mSharedPref.edit();
                editor.putBoolean("correction_flag_pt_pt", mWordCorrectionFlagPtPt);
                editor.commit();
                return true;
            }
        });

    }
    
    public void setPreference() {
        addPreferencesFromResource(R.xml.pt_pt_preferences);        
    }

}
