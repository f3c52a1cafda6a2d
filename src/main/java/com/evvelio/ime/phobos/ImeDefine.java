/*
 * Collects the integer codes the IME uses for width modes, keyboard and shift states, on/off
 * switches, keypad types, locales, locations, input algorithms, prediction permission and
 * languages. It has no methods or state; every field is a static final primitive, so Java inlines
 * each value into the classes that use it, and changing one needs those classes recompiled too.
 */
package com.evvelio.ime.phobos;

/**
 * Constants shared by the IME.
 */
public class ImeDefine {
    //boolean define
    public static final boolean TRUE = true;
    /**
     * TRUE and FALSE equal the Java literals, so code using them behaves exactly as code using
     * true and false.
     */
    public static final boolean FALSE = false;

    //half/full define
    public static final int FULL = 0;
    /**
     * Groups here overlap in value (FULL shares 0 with NORMAL, OFF and LOCALE_EN_US), so a stored
     * int only has meaning once you know which group its field holds.
     */
    public static final int HALF = 1;

    //keyboard define
    public static final int NORMAL = 0;
    public static final int NORMAL_TEMP = 1;
    public static final int LOCK = 2;
    public static final int LOCK_TEMP = 3;

    //shift define
    public static final int SHIFT_NORMAL = 1;
    /**
     * Shift states start at 1, unlike the keyboard states above, so a zero-initialised int field
     * matches none of them.
     */
    public static final int SHIFT_TEMP = 2;
    public static final int SHIFT_LOCK = 3;

    //on/off define
    public static final int OFF = 0;
    public static final int ON = 1;

    //soft keyboard define
    public static final int SIP_SMART = 1;
    /**
     * Keypad types run 1 to 3 with no 0; the handwriting menu's reinitialisation compares
     * gActiveKeypad with SIP_LANSCAPE and SIP_QWERTY to decide whether to call
     * getZyPortraitQwertyKeyDefinition when the active locale is LOCALE_TW_ZY.
     */
    public static final int SIP_QWERTY = 2;
    public static final int SIP_LANSCAPE = 3;

    //locale define
    public static final int LOCALE_CN_CJ = 1;
    /**
     * Locale codes use each of 0 to 42 once, then 48 to 51 (0x30 is 48, so LOCALE_TW_ST,
     * LOCALE_CN_ST, LOCALE_HAND_WRITE and LOCALE_JA_JP take 48, 49, 50, 51); 43 to 47 are free,
     * and declaration order does not follow value order, so check every value before adding a
     * code.
     */
    public static final int LOCALE_CN_PY = 5;
    public static final int LOCALE_TW_PY = 2;
    /**
     * LOCALE_TW_ZY (3) is the fallback the handwriting menu passes when reading the
     * "default_locale" preference into both the active and the default locale.
     */
    public static final int LOCALE_TW_ZY = 3;
    public static final int LOCALE_TW_CJ = 4;
    public static final int LOCALE_TW_ST = 0x30;
    public static final int LOCALE_CN_ST = 49;
    public static final int LOCALE_HAND_WRITE = 50;
    public static final int LOCALE_JA_JP = 51;
    /**
     * LOCALE_EN_US is 0, so a locale field left at its zero default reads as this locale, not as
     * unset.
     */
    public static final int LOCALE_EN_US = 0x0;
    public static final int LOCALE_HE_IL = 40;
    public static final int LOCALE_AR_EG = 39;
    public static final int LOCALE_CS_CSQ = 36;
    public static final int LOCALE_PL_PLP = 38;
    public static final int LOCALE_CS_CSP = 37;
    public static final int LOCALE_DE_BE = 35;
    public static final int LOCALE_EL_EL = 34;
    public static final int LOCALE_HR_HR = 33;
    public static final int LOCALE_FI_FI = 32;
    public static final int LOCALE_SV_SE = 31;
    public static final int LOCALE_HU_HU = 30;
    public static final int LOCALE_SL_SL = 29;
    public static final int LOCALE_SK_SK = 28;
    public static final int LOCALE_NO_NO = 24;
    public static final int LOCALE_PL_PL = 25;
    public static final int LOCALE_PT_PT = 26;
    public static final int LOCALE_PT_BR = 27;
    public static final int LOCALE_RU_RU = 18;
    public static final int LOCALE_TR_TR = 23;
    public static final int LOCALE_CS_CS = 22;
    public static final int LOCALE_DA_DK = 21;
    public static final int LOCALE_NL_BE = 6;
    public static final int LOCALE_NL_NL = 7;
    public static final int LOCALE_FR_BE = 9;
    public static final int LOCALE_FR_CA = 10;
    public static final int LOCALE_FR_FR = 11;
    public static final int LOCALE_FR_CH = 12;
    public static final int LOCALE_DE_DE = 13;
    public static final int LOCALE_DE_CH = 14;
    public static final int LOCALE_IT_IT = 15;
    public static final int LOCALE_IT_CH = 16;
    public static final int LOCALE_KO_KR = 17;
    public static final int LOCALE_ES_ES = 19;
    public static final int LOCALE_ES_LA = 20;
    public static final int LOCALE_CA_ES = 41;
    public static final int LOCALE_TH_TH = 42;
    public static final int LOCALE_EN_UK = 8;
    /**
     * At -1 this sits below every real locale code, so it cannot collide with one.
     */
    public static final int LOCALE_UNSETTING = -1;

    //location define
    public static final int LOCATION_AR_EG = 0x02;
    /**
     * Location codes are a numbering of their own, using each of 0 to 9 once; LOCATION_TW_ZY is 7
     * while LOCALE_TW_ZY is 3, so a locale code must not be stored where a location code is
     * expected.
     */
    public static final int LOCATION_CN_PY = 0x05;
    public static final int LOCATION_TW_CJ = 0x06;
    public static final int LOCATION_TW_ZY = 0x07;
    public static final int LOCATION_JA_JP = 0x08;
    public static final int LOCATION_HAND_WRITE = 0x09;
    public static final int LOCATION_KO_KR = 0x04;
    public static final int LOCATION_EN_US = 0x00;
    public static final int LOCATION_TH_TH = 0x03;
    public static final int LOCATION_HE_IL = 0x01;

    //Input Algorithm Number
    public static final int K_IME_NONE = 0;
    //English
    public static final int K_IME_EN = 1;
    //French
    public static final int K_IME_FR = 2;
    //Italian
    public static final int K_IME_IT = 3;
    //German
    public static final int K_IME_DE = 4;
    //British English
    public static final int K_IME_EN_GB = 6;
    //Spanish
    public static final int K_IME_ES = 7;
    //Russian
    public static final int K_IME_RU = 8;
    //Portuguese
    public static final int K_IME_PT = 9;
    //Dutch
    public static final int K_IME_NL = 10;
    //Canadian French
    public static final int K_IME_FR_CA = 11;
    //Korean
    public static final int K_IME_KO = 12;
    //Thai
    public static final int K_IME_TH = 13;
    //Danish
    public static final int K_IME_DA = 14;
    //Czech
    public static final int K_IME_CS = 15;
    //Turkish
    public static final int K_IME_TR = 16;
    //Norwegian
    public static final int K_IME_NO = 17;
    //Polish
    public static final int K_IME_PL = 18;
    //Brazilian Portuguese
    public static final int K_IME_PT_BR = 19;
    //Slovakian
    public static final int K_IME_SK = 20;
    //Slovenian
    public static final int K_IME_SL = 21;
    //Hungarian
    public static final int K_IME_HU = 22;
    //Swedish
    public static final int K_IME_SV = 23;
    //Finnish
    public static final int K_IME_FI = 24;
    //Croatian
    public static final int K_IME_HR = 25;
    //Greek
    public static final int K_IME_EL = 26;
    //Japanese
    public static final int K_IME_JA = 27;
    //Arabic
    public static final int K_IME_AR = 28;
    //Hebrew
    public static final int K_IME_HE = 29;
    //Traditional chinese Zhuyin
    public static final int K_IME_TC_ZY = 100;
    //Traditional chinese Strokes
    public static final int K_IME_TC_ST = 101;
    //Traditional chinese CangJie
    public static final int K_IME_TC_CJ = 102;
    //Traditional chinese Pin Yin
    public static final int K_IME_TC_PY = 103;
    //Simplify chinese Pin Yin
    public static final int K_IME_SC_PY = 104;
    //Simplify chinese StroKes
    public static final int K_IME_SC_ST = 105;
    //Simplify chinese CangJie
    public static final int K_IME_SC_CJ = 106;
    //number and symbol
    public static final int K_IME_123 = 99;
    //symbol
    public static final int K_IME_SYM = 98;

    //is the password or name
    public static final int IS_CAN_PREDICT = 0;
    public static final int IS_CAN_NOT_PREDICT = 1;
    public static final int IS_CAN_NOT_PREDICT_PASSWORD = 2;

    //language define
    public static final int LANGUAGE_NONE = 0;
    /**
     * Language codes use each of 0 to 26 once, though not in declaration order.
     */
    public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_TW = 2;
    public static final int LANGUAGE_CN = 3;
    public static final int LANGUAGE_JA = 4;
    public static final int LANGUAGE_KO = 5;
    public static final int LANGUAGE_DE = 6;
    public static final int LANGUAGE_IT = 7;
    public static final int LANGUAGE_FR = 8;
    public static final int LANGUAGE_ES = 9;
    public static final int LANGUAGE_PT = 10;
    public static final int LANGUAGE_RU = 11;
    public static final int LANGUAGE_NL = 12;
    public static final int LANGUAGE_TH = 13;
    public static final int LANGUAGE_DA = 14;
    public static final int LANGUAGE_CS = 15;
    public static final int LANGUAGE_TR = 16;
    public static final int LANGUAGE_NO = 17;
    public static final int LANGUAGE_PL = 18;
    public static final int LANGUAGE_SK = 19;
    /**
     * LANGUAGE_SL is 26, after LANGUAGE_CA's 25, while the languages declared after it take 20 to
     * 24; the next free language code is 27.
     */
    public static final int LANGUAGE_SL = 26;
    public static final int LANGUAGE_HU = 20;
    public static final int LANGUAGE_SV = 21;
    public static final int LANGUAGE_FI = 22;
    public static final int LANGUAGE_HR = 23;
    public static final int LANGUAGE_EL = 24;
    public static final int LANGUAGE_CA = 25;
}
