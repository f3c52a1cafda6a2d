/*
 * A preference screen, loaded from the tw_zy_preferences XML resource, shows checkboxes for a
 * fuzzy option, a prediction option and four reverse-lookup options, and stores them as booleans
 * in the app's default SharedPreferences. onCreate loads the resource, finds the boxes, reads the
 * saved flags and then attaches change listeners. onResume pushes the cached flags into the boxes,
 * and onPause writes each box's state back. Each listener updates its cached flag, writes its own
 * key and sets "setting_modified" to 1 in a single commit, so the stored value changes as soon as
 * the box is toggled. The flag and box fields are shared by these steps, so initialItems has to
 * run before updateItems and before the listeners are attached.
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

public class TwZySettings extends PreferenceActivity {
	/**
	 * Static, so every instance shares it; onCreate assigns it before any other method here reads
	 * it.
	 */
	private static SharedPreferences mSharedPref = null;

	private PreferenceScreen prefScreen;
	private CheckBoxPreference mFuzzyCheckBoxTwZy;
	private CheckBoxPreference mPredictionCheckBoxTwZy;
	/**
	 * Read from storage in initialItems, replaced by the fuzzy listener, and copied into the
	 * checkbox on each onResume.
	 */
	private boolean mFuzzyFlagTwZy;
	
	private boolean mZY_REVERSE_LOOKUP_ZY_CODES_Flag;
	private boolean mZY_REVERSE_LOOKUP_CJ_CODES_Flag;
	private boolean mZY_REVERSE_LOOKUP_PY_CODES_Flag;
	private boolean mZY_REVERSE_LOOKUP_ST_CODES_Flag;

	private CheckBoxPreference mZY_REVERSE_LOOKUP_ZY_CODES_CheckBox;
	private CheckBoxPreference mZY_REVERSE_LOOKUP_CJ_CODES_CheckBox;
	private CheckBoxPreference mZY_REVERSE_LOOKUP_PY_CODES_CheckBox;
	private CheckBoxPreference mZY_REVERSE_LOOKUP_ST_CODES_CheckBox;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	    
	    // The resource has to be added first; otherwise getPreferenceScreen would not hold the
	    // checkboxes that initialItems looks up by key.
	    setPreference();
	    prefScreen = getPreferenceScreen();
	    mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    initialItems();
	    // Runs after initialItems because each listener is attached to a box field that
	    // initialItems fills.
	    onPreferenceChange();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume always follows onCreate, so the box fields are set by the time they are used
		// here.
		updateItems();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unlike the listeners, this save does not set "setting_modified".
		commitItems();
	}	
	
	private void initialItems() {
		// A missing key reads as false, so the box starts unchecked on first use.
		mFuzzyFlagTwZy = mSharedPref.getBoolean("zy_fuzzy_flag", false);
		
		mFuzzyCheckBoxTwZy = (CheckBoxPreference)prefScreen
		.findPreference("zy_fuzzy_flag");
		
		mPredictionCheckBoxTwZy = (CheckBoxPreference)prefScreen
		.findPreference("prediction_flag_ch");
		// The prediction box is forced checked on every create; it gets no listener here and
		// commitItems does not save it.
		mPredictionCheckBoxTwZy.setChecked(true);
		
		mZY_REVERSE_LOOKUP_ZY_CODES_Flag = mSharedPref.getBoolean("zy_reverse_lookup_zy_codes", false);
		mZY_REVERSE_LOOKUP_ZY_CODES_CheckBox = (CheckBoxPreference)prefScreen
		.findPreference("zy_reverse_lookup_zy_codes");

		mZY_REVERSE_LOOKUP_CJ_CODES_Flag = mSharedPref.getBoolean("zy_reverse_lookup_cj_codes", false);
		mZY_REVERSE_LOOKUP_CJ_CODES_CheckBox = (CheckBoxPreference)prefScreen
		.findPreference("zy_reverse_lookup_cj_codes");
		
		mZY_REVERSE_LOOKUP_PY_CODES_Flag = mSharedPref.getBoolean("zy_reverse_lookup_py_codes", false);
		mZY_REVERSE_LOOKUP_PY_CODES_CheckBox = (CheckBoxPreference)prefScreen
		.findPreference("zy_reverse_lookup_py_codes");

		mZY_REVERSE_LOOKUP_ST_CODES_Flag = mSharedPref.getBoolean("zy_reverse_lookup_st_codes", false);
		mZY_REVERSE_LOOKUP_ST_CODES_CheckBox = (CheckBoxPreference)prefScreen
		.findPreference("zy_reverse_lookup_st_codes");		
	}	
	
	/**
	 * Copies the cached flags into their boxes; the prediction box is left as initialItems set it.
	 */
	private void updateItems() {
		mFuzzyCheckBoxTwZy.setChecked(mFuzzyFlagTwZy);
		
		mZY_REVERSE_LOOKUP_ZY_CODES_CheckBox.setChecked(mZY_REVERSE_LOOKUP_ZY_CODES_Flag);
		mZY_REVERSE_LOOKUP_CJ_CODES_CheckBox.setChecked(mZY_REVERSE_LOOKUP_CJ_CODES_Flag);
		mZY_REVERSE_LOOKUP_PY_CODES_CheckBox.setChecked(mZY_REVERSE_LOOKUP_PY_CODES_Flag);
		mZY_REVERSE_LOOKUP_ST_CODES_CheckBox.setChecked(mZY_REVERSE_LOOKUP_ST_CODES_Flag);
	}	

	private void commitItems() {
		SharedPreferences.Editor editor = mSharedPref.edit();
	    editor.putBoolean("zy_fuzzy_flag",
				mFuzzyCheckBoxTwZy.isChecked());
		
	    editor.putBoolean("zy_reverse_lookup_zy_codes",
	    		mZY_REVERSE_LOOKUP_ZY_CODES_CheckBox.isChecked());
	    editor.putBoolean("zy_reverse_lookup_cj_codes",
	    		mZY_REVERSE_LOOKUP_CJ_CODES_CheckBox.isChecked());
	    editor.putBoolean("zy_reverse_lookup_py_codes",
	    		mZY_REVERSE_LOOKUP_PY_CODES_CheckBox.isChecked());
	    editor.putBoolean("zy_reverse_lookup_st_codes",
	    		mZY_REVERSE_LOOKUP_ST_CODES_CheckBox.isChecked());
	   	    	    	    	    	    
	    // commit writes synchronously, so the values are stored before the pause finishes.
	    editor.commit();
	}	
	
	private void onPreferenceChange() {
		mFuzzyCheckBoxTwZy.setOnPreferenceChangeListener(new  Preference.OnPreferenceChangeListener() {						
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A CheckBoxPreference passes a Boolean here; toString gives "true" or "false",
				// which parseBoolean turns back into the same value.
				mFuzzyFlagTwZy = Boolean.parseBoolean(newValue.toString());
				SharedPreferences.Editor editor = mSharedPref.edit();
			    editor.putBoolean("zy_fuzzy_flag",
						mFuzzyFlagTwZy);
			    // Only these listeners set this marker; the bulk save in commitItems leaves it
			    // alone.
			    editor.putInt("setting_modified", 1);
			    editor.commit();
				// Returning true lets the checkbox take the new state; false would reject the
				// toggle.
				return true;
			}
		});
		
		// Same pattern as the fuzzy listener, for the zy reverse-lookup key.
		mZY_REVERSE_LOOKUP_ZY_CODES_CheckBox.setOnPreferenceChangeListener(new  Preference.OnPreferenceChangeListener() {						
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				mZY_REVERSE_LOOKUP_ZY_CODES_Flag = Boolean.parseBoolean(newValue.toString());
				SharedPreferences.Editor editor = mSharedPref.edit();
				editor.putBoolean("zy_reverse_lookup_zy_codes",
						mZY_REVERSE_LOOKUP_ZY_CODES_Flag);
			    editor.putInt("setting_modified", 1);
				editor.commit();
				return true;
			}
		});	
		
		mZY_REVERSE_LOOKUP_CJ_CODES_CheckBox.setOnPreferenceChangeListener(new  Preference.OnPreferenceChangeListener() {						
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				mZY_REVERSE_LOOKUP_CJ_CODES_Flag = Boolean.parseBoolean(newValue.toString());
				SharedPreferences.Editor editor = mSharedPref.edit();
				editor.putBoolean("zy_reverse_lookup_cj_codes",
						mZY_REVERSE_LOOKUP_CJ_CODES_Flag);
			    editor.putInt("setting_modified", 1);
				editor.commit();
				return true;
			}
		});	

		mZY_REVERSE_LOOKUP_PY_CODES_CheckBox.setOnPreferenceChangeListener(new  Preference.OnPreferenceChangeListener() {						
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				mZY_REVERSE_LOOKUP_PY_CODES_Flag = Boolean.parseBoolean(newValue.toString());
				SharedPreferences.Editor editor = mSharedPref.edit();
				editor.putBoolean("zy_reverse_lookup_py_codes",
						mZY_REVERSE_LOOKUP_PY_CODES_Flag);
			    editor.putInt("setting_modified", 1);
				editor.commit();
				return true;
			}
		});	

		// Last of the four reverse-lookup listeners; each writes only its own key plus the
		// modified marker.
		mZY_REVERSE_LOOKUP_ST_CODES_CheckBox.setOnPreferenceChangeListener(new  Preference.OnPreferenceChangeListener() {						
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				mZY_REVERSE_LOOKUP_ST_CODES_Flag = Boolean.parseBoolean(newValue.toString());
				SharedPreferences.Editor editor = mSharedPref.edit();
				editor.putBoolean("zy_reverse_lookup_st_codes",
						mZY_REVERSE_LOOKUP_ST_CODES_Flag);
			    editor.putInt("setting_modified", 1);
				editor.commit();
				return true;
			}
		});	
	}	
	
	@SuppressWarnings("deprecation")
	public void setPreference() {
	    addPreferencesFromResource(R.xml.tw_zy_preferences);
	}
}
