/*
 * Holds the keyboard state of the input method service and turns it into the key layout to show.
 * The constructor stores the owning service and sets defaults. Other code then writes the public
 * fields, such as gActiveLocale, gShiftState, gIsLanscape, gActiveKeypad and gLocalePool, and
 * calls getSipLayout or one of the number, symbol and Chinese-number getters. Those getters switch
 * on the fields and build a new SipKeys from an XML resource on each call. Japanese layouts follow
 * the key mode, keyboard type and shift flag reported by
 * mImeService.mOpenWnnJAJP.mInputViewManager instead of gShiftState. The remaining methods map a
 * locale index to an id, status icon, title or voice tag, classify locales for prediction, shift
 * and auto-caps, and read system properties by reflection.
 */
package com.evvelio.ime.phobos;

import android.content.Context;
import android.os.Build;

import com.evvelio.ime.phobos.sip.HandWriteProcess;
import com.evvelio.ime.phobos.sip.SipKeys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class ImeSetting {
  /**
   * In each name pair that differs only by a doubled letter, the doubled form is the single form
   * plus 1 for the five consonant pairs, for example 0x3131 and 0x3132. The AE/YAE and E/YE pairs
   * are two apart instead (0x3150 to 0x3152, 0x3154 to 0x3156), so no single offset covers every
   * pair.
   */
  public static final int KOKR_KEYCODE_K          = 0x3131;
  public static final int KOKR_KEYCODE_K_K        = 0x3132;
  public static final int KOKR_KEYCODE_T          = 0x3137;
  public static final int KOKR_KEYCODE_T_T        = 0x3138;
  public static final int KOKR_KEYCODE_P          = 0x3142;
  public static final int KOKR_KEYCODE_P_P        = 0x3143;
  public static final int KOKR_KEYCODE_S          = 0x3145;
  public static final int KOKR_KEYCODE_S_S        = 0x3146;
  public static final int KOKR_KEYCODE_TS         = 0x3148;
  public static final int KOKR_KEYCODE_TS_TS      = 0x3149;
  public static final int KOKR_KEYCODE_AE         = 0x3150;
  public static final int KOKR_KEYCODE_YAE        = 0x3152;
  public static final int KOKR_KEYCODE_E          = 0x3154;
  public static final int KOKR_KEYCODE_YE         = 0x3156;

  /**
   * The tone codes are not in tone order: tone 4 is 0x79 while tone 5 is 0x75. A range test from
   * KEYCODE_WITH_TONE_2 to KEYCODE_WITH_TONE_5 would therefore miss tone 4 and would take in 0x73,
   * which is none of them. Compare against each constant instead.
   */
  public static final int KEYCODE_WITH_TONE_2     = 0x0072;
  public static final int KEYCODE_WITH_TONE_3     = 0x0074;
  public static final int KEYCODE_WITH_TONE_4     = 0x0079;
  public static final int KEYCODE_WITH_TONE_5     = 0x0075;

  /**
   * Read once, from the platform Build.MODEL field, when the class is loaded, and shared by every
   * instance.
   */
  public static final String MODEL_NAME           = Build.MODEL;
  /**
   * Maps a locale tag to a settings string. The reference is final, but the HashMap itself is
   * public and unwrapped, so any caller can still add, replace or remove entries.
   */
  public static final HashMap<String, String> mOOBESettingMap;
  static
  {
      // Each value is a semicolon-separated list of locale indices, as used by the gActiveLocale
      // switches below, followed by a colon and a number this class does not interpret. For
      // example, "5;50;0:4720" lists 5 (the pinyin layout), 50 (handwriting) and 0 (English), and
      // "17;50;0:18544" starts with the Korean index. The double braces create an anonymous
      // HashMap subclass whose instance initializer runs these puts.
      mOOBESettingMap = new HashMap<String, String>() {{
              put("zh_TW", "3;4;50;0:4211");
              put("zh_CN", "5;50;0:4720");
              put("ko_KR", "17;50;0:18544");
              put("ja_JP", "51;50;0:1392");
              put("en_US", "0;50:112");
              put("ar_EG", "39;0;50:112");//Arabic
              put("he_IL", "40;0;50:112");//Hebrew
              put("th_TH", "42;0;50:112");//Thai
      }};
  }
  
  public static final int SECONDARY_LOCALE = 0;

  /**
   * Values for gActiveKeypad. In portrait, getSipLayout, the symbol getters and the Chinese-number
   * getter handle only SIP_12 and SIP_STANDARD, while getSipNumberLayout also handles the two hand
   * variants. KEYPAD_TYPE_KEYBOARD is handled by none of them, so every getter returns null for it
   * unless gIsLanscape is true.
   */
  public static final int KEYPAD_TYPE_SIP_STANDARD    = 1;
  public static final int KEYPAD_TYPE_SIP_RIGHT_HAND  = 2;
  public static final int KEYPAD_TYPE_SIP_LEFT_HAND   = 3;
  public static final int KEYPAD_TYPE_SIP_12          = 4;
  public static final int KEYPAD_TYPE_KEYBOARD        = 5;

  // Symbol SIP max pages
  public static final int SYMBOL_SIP_QWERTY_MAX_PAGES = 2;
  /**
   * These are the wrap points for the symbol page cycle. The move methods step gSymbolPage up by
   * one and return to 1 once it has reached the limit. That gives pages 1, 2, 3, 4, 1 on the
   * 12-key pad and 1, 2, 1 on the QWERTY pads. Raising a limit also needs a matching case and XML
   * resource in the move method, or the new page number yields null.
   */
  public static final int SYMBOL_SIP_12_MAX_PAGES     = 4;

  // Private 12keyjp keymodes
  public static final int KEYMODE_JA_FULL_HIRAGANA  = 0;
  /**
   * These are compared with the value returned by
   * mImeService.mOpenWnnJAJP.mInputViewManager.getCurrentKeyMode() in every Japanese layout
   * getter, so they must equal the numbers that manager reports. Any mode outside 0 to 7 falls to
   * each getter's hiragana-style default.
   */
  public static final int KEYMODE_JA_FULL_ALPHABET  = 1;
  public static final int KEYMODE_JA_FULL_NUMBER    = 2;
  public static final int KEYMODE_JA_FULL_KATAKANA  = 3;
  public static final int KEYMODE_JA_HALF_ALPHABET  = 4;
  public static final int KEYMODE_JA_HALF_NUMBER    = 5;
  public static final int KEYMODE_JA_HALF_KATAKANA  = 6;
  public static final int KEYMODE_JA_HALF_PHONE     = 7;

  // Operating environment
  public int     gActiveKeypad;
  /**
   * Index of the locale whose layout is shown, and the key of most switches in this class. The
   * constructor's -1 matches no case, so the layout getters fall back to their English defaults
   * and locale2Ime returns 1 until a caller sets a real index.
   */
  public int     gActiveLocale;
  /**
   * Read only in the gActiveLocale 0 branch of the landscape and portrait getters, and read
   * through mImeService.mImeSetting rather than this object's own field. The values 3, 4, 5, 17
   * and 51 select the English sets whose names carry cjk; every other value selects the plain
   * English sets.
   */
  public int     gDefaultLocale;
  public int     gLastLocale;
  public int     gQndHandle;
  public boolean gIsNeedKeypad;
  public char[]  qKeyDifinition;
  /**
   * Pre-sized to 128 entries, which only avoids early regrowth. The capacity is not a limit, and
   * the list starts empty.
   */
  public ArrayList<String> gKeypadData = new ArrayList<>(128);

  /**
   * Locale indices the user has enabled. In this class only isHandwriteOn reads it, looking for
   * 50. Order and duplicates do not change that check, but a null element throws when it is
   * unboxed.
   */
  public ArrayList<Integer> gLocalePool  = new ArrayList<Integer>();

  // Customizable setting variables
  public int     gUIsShow;
  /**
   * Per-locale prediction switches, all set to false by the constructor. isLatinPredict maps a
   * locale index to one of them. gIsKoKrPredict is not reached that way, because that switch has
   * no case 17.
   */
  public boolean gIsKoKrPredict;
  public boolean gIsEnUsPredict;
  public boolean gIsPtPtPredict;
  public boolean gIsEsEsPredict;
  public boolean gIsFrFrPredict;
  public boolean gIsDeDePredict;
  public boolean gIsRuRuPredict;
  public boolean gIsPtBrPredict;
  public boolean gIsEsLaPredict;
  public boolean gIsDeBePredict;
  public boolean gIsFrCaPredict;
  public boolean gIsFrBePredict;
  public boolean gIsEnUkPredict;
  public boolean gIsItItPredict;
  public boolean gIsDaDkPredict;
  public boolean gIsNlNlPredict;
  public boolean gIsCsCsPredict;
  public boolean gIsElElPredict;
  public boolean gIsHuHuPredict;
  public boolean gIsPlPlPredict;
  public boolean gIsSkSkPredict;
  public boolean gIsTrTrPredict;
  public boolean gIsNoNoPredict;
  public boolean gIsCsCspPredict;
  public boolean gIsCsCsqPredict;
  public boolean gIsPlPlpPredict;
  public boolean gIsFiFiPredict;
  public boolean gIsSvSePredict;
  public boolean gIsFrChPredict;
  public boolean gIsCaEsPredict;
  public boolean gIsItChPredict;
  public boolean gIsDeChPredict;
  public boolean gIsNlBePredict;
  public boolean gIsHrHrPredict;
  public boolean gIsSlSlPredict;
  public boolean gIsArEgPredict;
  public boolean gIsHeIlPredict;
  public boolean gIsThThPredict;
  
  public int     gIsMultiTap;
  /**
   * Set to 1000 by its field initializer, which runs before the constructor body; the constructor
   * does not change it.
   */
  public int     gMultiTimes = 1000;
  public int     gHandWritePixels;
  public int     gZyToneIndex;
  public int     gPyToneIndex;
  public boolean gIsZyFuzzy;
  public boolean gIsPyFuzzy;

  // Runtime setting variable
  public boolean gIsAutoCap;
  public boolean gIsAutoInput;
  /**
   * Word-correction switches per locale, all set to false by the constructor. Unlike the
   * prediction flags, the list has no Korean, Arabic, Hebrew or Thai entries.
   */
  public boolean gIsEnUsWordCorrection;
  public boolean gIsPtPtWordCorrection;
  public boolean gIsEsEsWordCorrection;
  public boolean gIsFrFrWordCorrection;
  public boolean gIsDeDeWordCorrection;
  public boolean gIsRuRuWordCorrection;
  public boolean gIsPtBrWordCorrection;
  public boolean gIsEsLaWordCorrection;
  public boolean gIsDeBeWordCorrection;
  public boolean gIsFrCaWordCorrection;
  public boolean gIsFrBeWordCorrection;
  public boolean gIsEnUkWordCorrection;
  public boolean gIsItItWordCorrection;
  public boolean gIsDaDkWordCorrection;
  public boolean gIsNlNlWordCorrection;
  public boolean gIsCsCsWordCorrection;
  public boolean gIsElElWordCorrection;
  public boolean gIsHuHuWordCorrection;
  public boolean gIsPlPlWordCorrection;
  public boolean gIsSkSkWordCorrection;
  public boolean gIsTrTrWordCorrection;
  public boolean gIsNoNoWordCorrection;
  public boolean gIsCsCspWordCorrection;
  public boolean gIsCsCsqWordCorrection;
  public boolean gIsPlPlpWordCorrection;
  public boolean gIsFiFiWordCorrection;
  public boolean gIsSvSeWordCorrection;
  public boolean gIsFrChWordCorrection;
  public boolean gIsCaEsWordCorrection;
  public boolean gIsItChWordCorrection;
  public boolean gIsDeChWordCorrection;
  public boolean gIsNlBeWordCorrection;
  public boolean gIsHrHrWordCorrection;
  public boolean gIsSlSlWordCorrection;
  
  public int     gIsChineseNumber;
  public int     gIsSymbol;
  /**
   * Current symbol page, counted from 1 once a move method has run; the constructor sets it to 0.
   * The 12-key and QWERTY symbol cycles share it, so a page number carries across a change of pad.
   * For example, page 3 left by the 12-key pad becomes page 1 on the next QWERTY move, because 3
   * is already past that limit of 2.
   */
  public int     gSymbolPage;
  public int     gSymbolFont;
  /**
   * When this is true, every layout getter takes its landscape branch before looking at
   * gActiveKeypad, so the keypad type has no effect in landscape.
   */
  public boolean gIsLanscape;
  public int     gIsPySimpleSpell;
  public int     gIsPhoneNumber;
  public int     gIsPredictField;
  public int     gIsMultiTapInputting;
  public int     gIsMultiTapLongPress;

  // IS : Input Selector
  public boolean gIS_cj_reverse_lookup_cj_codes;
  /**
   * There are sixteen reverse-lookup switches, one for each pair of source method (cj, py, zy, hw)
   * and code set (cj, py, zy, st), same-named pairs included. The constructor sets all of them to
   * false.
   */
  public boolean gIS_cj_reverse_lookup_py_codes;
  public boolean gIS_cj_reverse_lookup_zy_codes;
  public boolean gIS_cj_reverse_lookup_st_codes;
  public boolean gIS_py_reverse_lookup_py_codes;
  public boolean gIS_py_reverse_lookup_cj_codes;
  public boolean gIS_py_reverse_lookup_zy_codes;
  public boolean gIS_py_reverse_lookup_st_codes;
  public boolean gIS_zy_reverse_lookup_zy_codes;
  public boolean gIS_zy_reverse_lookup_cj_codes;
  public boolean gIS_zy_reverse_lookup_py_codes;
  public boolean gIS_zy_reverse_lookup_st_codes;
  public boolean gIS_hw_reverse_lookup_cj_codes;
  public boolean gIS_hw_reverse_lookup_py_codes;
  public boolean gIS_hw_reverse_lookup_zy_codes;
  public boolean gIS_hw_reverse_lookup_st_codes;

  /**
   * Shift state for the non-Japanese layout getters. 0 picks the normal XML, 1 normal_temp, 2
   * capslock and 3 capslock_temp, and isShifted treats only 1 and 2 as shifted. A value outside 0
   * to 3 matches no branch in the getters that test each state, so SipSelected stays null there
   * and the setShifted call that follows throws.
   */
  public int     gShiftState;
  /**
   * When true, the landscape Japanese getters use the kana_mode XML sets for full hiragana, full
   * katakana and half katakana, and skip the handwriting variants. The portrait Japanese getters
   * do not read this flag.
   */
  public boolean is_enable_keymode_ja_kana_mode = false;

  public SipKeys gSipKeysChineseNumberLast = null;
  public SipKeys gSipKeysSymbolLast = null;
  public SipKeys gSipKeysPhoneNumberLast = null;

  public int     gShiftLeft;
  public int     gShiftRight;
  public int     gCtrlLeft;
  public int     gCtrlRight;
  public int     gAltLeft;
  public int     gAltRight;

  public int     gCapsOn;
  public int     gNumLock;
  public String  gAccentChar;
  public int     gIsAddWord;
  public int     gHandWriteTimes;
  public String  gWordLast;

  /**
   * The owning service. Its resources, status-icon calls, getOriginalInputViewType and
   * mOpenWnnJAJP are used throughout, so it must be non-null before the constructor builds
   * mSymbolPopupMap.
   */
  private EvvelioIME mImeService = null;

  /**
   * Stores the service first and then resets the state. The order matters: the popup map built at
   * the end reads its strings through mImeService, and a null pImeService makes that step throw
   * NullPointerException. Field initializers, such as gKeypadData, gLocalePool, gMultiTimes and
   * both Thai maps, have already run before this body starts.
   */
  public ImeSetting(EvvelioIME pImeService) {
    mImeService       = pImeService;
    gActiveKeypad     = KEYPAD_TYPE_SIP_STANDARD;
    // -1 marks that no locale has been chosen yet. It matches no case in any switch, so until a
    // caller stores a real index, the layout getters return their English fallbacks and
    // showModeIcon shows nothing.
    gActiveLocale     = -1;
    gDefaultLocale    = -1;
    gLastLocale       = -1;
    gQndHandle        = 0;
    gIsNeedKeypad     = false;
    qKeyDifinition    = null;

    gShiftLeft = 0;
    gShiftRight = 0;
    gCtrlLeft = 0;
    gCtrlRight = 0;
    gAltLeft = 0;
    gAltRight = 0;
    gCapsOn = 0;
    gNumLock = 0;
    // Both start as empty strings rather than null, so string methods can be called on them before
    // any input has been seen.
    gWordLast = "";
    gAccentChar = "";

    gIsAddWord = 0;
    gHandWriteTimes = 1200;
    gHandWritePixels = 4;
    gZyToneIndex = 0;
    gPyToneIndex = 0;

    gUIsShow = 1;
    gIsKoKrPredict = false;
    gIsEnUsPredict = false;
    gIsPtPtPredict = false;
    gIsEsEsPredict = false;
    gIsFrFrPredict = false;
    gIsDeDePredict = false;
    gIsRuRuPredict = false;
    gIsPtBrPredict = false;
    gIsEsLaPredict = false;
    gIsDeBePredict = false;
    gIsFrCaPredict = false;
    gIsFrBePredict = false;
    gIsEnUkPredict = false;
    gIsItItPredict = false;
    gIsDaDkPredict = false;
    gIsNlNlPredict = false;
    gIsCsCsPredict = false;
    gIsElElPredict = false;
    gIsHuHuPredict = false;
    gIsPlPlPredict = false;
    gIsSkSkPredict = false;
    gIsTrTrPredict = false;
    gIsNoNoPredict = false;
    gIsCsCspPredict = false;
    gIsCsCsqPredict = false;
    gIsPlPlpPredict = false;
    gIsFiFiPredict = false;
    gIsSvSePredict = false;
    gIsFrChPredict = false;
    gIsCaEsPredict = false;
    gIsItChPredict = false;
    gIsDeChPredict = false;
    gIsNlBePredict = false;
    gIsHrHrPredict = false;
    gIsSlSlPredict = false;
    gIsArEgPredict = false;
    gIsHeIlPredict = false;
    gIsThThPredict = false;
    gIsEnUsWordCorrection = false;
    gIsPtPtWordCorrection = false;
    gIsEsEsWordCorrection = false;
    gIsFrFrWordCorrection = false;
    gIsDeDeWordCorrection = false;
    gIsRuRuWordCorrection = false;
    gIsPtBrWordCorrection = false;
    gIsEsLaWordCorrection = false;
    gIsDeBeWordCorrection = false;
    gIsFrCaWordCorrection = false;
    gIsFrBeWordCorrection = false;
    gIsEnUkWordCorrection = false;
    gIsItItWordCorrection = false;
    gIsDaDkWordCorrection = false;
    gIsNlNlWordCorrection = false;
    gIsCsCsWordCorrection = false;
    gIsElElWordCorrection = false;
    gIsHuHuWordCorrection = false;
    gIsPlPlWordCorrection = false;
    gIsSkSkWordCorrection = false;
    gIsTrTrWordCorrection = false;
    gIsNoNoWordCorrection = false;
    gIsCsCspWordCorrection = false;
    gIsCsCsqWordCorrection = false;
    gIsPlPlpWordCorrection = false;
    gIsFiFiWordCorrection = false;
    gIsSvSeWordCorrection = false;
    gIsFrChWordCorrection = false;
    gIsCaEsWordCorrection = false;
    gIsItChWordCorrection = false;
    gIsDeChWordCorrection = false;
    gIsNlBeWordCorrection = false;
    gIsHrHrWordCorrection = false;
    gIsSlSlWordCorrection = false;

    gIsMultiTap = 0;
    gIsZyFuzzy = false;
    // Pinyin fuzzy matching starts on while zhuyin fuzzy matching starts off; these two defaults
    // differ.
    gIsPyFuzzy = true;
    gIsChineseNumber = 0;
    gIsSymbol = 0;
    gSymbolPage = 0;
    gSymbolFont = 1;
    gIsLanscape = false;
    gIsPySimpleSpell = 0;
    gIsPhoneNumber = 0;
    gIsPredictField = 0;
    gIsMultiTapInputting = 0;
    gIsMultiTapLongPress = 0;
    gShiftState = 0;

    gKeypadData.clear();
    // Auto-capitalisation defaults to on. isCanAutoCapsLocale separately decides whether a locale
    // and the current pad allow it.
    gIsAutoCap = true;
    gIsAutoInput = false;

    gIS_cj_reverse_lookup_cj_codes = false;
    gIS_cj_reverse_lookup_py_codes = false;
    gIS_cj_reverse_lookup_zy_codes = false;
    gIS_cj_reverse_lookup_st_codes = false;
    gIS_py_reverse_lookup_py_codes = false;
    gIS_py_reverse_lookup_cj_codes = false;
    gIS_py_reverse_lookup_zy_codes = false;
    gIS_py_reverse_lookup_st_codes = false;
    gIS_zy_reverse_lookup_zy_codes = false;
    gIS_zy_reverse_lookup_cj_codes = false;
    gIS_zy_reverse_lookup_py_codes = false;
    gIS_zy_reverse_lookup_st_codes = false;
    gIS_hw_reverse_lookup_cj_codes = false;
    gIS_hw_reverse_lookup_py_codes = false;
    gIS_hw_reverse_lookup_zy_codes = false;
    gIS_hw_reverse_lookup_st_codes = false;

    // Built here because the entries need the resources of mImeService
    mSymbolPopupMap = new HashMap<Integer, String>() {{
      // Keys are character codes boxed as Integer, so a lookup must pass an int such as (int) '!'.
      // A call like get('!') boxes the argument to Character, which never equals an Integer key,
      // and returns null.
      put((int) '!', mImeService.getResources().getString(R.string.symbol_popup_for_exclamation));
      put((int) '@', mImeService.getResources().getString(R.string.symbol_popup_for_at_sign));
      put((int) '#', mImeService.getResources().getString(R.string.symbol_popup_for_sharp));
      put((int) '$', mImeService.getResources().getString(R.string.symbol_popup_for_dollar));
      put((int) '%', mImeService.getResources().getString(R.string.symbol_popup_for_percent));
      put((int) '^', mImeService.getResources().getString(R.string.symbol_popup_for_caret));
      put((int) '&', mImeService.getResources().getString(R.string.symbol_popup_for_ampersand));
      put((int) '*', mImeService.getResources().getString(R.string.symbol_popup_for_asterisk));
      put((int) '-', mImeService.getResources().getString(R.string.symbol_popup_for_minus));
      put((int) '(', mImeService.getResources().getString(R.string.symbol_popup_for_left_bracket));
      put((int) ')', mImeService.getResources().getString(R.string.symbol_popup_for_right_bracket));
      put(0xAA, mImeService.getResources().getString(R.string.symbol_popup_for_ordinal));

      // -----------Symbol keys for locale specific-----------
      put((int) ':', mImeService.getResources().getString(R.string.symbol_popup_for_colon));
      put((int) ';', mImeService.getResources().getString(R.string.symbol_popup_for_semicolon));
      put((int) '/', mImeService.getResources().getString(R.string.symbol_popup_for_slash));
      put((int) '\'', mImeService.getResources().getString(R.string.symbol_popup_for_single_quotation));
      put((int) '"', mImeService.getResources().getString(R.string.symbol_popup_for_double_quotation));
      put((int) ',', mImeService.getResources().getString(R.string.symbol_popup_for_comma));
      put((int) '.', mImeService.getResources().getString(R.string.symbol_popup_for_dot));
      put((int) '?', mImeService.getResources().getString(R.string.symbol_popup_for_question));

	  // -------------- Roman numbers --------------
      put(0x2170, mImeService.getResources().getString(R.string.symbol_popup_for_roman_one));
      put(0x2171, mImeService.getResources().getString(R.string.symbol_popup_for_roman_two));
      put(0x2172, mImeService.getResources().getString(R.string.symbol_popup_for_roman_three));
      put(0x2173, mImeService.getResources().getString(R.string.symbol_popup_for_roman_four));
      put(0x2174, mImeService.getResources().getString(R.string.symbol_popup_for_roman_five));
      put(0x2175, mImeService.getResources().getString(R.string.symbol_popup_for_roman_six));
      put(0x2176, mImeService.getResources().getString(R.string.symbol_popup_for_roman_seven));
      put(0x2177, mImeService.getResources().getString(R.string.symbol_popup_for_roman_eight));
      put(0x2178, mImeService.getResources().getString(R.string.symbol_popup_for_roman_nine));
      put(0x2179, mImeService.getResources().getString(R.string.symbol_popup_for_roman_ten));

      // Ligatures and other letters
      put(0x00E6, mImeService.getResources().getString(R.string.symbol_popup_for_ligature_a_e));
      put(0x0153, mImeService.getResources().getString(R.string.symbol_popup_for_ligature_o_e));
      put(0x0192, mImeService.getResources().getString(R.string.symbol_popup_for_descender_f));
      put(0x00FE, mImeService.getResources().getString(R.string.symbol_popup_for_thorn_letter));
      put(0x014B, mImeService.getResources().getString(R.string.symbol_popup_for_eng_letter));
      put(0x01FB, mImeService.getResources().getString(R.string.symbol_popup_for_a_with_ring_above_and_acute));
      put(0x01D8, mImeService.getResources().getString(R.string.symbol_popup_for_davidgothberg_u));
      put(0x01DA, mImeService.getResources().getString(R.string.symbol_popup_for_caron_u));
      put(0x1EBF, mImeService.getResources().getString(R.string.symbol_popup_for_circumflex_accent_e));
      put(0x2103, mImeService.getResources().getString(R.string.symbol_popup_for_degree_celsius));

      // Greek letters
      put(0x03B1, mImeService.getResources().getString(R.string.symbol_popup_for_alpha));
      put(0x03B4, mImeService.getResources().getString(R.string.symbol_popup_for_delta));
      put(0x03B7, mImeService.getResources().getString(R.string.symbol_popup_for_eta));
      put(0x03BA, mImeService.getResources().getString(R.string.symbol_popup_for_kappa));
      put(0x03BD, mImeService.getResources().getString(R.string.symbol_popup_for_nu));
      put(0x03C0, mImeService.getResources().getString(R.string.symbol_popup_for_pi));
      put(0x03C4, mImeService.getResources().getString(R.string.symbol_popup_for_tau));
      put(0x03C7, mImeService.getResources().getString(R.string.symbol_popup_for_chi));
    }};
  }

  public static final String mExceptionSymbolTable = "\u00ba\u00aa";
  /**
   * Returns true when index 50, the handwriting locale, is anywhere in gLocalePool, and false for
   * an empty pool. The loop visits every element even after a match, which gives the same result
   * as stopping at the first hit. Every layout getter that has handwriting variants calls this
   * once, at its start.
   */
  private boolean isHandwriteOn(){
    int localeSize = gLocalePool.size();
    boolean res = false;
    for(int i = 0; i < localeSize; i++) {
        // get returns an Integer, and comparing it with the int literal unboxes it, so the test
        // compares values, not references. A null entry throws NullPointerException here.
        if (gLocalePool.get(i) == 50)
            res = true;
    }
    return res;
  }
  /**
   * Builds the landscape layout for every locale except Japanese, which getSipLayout sends to
   * getLanscapeLayoutJAJP. Branches with handwriting variants combine isHandwriteEnabled with
   * getOriginalInputViewType(). Type 1 with handwriting picks the set ending in _normal (for
   * English, _cjk_normal), type 2 with handwriting picks _hand_write, and anything else picks the
   * plain set. Example: index 0 with default locale 5, shift state 1, type 2 and 50 in the pool
   * gives en_us_landscape_normal_temp_cjk_hand_write.
   */
  private SipKeys getLandscapeLayout(Context pContext) {
    SipKeys SipSelected = null;
    boolean isHandwriteEnabled = isHandwriteOn();    
    switch (gActiveLocale) {
    case 0:// en_US
        // The cjk-named English sets are used only when the default locale is 3, 4, 5, 17 or 51;
        // any other default goes to the plain branch below.
        switch(mImeService.mImeSetting.gDefaultLocale){
            case 3: // zh_TW;
            case 4: // zh_TW;
            case 5: // zh_CN;
            case 17:// ko_KR
            case 51:// ja_JP
                    if(gShiftState == 0){
                        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_normal_cjk_normal);
                        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_normal_cjk_hand_write);
                        else
                            SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_normal);
                    }else if(gShiftState == 1){
                        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_normal_temp_cjk_normal);
                        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_normal_temp_cjk_hand_write);            
                        else 
                            SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_normal_temp);
                    }else if(gShiftState == 2){
                        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_capslock_cjk_normal);
                        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_capslock_cjk_hand_write);
                        else
                            SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_capslock);
                    }else if(gShiftState == 3){
                        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_capslock_temp_cjk_normal);
                        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_capslock_temp_cjk_hand_write);
                        else 
                            SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_capslock_temp);
                    }
                    break;
            // Any other default locale, including the constructor's -1, gets the four plain
            // English states with no handwriting variant, even when 50 is in gLocalePool.
            default:
                    if(gShiftState == 0)
                        SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_normal);
                    else if(gShiftState == 1)
                        SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_normal_temp);
                    else if(gShiftState == 2)
                        SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_capslock);
                    else if(gShiftState == 3)
                        SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_capslock_temp);
                    break;
        }
        break;

    // Indices 3, 4 and 5 have one XML per handwriting variant and no shift variants; gShiftState
    // is not consulted for them.
    case 3:
        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
            SipSelected = new SipKeys(pContext, R.xml.tw_zy_landscape_normal);
        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
            SipSelected = new SipKeys(pContext, R.xml.tw_zy_landscape_hand_write);
        else
            SipSelected = new SipKeys(pContext, R.xml.tw_zy_landscape);
        break;

    case 4:
        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
            SipSelected = new SipKeys(pContext, R.xml.tw_cj_landscape_normal);
        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
            SipSelected = new SipKeys(pContext, R.xml.tw_cj_landscape_hand_write);
        else
            SipSelected = new SipKeys(pContext, R.xml.tw_cj_landscape);
        break;

    case 5:
        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
            SipSelected = new SipKeys(pContext, R.xml.cn_py_landscape_normal);
        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
            SipSelected = new SipKeys(pContext, R.xml.cn_py_landscape_hand_write);
        else
            SipSelected = new SipKeys(pContext, R.xml.cn_py_landscape);
        break;

    // Several locales share one XML set. 6, 9 and 35 use de_be; 12 and 14 use fr_ch; 19 and 20 use
    // es_es; 26 and 27 use pt_pt; 31 and 32 use sv_se. Editing one of those files changes every
    // locale in its group.
    case 6: // nl_be;
    case 9: // fr_be;
    case 35: // de_be;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.de_be_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.de_be_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.de_be_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.de_be_landscape_capslock_temp);
        break;

    case 7: // nl_nl;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.nl_nl_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.nl_nl_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.nl_nl_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.nl_nl_landscape_capslock_temp);
        break;

    case 8: // en_uk;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.en_uk_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.en_uk_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.en_uk_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.en_uk_landscape_capslock_temp);
        break;

    case 10: // fr_ca;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.fr_ca_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.fr_ca_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.fr_ca_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.fr_ca_landscape_capslock_temp);
        break;

    case 11: // fr_fr;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.fr_fr_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.fr_fr_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.fr_fr_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.fr_fr_landscape_capslock_temp);
        break;

    case 12: // fr_ch;
    case 14: // de_ch;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.fr_ch_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.fr_ch_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.fr_ch_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.fr_ch_landscape_capslock_temp);
        break;

    case 13: // de_de;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.de_de_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.de_de_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.de_de_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.de_de_landscape_capslock_temp);
        break;

    case 15: // it_it;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.it_it_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.it_it_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.it_it_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.it_it_landscape_capslock_temp);
        break;

    case 16: // it_ch;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.it_ch_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.it_ch_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.it_ch_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.it_ch_landscape_capslock_temp);
        break;

    case 17:// ko_kr;
        // Korean maps states 0 and 2 to the unshifted set and states 1 and 3 to shift_temp, so
        // caps lock has no Korean layout of its own. Handwriting variants apply as for the Chinese
        // indices.
        if( (gShiftState == 0)|| (gShiftState == 2)){
            if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                SipSelected = new SipKeys(pContext, R.xml.ko_kr_landscape_normal);
            else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                SipSelected = new SipKeys(pContext, R.xml.ko_kr_landscape_hand_write);
            else
                SipSelected = new SipKeys(pContext, R.xml.ko_kr_landscape);
        } else if( (gShiftState == 1) || (gShiftState == 3)){
            if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                SipSelected = new SipKeys(pContext, R.xml.ko_kr_landscape_shift_temp_normal);
            else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                SipSelected = new SipKeys(pContext, R.xml.ko_kr_landscape_shift_temp_hand_write);
            else
                SipSelected = new SipKeys(pContext, R.xml.ko_kr_landscape_shift_temp);
        }
        break;

    case 18: // ru_ru;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.ru_ru_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.ru_ru_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.ru_ru_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.ru_ru_landscape_capslock_temp);
        break;

    case 20: // es_la;
    case 19: // es_es;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.es_es_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.es_es_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.es_es_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.es_es_landscape_capslock_temp);
        break;

    case 21: // da_dk;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.da_dk_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.da_dk_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.da_dk_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.da_dk_landscape_capslock_temp);
        break;

    case 22: // cs_cs;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.cs_cs_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.cs_cs_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.cs_cs_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.cs_cs_landscape_capslock_temp);
        break;

    case 23: // tr_tr;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.tr_tr_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.tr_tr_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.tr_tr_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.tr_tr_landscape_capslock_temp);
        break;

    case 24: // no_no;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.no_no_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.no_no_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.no_no_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.no_no_landscape_capslock_temp);
        break;

    case 25: // pl_pl;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.pl_pl_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.pl_pl_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.pl_pl_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.pl_pl_landscape_capslock_temp);
        break;

    case 27: // pt_br;
    case 26: // pt_pt;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.pt_pt_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.pt_pt_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.pt_pt_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.pt_pt_landscape_capslock_temp);
        break;

    case 28: // sk_sk;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.sk_sk_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.sk_sk_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.sk_sk_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.sk_sk_landscape_capslock_temp);
        break;

    case 29: // sl_sl;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.sl_sl_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.sl_sl_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.sl_sl_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.sl_sl_landscape_capslock_temp);
        break;

    case 30: // hu_hu;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.hu_hu_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.hu_hu_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.hu_hu_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.hu_hu_landscape_capslock_temp);
        break;

    case 32: // fi_fi;
    case 31: // sv_se;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.sv_se_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.sv_se_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.sv_se_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.sv_se_landscape_capslock_temp);
        break;

    case 33: // hr_hr;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.hr_hr_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.hr_hr_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.hr_hr_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.hr_hr_landscape_capslock_temp);
        break;

    case 34: // el_el;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.el_el_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.el_el_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.el_el_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.el_el_landscape_capslock_temp);
        break;

    case 36:// cs_csq
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.cs_csq_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.cs_csq_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.cs_csq_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.cs_csq_landscape_capslock_temp);
        break;

    case 37:// cs_csp
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.cs_csp_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.cs_csp_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.cs_csp_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.cs_csp_landscape_capslock_temp);
        break;

    case 38:// pl_plp
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.pl_plp_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.pl_plp_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.pl_plp_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.pl_plp_landscape_capslock_temp);
        break;

    case 39: // ar_eg;
        // Arabic pairs the shift states the same way as Korean, but without handwriting variants.
        if ( (gShiftState == 0) || (gShiftState == 2) )
            SipSelected = new SipKeys(pContext, R.xml.ar_eg_landscape_normal);
        else if ( (gShiftState == 1) || (gShiftState == 3) )
            SipSelected = new SipKeys(pContext, R.xml.ar_eg_landscape_normal_temp);
        break;

    case 40: // he_il;
        // Hebrew has a single landscape XML, so gShiftState has no effect on its layout.
        SipSelected = new SipKeys(pContext, R.xml.he_il_landscape);
        break;
        
    case 41: // ca_es;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.ca_es_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.ca_es_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.ca_es_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.ca_es_landscape_capslock_temp);
        break;

    case 42: // th_th;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.th_th_landscape_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.th_th_landscape_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.th_th_landscape_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.th_th_landscape_capslock_temp);
        break;
        
    case 50://handwrite
        // Handwriting ignores both gShiftState and the view type.
        SipSelected = new SipKeys(pContext, R.xml.handwrite_key_landscape);
        break;

    default:
        // Indices with no case, such as 1, 2, 48, 49, 51 or the constructor's -1, get the
        // unshifted English layout whatever gShiftState holds.
        SipSelected = new SipKeys(pContext, R.xml.en_us_landscape_normal);
        break;
    }
    // Applied to whichever SipKeys was built. The shift look comes from which XML was chosen, not
    // from this flag. If a shift-tested branch saw a state outside 0 to 3, SipSelected is still
    // null and this call throws.
    SipSelected.setShifted(false);
    return SipSelected;
  }

  /**
   * Portrait counterpart of getLandscapeLayout. It has the same locale switch, the same groups of
   * locales sharing a set, the same handwriting rule and the same shift mapping, with _portrait_
   * resources in place of _landscape_. A change to one switch usually needs the same change in the
   * other, because nothing ties the two together.
   */
  private SipKeys getPortraitStandardLayout(Context pContext) {
    SipKeys SipSelected = null;
    boolean isHandwriteEnabled = isHandwriteOn();
    switch (gActiveLocale) {
    case 0:// en_US
        switch(mImeService.mImeSetting.gDefaultLocale){
            case 3: // zh_TW;
            case 4: // zh_TW;
            case 5: // zh_CN;
            case 17:// ko_KR
            case 51:// ja_JP
                    if(gShiftState == 0){
                        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_normal_cjk_normal);
                        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_normal_cjk_hand_write);
                        else
                            SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_normal);
                    }else if(gShiftState == 1){
                        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_normal_temp_cjk_normal);
                        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_normal_temp_cjk_hand_write);            
                        else 
                            SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_normal_temp);
                    }else if(gShiftState == 2){
                        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_capslock_cjk_normal);
                        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_capslock_cjk_hand_write);
                        else
                            SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_capslock);
                    }else if(gShiftState == 3){
                        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_capslock_temp_cjk_normal);
                        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                            SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_capslock_temp_cjk_hand_write);
                        else 
                            SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_capslock_temp);
                    }
                    break;
            default:
                    if(gShiftState == 0)
                        SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_normal);
                    else if(gShiftState == 1)
                        SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_normal_temp);
                    else if(gShiftState == 2)
                        SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_capslock);
                    else if(gShiftState == 3)
                        SipSelected = new SipKeys(pContext, R.xml.en_us_portrait_capslock_temp);
                    break;
        }
        break;

    case 3:
        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
            SipSelected = new SipKeys(pContext, R.xml.tw_zy_portrait_normal);
        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
            SipSelected = new SipKeys(pContext, R.xml.tw_zy_portrait_hand_write);
        else
            SipSelected = new SipKeys(pContext, R.xml.tw_zy_portrait);
        break;

    case 4:
        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
            SipSelected = new SipKeys(pContext, R.xml.tw_cj_portrait_normal);
        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
            SipSelected = new SipKeys(pContext, R.xml.tw_cj_portrait_hand_write);
        else
            SipSelected = new SipKeys(pContext, R.xml.tw_cj_portrait);
        break;

    case 5:
        if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
            SipSelected = new SipKeys(pContext, R.xml.cn_py_portrait_normal);
        else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
            SipSelected = new SipKeys(pContext, R.xml.cn_py_portrait_hand_write);
        else
            SipSelected = new SipKeys(pContext, R.xml.cn_py_portrait);
        break;

    case 6: // nl_be;
    case 9: // fr_be;
    case 35: // de_be;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.de_be_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.de_be_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.de_be_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.de_be_portrait_capslock_temp);
        break;

    case 7: // nl_nl;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.nl_nl_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.nl_nl_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.nl_nl_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.nl_nl_portrait_capslock_temp);
        break;

    case 8: // en_uk;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.en_uk_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.en_uk_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.en_uk_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.en_uk_portrait_capslock_temp);
        break;

    case 10: // fr_ca;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.fr_ca_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.fr_ca_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.fr_ca_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.fr_ca_portrait_capslock_temp);
        break;

    case 11: // fr_fr;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.fr_fr_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.fr_fr_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.fr_fr_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.fr_fr_portrait_capslock_temp);
        break;

    case 12: // fr_ch;
    case 14: // de_ch;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.fr_ch_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.fr_ch_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.fr_ch_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.fr_ch_portrait_capslock_temp);
        break;

    case 13: // de_de;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.de_de_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.de_de_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.de_de_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.de_de_portrait_capslock_temp);
        break;

    case 15: // it_it;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.it_it_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.it_it_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.it_it_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.it_it_portrait_capslock_temp);
        break;

    case 16: // it_ch;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.it_ch_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.it_ch_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.it_ch_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.it_ch_portrait_capslock_temp);
        break;

    case 17:// ko_kr;
        if( (gShiftState == 0)|| (gShiftState == 2) ){
            if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                SipSelected = new SipKeys(pContext, R.xml.ko_kr_portrait_normal);
            else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                SipSelected = new SipKeys(pContext, R.xml.ko_kr_portrait_hand_write);
            else
                SipSelected = new SipKeys(pContext, R.xml.ko_kr_portrait);
        } else if( (gShiftState == 1) || (gShiftState == 3) ){
            if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                SipSelected = new SipKeys(pContext, R.xml.ko_kr_portrait_shift_temp_normal);
            else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                SipSelected = new SipKeys(pContext, R.xml.ko_kr_portrait_shift_temp_hand_write);
            else
                SipSelected = new SipKeys(pContext, R.xml.ko_kr_portrait_shift_temp);
        }
        break;

    case 18: // ru_ru;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.ru_ru_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.ru_ru_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.ru_ru_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.ru_ru_portrait_capslock_temp);
        break;

    case 20: // es_la;
    case 19: // es_es;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.es_es_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.es_es_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.es_es_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.es_es_portrait_capslock_temp);
        break;

    case 21: // da_dk;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.da_dk_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.da_dk_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.da_dk_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.da_dk_portrait_capslock_temp);
        break;

    case 22: // cs_cs;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.cs_cs_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.cs_cs_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.cs_cs_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.cs_cs_portrait_capslock_temp);
        break;

    case 23: // tr_tr;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.tr_tr_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.tr_tr_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.tr_tr_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.tr_tr_portrait_capslock_temp);
        break;

    case 24: // no_no;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.no_no_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.no_no_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.no_no_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.no_no_portrait_capslock_temp);
        break;

    case 25: // pl_pl;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.pl_pl_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.pl_pl_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.pl_pl_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.pl_pl_portrait_capslock_temp);
        break;

    case 27: // pt_br;
    case 26: // pt_pt;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.pt_pt_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.pt_pt_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.pt_pt_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.pt_pt_portrait_capslock_temp);
        break;

    case 28: // sk_sk;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.sk_sk_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.sk_sk_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.sk_sk_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.sk_sk_portrait_capslock_temp);
        break;

    case 29: // sl_sl;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.sl_sl_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.sl_sl_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.sl_sl_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.sl_sl_portrait_capslock_temp);
        break;

    case 30: // hu_hu;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.hu_hu_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.hu_hu_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.hu_hu_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.hu_hu_portrait_capslock_temp);
        break;

    case 32: // fi_fi;
    case 31: // sv_se;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.sv_se_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.sv_se_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.sv_se_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.sv_se_portrait_capslock_temp);
        break;

    case 33: // hr_hr;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.hr_hr_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.hr_hr_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.hr_hr_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.hr_hr_portrait_capslock_temp);
        break;

    case 34: // el_el;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.el_el_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.el_el_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.el_el_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.el_el_portrait_capslock_temp);
        break;

    case 36:// cs_csq
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.cs_csq_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.cs_csq_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.cs_csq_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.cs_csq_portrait_capslock_temp);
        break;

    case 37:// cs_csp
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.cs_csp_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.cs_csp_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.cs_csp_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.cs_csp_portrait_capslock_temp);
        break;

    case 38:// pl_plp
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.pl_plp_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.pl_plp_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.pl_plp_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.pl_plp_portrait_capslock_temp);
        break;

    case 39: // ar_eg;
        if ( (gShiftState == 0) || (gShiftState == 2) )
            SipSelected = new SipKeys(pContext, R.xml.ar_eg_portrait_normal);
        else if ( (gShiftState == 1) || (gShiftState == 3) )
            SipSelected = new SipKeys(pContext, R.xml.ar_eg_portrait_normal_temp);
        break;

    case 40: // he_il;
        SipSelected = new SipKeys(pContext, R.xml.he_il_portrait);
        break;
        
    case 41: // ca_es;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.ca_es_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.ca_es_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.ca_es_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.ca_es_portrait_capslock_temp);
        break;

    case 42: // th_th;
        if (gShiftState == 0)
            SipSelected = new SipKeys(pContext, R.xml.th_th_portrait_normal);
        else if (gShiftState == 1)
            SipSelected = new SipKeys(pContext, R.xml.th_th_portrait_normal_temp);
        else if (gShiftState == 2)
            SipSelected = new SipKeys(pContext, R.xml.th_th_portrait_capslock);
        else if (gShiftState == 3)
            SipSelected = new SipKeys(pContext, R.xml.th_th_portrait_capslock_temp);
        break;

    case 50://handwrite
        SipSelected = new SipKeys(pContext, R.xml.handwrite_key_portrait);
        break;

    default:
        // Unmatched indices get en_us_portrait_normal, the portrait match for the landscape
        // fallback.
        SipSelected= new SipKeys(pContext, R.xml.en_us_portrait_normal);
        break;
    }

    SipSelected.setShifted(false);
    return SipSelected;
  }

  /**
   * 12-key sets exist only for en_US, the three Chinese indices and handwriting; every other
   * locale gets en_us_12key_normal. For en_US, state 3 shares the normal set with 0, since
   * isShifted does not count it; any gShiftState outside 0 to 3 leaves SipSelected null, and
   * setShifted below throws.
   */
  private SipKeys getKey12Layout(Context pContext) {
    SipKeys SipSelected = null;

    switch (gActiveLocale) {
    case 0:// en_US
      if ((gShiftState == 0) || (gShiftState == 3)) {
        SipSelected = new SipKeys(pContext, R.xml.en_us_12key_normal);
      }
      else if (gShiftState == 1) {
        SipSelected = new SipKeys(pContext, R.xml.en_us_12key_shift);
      }
      else if (gShiftState == 2) {
        SipSelected = new SipKeys(pContext, R.xml.en_us_12key_shift_lock);
      }
      break;

    // On the 12-key pad, the three Chinese layouts ignore gShiftState and the handwriting
    // view-type variants.
    case 3:// zh_TW;
      SipSelected = new SipKeys(pContext, R.xml.tw_zy_12key);
      break;

    case 4:// zh_TW;
      SipSelected = new SipKeys(pContext, R.xml.tw_cj_12key);
      break;

    case 5:// zh_CN;
      SipSelected = new SipKeys(pContext, R.xml.cn_py_12key);
      break;
    
    // Handwriting reuses the portrait handwrite XML, the same one getPortraitStandardLayout picks
    // for index 50, so no separate 12-key handwriting set exists.
    case 50:// Handwrite 
      SipSelected = new SipKeys(pContext, R.xml.handwrite_key_portrait);
      break;

    default:// en_US
      SipSelected = new SipKeys(pContext, R.xml.en_us_12key_normal);
      break;
    }

    SipSelected.setShifted(false);
    return SipSelected;
  }

  /**
   * Builds the landscape QWERTY Japanese layout with shift on. The choice follows the current key
   * mode rather than gShiftState. Unlike the non-Japanese getters, it does not call setShifted;
   * getLanscapeLayoutJAJP does that for it, so a direct caller gets the SipKeys exactly as built.
   */
  public SipKeys getLanscapeJAJPSipShiftOn(Context pContext){
    // The mode is read from the view manager on every call, so the layout follows it even if this
    // object's fields were not updated. A null mOpenWnnJAJP or mInputViewManager makes this throw.
    int currentkeymode = mImeService.mOpenWnnJAJP.mInputViewManager.getCurrentKeyMode();
    SipKeys SipSelected = null;
    boolean isHandwriteEnabled = isHandwriteOn();  
    switch (currentkeymode) { 
            case KEYMODE_JA_FULL_HIRAGANA:
                // In kana mode, hiragana and both katakana modes use a kana_mode XML that has no
                // handwriting variants. The alphabet, number and phone modes ignore the flag.
                if(is_enable_keymode_ja_kana_mode){
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_kana_mode_hiragana_shift);
                }else{
                   if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                      SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_shift_normal);
                    else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                      SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_shift_hand_write);
                    else
                      SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_shift);
                }                
                break;
            case KEYMODE_JA_FULL_ALPHABET:
                if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_alphabet_shift_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_alphabet_shift_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_alphabet_shift);
                break;
            case KEYMODE_JA_FULL_NUMBER:
                if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_symbols_shift_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_symbols_shift_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_symbols_shift);
                break;
            case KEYMODE_JA_FULL_KATAKANA:
            {
                if(is_enable_keymode_ja_kana_mode){
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_kana_mode_full_katakana_shift);
                }else{
                  if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_katakana_shift_normal);
                   else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_katakana_shift_hand_write);
                   else 
                    SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_katakana_shift);
                }
            }
                break;
            case KEYMODE_JA_HALF_ALPHABET:
                if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_alphabet_shift_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_alphabet_shift_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_alphabet_shift);
                break;
            case KEYMODE_JA_HALF_NUMBER:
                if(mImeService.getOriginalInputViewType() == 1 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_symbols_shift_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_symbols_shift_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_symbols_shift);
                break;
            case KEYMODE_JA_HALF_KATAKANA:
            {
                if(is_enable_keymode_ja_kana_mode){
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_kana_mode_half_katakana_shift);
                }else{
                  if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                      SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_katakana_shift_normal);
                    else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                      SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_katakana_shift_hand_write);
                    else 
                      SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_katakana_shift);
                }
            }
                break;
            case KEYMODE_JA_HALF_PHONE:
                // Phone mode has one XML whatever the handwriting state.
                SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_phone);
            	break;
            // Modes outside 0 to 7 fall back to the hiragana QWERTY set without checking the
            // kana-mode flag, so this default never yields a kana_mode layout.
            default:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_shift_normal);
                   else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_shift_hand_write);
                   else 
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_shift);        
                break;            
    }
    return SipSelected;
  }

    /**
     * Shift-off twin of getLanscapeJAJPSipShiftOn, with the same mode cases, kana-mode rule and
     * hiragana fallback, using the unshifted XML names.
     */
    public SipKeys getLanscapeJAJPSipShiftOff(Context pContext){
    int currentkeymode = mImeService.mOpenWnnJAJP.mInputViewManager.getCurrentKeyMode();
    SipKeys SipSelected = null;
    boolean isHandwriteEnabled = isHandwriteOn();  
    switch (currentkeymode) {
            case KEYMODE_JA_FULL_HIRAGANA:
                if(is_enable_keymode_ja_kana_mode){
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_kana_mode_hiragana);
                }else{
                   if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                      SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_normal);
                    else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                      SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_hand_write);
                    else 
                      SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp);
                }                
                break;
            case KEYMODE_JA_FULL_ALPHABET:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_alphabet_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_alphabet_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_alphabet);
                break;
            case KEYMODE_JA_FULL_NUMBER:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_symbols_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_symbols_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_symbols);
                break;
            case KEYMODE_JA_FULL_KATAKANA:
            {
                if(is_enable_keymode_ja_kana_mode){
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_kana_mode_full_katakana);
                }else{
                  if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_katakana_normal);
                   else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_katakana_hand_write);
                   else 
                    SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_full_katakana);
                }
            }
                break;
            case KEYMODE_JA_HALF_ALPHABET:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_alphabet_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_alphabet_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_alphabet);
                break;
            case KEYMODE_JA_HALF_NUMBER:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_symbols_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_symbols_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_symbols);
                break;
            case KEYMODE_JA_HALF_KATAKANA:
            {
                if(is_enable_keymode_ja_kana_mode){
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_kana_mode_half_katakana);
                }else{
                  if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                      SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_katakana_normal);
                    else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                      SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_katakana_hand_write);
                    else 
                      SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_half_katakana);
                }
            }
                break;
            case KEYMODE_JA_HALF_PHONE:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_phone); 
            	break;
            default:
               if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_normal);
                   else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp_hand_write);
                   else 
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_qwerty_jp);        
                break;            
    }
    return SipSelected;
  }

   /**
    * Landscape 12-key Japanese layout: one XML per key mode, no handwriting or kana-mode variants,
    * and the hiragana 12-key set for unknown modes.
    */
   public SipKeys getLanscapeJAJP12KeySip(Context pContext){
    int currentkeymode = mImeService.mOpenWnnJAJP.mInputViewManager.getCurrentKeyMode();
    SipKeys SipSelected = null;

    switch (currentkeymode) {
            case KEYMODE_JA_FULL_HIRAGANA:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_12keyjp);
                break;
            case KEYMODE_JA_FULL_ALPHABET:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_12key_full_alphabet);
                break;

            case KEYMODE_JA_FULL_NUMBER:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_12key_full_num);
                break;
            case KEYMODE_JA_FULL_KATAKANA:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_12key_full_katakana);
                break;
            case KEYMODE_JA_HALF_ALPHABET:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_12key_half_alphabet);
                break;
            case KEYMODE_JA_HALF_NUMBER:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_12key_half_num);
                break;
            case KEYMODE_JA_HALF_KATAKANA:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_12key_half_katakana);
                break;
            case KEYMODE_JA_HALF_PHONE:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_12key_phone);
                break;
            default:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_12keyjp);
                break;            
    }
    return SipSelected;
  }  

  /**
   * Picks one of the three landscape Japanese builders from the view manager's keyboard type and
   * shift flag, then calls setShifted(false) on the result. Each builder assigns SipSelected in
   * every case, default included, so the result is non-null when setShifted runs.
   */
  private SipKeys getLanscapeLayoutJAJP(Context pContext) {
    // Get current keyboard type and keyboard mode
    SipKeys SipSelected = null;
    // Type 0 is treated as QWERTY. Every other value goes to the 12-key builder, not just one
    // specific 12-key code.
    if (mImeService.mOpenWnnJAJP.mInputViewManager.getCurrentKeyboardType() == 0) { // QWERTY
        // Only a value of exactly 1 counts as shift on; 0 and any other value select the unshifted
        // set.
        if(mImeService.mOpenWnnJAJP.mInputViewManager.getShiftOn()  == 1) // SHIFT on
        {
             SipSelected = getLanscapeJAJPSipShiftOn(pContext);
        }
        else // SHIFT off
        {
            SipSelected = getLanscapeJAJPSipShiftOff(pContext);
        }
        
    } else {
      SipSelected = getLanscapeJAJP12KeySip(pContext);
    }
    SipSelected.setShifted(false);
    return SipSelected;
  }

  /**
   * Portrait Japanese QWERTY with shift on. Unlike the landscape version, it does not read
   * is_enable_keymode_ja_kana_mode, so hiragana and katakana take the plain, _normal or
   * _hand_write sets whatever that flag holds.
   */
  public SipKeys getPortraitJAJPSipShiftOn(Context pContext)
  {
    SipKeys SipSelected = null;
    int currentkeymode = mImeService.mOpenWnnJAJP.mInputViewManager.getCurrentKeyMode();
    boolean isHandwriteEnabled = isHandwriteOn();  
    switch (currentkeymode) {
            case  KEYMODE_JA_FULL_HIRAGANA:
                 if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_shift_normal);
                   else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_shift_hand_write);
                   else 
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_shift);        
                break;

            case  KEYMODE_JA_FULL_ALPHABET:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_alphabet_shift_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_alphabet_shift_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_alphabet_shift);
                break;

            case  KEYMODE_JA_FULL_NUMBER:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_symbols_shift_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_symbols_shift_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_symbols_shift);
                break;

            case  KEYMODE_JA_FULL_KATAKANA:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_katakana_shift_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_katakana_shift_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_katakana_shift);
                break;

            case  KEYMODE_JA_HALF_ALPHABET:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_alphabet_shift_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_alphabet_shift_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_alphabet_shift);
                break;

            case  KEYMODE_JA_HALF_NUMBER:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_symbols_shift_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_symbols_shift_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_symbols_shift);
                break;

            case  KEYMODE_JA_HALF_KATAKANA:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_katakana_shift_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_katakana_shift_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_katakana_shift);
                break;

            case  KEYMODE_JA_HALF_PHONE:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_phone);                
            	break;
            default:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_shift_normal);
                   else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_shift_hand_write);
                   else 
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_shift);
                break;            
    }
    return SipSelected;
  }

  /**
   * Shift-off twin of getPortraitJAJPSipShiftOn, with the same handwriting rule, phone set and
   * hiragana fallback.
   */
  public SipKeys getPortraitJAJPSipShiftOff(Context pContext){
    int currentkeymode = mImeService.mOpenWnnJAJP.mInputViewManager.getCurrentKeyMode();
    SipKeys SipSelected = null;    
    boolean isHandwriteEnabled = isHandwriteOn();
    switch (currentkeymode) {
            case  KEYMODE_JA_FULL_HIRAGANA:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_normal);
                   else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_hand_write);
                   else 
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp);        
                break;

            case  KEYMODE_JA_FULL_ALPHABET:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_alphabet_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_alphabet_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_alphabet);
                break;

            case  KEYMODE_JA_FULL_NUMBER:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_symbols_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_symbols_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_symbols);
                break;

            case  KEYMODE_JA_FULL_KATAKANA:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_katakana_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_katakana_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_full_katakana);
                break;

            case  KEYMODE_JA_HALF_ALPHABET:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_alphabet_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                 SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_alphabet_hand_write);
                else 
                  SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_alphabet);
                break;

            case  KEYMODE_JA_HALF_NUMBER:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                 SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_symbols_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                 SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_symbols_hand_write);
                else 
                 SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_symbols);
                break;

            case  KEYMODE_JA_HALF_KATAKANA:
               if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                 SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_katakana_normal);
                else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                 SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_katakana_hand_write);
                else 
                 SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_half_katakana);
                break;

             case  KEYMODE_JA_HALF_PHONE:
                 SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_phone);                
                 break;
            default:
                if(mImeService.getOriginalInputViewType() == 1  && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_normal);
                   else if(mImeService.getOriginalInputViewType() == 2 && isHandwriteEnabled)
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp_hand_write);
                   else 
                     SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_qwerty_jp);        
                break;            
    }
    return SipSelected;
  }

  /**
   * Portrait 12-key Japanese layout: one keyboard_portrait_12key XML per mode, and the hiragana
   * set for unknown modes.
   */
  public SipKeys getPortraitJAJP12KeySip(Context pContext){
    int currentkeymode = mImeService.mOpenWnnJAJP.mInputViewManager.getCurrentKeyMode();
    SipKeys SipSelected = null;

    switch (currentkeymode) {
            case KEYMODE_JA_FULL_HIRAGANA:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_12keyjp);
                break;
            case KEYMODE_JA_FULL_ALPHABET:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_12key_full_alphabet);
                break;

            case KEYMODE_JA_FULL_NUMBER:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_12key_full_num);
                break;
            case KEYMODE_JA_FULL_KATAKANA:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_12key_full_katakana);
                break;
            case KEYMODE_JA_HALF_ALPHABET:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_12key_half_alphabet);
                break;
            case KEYMODE_JA_HALF_NUMBER:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_12key_half_num);
                break;
            case KEYMODE_JA_HALF_KATAKANA:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_12key_half_katakana);
                break;
            case KEYMODE_JA_HALF_PHONE:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_12key_phone);
                break;
            default:
                SipSelected = new SipKeys(pContext, R.xml.keyboard_portrait_12keyjp);
                break;            
    }
    return SipSelected;
  }  
  
  /**
   * Portrait counterpart of getLanscapeLayoutJAJP, with the same keyboard-type and shift tests.
   * getSipLayout reaches it only when gActiveKeypad is KEYPAD_TYPE_SIP_STANDARD.
   */
  private SipKeys getPortraitStandardLayoutJAJP(Context pContext) {
    // Get current keyboard type and keyboard mode
    SipKeys SipSelected = null;

    if (mImeService.mOpenWnnJAJP.mInputViewManager.getCurrentKeyboardType() == 0) { // QWERTY
        
        if(mImeService.mOpenWnnJAJP.mInputViewManager.getShiftOn()  == 1){
           SipSelected = getPortraitJAJPSipShiftOn(pContext);
        }
        else
        {
           SipSelected = getPortraitJAJPSipShiftOff(pContext);
        }
    }else
      SipSelected = getPortraitJAJP12KeySip(pContext);
    SipSelected.setShifted(false);

    return SipSelected;
  }

  /**
   * Main entry point for the letter layout. Orientation is tested before keypad type. In portrait,
   * only SIP_12 and SIP_STANDARD produce a layout, so the right-hand, left-hand and keyboard pads
   * return null and the caller must allow for that. Example: index 13 in portrait with
   * SIP_STANDARD and gShiftState 2 returns de_de_portrait_capslock.
   */
  public SipKeys getSipLayout(Context pContext) {
    SipKeys SipSelected = null;
    // Japanese (51) goes through the builders that read the view manager's key mode instead of
    // gShiftState.
    if(gActiveLocale == 51){
        if (gIsLanscape) {
          SipSelected = getLanscapeLayoutJAJP(pContext);
        } else if (gActiveKeypad == KEYPAD_TYPE_SIP_12) {
          // This branch uses the shared getKey12Layout. The Japanese 12-key sets are reached only
          // through the keyboard-type test in getPortraitStandardLayoutJAJP and
          // getLanscapeLayoutJAJP.
          SipSelected = getKey12Layout(pContext);
        } else if (gActiveKeypad == KEYPAD_TYPE_SIP_STANDARD) {
          SipSelected = getPortraitStandardLayoutJAJP(pContext);
        }
    }else{
        if (gIsLanscape) {
          SipSelected = getLandscapeLayout(pContext);
        } else if (gActiveKeypad == KEYPAD_TYPE_SIP_12) {
          SipSelected = getKey12Layout(pContext);
        } else if (gActiveKeypad == KEYPAD_TYPE_SIP_STANDARD) {
          SipSelected = getPortraitStandardLayout(pContext);
        }
    }
    return SipSelected;
  }

  /**
   * Returns one 12-key Chinese-number XML for every locale. Unlike the other two Chinese-number
   * builders, it does not call setShifted.
   */
  private SipKeys getKey12ChineseNumberLayout(Context pContext) {
    return new SipKeys(pContext, R.xml.chinese_number_12key);
  }

  /**
   * Indices 3 and 4 share the tw set. Index 5 and every other index, non-Chinese ones included,
   * get the cn set.
   */
  private SipKeys getPortraitStandardChineseNumberLayout(Context pContext) {
    SipKeys SipSelected = null;
    switch (gActiveLocale) {
    case 3:
    case 4:
      SipSelected = new SipKeys(pContext, R.xml.tw_chinese_number_portrait);
      break;

    case 5:
      SipSelected = new SipKeys(pContext, R.xml.cn_chinese_number_portrait);
      break;

    default:
      SipSelected = new SipKeys(pContext, R.xml.cn_chinese_number_portrait);
      break;
    }

    SipSelected.setShifted(false);
    return SipSelected;
  }

  /**
   * Landscape version of the same choice: tw for 3 and 4, cn for everything else.
   */
  private SipKeys getLanscapeChineseNumberLayout(Context pContext) {
    SipKeys SipSelected = null;
    switch (gActiveLocale) {
    case 3:// zh_TW;
    case 4:// zh_TW;
      SipSelected = new SipKeys(pContext, R.xml.tw_chinese_number_landscape);
      break;

    case 5:// zh_CN;
      SipSelected = new SipKeys(pContext, R.xml.cn_chinese_number_landscape);
      break;

    default:
      SipSelected = new SipKeys(pContext, R.xml.cn_chinese_number_landscape);
      break;
    }

    SipSelected.setShifted(false);
    return SipSelected;
  }

  /**
   * Chooses by orientation and keypad type, the same way getSipLayout does, and likewise returns
   * null for the portrait right-hand, left-hand and keyboard pads.
   */
  public SipKeys getSipChineseNumberLayout(Context pContext) {
    SipKeys SipSelected = null;
    if (gIsLanscape) {
      SipSelected = getLanscapeChineseNumberLayout(pContext);
    } else if (gActiveKeypad == KEYPAD_TYPE_SIP_12) {
      SipSelected = getKey12ChineseNumberLayout(pContext);
    } else if (gActiveKeypad == KEYPAD_TYPE_SIP_STANDARD) {
      SipSelected = getPortraitStandardChineseNumberLayout(pContext);
    }
    return SipSelected;
  }

  private SipKeys getKey12SymbolLayout(Context pContext) {
    return new SipKeys(pContext, R.xml.symbol_12key_1);
  }

  private SipKeys getPortraitStandardSymbolLayout(Context pContext) {
    return new SipKeys(pContext, R.xml.portrait_symbol_1);
  }

  private SipKeys getLanscapeSymbolLayout(Context pContext) {
    return new SipKeys(pContext, R.xml.landscape_symbol_1);
  }

  /**
   * Shows page 1 of the symbols but leaves gSymbolPage untouched, so the next
   * getSipSymbolMoveLayout steps from the stored number: from 0 it goes to 1, and from 1 it goes
   * to 2.
   */
  public SipKeys getSipSymbolLayout(Context pContext) {
    SipKeys SipSelected = null;

    if (gIsLanscape) {
        SipSelected = getLanscapeSymbolLayout(pContext);
    } else if (gActiveKeypad == KEYPAD_TYPE_SIP_12) {
        SipSelected = getKey12SymbolLayout(pContext);
    } else if (gActiveKeypad == KEYPAD_TYPE_SIP_STANDARD) {
        SipSelected = getPortraitStandardSymbolLayout(pContext);
    }
    return SipSelected;
  }

  private SipKeys getKey12NumberLayout(Context pContext) {
    return new SipKeys(pContext, R.xml.number);
  }

  private SipKeys getPortraitNumberLayout(Context pContext) {
    return new SipKeys(pContext, R.xml.number_portrait);
  }

  private SipKeys getLanscapeNumberLayout(Context pContext) {
    return new SipKeys(pContext, R.xml.number_landscape);
  }

  /**
   * The number pad also covers the right-hand and left-hand portrait pads, both with the standard
   * portrait XML. Only KEYPAD_TYPE_KEYBOARD in portrait returns null.
   */
  public SipKeys getSipNumberLayout(Context pContext) {
    SipKeys SipSelected = null;
    if (gIsLanscape) {
        SipSelected = getLanscapeNumberLayout(pContext);
    } else if (gActiveKeypad == KEYPAD_TYPE_SIP_12) {
        SipSelected = getKey12NumberLayout(pContext);
    } else if (gActiveKeypad == KEYPAD_TYPE_SIP_STANDARD) {
        SipSelected = getPortraitNumberLayout(pContext);
    } else if (gActiveKeypad == KEYPAD_TYPE_SIP_RIGHT_HAND) {
        SipSelected = getPortraitNumberLayout(pContext);
    } else if (gActiveKeypad == KEYPAD_TYPE_SIP_LEFT_HAND) {
        SipSelected = getPortraitNumberLayout(pContext);
    }
    return SipSelected;
  }

  /**
   * Advances gSymbolPage before building the page, so each call changes state even if the caller
   * discards the result.
   */
  private SipKeys getKey12SymbolMoveLayout(Context pContext) {
    SipKeys SipSelected = null;
    // Wraps to 1 at or past the limit. 4 goes to 1, and so does a larger stored value such as 7. A
    // stored value below 0 increments to a number with no case, so null is returned.
    if (gSymbolPage >= SYMBOL_SIP_12_MAX_PAGES) {
        gSymbolPage = 1;
    } else {
        gSymbolPage++;
    }

    switch (gSymbolPage) {
    case 1:
        SipSelected = new SipKeys(pContext, R.xml.symbol_12key_1);
        break;
    case 2:
        SipSelected = new SipKeys(pContext, R.xml.symbol_12key_2);
        break;
    case 3:
        SipSelected = new SipKeys(pContext, R.xml.symbol_12key_3);
        break;
    case 4:
        SipSelected = new SipKeys(pContext, R.xml.symbol_12key_4);
        break;
    }
    return SipSelected;
  }

  /**
   * Two-page cycle for the portrait QWERTY symbols: 0 goes to 1, 1 goes to 2, and 2 or more goes
   * back to 1.
   */
  private SipKeys getPortraitStandardSymbolMoveLayout(Context pContext) {
    SipKeys SipSelected = null;
    if (gSymbolPage >= SYMBOL_SIP_QWERTY_MAX_PAGES) {
      gSymbolPage = 1;
    } else {
      gSymbolPage++;
    }

    switch (gSymbolPage) {
    case 1:
      SipSelected = new SipKeys(pContext, R.xml.portrait_symbol_1);
      break;
    case 2:
      SipSelected = new SipKeys(pContext, R.xml.portrait_symbol_2);
      break;
    }
    return SipSelected;
  }

  /**
   * Landscape version of the two-page cycle, sharing gSymbolPage with the other two cycles.
   */
  private SipKeys getLanscapeSymbolMoveLayout(Context pContext) {
    SipKeys SipSelected = null;
    if (gSymbolPage >= SYMBOL_SIP_QWERTY_MAX_PAGES) {
      gSymbolPage = 1;
    } else {
      gSymbolPage++;
    }

    switch (gSymbolPage) {
    case 1:
      SipSelected = new SipKeys(pContext, R.xml.landscape_symbol_1);
      break;
    case 2:
      SipSelected = new SipKeys(pContext, R.xml.landscape_symbol_2);
      break;
    }
    return SipSelected;
  }

  /**
   * Dispatches the same way as getSipSymbolLayout. For a pad it does not handle, it returns null
   * without touching gSymbolPage, because only the builders change the page.
   */
  public SipKeys getSipSymbolMoveLayout(Context pContext) {
    SipKeys SipSelected = null;

    if (gIsLanscape) {
      SipSelected = getLanscapeSymbolMoveLayout(pContext);
    } else if (gActiveKeypad == KEYPAD_TYPE_SIP_12) {
      SipSelected = getKey12SymbolMoveLayout(pContext);
    } else if (gActiveKeypad == KEYPAD_TYPE_SIP_STANDARD) {
      SipSelected = getPortraitStandardSymbolMoveLayout(pContext);
    }
    return SipSelected;
  }

  /**
   * Assigned in the constructor, as Java requires for a final field without an initializer. The
   * anonymous subclass created there keeps a reference to this ImeSetting. final fixes only the
   * reference, so callers can still change entries.
   */
  public final HashMap<Integer, String> mSymbolPopupMap;

  /**
   * Keys and values are Strings of digits, so a lookup with an Integer never matches; the key must
   * be passed as its digit string. Each of the 46 entries appears reversed in
   * mThaiCapslockShiftMap.
   */
  public final HashMap<String, String> mThaiNormalShiftMap = new HashMap<String, String>() {{
      put("3653", "43");
      put("47", "3665");
      put("45", "3666");
      put("3616", "3667");
      put("3606", "3668");
      put("3640", "3641");
      put("3638", "3647");
      put("3588", "3669");
      put("3605", "3670");
      put("3592", "3671");
      put("3586", "3672");
      put("3594", "3673");
      put("3654", "3664");
      put("3652", "34");
      put("3635", "3598");
      put("3614", "3601");
      put("3632", "3608");
      put("3633", "3661");
      put("3637", "3658");
      put("3619", "3603");
      put("3609", "3631");
      put("3618", "3597");
      put("3610", "3600");
      put("3621", "44");
      put("3587", "3589");
      put("3615", "3620");
      put("3627", "3590");
      put("3585", "3599");
      put("3604", "3650");
      put("3648", "3596");
      put("3657", "3655");
      put("3656", "3659");
      put("3634", "3625");
      put("3626", "3624");
      put("3623", "3595");
      put("3591", "46");
      put("3612", "40");
      put("3611", "41");
      put("3649", "3593");
      put("3629", "3630");
      put("3636", "3642");
      put("3639", "3660");
      put("3607", "63");
      put("3617", "3602");
      put("3651", "3628");
      put("3613", "3622");
  }};

  /**
   * Inverse of mThaiNormalShiftMap. For every pair there, this map holds the value as key and the
   * key as value, for example "43" to "3653" against "3653" to "43". Passing a string through one
   * map and then the other returns the starting string. Editing one map without the other breaks
   * that round trip.
   */
  public final HashMap<String, String> mThaiCapslockShiftMap = new HashMap<String, String>() {{
      put("43", "3653");
      put("3665", "47");
      put("3666", "45");
      put("3667", "3616");
      put("3668", "3606");
      put("3641", "3640");
      put("3647", "3638");
      put("3669", "3588");
      put("3670", "3605");
      put("3671", "3592");
      put("3672", "3586");
      put("3673", "3594");
      put("3664", "3654");
      put("34", "3652");
      put("3598", "3635");
      put("3601", "3614");
      put("3608", "3632");
      put("3661", "3633");
      put("3658", "3637");
      put("3603", "3619");
      put("3631", "3609");
      put("3597", "3618");
      put("3600", "3610");
      put("44", "3621");
      put("3589", "3587");
      put("3620", "3615");
      put("3590", "3627");
      put("3599", "3585");
      put("3650", "3604");
      put("3596", "3648");
      put("3655", "3657");
      put("3659", "3656");
      put("3625", "3634");
      put("3624", "3626");
      put("3595", "3623");
      put("46", "3591");
      put("40", "3612");
      put("41", "3611");
      put("3593", "3649");
      put("3630", "3629");
      put("3642", "3636");
      put("3660", "3639");
      put("63", "3607");
      put("3602", "3617");
      put("3628", "3651");
      put("3622", "3613");
  }};
  /**
   * Returns an integer id for gActiveLocale; it reads the field, not a parameter. Indices without
   * a case, such as 50 or -1, return the initial 1, the same id as index 0. Several indices share
   * an id: 6 and 7 give 10; 9, 11 and 12 give 2; 13, 14 and 35 give 4; 15 and 16 give 3; 19, 20
   * and 41 give 7; 22, 36 and 37 give 15; 25 and 38 give 18. Indices 26 and 27 share a layout but
   * get different ids, 9 and 19.
   */
  public int locale2Ime() {
    int mIme = 0x00000001;

    switch (gActiveLocale) {
    case 0:// en_US
      mIme = 1;
      break;

    case 1:// zh_CN
      mIme = 106;
      break;

    case 2:// zh_TW
      mIme = 103;
      break;

    case 3:// zh_TW
      mIme = 100;
      break;

    case 4:// zh_TW
      mIme = 102;
      break;

    case 5:// zh_CN
      mIme = 104;
      break;

    case 6:// nl_BE
    case 7:// nl_NL
      mIme = 10;
      break;

    case 8:// en_UK
      mIme = 6;
      break;

    case 9:// fr_BE
    case 11:// fr_FR
    case 12:// fr_CH
      mIme = 2;
      break;

    case 10:// fr_CA
      mIme = 11;
      break;

    case 13:// de_DE
    case 14:// de_CH
    case 35:// de_BE
      mIme = 4;
      break;

    case 15:// it_IT
    case 16:// it_CH
      mIme = 3;
      break;

    case 17:// ko_KR
      mIme = 12;
      break;

    case 18:// ru_RU
      mIme = 8;
      break;

    case 19:// es_ES
    case 20:// es_LA
    case 41:// ca_ES
    	mIme = 7;
      break;
    case 21:// da_DK
      mIme = 14;
      break;
    case 22:// cs_CS
    case 36:// cs_CSQ
    case 37:// cs_CSP
      mIme = 15;
      break;
    case 23:// tr_TR
      mIme = 16;
      break;
    case 24:// no_NO
      mIme = 17;
      break;
    case 25:// pl_PL
    case 38:// pl_PLP
      mIme = 18;
      break;
    case 26:// pt_PT
      mIme = 9;
      break;
    case 27:// pt_BR
      mIme = 19;
      break;
    case 28:// sk_SK
      mIme = 20;
      break;
    case 29:// sl_SL
      mIme = 21;
      break;
    case 30:// hu_HU
      mIme = 22;
      break;
    case 31:// sv_SE
      mIme = 23;
      break;
    case 32:// fi_FI
      mIme = 24;
      break;
    case 33:// hr_HR
      mIme = 25;
      break;
    case 34:// el_EL
      mIme = 26;
      break;
    case 39:// ar_EG
    	mIme = 28;
      break;
    case 40:// he_IL
    	mIme = 29;
      break;
    case 42:// th_TH
    	mIme = 13;
      break;
    case 48:// zh_HK
      mIme = 101;
      break;

    case 49:// zh_SG
      mIme = 105;
      break;
    case 51:// JA-JA
        mIme = 27;
      break;
    }
    return mIme;
  }

  /**
   * Shows the status icon for gActiveLocale through the service. Indices with no case, such as 1,
   * 2, 48, 49 or -1, make no call at all.
   */
  public void showModeIcon() {
    switch (gActiveLocale) {
    case 0:// en_US
      mImeService.showStatusIcon(R.drawable.mode_icon_en_us);
      break;

    case 3:// zh_TW
      mImeService.showStatusIcon(R.drawable.mode_icon_tw_zy);
      break;

    case 4:// zh_TW
      mImeService.showStatusIcon(R.drawable.mode_icon_tw_cj);
      break;

    case 5:// zh_CN
      mImeService.showStatusIcon(R.drawable.mode_icon_cn_py);
      break;

    case 6:// nl_BE
      mImeService.showStatusIcon(R.drawable.mode_icon_nl_be);
      break;

    case 7:// nl_NL
      mImeService.showStatusIcon(R.drawable.mode_icon_nl_nl);
      break;

    case 8:// en_UK
      mImeService.showStatusIcon(R.drawable.mode_icon_en_uk);
      break;

    case 9:// fr_BE
      mImeService.showStatusIcon(R.drawable.mode_icon_fr_be);
      break;

    case 10:// fr_CA
      mImeService.showStatusIcon(R.drawable.mode_icon_fr_ca);
      break;

    case 11:// fr_FR
      mImeService.showStatusIcon(R.drawable.mode_icon_fr_fr);
      break;

    case 12:// fr_CH
      mImeService.showStatusIcon(R.drawable.mode_icon_fr_ch);
      break;

    case 13:// de_DE
      mImeService.showStatusIcon(R.drawable.mode_icon_de_de);
      break;

    case 14:// de_CH
      mImeService.showStatusIcon(R.drawable.mode_icon_de_ch);
      break;

    case 15:// it_IT
      mImeService.showStatusIcon(R.drawable.mode_icon_it_it);
      break;

    case 16:// it_CH
      mImeService.showStatusIcon(R.drawable.mode_icon_it_ch);
      break;

    case 17:// ko_KR
      mImeService.showStatusIcon(R.drawable.mode_icon_ko_kr);
      break;

    case 18:// ru_RU
      mImeService.showStatusIcon(R.drawable.mode_icon_ru_ru);
      break;

    case 19:// es_ES
      mImeService.showStatusIcon(R.drawable.mode_icon_es_es);
      break;
    case 20:// es_LA
      mImeService.showStatusIcon(R.drawable.mode_icon_es_la);
      break;
    case 21:// da_DK
      mImeService.showStatusIcon(R.drawable.mode_icon_da_dk);
      break;
    case 22:// cs_CS
      mImeService.showStatusIcon(R.drawable.mode_icon_cs_cs);
      break;
    case 23:// tr_TR
      mImeService.showStatusIcon(R.drawable.mode_icon_tr_tr);
      break;
    case 24:// no_NO
      mImeService.showStatusIcon(R.drawable.mode_icon_no_no);
      break;
    case 25:// pl_PL
      mImeService.showStatusIcon(R.drawable.mode_icon_pl_pl);
      break;
    case 26:// pt_PT
      mImeService.showStatusIcon(R.drawable.mode_icon_pt_pt);
      break;
    case 27:// pt_BR
      mImeService.showStatusIcon(R.drawable.mode_icon_pt_br);
      break;
    case 28:// sk_SK
      mImeService.showStatusIcon(R.drawable.mode_icon_sk_sk);
      break;
    case 29:// sl_SL
      mImeService.showStatusIcon(R.drawable.mode_icon_sl_sl);
      break;
    case 30:// hu_HU
      mImeService.showStatusIcon(R.drawable.mode_icon_hu_hu);
      break;
    case 31:// sv_SE
      mImeService.showStatusIcon(R.drawable.mode_icon_sv_se);
      break;
    case 32:// fi_FI
      mImeService.showStatusIcon(R.drawable.mode_icon_fi_fi);
      break;
    case 33:// hr_HR
      mImeService.showStatusIcon(R.drawable.mode_icon_hr_hr);
      break;
    case 34:// el_EL
      mImeService.showStatusIcon(R.drawable.mode_icon_el_el);
      break;
    case 35:// de_BE
      mImeService.showStatusIcon(R.drawable.mode_icon_de_be);
      break;
    case 36:// cs_CSQ
      mImeService.showStatusIcon(R.drawable.mode_icon_cs_csq);
      break;
    case 37:// cs_CSP
      mImeService.showStatusIcon(R.drawable.mode_icon_cs_csp);
      break;
    case 38:// pl_PLP
      mImeService.showStatusIcon(R.drawable.mode_icon_pl_plp);
      break;
    case 39:// ar_eg
      mImeService.showStatusIcon(R.drawable.mode_icon_ar_eg);
      break;
    case 40:// he-il
      mImeService.showStatusIcon(R.drawable.mode_icon_iw_il);
      break;
		case 41: // ca_es;
			mImeService.showStatusIcon(R.drawable.mode_icon_ca_es);
			break;
    case 42://th_TH
    	mImeService.showStatusIcon(R.drawable.mode_icon_th_th);
    	break;

    case 50:// Handwriting mode
        mImeService.showStatusIcon(R.drawable.mode_icon_handwrite);
        break;

    // Japanese leaves the choice to mInputViewManager.setStatusIcon, so this class names no
    // Japanese drawable.
    case 51:// JA_JP
    	mImeService.mOpenWnnJAJP.mInputViewManager.setStatusIcon();
        break;
		
    }
  }

  public void hideModeIcon() {
    mImeService.hideStatusIcon();
  }
  
  /**
   * Returns a short label for any index passed in, not only the active one. Unknown indices, 50
   * and -1 included, get the initial "EN-US". Most labels use a hyphen, but 39, 40 and 42 use an
   * underscore (AR_EG, HE_IL, TH_TH), so code that splits a title must accept both separators.
   */
  public String locale2Title(int pLocale) {
    String mTitle = "EN-US";

    switch (pLocale) {
    case 0:
      mTitle = "EN-US";
      break;
    case 1:
      mTitle = "CN-CJ";
      break;
    case 2:
      mTitle = "TW-PY";
      break;
    case 3:
      mTitle = "TW-ZY";
      break;
    case 4:
      mTitle = "TW-CJ";
      break;

    case 5:
      mTitle = "CN-PY";
      break;

    case 6:
      mTitle = "NL-BE";
      break;

    case 7:
      mTitle = "NL-NL";
      break;

    case 8:
      mTitle = "EN-UK";
      break;

    case 9:
      mTitle = "FR-BE";
      break;

    case 10:
      mTitle = "FR-CA";
      break;

    case 11:
      mTitle = "FR-FR";
      break;

    case 12:
      mTitle = "FR-CH";
      break;

    case 13:
      mTitle = "DE-DE";
      break;

    case 14:
      mTitle = "DE-CH";
      break;

    case 15:
      mTitle = "IT-IT";
      break;

    case 16:
      mTitle = "IT-CH";
      break;

    case 17:
      mTitle = "KO-KR";
      break;

    case 18:
      mTitle = "RU-RU";
      break;

    case 19:
      mTitle = "ES-ES";
      break;

    case 20:
      mTitle = "ES-LA";
      break;

    case 21:
      mTitle = "DA-DK";
      break;

    case 22:
      mTitle = "CS-CS";
      break;

    case 23:
      mTitle = "TR-TR";
      break;

    case 24:
      mTitle = "NO-NO";
      break;

    case 25:
      mTitle = "PL-PL";
      break;

    case 26:
      mTitle = "PT-PT";
      break;

    case 27:
      mTitle = "PT-BR";
      break;

    case 28:
      mTitle = "SK-SK";
      break;

    case 29:
      mTitle = "SL-SL";
      break;

    case 30:
      mTitle = "HU-HU";
      break;

    case 31:
      mTitle = "SV-SE";
      break;

    case 32:
      mTitle = "FI-FI";
      break;

    case 33:
      mTitle = "HR-HR";
      break;

    case 34:
      mTitle = "EL-EL";
      break;

    case 35:
      mTitle = "DE-BE";
      break;

    case 36:
        mTitle = "CS-CSQ";
      break;

    case 37:
        mTitle = "CS-CSP";
      break;

  case 38:
        mTitle = "PL-PLP";
  		break;

    case 39:
      mTitle = "AR_EG";
      break;

    case 40:
      mTitle = "HE_IL";
      break;

		case 41: // ca_es;
			mTitle = "CA-ES";
			break;

		case 42://th_TH
			mTitle = "TH_TH";
			break;
    case 51:
    	mTitle = "JA-JP";
      break;

    }
    return mTitle;
  }

  /**
   * Returns the prediction switch for the given index. The covered indices are 0, 6 to 16 and 18
   * to 42. Every other index returns false, including 17, the Chinese indices, 50 and 51.
   */
  public boolean isLatinPredict(int pLocale) {
    boolean isEnablePredict = false;
    switch (pLocale) {
    case 0:
      isEnablePredict = gIsEnUsPredict;
      break;
    case 6:
      isEnablePredict = gIsNlBePredict;
      break;
    case 7:
      isEnablePredict = gIsNlNlPredict;
      break;
    case 8:
      isEnablePredict = gIsEnUkPredict;
      break;
    case 9:
      isEnablePredict = gIsFrBePredict;
      break;
    case 10:
      isEnablePredict = gIsFrCaPredict;
      break;
    case 11:
      isEnablePredict = gIsFrFrPredict;
      break;
    case 12:
      isEnablePredict = gIsFrChPredict;
      break;
    case 13:
      isEnablePredict = gIsDeDePredict;
      break;
    case 14:
      isEnablePredict = gIsDeChPredict;
      break;
    case 15:
      isEnablePredict = gIsItItPredict;
      break;
    case 16:
      isEnablePredict = gIsItChPredict;
      break;
    case 18:
      isEnablePredict = gIsRuRuPredict;
      break;
    case 19:
      isEnablePredict = gIsEsEsPredict;
      break;
    case 20:
      isEnablePredict = gIsEsLaPredict;
      break;
    case 21:
      isEnablePredict = gIsDaDkPredict;
      break;
    case 22:
      isEnablePredict = gIsCsCsPredict;
      break;
    case 23:
      isEnablePredict = gIsTrTrPredict;
      break;
    case 24:
      isEnablePredict = gIsNoNoPredict;
      break;
    case 25:
      isEnablePredict = gIsPlPlPredict;
      break;
    case 26:
      isEnablePredict = gIsPtPtPredict;
      break;
    case 27:
      isEnablePredict = gIsPtBrPredict;
      break;
    case 28:
      isEnablePredict = gIsSkSkPredict;
      break;
    case 29:
      isEnablePredict = gIsSlSlPredict;
      break;
    case 30:
      isEnablePredict = gIsHuHuPredict;
      break;
    case 31:
      isEnablePredict = gIsSvSePredict;
      break;
    case 32:
      isEnablePredict = gIsFiFiPredict;
        break;
    case 33:
      isEnablePredict = gIsHrHrPredict;
      break;
    case 34:
      isEnablePredict = gIsElElPredict;
      break;
    case 35:
      isEnablePredict = gIsDeBePredict;
      break;
    case 36:
        isEnablePredict = gIsCsCsqPredict;
      break;
    case 37:
        isEnablePredict = gIsCsCspPredict;
      break;
    case 38:
        isEnablePredict = gIsPlPlpPredict;
  		break;
    case 39:
  		isEnablePredict = gIsArEgPredict;
  		break;
    case 40:
  		isEnablePredict = gIsHeIlPredict;
  		break;
    case 41:
  		isEnablePredict = gIsCaEsPredict;
  		break;
    case 42://th_TH
    	isEnablePredict = gIsThThPredict;
    	break;
    default:
      isEnablePredict = false;
      break;
    }
    return isEnablePredict;
  }

  /**
   * The Chinese indices are 1 to 5 plus 48 and 49. isTwChinese (2, 3, 4, 48) and isCnChinese (1,
   * 5, 49) split this set with no overlap, so each Chinese index satisfies exactly one of them.
   */
  public boolean isChinese(int pLocale) {
    return ((pLocale == 3) || (pLocale == 4) || (pLocale == 1)
        || (pLocale == 2) || (pLocale == 5) || (pLocale == 48) || (pLocale == 49));
  }

  public boolean isTwChinese(int pLocale) {
    return ((pLocale == 3) || (pLocale == 4) || (pLocale == 2) || (pLocale == 48));
  }

  public boolean isCnChinese(int pLocale) {
    return ((pLocale == 1) || (pLocale == 5) || (pLocale == 49));
  }

  /**
   * Counts state 1 (normal_temp) and state 2 (capslock) as shifted, but not state 3
   * (capslock_temp).
   */
  private boolean isShifted() {
    return ((gShiftState == 1) || (gShiftState == 2));
  }

  /**
   * Returns false when any of the three pad flags is exactly 1, or the locale is Chinese, Korean,
   * Japanese or handwriting, and true otherwise. A flag value of 2 counts as off. The trailing "?
   * false : true" is plain negation of the condition.
   */
  public boolean isCanNoPredictLocale(int pLocale) {
    return (gIsPhoneNumber == 1 || gIsSymbol == 1 || gIsChineseNumber == 1
        || isChinese(pLocale) || isLocaleKorean(pLocale)
         || isLocaleJapanese(pLocale) || isLocaleHandwriting(pLocale)) ? false : true;
  }

  /**
   * A locale counts as non-Latin either when isCanNoPredictLocale rejects it, which covers any
   * locale while a symbol, phone or Chinese-number pad is up, or when it is 18, 34, 39, 40, 42 or
   * 50. Example: index 11 returns false normally but true while gIsSymbol is 1. Index 50 already
   * returns true at the first test.
   */
  public boolean isNonLatinLocale(int pLocale) {
    if(!isCanNoPredictLocale(pLocale) ) {
        return true;
    }
    return ((pLocale == 18) || (pLocale == 34) || (pLocale == 39) 
        || (pLocale == 40)
        || (pLocale == 42)
        || (pLocale == 50)) ? true : false;
  }

  /**
   * Same test as isCanNoPredictLocale without the Korean and Japanese conditions, so those two
   * locales can shift while Chinese and handwriting cannot.
   */
  public boolean isCanShiftLocale(int pLocale) {
    return (gIsPhoneNumber == 1 || gIsSymbol == 1 || gIsChineseNumber == 1
        || isChinese(pLocale) || isLocaleHandwriting(pLocale)) ? false : true;
  }

  /**
   * Checks the same conditions as isCanNoPredictLocale, so the two return the same value for any
   * index and flag state. Keep them matched if either changes.
   */
  public boolean isCanAutoCapsLocale(int pLocale) {
    return (gIsPhoneNumber == 1 || gIsSymbol == 1 || gIsChineseNumber == 1
        || isChinese(pLocale) || isLocaleKorean(pLocale) || isLocaleHandwriting(pLocale) || isLocaleJapanese(pLocale)
        ) ? false : true;
  }

  public boolean isPinyinZhuYin(int pLocale) {
    return ((pLocale == 5) || (pLocale == 2) || (pLocale == 3));
  }

  public boolean isLocaleJapanese(int pLocale) {
      return (pLocale == 51);
  }
  public boolean isLocaleKorean(int pLocale) {
      return (pLocale == 17);
  }
  public boolean isLocaleThai(int pLocale) {
    return (pLocale == 42);
}
  public boolean isLocaleHandwriting(int pLocale) {
      return (pLocale == 50);
  }

  /**
   * Takes 1, 3 and 4; it shares only index 3 with isPinyinZhuYin, which takes 2, 3 and 5.
   */
  public boolean isChCjZy(int pLocale) {
    return ((pLocale == 4) || (pLocale == 1) || (pLocale == 3));
  }
  /**
   * Depends only on the static HandWriteProcess.HAND_WRITE_FLAG and is true when it equals either
   * of the two char constants here. No locale or field of this object affects it.
   */
  public boolean isLanguageSupportReverseLookUp() {
      return (HandWriteProcess.HAND_WRITE_FLAG == '\u1073') || (HandWriteProcess.HAND_WRITE_FLAG == '\u1270');
  }
  
  /**
   * True for the Chinese indices (1 to 5, 48, 49), 17, 42 and 50.
   */
  public boolean isSupportSecondary(int pLocale){
      return isChinese(pLocale) 
              || isLocaleKorean(pLocale)
              || isLocaleThai(pLocale)
              || isLocaleHandwriting(pLocale);
  }

  /**
   * Reads the ro.country system property and turns it into a locale tag, and every tag it can
   * return is a key of mOOBESettingMap. A failure during the read leaves productBoard at "" and
   * gives "en_US". Matching is exact and case-sensitive, so "tw" or " TW" also gives "en_US".
   */
  public static final String getLocaleFromDeviceSku() {
      String productBoard = "";
    try {
      // android.os.SystemProperties is not part of the public SDK, so it is looked up and called
      // by reflection. If the class or method is missing, the catch blocks print the trace and go
      // on with productBoard still empty.
      Class systemProperties = Class.forName("android.os.SystemProperties");
      Method getProperty = systemProperties.getMethod("get", String.class);
      // get is a static method, so invoke ignores the receiver argument; passing the Class object
      // behaves the same as passing null.
      Object obj_prop = getProperty.invoke(systemProperties, "ro.country");
      // If the call returns null, the cast still succeeds and productBoard becomes null. The
      // equals call below then throws NullPointerException, which the second try block catches to
      // return "en_US".
      productBoard = (String) obj_prop;
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }catch (NoSuchMethodException e) {
      e.printStackTrace();
    }catch (IllegalArgumentException e) {
      e.printStackTrace();
    }catch (IllegalAccessException e) {
      e.printStackTrace();
    }catch (InvocationTargetException e) {
      e.printStackTrace();
    }catch (Exception e) {
      e.printStackTrace();
    }

        try {
          if(productBoard.equals("")){
            return "en_US";
          }else if(productBoard.equals("AR")){
            return "ar_EG";
          }else if(productBoard.equals("HB")){
            return "he_IL";
          }else if(productBoard.equals("TW")){
            return "zh_TW";
          }else if(productBoard.equals("CN")){
            return "zh_CN";
          }else if(productBoard.equals("TH")){
            return "th_TH";
          }else if(productBoard.equals("JP")){
            return "ja_JP";
          }else if(productBoard.equals("KR")){
            return "ko_KR";
          }else{
            return "en_US";
          }

        } catch (NullPointerException e) {
            e.printStackTrace();
            return "en_US";
        }
        catch (Exception e) {
            e.printStackTrace();
            return "en_US";
        }
  }
  
  /**
   * Performs the same reflective read as getLocaleFromDeviceSku for any key the caller names. On
   * any exception the result is "", which callers cannot tell apart from a property set to an
   * empty value. A null from the call is passed back unchanged.
   */
  public static String getSystemPropertyForEvvelioIME(String imeStatus){
      String myOpenPath = "";
      
      try {
          Class systemProperties = Class.forName("android.os.SystemProperties");
          Method getProperty = systemProperties.getMethod("get", String.class);
          Object obj_prop = getProperty.invoke(systemProperties, imeStatus);
          myOpenPath = (String) obj_prop;
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        }catch (NoSuchMethodException e) {
          e.printStackTrace();
        }catch (IllegalArgumentException e) {
          e.printStackTrace();
        }catch (IllegalAccessException e) {
          e.printStackTrace();
        }catch (InvocationTargetException e) {
          e.printStackTrace();
        }catch (Exception e) {
          e.printStackTrace();
        }
          return myOpenPath;
  }
  /**
   * Maps any index to a hyphenated language tag. Unlisted indices, such as 39, 40, 42, 50 and 51,
   * return the initial "en-US". Regional variants collapse to one tag: 8 gives en-US, 9, 10 and 12
   * give fr-FR, 27 gives pt-PT and 41 gives es-ES.
   */
  public String locale2VoiceLanguage(int pLocale) {
    String mTitle = "en-US";
    switch (pLocale) {
    case 0:
      mTitle = "en-US";
      break;

    case 1:
      mTitle = "zh-CN";
      break;

    case 2:
      mTitle = "zh-TW";
      break;

    case 3:
      mTitle = "zh-TW";
      break;

    case 4:
      mTitle = "zh-TW";
      break;

    case 5:
      mTitle = "zh-CN";
      break;

    case 6:
      mTitle = "nl-NL";
      break;

    case 7:
      mTitle = "nl-NL";
      break;

    case 8:
      mTitle = "en-US";
      break;

    case 9:
      mTitle = "fr-FR";
      break;

    case 10:
      mTitle = "fr-FR";
      break;

    case 11:
      mTitle = "fr-FR";
      break;

    case 12:
      mTitle = "fr-FR";
      break;

    case 13:
      mTitle = "de-DE";
      break;

    case 14:
      mTitle = "de-DE";
      break;

    case 15:
      mTitle = "it-IT";
      break;

    case 16:
      mTitle = "it-IT";
      break;

    case 17:
      mTitle = "ko-KR";
      break;

    case 18:
      mTitle = "ru-RU";
      break;
      
    case 19:
      mTitle = "es-ES";
      break;
      
    case 20:
      mTitle = "es-ES";
      break;
      
    case 21:
      mTitle = "da-DK";
      break;
      
    case 22:
      mTitle = "cs-CS";
      break;
      
    case 23:
      mTitle = "tr-TR";
      break;
      
    case 24:
      mTitle = "no-NO";
      break;
      
    case 25:
      mTitle = "pl-PL";
      break;
      
    case 26:
      mTitle = "pt-PT";
      break;
      
    case 27:
      mTitle = "pt-PT";
      break;
      
    case 28:
      mTitle = "sk-SK";
      break;
      
    case 29:
      mTitle = "sl-SL";
      break;
      
    case 30:
      mTitle = "hu-HU";
      break;
      
    case 31:
      mTitle = "sv-SE";
      break;
      
    case 32:
      mTitle = "fi-FI";
      break;
      
    case 33:
      mTitle = "hr-HR";
      break;
      
    case 34:
      mTitle = "el-EL";
      break;
      
    case 35:
      mTitle = "de-DE";
      break;

    case 36:
        mTitle = "cs-CS";
      break;

    case 37:
        mTitle = "cs-CS";
      break;

    case 38:
        mTitle = "pl-PL";
  		  break;

		case 41:// ca_ES;
			mTitle = "es-ES";
			break;
    }
    return mTitle;
  }
}
