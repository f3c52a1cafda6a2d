/*
 * Builds a settings screen with one entry for each input method code in ImeMenu's locale pool
 * string, and opens a matching settings activity when an entry is tapped. onCreate stores the
 * default shared preferences. createPreferenceHierarchy then makes a root screen with one
 * category, and setSelectedIMESettingItems parses the semicolon-separated codes, adding a
 * Preference for each known code and keeping it in the matching field. onPreferenceTreeClick
 * compares the tapped item with those fields to pick the activity class, so the build must finish
 * before any click arrives. onPause commits through an editor of the same shared preferences.
 */
package com.evvelio.ime.phobos.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.evvelio.ime.phobos.ImeMenu;
import com.evvelio.ime.phobos.R;

import jp.co.cymera.openwnn.OpenWnnControlPanelJAJP;

/**
 * Enabled IMEs settings.
 */
public class SelectedIMESettings extends PreferenceActivity {

    /**
     * Static, so every instance of this activity shares one reference. onCreate reassigns it each
     * time, and both the handwriting click branch and commitItems read it, so they depend on
     * onCreate having run first in the process.
     */
    private static SharedPreferences mSharedPref = null;

    /**
     * Holds the screen the activity had before onCreate replaces it with the one built in
     * createPreferenceHierarchy.
     */
    private PreferenceScreen prefScreen;

    /**
     * Created anew on every build in setSelectedIMESettingItems; here it only supplies the
     * semicolon-separated string of numeric codes.
     */
    private ImeMenu mMenuSettings = null;
    /**
     * Token count and tokens from the last split of the locale pool string; for "0;5;50" these are
     * 3 and {"0", "5", "50"}.
     */
    private int numItems = 0;
    private String[] localeStringContentItems = null;
    /**
     * Both flags are reset to false at the start of each build. Codes 3, 4, 5, 17 and 51 set
     * isChooseCJK, and code 50 sets isChooseHandwriting.
     */
    private boolean isChooseCJK = false;
    private boolean isChooseHandwriting = false;

    //define preference component
    private Preference twzyPref = null;
    /**
     * Each preference field stays null unless its code appears in the locale pool. A null field
     * never equals a clicked Preference, because equals with a null argument is false, so its
     * branch in onPreferenceTreeClick cannot fire.
     */
    private Preference cnpyPref = null;
    private Preference twcjPref = null;
    private Preference kokrPref = null;
    private Preference jajpPref = null;
    private Preference handwritePref = null;

    /**
     * Filled by code 0 and by codes 6 to 42 except 17, which goes to kokrPref above. The switch
     * assigns them in a different order than they are declared here, so locate a field by its key
     * string in setSelectedIMESettingItems.
     */
    private Preference enusPref = null;
    private Preference esesPref = null;
    private Preference frfrPref = null;
    private Preference ptptPref = null;
    private Preference dedePref = null;
    private Preference ruruPref = null;
    private Preference ptbrPref = null;
    private Preference eslaPref = null;
    private Preference debePref = null;
    private Preference frcaPref = null;
    private Preference frbePref = null;
    private Preference enukPref = null;
    private Preference ititPref = null;
    private Preference dadkPref = null;
    private Preference nlnlPref = null;
    private Preference cscsPref = null;
    private Preference elelPref = null;
    private Preference huhuPref = null;
    private Preference plplPref = null;
    private Preference skskPref = null;
    private Preference trtrPref = null;
    private Preference nonoPref = null;
    private Preference cscspPref = null;
    private Preference cscsqPref = null;
    private Preference plplpPref = null;
    private Preference fifiPref = null;
    private Preference svsePref = null;
    private Preference frchPref = null;
    private Preference caesPref = null;
    private Preference itchPref = null;
    private Preference dechPref = null;
    private Preference nlbePref = null;
    private Preference hrhrPref = null;
    private Preference slslPref = null;
    private Preference aregPref = null;
    private Preference heilPref = null;
    private Preference ththPref = null;

    /**
     * The single category under the root. It is created in createPreferenceHierarchy before
     * setSelectedIMESettingItems adds to it; calling the latter first would dereference null.
     */
    private PreferenceCategory preferenceCategory = null;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Runs before getPreferenceScreen and before mSharedPref is set, so it must not depend on
        // either.
        setPreference();

        //get widget
        prefScreen = getPreferenceScreen();
        // Uses the application context, so the preferences are the app-wide default file rather
        // than one tied to this activity. It is set before the hierarchy is built and before any
        // click or pause can read it.
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Replaces the current screen with the one built in code, so the item list reflects the
        // locale pool at the moment the activity is created, not a layout resource.
        setPreferenceScreen(createPreferenceHierarchy());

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
        // Runs on every pause, which also precedes onDestroy, and relies on mSharedPref having
        // been set in onCreate.
        commitItems();
    }

    private void initialItems(){
    }

    private void updateItems(){
    }

    /**
     * To save the setting information
     */
    private void commitItems() {
        // The editor comes from the static mSharedPref. commit() writes synchronously on the
        // calling thread, here the main thread during onPause.
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.commit();
    }

    private void onPreferenceChange() {
    }

    public void setPreference() {
    }

    //preference click listener and response
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The superclass result is ignored; the value returned below does not depend on it.
        super.onPreferenceTreeClick(preferenceScreen, preference);

        // The chain compares the tapped item with each field in turn and stops at the first match.
        // Since only fields created during the build are non-null, only entries actually shown can
        // start an activity.
        if(preference.equals(twzyPref)) {
            // Each branch builds an explicit Intent naming the target activity class, so it
            // resolves to that class inside the app without any intent filter.
            Intent mIntent = new Intent();
            mIntent.setClass(this, TwZySettings.class);
            startActivity(mIntent);
        } else if(preference.equals(cnpyPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, CnPySettings.class);
            startActivity(mIntent);
        } else if(preference.equals(twcjPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, TwCjSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(kokrPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, KoKrSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(jajpPref)) {
            Intent mIntent = new Intent();
            // Code 51 opens a settings activity from the jp.co.cymera.openwnn package rather
            // than one from this package.
            mIntent.setClass(this, OpenWnnControlPanelJAJP.class);
            startActivity(mIntent);
        } else if(preference.equals(handwritePref)) {
            // This is the only branch that adds extras before starting its activity.
            Intent mIntent = new Intent();
            mIntent.setClass(this, HandwritingSettings.class);
            Bundle bundle = new Bundle();
            // Copies the stored seekbar_reset flag into the IsSeekBarReset extra, with false when
            // the key is absent. Both arms therefore put the flag's own value: a stored true gives
            // true, and a missing key gives false.
            if(mSharedPref.getBoolean("seekbar_reset", false)) {
                bundle.putBoolean("IsSeekBarReset", true);
            } else {
                bundle.putBoolean("IsSeekBarReset", false);
            }
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        } else if(preference.equals(enusPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, EnUsSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(esesPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, EsEsSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(frfrPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, FrFrSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(ptptPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, PtPtSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(dedePref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, DeDeSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(ruruPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, RuRuSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(ptbrPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, PtBrSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(eslaPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, EsLaSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(debePref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, DeBeSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(frcaPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, FrCaSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(frbePref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, FrBeSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(enukPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, EnUkSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(ititPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, ItItSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(dadkPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, DaDkSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(nlnlPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, NlNlSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(cscsPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, CsCsSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(elelPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, ElElSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(huhuPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, HuHuSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(plplPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, PlPlSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(skskPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, SkSkSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(trtrPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, TrTrSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(nonoPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, NoNoSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(cscspPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, CsCspSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(cscsqPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, CsCsqSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(plplpPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, PlPlpSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(fifiPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, FiFiSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(svsePref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, SvSeSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(frchPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, FrChSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(caesPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, CaEsSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(itchPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, ItChSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(dechPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, DeChSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(nlbePref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, NlBeSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(hrhrPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, HrHrSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(slslPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, SlSlSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(aregPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, ArEgSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(heilPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, HeIlSettings.class);
            startActivity(mIntent);
        } else if(preference.equals(ththPref)) {
            Intent mIntent = new Intent();
            mIntent.setClass(this, ThThSettings.class);
            startActivity(mIntent);
        }

        // Returned for every click, matched or not, so the framework treats each tap on this
        // screen as handled.
        return true;
    }

    protected PreferenceScreen createPreferenceHierarchy() {
        // The root gets this activity's PreferenceManager, which the category and its items share
        // once attached.
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        preferenceCategory = new PreferenceCategory(this);
        preferenceCategory.setTitle(R.string.enabled_ime_settings);

        // The category is attached to the root before it is filled, so each Preference added by
        // setSelectedIMESettingItems joins a group that is already part of the root's hierarchy.
        root.addPreference(preferenceCategory);

        // Must follow the creation and attachment of preferenceCategory above, because every case
        // in the switch adds to that category.
        setSelectedIMESettingItems();

        // The caller passes this root to setPreferenceScreen; the returned screen holds the
        // category with every item added for the codes found.
        return root;
    }

    private void setSelectedIMESettingItems() {

        // A new ImeMenu is made on each build, so the code list is read fresh rather than cached
        // across activity instances.
        mMenuSettings = new ImeMenu();
        // String.split drops trailing empty strings, so "0;5;" gives two tokens, while an empty
        // string gives one empty token.
        localeStringContentItems = mMenuSettings.getLocalePoolItems().split(";");
        numItems = localeStringContentItems.length;

        // Cleared before the loop so the flags describe only the codes in this build and not a
        // previous one.
        isChooseCJK = false;
        isChooseHandwriting = false;

        // Items appear in the order their codes occur in the string, not in case order: "50;0"
        // places handwritePref above enusPref.
        for (int loopCnt = 0; loopCnt < numItems; loopCnt++) {
            // parseInt throws NumberFormatException for an empty or non-numeric token, which
            // propagates out of onCreate. A number with no case, such as 1, 2 or 43, falls through
            // the switch and adds nothing.
            switch(Integer.parseInt(localeStringContentItems[loopCnt])){
                case 0:
                    // Every case follows this pattern: a new Preference with a fixed key, a title
                    // resource and a default value of true, added to the category and stored in
                    // its field for the click handler. A repeated code creates a second item and
                    // overwrites the field, so only the newer item opens its screen.
                    enusPref = new Preference(this);
                    enusPref.setKey("EN_US_PREF");
                    enusPref.setTitle(R.string.en_us_summary);
                    enusPref.setDefaultValue(true);
                    preferenceCategory.addPreference(enusPref);
                    break;
                case 5:
                    cnpyPref = new Preference(this);
                    cnpyPref.setKey("CN_PY_PREF");
                    cnpyPref.setTitle(R.string.cn_py_summary);
                    cnpyPref.setDefaultValue(true);
                    preferenceCategory.addPreference(cnpyPref);
                    isChooseCJK = true;
                    break;
                case 4:
                    twcjPref = new Preference(this);
                    twcjPref.setKey("TW_CJ_PREF");
                    twcjPref.setTitle(R.string.tw_cj_summary);
                    twcjPref.setDefaultValue(true);
                    preferenceCategory.addPreference(twcjPref);
                    isChooseCJK = true;
                    break;
                case 3:
                    twzyPref = new Preference(this);
                    twzyPref.setKey("TW_ZY_PREF");
                    twzyPref.setTitle(R.string.tw_zy_summary);
                    twzyPref.setDefaultValue(true);
                    preferenceCategory.addPreference(twzyPref);
                    isChooseCJK = true;
                    break;
                case 50:
                    // Code 50 is the only case above 42 apart from 51; its click branch also reads
                    // seekbar_reset before starting HandwritingSettings.
                    handwritePref = new Preference(this);
                    handwritePref.setKey("HAND_WRITE_PREF");
                    handwritePref.setTitle(R.string.hw_summary);
                    handwritePref.setDefaultValue(true);
                    preferenceCategory.addPreference(handwritePref);
                    isChooseHandwriting = true;
                    break;
            case 51:
                // Code 51 pairs with the OpenWnnControlPanelJAJP branch in onPreferenceTreeClick
                // and sets isChooseCJK like the codes 3 to 5.
                jajpPref = new Preference(this);
                jajpPref.setKey("JA_JP_PREF");
                jajpPref.setTitle(R.string.ja_jp_summary);
                jajpPref.setDefaultValue(true);
                preferenceCategory.addPreference(jajpPref);
                isChooseCJK = true;
                break;

            //Popular IME
            case 6:
                // Codes 6 to 42 are handled from here on, each adding exactly one entry; among
                // them only 17 (kokrPref) also sets isChooseCJK.
                nlbePref = new Preference(this);
                nlbePref.setKey("NL_BE_PREF");
                nlbePref.setTitle(R.string.nl_be_summary);
                nlbePref.setDefaultValue(true);
                preferenceCategory.addPreference(nlbePref);
                break;
            case 7:
                nlnlPref = new Preference(this);
                nlnlPref.setKey("NL_NL_PREF");
                nlnlPref.setTitle(R.string.nl_nl_summary);
                nlnlPref.setDefaultValue(true);
                preferenceCategory.addPreference(nlnlPref);
                break;
            case 8:
                enukPref = new Preference(this);
                enukPref.setKey("EN_UK_PREF");
                enukPref.setTitle(R.string.en_uk_summary);
                enukPref.setDefaultValue(true);
                preferenceCategory.addPreference(enukPref);
                break;
            case 9:
                frbePref = new Preference(this);
                frbePref.setKey("FR_BE_PREF");
                frbePref.setTitle(R.string.fr_be_summary);
                frbePref.setDefaultValue(true);
                preferenceCategory.addPreference(frbePref);
                break;
            case 10:
                frcaPref = new Preference(this);
                frcaPref.setKey("FR_CA_PREF");
                frcaPref.setTitle(R.string.fr_ca_summary);
                frcaPref.setDefaultValue(true);
                preferenceCategory.addPreference(frcaPref);
                break;
            case 11:
                frfrPref = new Preference(this);
                frfrPref.setKey("FR_FR_PREF");
                frfrPref.setTitle(R.string.fr_fr_summary);
                frfrPref.setDefaultValue(true);
                preferenceCategory.addPreference(frfrPref);
                break;
            case 12:
                frchPref = new Preference(this);
                frchPref.setKey("FR_CH_PREF");
                frchPref.setTitle(R.string.fr_ch_summary);
                frchPref.setDefaultValue(true);
                preferenceCategory.addPreference(frchPref);
                break;
            case 13:
                dedePref = new Preference(this);
                dedePref.setKey("DE_DE_PREF");
                dedePref.setTitle(R.string.de_de_summary);
                dedePref.setDefaultValue(true);
                preferenceCategory.addPreference(dedePref);
                break;
            case 14:
                dechPref = new Preference(this);
                dechPref.setKey("DE_CH_PREF");
                dechPref.setTitle(R.string.de_ch_summary);
                dechPref.setDefaultValue(true);
                preferenceCategory.addPreference(dechPref);
                break;
            case 15:
                ititPref = new Preference(this);
                ititPref.setKey("IT_IT_PREF");
                ititPref.setTitle(R.string.it_it_summary);
                ititPref.setDefaultValue(true);
                preferenceCategory.addPreference(ititPref);
                break;
            case 16:
                itchPref = new Preference(this);
                itchPref.setKey("IT_CH_PREF");
                itchPref.setTitle(R.string.it_ch_summary);
                itchPref.setDefaultValue(true);
                preferenceCategory.addPreference(itchPref);
                break;
            case 17:
                kokrPref = new Preference(this);
                kokrPref.setKey("KO_KR_PREF");
                kokrPref.setTitle(R.string.ko_kr_summary);
                kokrPref.setDefaultValue(true);
                preferenceCategory.addPreference(kokrPref);
                // The only code between 6 and 42 that marks the CJK flag.
                isChooseCJK = true;
                break;
            case 18:
                ruruPref = new Preference(this);
                ruruPref.setKey("RU_RU_PREF");
                ruruPref.setTitle(R.string.ru_ru_summary);
                ruruPref.setDefaultValue(true);
                preferenceCategory.addPreference(ruruPref);
                break;
            case 19:
                esesPref = new Preference(this);
                esesPref.setKey("ES_ES_PREF");
                esesPref.setTitle(R.string.es_es_summary);
                esesPref.setDefaultValue(true);
                preferenceCategory.addPreference(esesPref);
                break;
            case 20:
                eslaPref = new Preference(this);
                eslaPref.setKey("ES_LA_PREF");
                eslaPref.setTitle(R.string.es_la_summary);
                eslaPref.setDefaultValue(true);
                preferenceCategory.addPreference(eslaPref);
                break;
            case 21:
                dadkPref = new Preference(this);
                dadkPref.setKey("DA_DK_PREF");
                dadkPref.setTitle(R.string.da_dk_summary);
                dadkPref.setDefaultValue(true);
                preferenceCategory.addPreference(dadkPref);
                break;
            case 22:
                // Like every case in this range, it sets no flag, so it affects only the list
                // contents and the click dispatch.
                cscsPref = new Preference(this);
                cscsPref.setKey("CS_CS_PREF");
                cscsPref.setTitle(R.string.cs_cz_summary);
                cscsPref.setDefaultValue(true);
                preferenceCategory.addPreference(cscsPref);
                break;
            case 23:
                trtrPref = new Preference(this);
                trtrPref.setKey("TR_TR_PREF");
                trtrPref.setTitle(R.string.tr_tr_summary);
                trtrPref.setDefaultValue(true);
                preferenceCategory.addPreference(trtrPref);
                break;
            case 24:
                nonoPref = new Preference(this);
                nonoPref.setKey("NO_NO_PREF");
                nonoPref.setTitle(R.string.no_no_summary);
                nonoPref.setDefaultValue(true);
                preferenceCategory.addPreference(nonoPref);
                break;
            case 25:
                plplPref = new Preference(this);
                plplPref.setKey("PL_PL_PREF");
                plplPref.setTitle(R.string.pl_pl_summary);
                plplPref.setDefaultValue(true);
                preferenceCategory.addPreference(plplPref);
                break;
            case 26:
                ptptPref = new Preference(this);
                ptptPref.setKey("PT_PT_PREF");
                ptptPref.setTitle(R.string.pt_pt_summary);
                ptptPref.setDefaultValue(true);
                preferenceCategory.addPreference(ptptPref);
                break;
            case 27:
                ptbrPref = new Preference(this);
                ptbrPref.setKey("PT_BR_PREF");
                ptbrPref.setTitle(R.string.pt_br_summary);
                ptbrPref.setDefaultValue(true);
                preferenceCategory.addPreference(ptbrPref);
                break;
            case 28:
                skskPref = new Preference(this);
                skskPref.setKey("SK_SK_PREF");
                skskPref.setTitle(R.string.sk_sk_summary);
                skskPref.setDefaultValue(true);
                preferenceCategory.addPreference(skskPref);
                break;
            case 29:
                slslPref = new Preference(this);
                slslPref.setKey("SL_SL_PREF");
                slslPref.setTitle(R.string.sl_sl_summary);
                slslPref.setDefaultValue(true);
                preferenceCategory.addPreference(slslPref);
                break;
            case 30:
                huhuPref = new Preference(this);
                huhuPref.setKey("HU_HU_PREF");
                huhuPref.setTitle(R.string.hu_hu_summary);
                huhuPref.setDefaultValue(true);
                preferenceCategory.addPreference(huhuPref);
                break;
            case 31:
                svsePref = new Preference(this);
                svsePref.setKey("SV_SE_PREF");
                svsePref.setTitle(R.string.sv_se_summary);
                svsePref.setDefaultValue(true);
                preferenceCategory.addPreference(svsePref);
                break;
            case 32:
                fifiPref = new Preference(this);
                fifiPref.setKey("FI_FI_PREF");
                fifiPref.setTitle(R.string.fi_fi_summary);
                fifiPref.setDefaultValue(true);
                preferenceCategory.addPreference(fifiPref);
                break;
            case 33:
                hrhrPref = new Preference(this);
                hrhrPref.setKey("HR_HR_PREF");
                hrhrPref.setTitle(R.string.hr_hr_summary);
                hrhrPref.setDefaultValue(true);
                preferenceCategory.addPreference(hrhrPref);
                break;
            case 34:
                elelPref = new Preference(this);
                elelPref.setKey("EL_EL_PREF");
                elelPref.setTitle(R.string.el_gr_summary);
                elelPref.setDefaultValue(true);
                preferenceCategory.addPreference(elelPref);
                break;
            case 35:
                debePref = new Preference(this);
                debePref.setKey("DE_BE_PREF");
                debePref.setTitle(R.string.de_be_summary);
                debePref.setDefaultValue(true);
                preferenceCategory.addPreference(debePref);
                break;
            case 36:
                // Code 36 fills cscsqPref and code 37 fills cscspPref, the reverse of their
                // declaration order above.
                cscsqPref = new Preference(this);
                cscsqPref.setKey("CS_CSQ_PREF");
                cscsqPref.setTitle(R.string.cs_csq_summary);
                cscsqPref.setDefaultValue(true);
                preferenceCategory.addPreference(cscsqPref);
                break;
            case 37:
                cscspPref = new Preference(this);
                cscspPref.setKey("CS_CSP_PREF");
                cscspPref.setTitle(R.string.cs_csp_summary);
                cscspPref.setDefaultValue(true);
                preferenceCategory.addPreference(cscspPref);
                break;
            case 38:
                plplpPref = new Preference(this);
                plplpPref.setKey("PL_PLP_PREF");
                plplpPref.setTitle(R.string.pl_plp_summary);
                plplpPref.setDefaultValue(true);
                preferenceCategory.addPreference(plplpPref);
                break;
            case 39:
                aregPref = new Preference(this);
                aregPref.setKey("AR_EG_PREF");
                aregPref.setTitle(R.string.ar_eg_summary);
                aregPref.setDefaultValue(true);
                preferenceCategory.addPreference(aregPref);
                break;
            case 40:
                heilPref = new Preference(this);
                heilPref.setKey("HE_IL_PREF");
                heilPref.setTitle(R.string.he_il_summary);
                heilPref.setDefaultValue(true);
                preferenceCategory.addPreference(heilPref);
                break;
            case 41:
                caesPref = new Preference(this);
                caesPref.setKey("CA_ES_PREF");
                caesPref.setTitle(R.string.ca_es_summary);
                caesPref.setDefaultValue(true);
                preferenceCategory.addPreference(caesPref);
                break;
            case 42:
                // 42 is the highest code in this range; codes 43 to 49 and any code above 51 reach
                // no case and add no entry.
                ththPref = new Preference(this);
                ththPref.setKey("TH_TH_PREF");
                ththPref.setTitle(R.string.th_th_summary);
                ththPref.setDefaultValue(true);
                preferenceCategory.addPreference(ththPref);
                break;
            }
        }
    }
}
