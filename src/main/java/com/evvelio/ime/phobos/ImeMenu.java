/*
 * Builds the keyboard's settings screen from a preference XML, seeds first-run defaults and saves
 * the enabled-locale pool and other options to the default SharedPreferences. Locale ids travel as
 * strings of integers separated by semicolons: initialItems loads them, the enabled-languages
 * dialog edits them through the shared mPrefLocalePool, mSelectedLocalePool and
 * mUserLocalePoolItem fields, and addSelectedPools puts every pool into a fixed order before it is
 * saved. onResume calls updateItems and registers a receiver that turns live-update broadcasts
 * into managed dialogs; onPause calls commitItems and unregisters it. A reset writes a full set of
 * default values, then initialItems and updateItems reload the screen from them.
 */
package com.evvelio.ime.phobos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evvelio.ime.phobos.liveupdate.LiveUpdateConstant;
import com.evvelio.ime.phobos.liveupdate.LiveUpdateService;
import com.evvelio.ime.phobos.liveupdate.Utils;
import com.evvelio.ime.phobos.settings.PrimaryIMEList;
import com.evvelio.ime.phobos.settings.SecondaryIMESettings;
import com.evvelio.ime.phobos.settings.SelectedIMESettings;
import com.evvelio.ime.phobos.settings.ViewHolder;
import com.evvelio.ime.phobos.settings.listAdapter;
import com.evvelio.ime.phobos.sip.HandWriteProcess;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ImeMenu extends PreferenceActivity {

    /**
     * Keys under which options are stored in the default SharedPreferences. The reset branch of
     * commitItems writes most of them back to fixed values, so an option added here is only
     * restored on reset if that branch also writes it.
     */
    public static final String LOCALE_LST = "locale_list";
    public static final String SUGGESTION_BAR = "suggestion_bar_settings";
    public static final String ENABLED_IME_SETTINGS = "enabled_ime_settings";
    public static final String SECONDARY_IME_SETTINGS = "secondary_ime_settings";
    public static final String AUTO_INPUT_TIMER = "auto_input_time";
    public static final String AUTO_INPUT_TIMER_VALUE = "auto_input_time_value";
    public static final String PEN_WIDTH = "pen_width";
    public static final String PEN_WIDTH_VALUE = "pen_width_value";
    public static final String IS_SOUND = "sound_on_keypress";
    public static final String IS_MULTI_TAP = "is_multi_tap_flag";
    public static final String IS_AUTO_CAP = "is_auto_cap";
    public static final String IS_AUTO_INPUT = "is_auto_input";
    public static final String ENABLED_IME = "enabled_ime";
    public static final String RESET_DEFAULT = "reset_default";
    public static final String ABOUT_EVVELIO_IME = "about_evvelio_ime";
    public static final String LIVE_UPDATE = "live_update";
    public static final String PRIMARY_LOCALE = "primary_locale";
    public static final String LOCALE_POOL = "locale_pool";
    public static final String SEEKBAR_RESET = "seekbar_reset";
    public static final String JP_WORD_LEARNING = "opt_enable_learning";
    public static final String JP_WORD_PREDICTION = "opt_prediction";
    public static final String JP_ERROR_CORRECTION = "opt_spell_correction";
    public static final String JP_DEFAULT_KB_LAYOUT = "default_kb_layout";
    public static final String ZY_REVERSE_LOOKUP_CJ_CODES = "zy_reverse_lookup_cj_codes";
    public static final String ZY_REVERSE_LOOKUP_PY_CODES = "zy_reverse_lookup_py_codes";
    public static final String ZY_REVERSE_LOOKUP_ZY_CODES = "zy_reverse_lookup_zy_codes";
    public static final String ZY_REVERSE_LOOKUP_ST_CODES = "zy_reverse_lookup_st_codes";
    public static final String CJ_REVERSE_LOOKUP_PY_CODES = "cj_reverse_lookup_py_codes";
    public static final String CJ_REVERSE_LOOKUP_CJ_CODES = "cj_reverse_lookup_cj_codes";
    public static final String CJ_REVERSE_LOOKUP_ZY_CODES = "cj_reverse_lookup_zy_codes";
    public static final String CJ_REVERSE_LOOKUP_ST_CODES = "cj_reverse_lookup_st_codes";
    public static final String PY_REVERSE_LOOKUP_CJ_CODES = "py_reverse_lookup_cj_codes";
    public static final String PY_REVERSE_LOOKUP_PY_CODES = "py_reverse_lookup_py_codes";
    public static final String PY_REVERSE_LOOKUP_ZY_CODES = "py_reverse_lookup_zy_codes";
    public static final String PY_REVERSE_LOOKUP_ST_CODES = "py_reverse_lookup_st_codes";
    public static final String HW_REVERSE_LOOKUP_CJ_CODES = "hw_reverse_lookup_cj_codes";
    public static final String HW_REVERSE_LOOKUP_PY_CODES = "hw_reverse_lookup_py_codes";
    public static final String HW_REVERSE_LOOKUP_ZY_CODES = "hw_reverse_lookup_zy_codes";
    public static final String HW_REVERSE_LOOKUP_ST_CODES = "hw_reverse_lookup_st_codes";
    public static final String DEFAULT_LOCALE = "default_locale";
    public static final String IS_WORD_CORRECTION_EN_US = "correction_flag_en_us";
    public static final String IS_WORD_CORRECTION_PT_PT = "correction_flag_pt_pt";
    public static final String IS_WORD_CORRECTION_ES_ES = "correction_flag_es_es";
    public static final String IS_WORD_CORRECTION_FR_FR = "correction_flag_fr_fr";
    public static final String IS_WORD_CORRECTION_DE_DE = "correction_flag_de_de";
    public static final String IS_WORD_CORRECTION_RU_RU = "correction_flag_ru_ru";
    public static final String IS_WORD_CORRECTION_PT_BR = "correction_flag_pt_br";
    public static final String IS_WORD_CORRECTION_ES_LA = "correction_flag_es_la";
    public static final String IS_WORD_CORRECTION_DE_BE = "correction_flag_de_be";
    public static final String IS_WORD_CORRECTION_FR_CA = "correction_flag_fr_ca";
    public static final String IS_WORD_CORRECTION_FR_BE = "correction_flag_fr_be";
    public static final String IS_WORD_CORRECTION_EN_UK = "correction_flag_en_uk";
    public static final String IS_WORD_CORRECTION_IT_IT = "correction_flag_it_it";
    public static final String IS_WORD_CORRECTION_DA_DK = "correction_flag_da_dk";
    public static final String IS_WORD_CORRECTION_NL_NL = "correction_flag_nl_nl";
    public static final String IS_WORD_CORRECTION_CS_CS = "correction_flag_cs_cs";
    public static final String IS_WORD_CORRECTION_EL_EL = "correction_flag_el_el";
    public static final String IS_WORD_CORRECTION_HU_HU = "correction_flag_hu_hu";
    public static final String IS_WORD_CORRECTION_PL_PL = "correction_flag_pl_pl";
    public static final String IS_WORD_CORRECTION_SK_SK = "correction_flag_sk_sk";
    public static final String IS_WORD_CORRECTION_TR_TR = "correction_flag_tr_tr";
    public static final String IS_WORD_CORRECTION_NO_NO = "correction_flag_no_no";
    public static final String IS_WORD_CORRECTION_CS_CSP = "correction_flag_cs_csp";
    public static final String IS_WORD_CORRECTION_CS_CSQ = "correction_flag_cs_csq";
    public static final String IS_WORD_CORRECTION_PL_PLP = "correction_flag_pl_plp";
    public static final String IS_WORD_CORRECTION_FI_FI = "correction_flag_fi_fi";
    public static final String IS_WORD_CORRECTION_SV_SE = "correction_flag_sv_se";
    public static final String IS_WORD_CORRECTION_FR_CH = "correction_flag_fr_ch";
    public static final String IS_WORD_CORRECTION_CA_ES = "correction_flag_ca_es";
    public static final String IS_WORD_CORRECTION_DE_CH = "correction_flag_de_ch";
    public static final String IS_WORD_CORRECTION_IT_CH = "correction_flag_it_ch";
    public static final String IS_WORD_CORRECTION_NL_BE = "correction_flag_nl_be";
    public static final String IS_WORD_CORRECTION_HR_HR = "correction_flag_hr_hr";
    public static final String IS_WORD_CORRECTION_SL_SL = "correction_flag_sl_sl";

    /**
     * Per-locale prediction keys; the reset branch of commitItems sets these to true, while the
     * word-correction keys above are reset to false.
     */
    public static final String IS_PREDITION_EN_US = "prediction_flag_en_us";
    public static final String IS_PREDITION_PT_PT = "prediction_flag_pt_pt";
    public static final String IS_PREDITION_ES_ES = "prediction_flag_es_es";
    public static final String IS_PREDITION_FR_FR = "prediction_flag_fr_fr";
    public static final String IS_PREDITION_DE_DE = "prediction_flag_de_de";
    public static final String IS_PREDITION_RU_RU = "prediction_flag_ru_ru";
    public static final String IS_PREDITION_PT_BR = "prediction_flag_pt_br";
    public static final String IS_PREDITION_ES_LA = "prediction_flag_es_la";
    public static final String IS_PREDITION_DE_BE = "prediction_flag_de_be";
    public static final String IS_PREDITION_FR_CA = "prediction_flag_fr_ca";
    public static final String IS_PREDITION_FR_BE = "prediction_flag_fr_be";
    public static final String IS_PREDITION_EN_UK = "prediction_flag_en_uk";
    public static final String IS_PREDITION_IT_IT = "prediction_flag_it_it";
    public static final String IS_PREDITION_DA_DK = "prediction_flag_da_dk";
    public static final String IS_PREDITION_NL_NL = "prediction_flag_nl_nl";
    public static final String IS_PREDITION_CS_CS = "prediction_flag_cs_cs";
    public static final String IS_PREDITION_EL_EL = "prediction_flag_el_el";
    public static final String IS_PREDITION_HU_HU = "prediction_flag_hu_hu";
    public static final String IS_PREDITION_PL_PL = "prediction_flag_pl_pl";
    public static final String IS_PREDITION_SK_SK = "prediction_flag_sk_sk";
    public static final String IS_PREDITION_TR_TR = "prediction_flag_tr_tr";
    public static final String IS_PREDITION_NO_NO = "prediction_flag_no_no";
    public static final String IS_PREDITION_CS_CSP = "prediction_flag_cs_csp";
    public static final String IS_PREDITION_CS_CSQ = "prediction_flag_cs_csq";
    public static final String IS_PREDITION_PL_PLP = "prediction_flag_pl_plp";
    public static final String IS_PREDITION_FI_FI = "prediction_flag_fi_fi";
    public static final String IS_PREDITION_SV_SE = "prediction_flag_sv_se";
    public static final String IS_PREDITION_FR_CH = "prediction_flag_fr_ch";
    public static final String IS_PREDITION_CA_ES = "prediction_flag_ca_es";
    public static final String IS_PREDITION_DE_CH = "prediction_flag_de_ch";
    public static final String IS_PREDITION_IT_CH = "prediction_flag_it_ch";
    public static final String IS_PREDITION_NL_BE = "prediction_flag_nl_be";
    public static final String IS_PREDITION_HR_HR = "prediction_flag_hr_hr";
    public static final String IS_PREDITION_SL_SL = "prediction_flag_sl_sl";
    public static final String IS_PREDITION_AR_EG = "prediction_flag_ar_eg";
    public static final String IS_PREDITION_HE_IL = "prediction_flag_he_il";
    public static final String IS_PREDITION_CH = "prediction_flag_ch";
    public static final String IS_PREDITION_KO_KR = "prediction_flag_ko_kr";
    public static final String IS_PREDITION_TH_TH = "prediction_flag_th_th";

    // Fuzzy
    public static final String IS_ZY_FUZZY = "zy_fuzzy_flag";
    public static final String IS_PY_FUZZY = "py_fuzzy_flag";

    /**
     * Id for the unzip progress dialog. onCreateDialog builds it once, and that build is the only
     * place mProgressBar is assigned, so setProgressBar works only after this dialog has been
     * shown at least once.
     */
    private static final int DIALOG_PROGRESS = 4;

    /**
     * Ids of the four live-update message dialogs, chosen by mIntentReceiver from the broadcast
     * action and built by onCreateDialog.
     */
    private static final int DIALOG_NO_NETWORK = 0;
    private static final int DIALOG_HAVE_NEW_VERSION = 1;
    private static final int DIALOG_NO_NEW_VERSION = 2;
    private static final int DIALOG_DOWNLOAD_FILE_FAIL = 3;
    /**
     * Written as the string "1" under JP_DEFAULT_KB_LAYOUT when settings are reset.
     */
    private static final int KEYBOARD_TYPE_106 = 1;
    /**
     * Menu item id that onOptionsItemSelected answers by opening the about dialog.
     */
    protected static final int MENU_ABOUT = 1;

    public static boolean IS_MODIFY_ACTIVE_LOCALE = false;

    /**
     * Bound by initialItems; their checked state is what commitItems saves under IS_SOUND and
     * IS_AUTO_CAP, and onPreferenceChange attaches listeners to them.
     */
    private CheckBoxPreference mSoundCheckBox;
    private CheckBoxPreference mAutoCapCheckBox;

    /**
     * mPrimaryLocaleList shows the primary locale summary and opens PrimaryIMEList; mPopupMenuItem
     * opens the enabled-languages dialog.
     */
    private Preference mPrimaryLocaleList;
    private Preference mPopupMenuItem;

    /**
     * onPreferenceTreeClick compares the tapped preference against these references to choose an
     * action; initialItems looks them up again on every call.
     */
    private Preference mSelectedIMESettings;
    private Preference mSecondaryIMESettings;
    private Preference mResetDefault;
    private Preference mLiveUpdatePreference;
    private Preference mAboutPageItem;
    private PreferenceScreen prefScreen;

    /**
     * When true, the next commitItems writes default values instead of the screen's current state
     * and then sets this back to false.
     */
    private boolean mIsResetDefault;

    /**
     * mProgressDialog is created by the upgradedatabase broadcast and dismissed by
     * upgradedatabasefinish; mProgressBar is the bar inside the DIALOG_PROGRESS view.
     */
    private ProgressDialog mProgressDialog;
    private ProgressBar mProgressBar;

    public boolean mVibrateFlag;
    /**
     * Cached checkbox values, loaded in initialItems and kept current by the change listeners;
     * updateItems copies them back into the checkboxes.
     */
    public boolean mSoundFlag;
    public boolean mAutoCapFlag;

    /**
     * Scratch copy of the stored pool, filled by getLocalePoolItems and read and then cleared by
     * getLocalePoolArray.
     */
    private String mSelectedLocalePool = "";
    /**
     * Primary locale id last loaded by updateItems; -1 before the first load and again after a
     * reset commit.
     */
    private int mSelectLocale = -1;
    /**
     * Checked state of each row in the enabled-languages dialog, index-parallel with
     * R.array.locale_items_title and R.array.locale_items_value. The previous array is the
     * snapshot restored on cancel.
     */
    public boolean[] mPopupMenuItemsListArray;
    public boolean[] mPreviousPopupMenuItemsListArray;
    /**
     * Set when any row is tapped; the OK button rebuilds and saves the pool only when this is
     * true, and every close of the dialog clears it.
     */
    private boolean mIsMultiChoiceItemsChecked = false;

    /**
     * Filled from PackageManager in initialItems; the name is shown in the about dialog, and both
     * keep 0 and "" if the package lookup fails.
     */
    private int mVersionCode = 0;
    private String mVersionName = "";

    /**
     * Working pool string, such as "0;17;3", that commitItems, updateItems and the dialog's OK
     * button save under LOCALE_POOL.
     */
    private String mPrefLocalePool;
    /**
     * Primary locale id as read from DEFAULT_LOCALE; commitItems always adds it to the pool before
     * saving.
     */
    private int mDefaultLocale;
    /**
     * Resource arrays backing the dialog rows; entry i of the value array is the locale id of row
     * i.
     */
    private CharSequence[] mLocalePoolList;
    private CharSequence[] mLocalePoolListValue;

    /**
     * Static, and assigned again by every onCreate before initialItems reads it.
     */
    private static SharedPreferences mSharedPref = null;

    private AlertDialog mImePopupListMenu = null;
    /**
     * Shared buffer in which setPopupMenuItem, getLocalePoolItems and getLocalePoolArray build
     * pool strings; each of them resets it, so a result held only here is lost when another of
     * them runs.
     */
    private StringBuilder mUserLocalePoolItem = new StringBuilder();
    /**
     * First id of the setting string derived from the device SKU; every read of DEFAULT_LOCALE
     * uses it as the fallback, except getPrimaryLocale.
     */
    private int defaultLocale;
    private listAdapter mAdapter;
    /**
     * Row titles given to listAdapter, rebuilt each time the dialog opens.
     */
    private ArrayList<String> localItemTitle;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // permitAll removes StrictMode thread checks on API levels above 9, so the file reads and
        // checksum below can run on the main thread without policy violations.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        /** Add Preference Menu layout. */
        addPreferencesFromResource(R.xml.preferences);

        // The screen and the preferences must be in place before initialItems, which finds every
        // preference through prefScreen and reads mSharedPref.
        prefScreen = getPreferenceScreen();
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        /** Initial the preference items. */
        initialItems();
        // Has to follow initialItems, because the listeners are attached to the checkbox
        // references that initialItems looks up.
        onPreferenceChange();

        /** If the temporary folder holds a downloaded APK whose MD5 matches
         *  the stored checksum, delete the folder.
         ***/
        File tempFolder = new File(LiveUpdateConstant.TEMPORARY_FOLDER);
        // Only the first file returned by each filter is examined. File.list returns null when the
        // path is not a readable directory, and then nothing is done.
        if (tempFolder.exists()) {
            String[] Apkfiles = tempFolder
                    .list(new Utils.ApkFilter());
            String[] Md5files = tempFolder
                    .list(new Utils.Md5Filter());
            if (Apkfiles != null && Md5files != null) {
                // 32 bytes is the length of an MD5 digest written as hex. If the read returns
                // nothing, md5_md5 stays "" and the folder is kept.
                byte[] bufferToRead = new byte[32];
                FileInputStream md5InputStream = null;
                String md5_md5 = "";
                try {
                    md5InputStream = new FileInputStream(LiveUpdateConstant.TEMPORARY_FOLDER
                            + Md5files[0]);
                    if (md5InputStream.read(bufferToRead) > 0)
                        md5_md5 = new String(bufferToRead);
                    String md5_apk = Utils.getMD5Checksum(LiveUpdateConstant.TEMPORARY_FOLDER
                            + Apkfiles[0]);
                    md5InputStream.close();
                    // The folder is deleted only when the stored checksum equals the one computed
                    // from the APK; on a mismatch it stays.
                    if (md5_md5.equals(md5_apk))
                        Utils.deleteTempFolder(LiveUpdateConstant.TEMPORARY_FOLDER);
                } catch (Exception e) {
                    // Any exception while reading or hashing leaves the folder in place; errors
                    // from close are ignored.
                    try {
                        md5InputStream.close();
                    } catch (Exception ex) {
                    }
                }
            }
        }

        // The service is started on every onCreate; its result broadcasts reach this screen only
        // while mIntentReceiver is registered, that is, between onResume and onPause.
        Intent mIntent = new Intent(this, LiveUpdateService.class);
        startService(mIntent);
    }

    private void initialItems() {

        // One editor collects the first-run seeds below, so both are saved by the single commit
        // that follows.
        SharedPreferences.Editor editor = mSharedPref.edit();

        // Initial On-Screen keyboard primary language and language pool
        String localeString = Locale.getDefault().toString();
        // The map is keyed by strings such as "en_US" from Locale.toString().
        String mIMESetting = ImeSetting.mOOBESettingMap.get(localeString);

        if (mIMESetting == null || mIMESetting.equals("")) {
            mIMESetting = ImeSetting.mOOBESettingMap.get("en_US");
        }

        //Get device SKU name to select IME.
        mIMESetting = ImeSetting.mOOBESettingMap.get(ImeSetting.getLocaleFromDeviceSku());
        String mPrefLocalePoolValue = mIMESetting.split(":")[0];
        defaultLocale = Integer.parseInt(mPrefLocalePoolValue.split(";")[0]);

        // -1 marks a key that was never stored, so the seed is written only once and a later user
        // choice survives. After a reset the stored value is 0, so it is not seeded again.
        if (mSharedPref.getInt(DEFAULT_LOCALE, -1) == -1) {
            editor.putInt(DEFAULT_LOCALE, defaultLocale);
        }
        mDefaultLocale = mSharedPref.getInt(DEFAULT_LOCALE, defaultLocale);

        // The sentinel "-1" tells a missing key apart from the empty pool that a reset writes;
        // after a reset the pool therefore stays "" here.
        if (mSharedPref.getString(LOCALE_POOL, "-1").equals("-1")) {
            editor.putString(LOCALE_POOL, mPrefLocalePoolValue);
        }

        // Committed before the reads below, so mDefaultLocale and mPrefLocalePool see the seeded
        // values.
        editor.commit();

        // Set only while the static flag is still 0; once it is nonzero, later calls keep it. The
        // second field of the setting string is parsed as an int and cast to char.
        if (HandWriteProcess.HAND_WRITE_FLAG == 0) {
            /* Hand writing availability support. */
            HandWriteProcess.HAND_WRITE_FLAG = (char) Integer.parseInt(mIMESetting.split(":")[1]);
        }

        // Initial the preference items.
        mPopupMenuItem = prefScreen.findPreference(ENABLED_IME);
        // New arrays on every call, so all rows start unchecked, including after a reset;
        // getLocalePoolArray marks them again from the stored pool when the dialog opens.
        mPopupMenuItemsListArray = new boolean[getResources().getTextArray(
                R.array.locale_items_title).length];
        mPreviousPopupMenuItemsListArray = new boolean[getResources().getTextArray(
                R.array.locale_items_title).length];
        mLocalePoolListValue = getResources().getTextArray(R.array.locale_items_value);
        mLocalePoolList = getResources().getTextArray(R.array.locale_items_title);
        // The stored pool becomes the starting string to which addSelectedPools appends the
        // default locale.
        mPrefLocalePool = mSharedPref.getString(LOCALE_POOL, "");
        mSoundFlag = mSharedPref.getBoolean(IS_SOUND, false);
        mAutoCapFlag = (mSharedPref.getBoolean(IS_AUTO_CAP, true));

        mPrimaryLocaleList = prefScreen.findPreference(LOCALE_LST);
        mSelectedIMESettings = prefScreen.findPreference(ENABLED_IME_SETTINGS);
        mSecondaryIMESettings = prefScreen.findPreference(SECONDARY_IME_SETTINGS);
        mAboutPageItem = prefScreen.findPreference(ABOUT_EVVELIO_IME);
        mResetDefault = prefScreen.findPreference(RESET_DEFAULT);
        mLiveUpdatePreference = prefScreen.findPreference(LIVE_UPDATE);
        mSoundCheckBox = (CheckBoxPreference) prefScreen.findPreference(IS_SOUND);

        mAutoCapCheckBox = (CheckBoxPreference) prefScreen.findPreference(IS_AUTO_CAP);

        // getSecondaryLocale returns 0, so the secondary item gets the en_US summary here;
        // updateItems then enables or disables it.
        setPrimaryIMESummary(mDefaultLocale);
        setSecondaryIMESummary(getSecondaryLocale());
        // Clears the scratch pool state so the next getLocalePoolItems starts from the stored
        // preferences.
        mUserLocalePoolItem.setLength(0);
        mSelectedLocalePool = "";

        mIsResetDefault = false;
        try {
            // getPackageInfo is called twice with the same arguments; an exception on the first
            // call leaves both fields unchanged.
            mVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // DEFAULT_LOCALE is read again every time the screen comes back, so a value stored while
        // another activity was in front is shown and its pool is saved.
        updateItems();

        // The receiver is registered here and unregistered in onPause, so live-update dialogs
        // appear only while this screen is in front. With a null scheduler the callbacks run on
        // the main thread.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.nonetwork");
        intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.noneedupdate");
        intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.downloadfilefail");
        intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.unzipfinish");
        intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.unzipprogress");
        intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.unzipstart");
        intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.needupdate");
        intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.upgradedatabase");
        intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.upgradedatabasefinish");
        intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.upgradeimebroadcastfinish");
        this.registerReceiver(mIntentReceiver, intentFilter, null, null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Settings are saved on every pause, before the receiver is removed.
        commitItems();

        // The field is initialized at construction and never set to null here, so this always
        // unregisters the receiver that onResume registered.
        if (mIntentReceiver != null) {
            this.unregisterReceiver(mIntentReceiver);
        }
    }

    /**
     * Translates live-update broadcast actions into dialogs. The order of events matters:
     * unzipprogress needs DIALOG_PROGRESS created by an earlier unzipstart, unzipfinish needs that
     * dialog to have been shown, and upgradedatabasefinish needs the ProgressDialog created by
     * upgradedatabase.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.evvelio.ime.phobos.liveupdate.nonetwork")) {
                ImeMenu.this.showDialog(ImeMenu.DIALOG_NO_NETWORK);
            } else if (action.equals("com.evvelio.ime.phobos.liveupdate.needupdate")) {
                ImeMenu.this.showDialog(ImeMenu.DIALOG_HAVE_NEW_VERSION);
            } else if (action.equals("com.evvelio.ime.phobos.liveupdate.noneedupdate")) {
                ImeMenu.this.showDialog(ImeMenu.DIALOG_NO_NEW_VERSION);
            } else if (action.equals("com.evvelio.ime.phobos.liveupdate.downloadfilefail")) {
                ImeMenu.this.showDialog(ImeMenu.DIALOG_DOWNLOAD_FILE_FAIL);
            } else if (action.equals("com.evvelio.ime.phobos.liveupdate.unzipstart")) {
                ImeMenu.this.showDialog(ImeMenu.DIALOG_PROGRESS);
            } else if (action.equals("com.evvelio.ime.phobos.liveupdate.unzipfinish")) {
                // Activity.dismissDialog throws IllegalArgumentException if no dialog with this id
                // was ever shown through showDialog.
                ImeMenu.this.dismissDialog(ImeMenu.DIALOG_PROGRESS);
            } else if (action.equals("com.evvelio.ime.phobos.liveupdate.unzipprogress")) {
                // The percentage goes straight to ProgressBar.setProgress, which works against the
                // bar's own max value.
                int percentage = intent.getExtras().getInt(
                        "com.evvelio.ime.phobos.liveupdate.unzippercentage");
                ImeMenu.this.setProgressBar(percentage);
            } else if (action.equals("com.evvelio.ime.phobos.liveupdate.upgradedatabase")) {
                /* Show progress dialog. */
                mProgressDialog = new ProgressDialog(ImeMenu.this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            } else if (action.equals("com.evvelio.ime.phobos.liveupdate.upgradedatabasefinish")) {
                /* Dismiss progress dialog. */
                mProgressDialog.dismiss();
            } else if (action.equals("com.evvelio.ime.phobos.liveupdate.upgradeimebroadcastfinish")) {
                // Closing the activity runs onPause, which saves settings and unregisters this
                // receiver.
                ImeMenu.this.finish();
            }
        }
    };

    @Override
    public Dialog onCreateDialog(int id) {
        // Remains null for an unknown id, and null is what the Activity receives.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_NO_NETWORK: {
                dialog = new AlertDialog.Builder(ImeMenu.this)
                        .setMessage(R.string.live_update_no_network_information)
                        .setPositiveButton(R.string.ime_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                break;
            }
            // The user's choice is passed on as a broadcast, dostartliveupdate or
            // docancelliveupdate, and not as a direct call.
            case DIALOG_HAVE_NEW_VERSION: {
                dialog = new AlertDialog.Builder(ImeMenu.this)
                        .setTitle(R.string.live_update_stat_title)
                        .setMessage(R.string.live_update_dialog_have_new_version)
                        .setPositiveButton(R.string.ime_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent(
                                                "com.evvelio.ime.phobos.liveupdate.dostartliveupdate");
                                        ImeMenu.this.sendBroadcast(intent);
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.ime_cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent(
                                                "com.evvelio.ime.phobos.liveupdate.docancelliveupdate");
                                        ImeMenu.this.sendBroadcast(intent);
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .create();
                break;
            }
            case DIALOG_NO_NEW_VERSION: {
                dialog = new AlertDialog.Builder(ImeMenu.this)
                        .setMessage(R.string.live_update_dialog_no_new_version)
                        .setPositiveButton(R.string.ime_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                break;
            }
            case DIALOG_DOWNLOAD_FILE_FAIL: {
                dialog = new AlertDialog.Builder(ImeMenu.this)
                        .setMessage(R.string.live_update_download_file_fail)
                        .setPositiveButton(R.string.ime_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                break;
            }
            case DIALOG_PROGRESS: {
                // The progress layout is inflated here; the bar it contains is kept in
                // mProgressBar for setProgressBar.
                LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflaterAndroid.inflate(R.layout.dialog_progress, (ViewGroup)
                        findViewById(R.id.layDialogProgress));
                mProgressBar = (ProgressBar) view.findViewById(R.id.unzip_progress_bar);
                dialog = new AlertDialog.Builder(this)
                        .setView(view)
                        .create();
                dialog.setTitle(R.string.live_update_download_title);
                break;
            }
        }

        return dialog;
    }

    /**
     * Called only from the unzipprogress branch of mIntentReceiver.
     */
    private void setProgressBar(int pPorgress) {
        mProgressBar.setProgress(pPorgress);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
                                         Preference preference) {

        // The superclass handles the tap first; the chain below then matches the preference by
        // equals against the cached references, and an unmatched preference does nothing more.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        // Open the primary language list.
        if (preference.equals(mPrimaryLocaleList)) {
            Intent intent = new Intent();
            intent.setClass(this, PrimaryIMEList.class);
            // FLAG_ACTIVITY_NEW_TASK is set on each launched settings screen; the bundle given to
            // PrimaryIMEList is empty.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (preference.equals(mPopupMenuItem)) {
            createPopupMenuItemsList();
        // Open the selected IME settings.
        } else if (preference.equals(mSelectedIMESettings)) {
            Intent intent = new Intent();
            intent.setClass(this, SelectedIMESettings.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        // Open the secondary IME settings.
        } else if (preference.equals(mSecondaryIMESettings)) {
            Intent intent = new Intent();
            intent.setClass(this, SecondaryIMESettings.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (preference.equals(mAboutPageItem)) {
            openAboutDialog();
        } else if (preference.equals(mResetDefault)) {

            resetDefaultDialog();
        } else if (preference.equals(mLiveUpdatePreference)) {

            // Asks for an update check by broadcast; the result comes back as one of the actions
            // mIntentReceiver handles.
            Intent intent = new Intent("com.evvelio.ime.phobos.liveupdate.doliveupdate");
            sendBroadcast(intent);
        }

        // Returns true for every preference, matched or not.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only MENU_ABOUT has an action; every item, known or not, is reported as handled.
        switch (item.getItemId()) {
            case MENU_ABOUT:
                openAboutDialog();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Appends locale to mPrefLocalePool, then rebuilds the string in the order of the table below,
     * keeping only ids present in the table and collapsing duplicates. For example "3;17" with
     * locale 5 becomes "3;17;5", which marks ids 17, 5 and 3 and comes out as "17;5;3".
     */
    private void addSelectedPools(int locale) {
        String[] tempPrefLocalePool;
        int cnt;

        mPrefLocalePool = mPrefLocalePool + ";" + locale;
        // Column 0 is a locale id, column 1 is set to 1 when that id appears in the pool; row
        // order is the order of the result.
        int[][] mPrefLocalePoolArray = {
            { 0, 0 }, { 40, 0 }, { 39, 0 }, { 42, 0 }, { 17, 0 }, { 5, 0 }, { 4, 0 }, { 3, 0 },
            { 51, 0 }, { 50, 0 } };

        /**
         * The pool may start with ";" (e.g. ";0" when it was empty), so
         * empty entries are skipped.
         */
        tempPrefLocalePool = mPrefLocalePool.split(";");

        // Each entry is compared against every row in turn; the inner loop stops at the first
        // match or at once for an empty entry.
        for (int i = 0; i < tempPrefLocalePool.length; i++) {
            for (int j = 0; j < mPrefLocalePoolArray.length; j++) {
                if (tempPrefLocalePool[i].equals("")) {
                    break;
                }

                // Entries must be integers, since parseInt throws NumberFormatException on any
                // other non-empty text.
                if (mPrefLocalePoolArray[j][0] == Integer.parseInt(tempPrefLocalePool[i])) {
                    mPrefLocalePoolArray[j][1] = 1;
                    break;
                }
            }
        }

        // Cleared so the pool can be rebuilt from the marked rows only.
        mPrefLocalePool = "";

        /*
         * Start to define new language sequence order.
         */
        for (cnt = 0; cnt < mPrefLocalePoolArray.length; cnt++)
            if (mPrefLocalePoolArray[cnt][1] == 1) {
                mPrefLocalePool = mPrefLocalePool + ";" + mPrefLocalePoolArray[cnt][0];

            }

        mPrefLocalePool = mPrefLocalePool.substring(1); // abandon ";" at head
                                                        // of string.
    }

    /**
     * Saves the screen state, or after a confirmed reset writes fixed defaults instead; both paths
     * set setting_modified to 1 and commit synchronously.
     */
    private void commitItems() {

        SharedPreferences.Editor editor = mSharedPref.edit();
        // Normal path: the default locale is added to the pool, which is then reordered before it
        // is stored.
        if (!mIsResetDefault) {
            addSelectedPools(mDefaultLocale);
            editor.putString(LOCALE_POOL, mPrefLocalePool);
            editor.putInt(DEFAULT_LOCALE, mDefaultLocale);
            editor.putBoolean(IS_SOUND, mSoundCheckBox.isChecked());
            editor.putBoolean(IS_AUTO_CAP, mAutoCapCheckBox.isChecked());

        } else {
            // Save state when reset happened
            editor.putInt(DEFAULT_LOCALE, 0);
            // An empty pool together with default 0 means initialItems will not reseed either key,
            // and the next updateItems turns "" into "0" through addSelectedPools.
            editor.putString(LOCALE_POOL, "");
            // Stored under the key text exactly as spelled here.
            editor.putInt("reset_to_deafault", 1);

            // Reset All Fuzzy
            editor.putBoolean(IS_ZY_FUZZY, false);
            // Reset leaves Zhuyin fuzzy matching off and Pinyin fuzzy matching on.
            editor.putBoolean(IS_PY_FUZZY, true);

            // Reset All Prediction
            editor.putBoolean(IS_PREDITION_KO_KR, true);
            editor.putBoolean(IS_PREDITION_EN_US, true);
            editor.putBoolean(IS_PREDITION_PT_PT, true);
            editor.putBoolean(IS_PREDITION_ES_ES, true);
            editor.putBoolean(IS_PREDITION_FR_FR, true);
            editor.putBoolean(IS_PREDITION_DE_DE, true);
            editor.putBoolean(IS_PREDITION_RU_RU, true);
            editor.putBoolean(IS_PREDITION_PT_BR, true);
            editor.putBoolean(IS_PREDITION_ES_LA, true);
            editor.putBoolean(IS_PREDITION_DE_BE, true);
            editor.putBoolean(IS_PREDITION_FR_CA, true);
            editor.putBoolean(IS_PREDITION_FR_BE, true);
            editor.putBoolean(IS_PREDITION_EN_UK, true);
            editor.putBoolean(IS_PREDITION_IT_IT, true);
            editor.putBoolean(IS_PREDITION_DA_DK, true);
            editor.putBoolean(IS_PREDITION_NL_NL, true);
            editor.putBoolean(IS_PREDITION_CS_CS, true);
            editor.putBoolean(IS_PREDITION_EL_EL, true);
            editor.putBoolean(IS_PREDITION_HU_HU, true);
            editor.putBoolean(IS_PREDITION_PL_PL, true);
            editor.putBoolean(IS_PREDITION_SK_SK, true);
            editor.putBoolean(IS_PREDITION_TR_TR, true);
            editor.putBoolean(IS_PREDITION_NO_NO, true);
            editor.putBoolean(IS_PREDITION_CS_CSP, true);
            editor.putBoolean(IS_PREDITION_CS_CSQ, true);
            editor.putBoolean(IS_PREDITION_PL_PLP, true);
            editor.putBoolean(IS_PREDITION_FI_FI, true);
            editor.putBoolean(IS_PREDITION_SV_SE, true);
            editor.putBoolean(IS_PREDITION_FR_CH, true);
            editor.putBoolean(IS_PREDITION_CA_ES, true);
            editor.putBoolean(IS_PREDITION_DE_CH, true);
            editor.putBoolean(IS_PREDITION_IT_CH, true);
            editor.putBoolean(IS_PREDITION_NL_BE, true);
            editor.putBoolean(IS_PREDITION_HR_HR, true);
            editor.putBoolean(IS_PREDITION_SL_SL, true);
            editor.putBoolean(IS_PREDITION_AR_EG, true);
            editor.putBoolean(IS_PREDITION_HE_IL, true);
            editor.putBoolean(IS_PREDITION_TH_TH, true);

            // Reset reset other items to default
            editor.putBoolean(IS_SOUND, false);
            editor.putBoolean(IS_AUTO_CAP, true);
            // SEEKBAR_RESET is set to true on reset.
            editor.putBoolean(SEEKBAR_RESET, true);
            editor.putBoolean(IS_AUTO_INPUT, false);
            editor.putBoolean(JP_WORD_LEARNING, true);
            editor.putBoolean(JP_WORD_PREDICTION, true);
            editor.putBoolean(JP_ERROR_CORRECTION, true);

            // The keyboard type is stored as a string, not an int.
            editor.putString(JP_DEFAULT_KB_LAYOUT, Integer.toString(KEYBOARD_TYPE_106));

            // Reset Word Correction
            editor.putBoolean(IS_WORD_CORRECTION_EN_US, false);
            editor.putBoolean(IS_WORD_CORRECTION_PT_PT, false);
            editor.putBoolean(IS_WORD_CORRECTION_ES_ES, false);
            editor.putBoolean(IS_WORD_CORRECTION_FR_FR, false);
            editor.putBoolean(IS_WORD_CORRECTION_DE_DE, false);
            editor.putBoolean(IS_WORD_CORRECTION_RU_RU, false);
            editor.putBoolean(IS_WORD_CORRECTION_PT_BR, false);
            editor.putBoolean(IS_WORD_CORRECTION_ES_LA, false);
            editor.putBoolean(IS_WORD_CORRECTION_DE_BE, false);
            editor.putBoolean(IS_WORD_CORRECTION_FR_CA, false);
            editor.putBoolean(IS_WORD_CORRECTION_FR_BE, false);
            editor.putBoolean(IS_WORD_CORRECTION_EN_UK, false);
            editor.putBoolean(IS_WORD_CORRECTION_IT_IT, false);
            editor.putBoolean(IS_WORD_CORRECTION_DA_DK, false);
            editor.putBoolean(IS_WORD_CORRECTION_NL_NL, false);
            editor.putBoolean(IS_WORD_CORRECTION_CS_CS, false);
            editor.putBoolean(IS_WORD_CORRECTION_EL_EL, false);
            editor.putBoolean(IS_WORD_CORRECTION_HU_HU, false);
            editor.putBoolean(IS_WORD_CORRECTION_PL_PL, false);
            editor.putBoolean(IS_WORD_CORRECTION_SK_SK, false);
            editor.putBoolean(IS_WORD_CORRECTION_TR_TR, false);
            editor.putBoolean(IS_WORD_CORRECTION_NO_NO, false);
            editor.putBoolean(IS_WORD_CORRECTION_CS_CSP, false);
            editor.putBoolean(IS_WORD_CORRECTION_CS_CSQ, false);
            editor.putBoolean(IS_WORD_CORRECTION_PL_PLP, false);
            editor.putBoolean(IS_WORD_CORRECTION_FI_FI, false);
            editor.putBoolean(IS_WORD_CORRECTION_SV_SE, false);
            editor.putBoolean(IS_WORD_CORRECTION_FR_CH, false);
            editor.putBoolean(IS_WORD_CORRECTION_CA_ES, false);
            editor.putBoolean(IS_WORD_CORRECTION_DE_CH, false);
            editor.putBoolean(IS_WORD_CORRECTION_IT_CH, false);
            editor.putBoolean(IS_WORD_CORRECTION_NL_BE, false);
            editor.putBoolean(IS_WORD_CORRECTION_HR_HR, false);
            editor.putBoolean(IS_WORD_CORRECTION_SL_SL, false);

            // Reset Reverse Lookup
            /** Reset Chinese reverse lookup */
            editor.putBoolean(CJ_REVERSE_LOOKUP_CJ_CODES, false);
            editor.putBoolean(CJ_REVERSE_LOOKUP_PY_CODES, false);
            editor.putBoolean(CJ_REVERSE_LOOKUP_ZY_CODES, false);
            editor.putBoolean(CJ_REVERSE_LOOKUP_ST_CODES, false);
            editor.putBoolean(PY_REVERSE_LOOKUP_PY_CODES, false);
            editor.putBoolean(PY_REVERSE_LOOKUP_CJ_CODES, false);
            editor.putBoolean(PY_REVERSE_LOOKUP_ZY_CODES, false);
            editor.putBoolean(PY_REVERSE_LOOKUP_ST_CODES, false);
            editor.putBoolean(ZY_REVERSE_LOOKUP_ZY_CODES, false);
            editor.putBoolean(ZY_REVERSE_LOOKUP_CJ_CODES, false);
            editor.putBoolean(ZY_REVERSE_LOOKUP_PY_CODES, false);
            editor.putBoolean(ZY_REVERSE_LOOKUP_ST_CODES, false);

            /** Reset handwriting reverse lookup */
            editor.putBoolean(HW_REVERSE_LOOKUP_CJ_CODES, false);
            editor.putBoolean(HW_REVERSE_LOOKUP_PY_CODES, false);
            editor.putBoolean(HW_REVERSE_LOOKUP_ZY_CODES, false);
            editor.putBoolean(HW_REVERSE_LOOKUP_ST_CODES, false);

            // Clears the reset state so the next commit, from onPause, saves the screen normally;
            // mSelectLocale stays -1 until updateItems runs.
            mIsResetDefault = false;
            mSelectLocale = -1;
            mSelectedLocalePool = "";
        }

        /** Set setting_modified flag to indicate the settings are modified. */
        editor.putInt("setting_modified", 1);
        editor.commit();
    }

    /**
     * Reloads the default locale, refreshes the summary and publishes it as
     * EvvelioIME.CURRENT_LOCALE. It then saves the pool with the default added.
     */
    private void updateItems() {

        // Both fields read the same key with the same fallback; EvvelioIME.CURRENT_LOCALE then
        // receives that value.
        mDefaultLocale = mSharedPref.getInt(DEFAULT_LOCALE,
                defaultLocale);
        mSelectLocale = mSharedPref.getInt(DEFAULT_LOCALE,
                defaultLocale);
        setPrimaryIMESummary(mSelectLocale);
        EvvelioIME.CURRENT_LOCALE = mSelectLocale;

        // The pool is saved at once with the default added, so after every resume the stored pool
        // contains the primary locale.
        addSelectedPools(mDefaultLocale);
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(LOCALE_POOL, mPrefLocalePool);
        editor.commit();

        // The checkboxes take the cached flags, which the change listeners keep in step with what
        // is stored.
        mSoundCheckBox.setChecked(mSoundFlag);
        mAutoCapCheckBox.setChecked(mAutoCapFlag);
        // Secondary settings are available only for the primary ids listed in isSupportSecondary;
        // this overrides the disabling done by setSecondaryIMESummary.
        if (isSupportSecondary(mSelectLocale)) {
            mSecondaryIMESettings.setEnabled(true);
        } else {
            mSecondaryIMESettings.setEnabled(false);
        }

    }

    private void openAboutDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ImeMenu.this);
        builder1.setTitle(R.string.ime_about);

        // Set messages into about page.
        String message = "";

        String copyright = getResources().getString(R.string.ime_about_copyright_evvelio);
        message += copyright + "\n";

        copyright = getResources().getString(R.string.ime_about_copyright_keytouch);
        message += copyright + "\n";

        String version = getResources().getString(R.string.ime_version_number);
        version += mVersionName;
        message += version + "\n";

        String hwversion = getResources().getString(R.string.hw_version);
        // A fixed version text follows the hw_version label, with no trailing newline.
        message += hwversion + "FA01.00000000.001";

        builder1.setMessage(message);
        // The OK handler is empty; the dialog closes on the button press.
        builder1.setPositiveButton(R.string.ime_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
            }
        });

        builder1.show();
    }

    /**
     * Reset to default.
     */
    private void resetDefaultDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ImeMenu.this);
        builder1.setTitle(R.string.reset_default);
        builder1.setMessage(R.string.reset_default_message);
        builder1.setPositiveButton(R.string.ime_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                // Order matters: the flag makes commitItems write defaults (and clear the flag),
                // initialItems then reloads its fields from those stored values, and updateItems
                // refreshes the screen and saves the pool "0".
                mIsResetDefault = true;
                commitItems();
                initialItems();
                updateItems();
            }
        });

        builder1.setNegativeButton(R.string.ime_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                // Cancel only clears the flag, so nothing is written.
                mIsResetDefault = false;
            }
        });
        builder1.show();
    }

    /* OnPreferenceChangeListener */
    private void onPreferenceChange() {
        // Each change is written to preferences at once and also cached, so updateItems can
        // restore the checkbox on resume.
        mSoundCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // newValue is the checkbox's new state; returning true lets the preference accept
                // it.
                mSoundFlag = Boolean.parseBoolean(newValue.toString());
                SharedPreferences.Editor editor = mSharedPref.edit();

                editor.putBoolean(IS_SOUND, mSoundFlag);
                editor.commit();
                return true;
            }
        });

        mAutoCapCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                mAutoCapFlag = Boolean.parseBoolean(newValue.toString());
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putBoolean(IS_AUTO_CAP, mAutoCapFlag);
                editor.commit();
                return true;
            }
        });
    }

    /* Show the summary of the selected primary IME */
    private void setPrimaryIMESummary(int sLocale) {

        // Maps a primary locale id to its summary text. Ids 0 to 42 and 48 to 51 have strings; any
        // other value, such as -1 or 45, falls to the default text.
        switch (sLocale) {
            case 0: {
                mPrimaryLocaleList.setSummary(R.string.en_us_summary);
                break;
            }
            case 1: {
                mPrimaryLocaleList.setSummary(R.string.cn_cj_summary);
                break;
            }
            case 2: {
                mPrimaryLocaleList.setSummary(R.string.tw_py_summary);
                break;
            }
            case 3: {
                mPrimaryLocaleList.setSummary(R.string.tw_zy_summary);
                break;
            }
            case 4: {
                mPrimaryLocaleList.setSummary(R.string.tw_cj_summary);
                break;
            }
            case 5: {
                mPrimaryLocaleList.setSummary(R.string.cn_py_summary);
                break;
            }
            case 6: {
                mPrimaryLocaleList.setSummary(R.string.nl_be_summary);
                break;
            }
            case 7: {
                mPrimaryLocaleList.setSummary(R.string.nl_nl_summary);
                break;
            }
            case 8: {
                mPrimaryLocaleList.setSummary(R.string.en_uk_summary);
                break;
            }
            case 9: {
                mPrimaryLocaleList.setSummary(R.string.fr_be_summary);
                break;
            }
            case 10: {
                mPrimaryLocaleList.setSummary(R.string.fr_ca_summary);
                break;
            }
            case 11: {
                mPrimaryLocaleList.setSummary(R.string.fr_fr_summary);
                break;
            }
            case 12: {
                mPrimaryLocaleList.setSummary(R.string.fr_ch_summary);
                break;
            }
            case 13: {
                mPrimaryLocaleList.setSummary(R.string.de_de_summary);
                break;
            }
            case 14: {
                mPrimaryLocaleList.setSummary(R.string.de_ch_summary);
                break;
            }
            case 15: {
                mPrimaryLocaleList.setSummary(R.string.it_it_summary);
                break;
            }
            case 16: {
                mPrimaryLocaleList.setSummary(R.string.it_ch_summary);
                break;
            }
            case 17: {
                mPrimaryLocaleList.setSummary(R.string.ko_kr_summary);
                break;
            }
            case 18: {
                mPrimaryLocaleList.setSummary(R.string.ru_ru_summary);
                break;
            }
            case 19: {
                mPrimaryLocaleList.setSummary(R.string.es_es_summary);
                break;
            }
            case 20: {
                mPrimaryLocaleList.setSummary(R.string.es_la_summary);
                break;
            }
            case 21: {
                mPrimaryLocaleList.setSummary(R.string.da_dk_summary);
                break;
            }
            case 22: {
                mPrimaryLocaleList.setSummary(R.string.cs_cz_summary);
                break;
            }
            case 23: {
                mPrimaryLocaleList.setSummary(R.string.tr_tr_summary);
                break;
            }
            case 24: {
                mPrimaryLocaleList.setSummary(R.string.no_no_summary);
                break;
            }
            case 25: {
                mPrimaryLocaleList.setSummary(R.string.pl_pl_summary);
                break;
            }
            case 26: {
                mPrimaryLocaleList.setSummary(R.string.pt_pt_summary);
                break;
            }
            case 27: {
                mPrimaryLocaleList.setSummary(R.string.pt_br_summary);
                break;
            }
            case 28: {
                mPrimaryLocaleList.setSummary(R.string.sk_sk_summary);
                break;
            }
            case 29: {
                mPrimaryLocaleList.setSummary(R.string.sl_sl_summary);
                break;
            }
            case 30: {
                mPrimaryLocaleList.setSummary(R.string.hu_hu_summary);
                break;
            }
            case 31: {
                mPrimaryLocaleList.setSummary(R.string.sv_se_summary);
                break;
            }
            case 32: {
                mPrimaryLocaleList.setSummary(R.string.fi_fi_summary);
                break;
            }
            case 33: {
                mPrimaryLocaleList.setSummary(R.string.hr_hr_summary);
                break;
            }
            case 34: {
                mPrimaryLocaleList.setSummary(R.string.el_gr_summary);
                break;
            }
            case 35: {
                mPrimaryLocaleList.setSummary(R.string.de_be_summary);
                break;
            }
            case 36: {
                mPrimaryLocaleList.setSummary(R.string.cs_csq_summary);
                break;
            }
            case 37: {
                mPrimaryLocaleList.setSummary(R.string.cs_csp_summary);
                break;
            }
            case 38: {
                mPrimaryLocaleList.setSummary(R.string.pl_plp_summary);
                break;
            }
            case 39: {
                mPrimaryLocaleList.setSummary(R.string.ar_eg_summary);
                break;
            }
            case 40: {
                mPrimaryLocaleList.setSummary(R.string.he_il_summary);
                break;
            }
            case 41: {
                mPrimaryLocaleList.setSummary(R.string.ca_es_summary);
                break;
            }
            case 42: {
                mPrimaryLocaleList.setSummary(R.string.th_th_summary);
                break;
            }
            case 48: {
                mPrimaryLocaleList.setSummary(R.string.tw_st_summary);
                break;
            }
            case 49: {
                mPrimaryLocaleList.setSummary(R.string.cn_st_summary);
                break;
            }
            case 50: {
                mPrimaryLocaleList.setSummary(R.string.hw_summary);
                break;
            }
            case 51: {
                mPrimaryLocaleList.setSummary(R.string.ja_jp_summary);
                break;
            }
            default: {
                mPrimaryLocaleList.setSummary("Primary IME Not Selected!!");
                break;
            }
        }
    }

    private void setSecondaryIMESummary(int sLocale) {

        // Only id 0 has a summary; any other id also disables the item and makes it unselectable.
        switch (sLocale) {
            case 0: {
                mSecondaryIMESettings.setSummary(R.string.en_us_summary);
                break;
            }
            default: {
                mSecondaryIMESettings.setSummary("Secondary IME Not Selected!!");
                mSecondaryIMESettings.setSelectable(false);
                mSecondaryIMESettings.setEnabled(false);
                break;
            }
        }
    }

    /* Returns the stored primary locale, or 3 if none is stored. */
    public int getPrimaryLocale() {
        return mSharedPref.getInt(DEFAULT_LOCALE, 3);
    }

    public int getSecondaryLocale() {
        // Always 0, which setSecondaryIMESummary maps to the en_US summary.
        return 0;
    }

    /**
     * Runs when the dialog is dismissed with back or an outside touch, restoring the checked
     * states saved by the last OK.
     */
    DialogInterface.OnCancelListener ocl = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface arg0) {
            mPopupMenuItemsListArray = mPreviousPopupMenuItemsListArray.clone();
            mIsMultiChoiceItemsChecked = false;
        }

    };

    private void createPopupMenuItemsList() {

        // Marks the stored pool's rows as checked before the adapter is given the array.
        getLocalePoolArray();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set cancel listener.
        builder.setOnCancelListener(ocl);
        builder.setTitle(getResources().getString(R.string.ime_enabled_language));

        String[] array = getResources().getStringArray(R.array.locale_items_title);
        localItemTitle = new ArrayList<String>(array.length);

        for (String s : array) {
            localItemTitle.add(s);
        }
        // The adapter is created with mPopupMenuItemsListArray; the OK handler reads the resulting
        // states from the adapter's status list.
        mAdapter = new listAdapter(this, localItemTitle, mPopupMenuItemsListArray);

        LayoutInflater layoutInflaterAndroid = this.getLayoutInflater();

        View mView = layoutInflaterAndroid.inflate(R.layout.choose_country, null);

        ListView mListView = (ListView) mView.findViewById(R.id.listView1);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(mAdapter);

        // Tapping a row toggles its checkbox through the ViewHolder in the row's tag and records
        // that something changed.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ViewHolder holder = (ViewHolder) v.getTag();
                if (holder.cb.isChecked()) {
                    holder.cb.setChecked(false);
                } else {
                    holder.cb.setChecked(true);
                }
                mIsMultiChoiceItemsChecked = true;
            }
        });

        builder.setView(mView);

        /* Confirm the setting. */
        builder.setPositiveButton(R.string.ime_ok, new DialogInterface.OnClickListener() {
            // Copies every status entry into a new array of the adapter's size, then keeps a copy
            // as the snapshot for later cancels.
            public void onClick(DialogInterface dialog, int whichButton) {
                /* Read the checked states from the adapter. */

                mPopupMenuItemsListArray = new boolean[mAdapter.status.size()];
                for (int i = 0; i < mAdapter.status.size(); i++) {
                    mPopupMenuItemsListArray[i] = mAdapter.status.get(i).booleanValue();
                }

                mPreviousPopupMenuItemsListArray = mPopupMenuItemsListArray.clone();

                if (mIsMultiChoiceItemsChecked) {
                    // The pool is rebuilt from the checked rows and then ordered. With rows valued
                    // 3 and 17 checked, default 0 and CURRENT_LOCALE 0, setPopupMenuItem gives
                    // "3;17;0", addSelectedPools gives "0;17;3", and that is stored.
                    setPopupMenuItem(mDefaultLocale);
                    addSelectedPools(EvvelioIME.CURRENT_LOCALE);
                    SharedPreferences.Editor editor = mSharedPref.edit();
                    editor.putString(LOCALE_POOL, mPrefLocalePool);
                    editor.commit();
                }
                // Cleared on every OK, so the next open starts with no changes recorded.
                mIsMultiChoiceItemsChecked = false;
            }
        });

        /* Cancel the setting. */
        builder.setNegativeButton(R.string.ime_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancel drops this session's changes by going back to the last confirmed states.
                mPopupMenuItemsListArray = mPreviousPopupMenuItemsListArray.clone();
                mIsMultiChoiceItemsChecked = false;
            }
        });

        mImePopupListMenu = builder.create();
        // The dialog window is given the application-attached-dialog type with a null token, and
        // FLAG_ALT_FOCUSABLE_IM changes how the window relates to the input method.
        Window window = mImePopupListMenu.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = null;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mImePopupListMenu.show();

    }

    /**
     * Joins the locale values of the checked rows with ";" and adds mDefaultLocale if the text
     * does not already contain it; the result replaces mPrefLocalePool.
     */
    private void setPopupMenuItem(int locale) {

        if (mUserLocalePoolItem.length() >= 0) {
            mUserLocalePoolItem.setLength(0);
        }

        for (int loopCnt = 0; loopCnt < mPopupMenuItemsListArray.length; loopCnt++) {
            if (mPopupMenuItemsListArray[loopCnt]) {
                if (mUserLocalePoolItem.length() == 0) {
                    mUserLocalePoolItem.append(mLocalePoolListValue[loopCnt]);
                } else {
                    mUserLocalePoolItem.append(";");
                    mUserLocalePoolItem.append(mLocalePoolListValue[loopCnt]);
                }
            }
        }

        // With no row checked and default 0 the result is "0;"; the trailing separator is
        // harmless, because split drops trailing empty strings in addSelectedPools.
        if (!(mUserLocalePoolItem.substring(0).contains(String.valueOf(mDefaultLocale)))) {
            if (mUserLocalePoolItem.length() == 0) {
                mUserLocalePoolItem.append(mDefaultLocale);
                mUserLocalePoolItem.append(";");
            } else {
                mUserLocalePoolItem.append(";");
                mUserLocalePoolItem.append(mDefaultLocale);
            }
        }

        mPrefLocalePool = mUserLocalePoolItem.substring(0);
    }

    /**
     * Loads the stored pool with getLocalePoolItems and sets to true each row whose value equals a
     * pool id. Rows are only ever set to true here, never cleared; afterwards the scratch string
     * and buffer are emptied.
     */
    private void getLocalePoolArray() {
        String mCheckedString;
        String[] mCompareString;
        String[] Poolstring;
        int localPoolID = 0;

        getLocalePoolItems();
        // Mark the stored pool entries as checked in the list
        if (mSelectedLocalePool.length() != 0) {
            mCheckedString = mSelectedLocalePool;
            mCompareString = getResources().getStringArray(R.array.locale_items_value);
            // A pool such as "0;" splits into just "0", so every entry parsed here is a non-empty
            // id.
            Poolstring = mCheckedString.split(";");
            for (int loopCnt = 0; loopCnt < Poolstring.length; loopCnt++) {
                localPoolID = Integer.parseInt(Poolstring[loopCnt]);

                for (int loopCnt2 = 0; loopCnt2 < mCompareString.length; loopCnt2++) {
                    if ((localPoolID == Integer.parseInt(mCompareString[loopCnt2]))) {
                        mPopupMenuItemsListArray[loopCnt2] = true;
                    }
                }
            }
        }
        mSelectedLocalePool = "";
        mUserLocalePoolItem.setLength(0);
    }

    private boolean isSupportSecondary(int pLocale) {
        // Primary ids for which secondary IME settings are enabled: 1 to 5, 17, 42, 48, 49 and 50.
        return (pLocale == 3) || (pLocale == 4)
                || (pLocale == 1) || (pLocale == 2)
                || (pLocale == 5) || (pLocale == 48)
                || (pLocale == 49) || (pLocale == 17)
                || (pLocale == 42) || (pLocale == 50);
    }

    /***
     * Gets the locale pool stored under LOCALE_POOL, making sure it
     * contains the default locale.
     *
     * @return the locale pool string
     */
    public String getLocalePoolItems() {
        // Reads LOCALE_POOL and makes sure the default locale is present. An empty pool with
        // default 0 gives "0;", and a pool "3;17" without default 0 gives "3;17;0"; a pool that
        // already contains the default is returned unchanged.
        if (mUserLocalePoolItem.length() > 0) {
            mUserLocalePoolItem.setLength(0);
        }

        mSelectedLocalePool = mSharedPref.getString(LOCALE_POOL, "");
        if (mSelectedLocalePool.length() == 0) {
            mUserLocalePoolItem.append(mSharedPref.getInt(DEFAULT_LOCALE,
                    defaultLocale));
            mUserLocalePoolItem.append(";");
            mSelectedLocalePool = mUserLocalePoolItem.substring(0);

        } else if (!(mSelectedLocalePool.contains(String.valueOf(mSharedPref.getInt(
                DEFAULT_LOCALE, defaultLocale))))) {
            String[] tempPrefLocalePool;
            tempPrefLocalePool = mSelectedLocalePool.split(";");
            if (mUserLocalePoolItem.length() >= 0) {
                mUserLocalePoolItem.setLength(0);
            }

            // Each stored entry is followed by ";", so the default can be appended directly after
            // the loop.
            for (int loopCnt = 0; loopCnt < tempPrefLocalePool.length; loopCnt++) {
                mUserLocalePoolItem.append(tempPrefLocalePool[loopCnt]);
                mUserLocalePoolItem.append(";");
            }
            mUserLocalePoolItem.append(mSharedPref.getInt(DEFAULT_LOCALE, defaultLocale));
            mSelectedLocalePool = mUserLocalePoolItem.substring(0);
        }
        return mSelectedLocalePool;
    }

}
