/*
 * Shows handwriting options from the hw_preferences resource: an auto-input check box, an
 * auto-input timer seek bar, a pen-width seek bar and four reverse-lookup check boxes, all backed
 * by the default shared preferences. onCreate reads the stored flags and, when the launching
 * intent's IsSeekBarReset extra is true, moves both seek bars back to 1 and saves that. While
 * resumed, the activity listens for shared-preference changes and refreshes the seek-bar
 * summaries. onPause stops listening and writes every control's state, with seek-bar progress
 * under the _value keys and setting_modified set to 1.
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

public class HandwritingSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Static, so all instances share it; each onCreate reassigns it before initialItems uses it.
	 */
	private static SharedPreferences mSharedPref = null;
	
	private boolean mAutoInputFlag;

	private RecognizeSeekBarPreference mAutoInputTimer;

        private PenWidthSeekBarPreference mPenWidth;

	private CheckBoxPreference mAutoInputFlagCheckBox;

	private CheckBoxPreference mHW_REVERSE_LOOKUP_CJ_CODES_CheckBox;

	private boolean mHW_REVERSE_LOOKUP_CJ_CODES_Flag;

	private CheckBoxPreference mHW_REVERSE_LOOKUP_PY_CODES_CheckBox;

	private boolean mHW_REVERSE_LOOKUP_PY_CODES_Flag;

	private CheckBoxPreference mHW_REVERSE_LOOKUP_ZY_CODES_CheckBox;

	private boolean mHW_REVERSE_LOOKUP_ZY_CODES_Flag;

	private CheckBoxPreference mHW_REVERSE_LOOKUP_ST_CODES_CheckBox;

	private boolean mHW_REVERSE_LOOKUP_ST_CODES_Flag;


        // for seekbar and other
	private PreferenceScreen prefScreen;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Inflation has to come first, since initialItems casts prefScreen lookups to the seek-bar
		// and check-box types and calls into them.
		addPreferencesFromResource(R.xml.hw_preferences);
		prefScreen = getPreferenceScreen();
		mSharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		initialItems();
		onPreferenceChange();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only between onResume and onPause, so the summary refreshes happen only while
		// the screen is visible.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		updateItems();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering before commitItems means the writes made there never reach
		// onSharedPreferenceChanged.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		commitItems();
	}

	private void initialItems() {
		
                mAutoInputFlag = mSharedPref.getBoolean("is_auto_input", false);
                mAutoInputFlagCheckBox = (CheckBoxPreference) prefScreen.findPreference("is_auto_input");

                // seek bar	
		mAutoInputTimer = (RecognizeSeekBarPreference) prefScreen
				.findPreference("auto_input_time");

		mPenWidth = (PenWidthSeekBarPreference) prefScreen
				.findPreference("pen_width");

		// Get persisted values.
		mAutoInputTimer.setSummary(getAutoInputTimerSummary());
                mPenWidth.setSummary(String.valueOf(mPenWidth.getProgress()));

		// reset seekbar
		boolean isSeekBarReset = this.getIntent().getExtras().getBoolean("IsSeekBarReset");
		if (isSeekBarReset) {
			SharedPreferences.Editor editor = mSharedPref.edit();
			// After the reset both seek bars report progress 1, so the two _value keys are saved
			// as 1 at once rather than waiting for onPause.
			seekBarReset();
			editor.putInt("pen_width_value", mPenWidth.getProgress());
			editor.putInt("auto_input_time_value", mAutoInputTimer
					.getProgress());
			editor.commit();
		}
		
                // other 	    
		mHW_REVERSE_LOOKUP_CJ_CODES_Flag = mSharedPref.getBoolean(
				"hw_reverse_lookup_cj_codes", false);
		mHW_REVERSE_LOOKUP_CJ_CODES_CheckBox = (CheckBoxPreference) prefScreen
				.findPreference("hw_reverse_lookup_cj_codes");

		mHW_REVERSE_LOOKUP_PY_CODES_Flag = mSharedPref.getBoolean(
				"hw_reverse_lookup_py_codes", false);
		mHW_REVERSE_LOOKUP_PY_CODES_CheckBox = (CheckBoxPreference) prefScreen
				.findPreference("hw_reverse_lookup_py_codes");

		mHW_REVERSE_LOOKUP_ZY_CODES_Flag = mSharedPref.getBoolean(
				"hw_reverse_lookup_zy_codes", false);
		mHW_REVERSE_LOOKUP_ZY_CODES_CheckBox = (CheckBoxPreference) prefScreen
				.findPreference("hw_reverse_lookup_zy_codes");

		mHW_REVERSE_LOOKUP_ST_CODES_Flag = mSharedPref.getBoolean(
				"hw_reverse_lookup_st_codes", false);
		mHW_REVERSE_LOOKUP_ST_CODES_CheckBox = (CheckBoxPreference) prefScreen
				.findPreference("hw_reverse_lookup_st_codes");
	}

	private void updateItems() {
                // Reads the same extra as initialItems; on a reset launch the seek bars are looked
                // up again and their summaries rebuilt so they show the reset positions.
                boolean isUpdate = this.getIntent().getExtras().getBoolean("IsSeekBarReset");
		if(isUpdate){
                     mAutoInputTimer = (RecognizeSeekBarPreference) prefScreen
				.findPreference("auto_input_time");

                     mPenWidth = (PenWidthSeekBarPreference) prefScreen
				.findPreference("pen_width");
                
                    mAutoInputTimer.setSummary(getAutoInputTimerSummary());
                    mPenWidth.setSummary(String.valueOf(mPenWidth.getProgress()));
                }
                
                // The check boxes take the cached flags, which the listeners keep current, so each
                // box shows the user's last choice after a resume.
                mAutoInputFlagCheckBox.setChecked(mAutoInputFlag);

		mHW_REVERSE_LOOKUP_CJ_CODES_CheckBox
				.setChecked(mHW_REVERSE_LOOKUP_CJ_CODES_Flag);
		mHW_REVERSE_LOOKUP_PY_CODES_CheckBox
				.setChecked(mHW_REVERSE_LOOKUP_PY_CODES_Flag);
		mHW_REVERSE_LOOKUP_ZY_CODES_CheckBox
				.setChecked(mHW_REVERSE_LOOKUP_ZY_CODES_Flag);
		mHW_REVERSE_LOOKUP_ST_CODES_CheckBox
				.setChecked(mHW_REVERSE_LOOKUP_ST_CODES_Flag);
	}

	private void commitItems() {
		SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean("is_auto_input", mAutoInputFlagCheckBox.isChecked());
                editor.putInt("pen_width_value", mPenWidth.getProgress());
                editor.putInt("auto_input_time_value", mAutoInputTimer
				.getProgress());
                // Every pause clears seekbar_reset and sets setting_modified to 1, whether or not
                // anything changed.
                editor.putBoolean("seekbar_reset", false);
		editor.putInt("setting_modified", 1);
		editor.putBoolean("hw_reverse_lookup_cj_codes",
				mHW_REVERSE_LOOKUP_CJ_CODES_CheckBox.isChecked());
		editor.putBoolean("hw_reverse_lookup_py_codes",
				mHW_REVERSE_LOOKUP_PY_CODES_CheckBox.isChecked());
		editor.putBoolean("hw_reverse_lookup_zy_codes",
				mHW_REVERSE_LOOKUP_ZY_CODES_CheckBox.isChecked());
		editor.putBoolean("hw_reverse_lookup_st_codes",
				mHW_REVERSE_LOOKUP_ST_CODES_CheckBox.isChecked());
		editor.commit();
	}

	private void onPreferenceChange() {
                
                mAutoInputFlagCheckBox
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Each listener caches the parsed value for updateItems, saves its own
						// key, sets setting_modified to 1, then returns true so the box accepts
						// the change.
						mAutoInputFlag = Boolean
							.parseBoolean(newValue.toString());
                                                SharedPreferences.Editor editor = mSharedPref.edit();
                                                editor.putBoolean("is_auto_input", mAutoInputFlag);
                                                editor.putInt("setting_modified", 1);
						editor.commit();
						return true;
					}
				});

		mHW_REVERSE_LOOKUP_CJ_CODES_CheckBox
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						mHW_REVERSE_LOOKUP_CJ_CODES_Flag = Boolean
								.parseBoolean(newValue.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("hw_reverse_lookup_cj_codes",
								mHW_REVERSE_LOOKUP_CJ_CODES_Flag);
						editor.putInt("setting_modified", 1);
						editor.commit();
						return true;
					}
				});

		mHW_REVERSE_LOOKUP_PY_CODES_CheckBox
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						mHW_REVERSE_LOOKUP_PY_CODES_Flag = Boolean.parseBoolean(newValue.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("hw_reverse_lookup_py_codes", mHW_REVERSE_LOOKUP_PY_CODES_Flag);
						editor.putInt("setting_modified", 1);
						editor.commit();
						return true;
					}
				});

		mHW_REVERSE_LOOKUP_ZY_CODES_CheckBox
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						mHW_REVERSE_LOOKUP_ZY_CODES_Flag = Boolean
								.parseBoolean(newValue.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("hw_reverse_lookup_zy_codes",
								mHW_REVERSE_LOOKUP_ZY_CODES_Flag);
						editor.putInt("setting_modified", 1);
						editor.commit();
						return true;
					}
				});
                
                mHW_REVERSE_LOOKUP_ST_CODES_CheckBox
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						mHW_REVERSE_LOOKUP_ST_CODES_Flag = Boolean
								.parseBoolean(newValue.toString());
						SharedPreferences.Editor editor = mSharedPref.edit();
						editor.putBoolean("hw_reverse_lookup_st_codes",
								mHW_REVERSE_LOOKUP_ST_CODES_Flag);
						editor.putInt("setting_modified", 1);
						editor.commit();
						return true;
					}
				});
	}

	private void setHandWritingSymbolSummary(boolean isFlag) {
                
	}

	/**
	 * Restores the default positions on screen and in the persisted value: timer 1, shown as 1.0
	 * seconds, and pen width 1, the service's own defaults.
	 */
	private void seekBarReset() {
		mAutoInputTimer.setProgress(1);
		mAutoInputTimer.setPersistValue(1);

                mPenWidth.setProgress(1);
		mPenWidth.setPersistValue(1);
        }


        private String getAutoInputTimerSummary(){
                // Maps progress p to (p + 4) * 200 / 1000 seconds in float arithmetic, so progress
                // 0 gives 0.8, progress 1 gives 1.0 and each step adds 0.2. The number sits
                // between the two display strings, separated by spaces.
                return getResources().getString(R.string.auto_input_time_display) + " " +
                				Float.toString((((float)mAutoInputTimer.getProgress() + 4) * 200)/1000)+" "+
                				getResources().getString(R.string.auto_input_time_display_second);
        }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the two seek-bar keys refresh a summary; any other key, including the _value keys
		// that commitItems writes, is ignored.
		if (key.equals("auto_input_time")) {
			mAutoInputTimer.setSummary(getAutoInputTimerSummary());
		} else if (key.equals("pen_width")) {
                    mPenWidth.setSummary(String.valueOf(mPenWidth.getProgress()));
		}
	}

}
