/*
 * Shows the secondary locale's prediction and correction checkboxes, backed by the app's default
 * SharedPreferences. setPreference asks an ImeMenu for the secondary locale and inflates the en_us
 * preference XML. Every later step switches on that value and does work only for 0: it reads the
 * en_us flags, finds their checkboxes and installs listeners. The correction box is enabled and
 * selectable only while prediction is on, both at start and after each prediction toggle. onResume
 * pushes the cached flags into the boxes, and onPause writes their states back.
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

import com.evvelio.ime.phobos.ImeMenu;
import com.evvelio.ime.phobos.R;

public class SecondaryIMESettings extends PreferenceActivity {
    /**
     * Created in setPreference only to read the secondary locale.
     */
    private ImeMenu mMenuSettings = null;
    /**
     * Static and shared by every instance of this activity. onCreate sets it before initialItems
     * reads it.
     */
    private static SharedPreferences mSharedPref = null;

    /**
     * Set in setPreference. initialItems, updateItems, commitItems and onPreferenceChange act only
     * when it is 0. For any other value the checkbox fields stay null, and nothing is read, shown
     * or written.
     */
    private int mSecondaryLocale;

    private boolean mPredictionFlagEnUs;
    private CheckBoxPreference mPredictionCheckBoxEnUs;
    private boolean mWordCorrectionFlagEnUs;
    private CheckBoxPreference mWordCorrectionCheckBoxEnUs;

    private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Must come first, because it sets mSecondaryLocale and inflates the screen that
        // initialItems searches by key.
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
        switch (mSecondaryLocale) {
        case 0:

            // If a key is missing, prediction defaults to on and correction to off.
            mPredictionFlagEnUs = mSharedPref.getBoolean("prediction_flag_en_us", true);
            mPredictionCheckBoxEnUs = (CheckBoxPreference)prefScreen.findPreference("prediction_flag_en_us");

            mWordCorrectionFlagEnUs = mSharedPref.getBoolean("correction_flag_en_us", false);
            mWordCorrectionCheckBoxEnUs = (CheckBoxPreference)prefScreen.findPreference("correction_flag_en_us");

            // Sets the starting state of the dependency. With prediction stored as off, the
            // correction box is greyed out and cannot be clicked, though its stored value is kept.
            if (mPredictionFlagEnUs) {
                mWordCorrectionCheckBoxEnUs.setEnabled(true);
                mWordCorrectionCheckBoxEnUs.setSelectable(true);
            } else {
                mWordCorrectionCheckBoxEnUs.setEnabled(false);
                mWordCorrectionCheckBoxEnUs.setSelectable(false);
            }

            break;
        default:
            break;
        }
    }

    private void updateItems() {
        switch (mSecondaryLocale) {
        case 0:
            mPredictionCheckBoxEnUs.setChecked(mPredictionFlagEnUs);
            mWordCorrectionCheckBoxEnUs.setChecked(mWordCorrectionFlagEnUs);
            break;
        default:
            break;
        }
    }

    private void commitItems() {
        // For a locale other than 0, this commits an editor that holds no changes.
        Editor editor = mSharedPref.edit();

        switch (mSecondaryLocale) {
        case 0:

            editor.putBoolean("prediction_flag_en_us", mPredictionCheckBoxEnUs.isChecked());
            editor.putBoolean("correction_flag_en_us", mWordCorrectionCheckBoxEnUs.isChecked());
            break;
        default:
            break;
        }
        
        editor.commit();
    }
    
    private void onPreferenceChange() {

        switch (mSecondaryLocale) {
        case 0:
            mPredictionCheckBoxEnUs.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    mPredictionFlagEnUs = Boolean.parseBoolean(newValue.toString());
                    Editor editor = mSharedPref.edit();
                    editor.putBoolean("prediction_flag_en_us", mPredictionFlagEnUs);
                    // Only the prediction listener marks setting_modified with 1; the correction
                    // listener writes just its own flag.
                    editor.putInt("setting_modified", 1);
                    editor.commit();

                    // Applies the same enable rule as initialItems, so the correction box follows
                    // the new prediction state at once.
                    if (mPredictionFlagEnUs) {
                        mWordCorrectionCheckBoxEnUs.setEnabled(true);
                        mWordCorrectionCheckBoxEnUs.setSelectable(true);
                    } else {
                        mWordCorrectionCheckBoxEnUs.setEnabled(false);
                        mWordCorrectionCheckBoxEnUs.setSelectable(false);
                    }

                    // Returning true lets the checkbox take the new value. The flag and storage
                    // are already updated by this point.
                    return true;
                }
            });
            
            mWordCorrectionCheckBoxEnUs.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    mWordCorrectionFlagEnUs = Boolean.parseBoolean(newValue.toString());
                    Editor editor = mSharedPref.edit();
                    editor.putBoolean("correction_flag_en_us", mWordCorrectionFlagEnUs);
                    editor.commit();
                    return true;
                }
            });
            break;
        default:
            break;
        }

    }
    
    public void setPreference() {
        mMenuSettings = new ImeMenu();
        mSecondaryLocale = mMenuSettings.getSecondaryLocale();

        // Both branches load the same en_us XML, so every locale value gets that screen, but only
        // 0 gets its items read and its listeners set.
        switch (mSecondaryLocale) {
        case 0:
            addPreferencesFromResource(R.xml.en_us_preferences);        
            break;
        default:
            addPreferencesFromResource(R.xml.en_us_preferences);        
            break;
        }
    }

}
