package com.evvelio.ime.phobos.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.evvelio.ime.phobos.R;

/**
 * 이 클래스는 단어 예측 및 단어 교정 설정 기능을 제공한다.
 * 설정에 대한 preference xml 파일을 사용한다.
 */

public class FrCaSettings extends PreferenceActivity {
    /**
     * Static and shared by all instances; onCreate reassigns it before any read.
     */
    private static SharedPreferences mSharedPref = null;
    private PreferenceScreen prefScreen;
    private boolean mPredictionFlagFrCa;
    private CheckBoxPreference mPredictionCheckBoxFrCa;
    private boolean mWordCorrectionFlagFrCa;
    private CheckBoxPreference mWordCorrectionCheckBoxFrCa;

    /**
     * 단어 예측 및 교정 설정에 대한 preference 들을 그려준다.
     */
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Load the xml first, or getPreferenceScreen has no screen to search.
        setPreference();
        prefScreen = getPreferenceScreen();
        mSharedPref = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Needs both fields above, and must run before listeners are attached to the checkboxes it
        // looks up.
        initialItems();
        onPreferenceChange();
    }

    /**
     * 단어 예측 및 교정 설정에 대한 preference 들을 화면에 보이게 한다.
     */
    protected void onResume() {
        super.onResume();
        // Each return to the foreground resets the checkboxes from the cached flags.
        updateItems();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 단어 예측 및 교정 설정에 대한 preference 들을 application에 commit 한다.
     */
    protected void onPause() {
        super.onPause();
        // Saves the checkbox states so the stored values match the screen on every pause.
        commitItems();
    }

    /**
     * 단어 예측 및 교정 설정에 대한 preference 들을 shared preference 변수로 얻어낸다.
     */
    private void initialItems() {
        // With nothing stored yet, prediction defaults to on and correction to off.
        mPredictionFlagFrCa = mSharedPref.getBoolean("prediction_flag_fr_ca",
                true);
        // The key must match the xml entry, which must be a CheckBoxPreference or this cast fails.
        mPredictionCheckBoxFrCa = (CheckBoxPreference) prefScreen
                .findPreference("prediction_flag_fr_ca");
        mWordCorrectionFlagFrCa = mSharedPref.getBoolean("correction_flag_fr_ca",
                false);
        mWordCorrectionCheckBoxFrCa = (CheckBoxPreference) prefScreen
                .findPreference("correction_flag_fr_ca");
    }

    /**
     * 단어 예측 및 교정 설정에 대한 preference 들을 application에 저장된 값으로 updates 한다.
     */
    private void updateItems() {
        mPredictionCheckBoxFrCa.setChecked(mPredictionFlagFrCa);
        mWordCorrectionCheckBoxFrCa.setChecked(mWordCorrectionFlagFrCa);
    }

    /**
     * 단어 예측 및 교정 설정에 대한 preference 들 사용자가 정한 값으로 application에 저장한다.
     */
    private void commitItems() {
        SharedPreferences.Editor mEditor = mSharedPref.edit();
        mEditor.putBoolean("prediction_flag_fr_ca",
                mPredictionCheckBoxFrCa.isChecked());
        mEditor.putBoolean("correction_flag_fr_ca",
                mWordCorrectionCheckBoxFrCa.isChecked());
        mEditor.commit();
    }

    /**
     * 단어 예측 및 교정 설정에 대한 preference 들이 변경되었을 때 해당 listener를 통해서 처리한다.
     */
    private void onPreferenceChange() {
        mPredictionCheckBoxFrCa
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference pref,
                            Object value) {
                        // A CheckBoxPreference passes its new state as a Boolean, so the string is
                        // "true" or "false".
                        mPredictionFlagFrCa = Boolean.parseBoolean(value
                                .toString());
                        SharedPreferences.Editor mEditor = mSharedPref.edit();
                        mEditor.putBoolean("prediction_flag_fr_ca",
                                mPredictionFlagFrCa);
                        // Only a prediction change sets setting_modified to 1; the correction
                        // listener never does.
                        mEditor.putInt("setting_modified", 1);
                        mEditor.commit();
                        // Returning true lets the checkbox keep the new state.
                        return true;
                    }
                });
        mWordCorrectionCheckBoxFrCa
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference pref,
                            Object value) {
                        mWordCorrectionFlagFrCa = Boolean.parseBoolean(value
                                .toString());
                        SharedPreferences.Editor mEditor = mSharedPref.edit();
                        mEditor.putBoolean("correction_flag_fr_ca",
                                mWordCorrectionFlagFrCa);
                        mEditor.commit();
                        return true;
                    }
                });
    }

    /**
     * 단어 예측 및 교정 설정에 대한 preference 들의 설정 위치에 대한 xml을 가져온다.
     */
    public void setPreference() {
        addPreferencesFromResource(R.xml.fr_ca_preferences);
    }
}
