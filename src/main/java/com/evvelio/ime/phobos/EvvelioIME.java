/*
 * Runs an Android input method that turns hardware key events and soft-keyboard, popup-keyboard
 * and handwriting callbacks into composed text, candidate lists and commits to the focused editor.
 * Hardware keys pass from onKeyDown and onKeyUp to processKey, then to a do* handler or to doKey,
 * doOnKeyboardKey, doCandidate and updateCandidate. Soft keys pass from onPress to onKey to
 * onRelease through KeyProcess and EventProcess, and locale 51 is handed to OpenWnnJAJP instead.
 * All paths share mImeSetting, which holds locale, modifier and mode flags, and the mActiveInput,
 * mMetaStatus and mComposeText buffers of mEventProcess.mInputProcess; commitText, commitChar and
 * doClearInput empty those buffers again. doOnCreate must build the helpers and call loadSetting
 * before the views exist, doOnStartInput reloads settings only when the stored modified flag reads
 * 1, and every locale change closes and reopens the prediction engine and reloads the key mapping.
 */
package com.evvelio.ime.phobos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.input.InputManager;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.evvelio.ime.phobos.sip.InputViewLayout;
import com.evvelio.ime.phobos.sip.OnHandwriteDragViewListener;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import com.evvelio.ime.phobos.sip.OnSipViewListener;
import com.evvelio.ime.phobos.sip.SipKeys;
import com.evvelio.ime.phobos.sip.SipView;
import java.util.ArrayList;

import jp.co.cymera.openwnn.OpenWnnJAJP;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.evvelio.ime.phobos.liveupdate.LiveUpdateConstant;
import com.evvelio.ime.phobos.liveupdate.Utils;
import com.evvelio.ime.phobos.sip.HandWriteProcess;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import jp.co.cymera.openwnn.WnnWord;

/**
 * EvvelioIME (Input method service). It also receives soft-keyboard and handwriting view events,
 * and drives the soft keyboard, the symbol popup, the composing and OSD popups, and locale
 * toggling through mImeSetting. Its settings are read from imePreference into mImeSetting by
 * loadSetting.
 * <p>
 * Its work all hangs on IS_INITIAL_LIB. If any required native library is missing, no helper
 * objects or views are built and the lifecycle overrides skip their work.
 * <p>
 * Hardware keys and SIP events go either to its own input processing or, in locale 51, to
 * OpenWnn. The do* handlers of hardware key events return true when they consume the key and
 * false when they do not. Composition state lives in mEventProcess.mInputProcess and is reset
 * together with mIsComposing and mIsAssociation.
 *
 * @see ImeSetting
 * @see InputViewLayout
 */
public class EvvelioIME extends InputMethodService
    implements OnSipViewListener, OnHandwriteSketchViewListener, OnHandwriteDragViewListener {

    /* message display times in ms */
    public static final int SHOW_LIB_ERROR_MSG_TIME = 20000;
    public static final int SHOW_DEV_INCOMPATIBLE_MSG_TIME = 5000;

    public static final String HANDWRITE_VERSION_NUMBER = "FA01.00000000.001";

    /**
     * Cleared by doCheckDeviceCompatible when the product model property matches neither accepted
     * value; onCreate then shows the incompatibility warning for SHOW_DEV_INCOMPATIBLE_MSG_TIME ms
     * instead of the missing-library list.
     */
    public boolean IS_DEVICE_COMPATIBLE = true;

    /**
     * Values returned by checkKey and stored in mIsKeyIgnore. They are tested with & rather than
     * ==, so each must keep its own bit: 1, 2 and 8 do not overlap.
     */
    private static final int IGNORE_NONE = 0;
    private static final int IGNORE_ALL = 1;
    private static final int IGNORE_BUT = 2;
    private static final int IGNORE_KEY = 1 << 2;
    private static final int IGNORE_CALCULATOR = 8;

    /**
     * Preference key names. loadSetting and doOnStartInput use the same strings as literals,
     * including this spelling, so a rename here must be repeated in those calls or the flags are
     * no longer found.
     */
    public static final String IS_SETTING_MODIFIED = "setting_modified";
    public static final String IS_RESET_TO_DEFAULT = "reset_to_deafault";

    private static final boolean IS_NEED_TIMELIMITED = false;
    public static final boolean IS_NEED_HANDWRITE = true;

    /**
     * checkCurrentPhysicalKeyboardLayout writes the same layout path and tests for the same item
     * name, both as string literals.
     */
    private static final String mDefaultKeyboardLayout = "com.android.inputdevices/com.android.inputdevices.InputDeviceReceiver/keyboard_layout_english_us";
    private static final String mDefaultKeyboardLayoutItem = "keyboard_layout_english_us";

    public static final int ASCII_APOSTROPHE = '\'';
    public static final int ASCII_SPACE = ' ';

    public static final int CHINESE_NUMBER_EXCEPT = 29;

    public static final int THAI_CHARACTER_MAI_HAN_AKAT = 3633;
    public static final int THAI_CHARACTER_SARA_UE = 3638;
    public static final int THAI_CHARACTER_SARA_II = 3637;
    public static final int THAI_CHARACTER_PHINTHU = 3642;
    public static final int THAI_CHARACTER_MAI_EK = 3656;
    public static final int THAI_CHARACTER_MAITAIKHU = 3655;
    public static final int THAI_CHARACTER_SRAR_I = 3636;
    public static final int THAI_CHARACTER_SARA_UU = 3641;
    public static final int THAI_CHARACTER_SARA_UEE = 3639;
    public static final int THAI_CHARACTER_MAI_THO = 3657;
    public static final int THAI_CHARACTER_MAI_TRI = 3658;
    public static final int THAI_CHARACTER_MAI_CHATTAWA = 3659;
    public static final int THAI_CHARACTER_THANTHAKHAT = 3660;
    public static final int THAI_CHARACTER_NIKHAHIT = 3661;
    public static final int THAI_CHARACTER_SRAR_U = 3640;

    /**
     * Positions in the two-item list that showImeMenu builds; its click listener switches on the
     * clicked position, so the array order there must match these values.
     */
    private static final int IME_ITEM_SETTING = 0;
    private static final int IME_ITEM_SELECTION = 1;

    public static final int KEYCODE_ASCII_SPACE = 32;
    /**
     * The syllable separator: the PY parsing key appends it as a code through processSipKey, and
     * commitText strips it from the front of the remaining input after a section is committed.
     */
    public static final int KEYCODE_ASCII_APOSTROPHE = 39;

    /* the conditions when the library structures should be initialized */
    public boolean IS_INITIAL_LIB = true;
    /**
     * Each is reset to true and then cleared by doCheckLibExist when its native library is found
     * in neither the app lib directory nor the system lib directory; onCreate lists the cleared
     * ones by file name in its error toast.
     */
    public boolean IS_INITIAL_EVVELIO_LIB = true;
    public boolean IS_INITIAL_OPENWNN_LIB = true;
    public boolean IS_INITIAL_OPENWNN_JP_LIB = true;
    public boolean IS_INITIAL_OPENWNN_EN_LIB = true;
    public boolean IS_INITIAL_HANDWRITE_LIB = true;

    /* Full-width comma */
    public static final int KEYCODE_FULLWIDTH_COMMA = 0xff0c;

    /**
     * Message id for mHandler, posted by onUpdateByHandwriteInfo. It shares the handler with
     * MSG_DELAY_UPDATE_AUTO_CAPS and MSG_COMMIT_BY_HANDWRITE_TIMER, so the three ids must stay
     * distinct.
     */
    public static final int SEND_MESSAGE_PROCESS_CANDIDATE = 1;

    /* shift + z */
    public static final int KEYCODE_SHIFT_Z = 255;
    /**
     * This is static, so every instance shares it. -1 means no locale has been chosen yet: it
     * stays -1 until loadSetting first finishes, and then holds the active locale. The toggle and
     * the next-locale step rewrite it after changing gActiveLocale.
     */
    public static int CURRENT_LOCALE = -1;
    /* the current input views type. */
    private int mInputViewType = 0;

    /**
     * onPress sends these two codes to doPopupForSymbolArray, which splits the popup string on ';'
     * so one key can carry several characters; every other code goes to doPopupForSymbol with one
     * character per key.
     */
    public static final int SIP_FUNCTION_POPUP_SYMBOL_NEED_SPLIT_STRING_AT_SIGN = '@';
    public static final int SIP_FUNCTION_POPUP_SYMBOL_NEED_SPLIT_STRING_DOT = '.';

    /**
     * Set false by doOnCreate and by hideRecognitionView; doOnConfigurationChanged hides the
     * recognition dialog only while it is true.
     */
    private boolean mIsRecognizing;
    /**
     * Rebuilt on every showImeMenu call and never reused between calls.
     */
    private AlertDialog mImeMenu = null;

    /**
     * The containers are recreated by each doOnStartInput, while the windows are created in
     * doOnCreateCandidatesView. onKey calls isShowing on the windows directly, so the candidates
     * view must already have been built, which onCreate does.
     */
    public PopupMenuContainer mPopupMenuContainer = null;
    public PopupWindow mPopupMenuWindow = null;

    public PopupMenuContainerJAJP mPopupMenuContainerJAJP = null;
    public PopupWindow mPopupMenuWindowJAJP = null;

    /**
     * In locale 51, onKey commits these half-width digits and the full-width ones below straight
     * to the editor, after OpenWnn commits its own pending text, instead of passing them to
     * onKeyJAJP.
     */
    private static final int KEYCODE_HALF_WIDTH_NUMERIC_ZERO = '0';
    private static final int KEYCODE_HALF_WIDTH_NUMERIC_ONE = '1';
    private static final int KEYCODE_HALF_WIDTH_NUMERIC_TWO = '2';
    private static final int KEYCODE_HALF_WIDTH_NUMERIC_THREE = '3';
    private static final int KEYCODE_HALF_WIDTH_NUMERIC_FOUR = '4';
    private static final int KEYCODE_HALF_WIDTH_NUMERIC_FIVE = '5';
    private static final int KEYCODE_HALF_WIDTH_NUMERIC_SIX = '6';
    private static final int KEYCODE_HALF_WIDTH_NUMERIC_SEVEN = '7';
    private static final int KEYCODE_HALF_WIDTH_NUMERIC_EIGHT = '8';
    private static final int KEYCODE_HALF_WIDTH_NUMERIC_NINE = '9';

    private static final int KEYCODE_FULL_WIDTH_NUMERIC_ZERO = '０';
    private static final int KEYCODE_FULL_WIDTH_NUMERIC_ONE = '１';
    private static final int KEYCODE_FULL_WIDTH_NUMERIC_TWO = '２';
    private static final int KEYCODE_FULL_WIDTH_NUMERIC_THREE = '３';
    private static final int KEYCODE_FULL_WIDTH_NUMERIC_FOUR = '４';
    private static final int KEYCODE_FULL_WIDTH_NUMERIC_FIVE = '５';
    private static final int KEYCODE_FULL_WIDTH_NUMERIC_SIX = '６';
    private static final int KEYCODE_FULL_WIDTH_NUMERIC_SEVEN = '７';
    private static final int KEYCODE_FULL_WIDTH_NUMERIC_EIGHT = '８';
    private static final int KEYCODE_FULL_WIDTH_NUMERIC_NINE = '９';

    public final static int KEYCODE_UNKNOWN = 0;
    /**
     * doUnknownKey turns an unknown-key event carrying scan code SCANCODE_TAB_UP into a synthetic
     * key-down event with this code.
     */
    public final static int KEYCODE_TAB_UP = 68;
    public final static int KEYCODE_CAPS_LOCK = 115;
    public final static int KEYCODE_DELETE = 103;
    public static final int KEYCODE_JP12_KBD = -221;
    public static final int KEYCODE_QWERTY_KBD = -104;
    public final static int KEYCODE_CTRL_LEFT = 113;
    public final static int KEYCODE_CTRL_RIGHT = 114;

    /* numeric keypad key codes */
    public static final int KEYCODE_NUMLOCK = 143;
    /**
     * onKeyDown treats every event key code in the closed range KEYCODE_NUMLOCK to
     * KEYCODE_NUMLOCK_ENTER as a keypad key: it commits pending text, clears gWordLast and returns
     * false so the system handles the key. That range test relies on these values staying in
     * ascending order.
     */
    public static final int KEYCODE_NUMLOCK_0 = 144;
    public static final int KEYCODE_NUMLOCK_1 = 145;
    public static final int KEYCODE_NUMLOCK_2 = 146;
    public static final int KEYCODE_NUMLOCK_3 = 147;
    public static final int KEYCODE_NUMLOCK_4 = 148;
    public static final int KEYCODE_NUMLOCK_5 = 149;
    public static final int KEYCODE_NUMLOCK_6 = 150;
    public static final int KEYCODE_NUMLOCK_7 = 151;
    public static final int KEYCODE_NUMLOCK_8 = 152;
    public static final int KEYCODE_NUMLOCK_9 = 153;
    public static final int KEYCODE_NUMLOCK_SLASH = 154;
    public static final int KEYCODE_NUMLOCK_STAR = 155;
    public static final int KEYCODE_NUMLOCK_MINUS = 156;
    public static final int KEYCODE_NUMLOCK_PLUS = 157;
    public static final int KEYCODE_NUMLOCK_PERIOD = 158;
    public static final int KEYCODE_NUMLOCK_ENTER = 160;

    /* Japanese input mode switch key values */
    private static final int KEYCODE_SWITCH_FULL_HIRAGANA = -301;
    /**
     * onKeyJAJP forwards these mode switches, together with KEYCODE_SWITCH_FULL_HIRAGANA above, to
     * OpenWnn's input view manager and then reloads the SIP layout.
     */
    private static final int KEYCODE_SWITCH_FULL_KATAKANA = -302;
    private static final int KEYCODE_SWITCH_FULL_ALPHABET = -303;
    private static final int KEYCODE_SWITCH_FULL_NUMBER = -304;
    private static final int KEYCODE_SWITCH_QWERTY_12KEY = -305;
    private static final int KEYCODE_SWITCH_HALF_KATAKANA = -306;
    private static final int KEYCODE_SWITCH_HALF_ALPHABET = -307;
    private static final int KEYCODE_SWITCH_HALF_NUMBER = -308;
    private static final int KEYCODE_SWITCH_KANA_MODE = -309;

    /* 12-key IME special key values */
    public static final int SIP_KEYCODE_JP12_TOGGLE_MODE = -230;
    /**
     * With handwriting strokes pending, onKeyJAJP first removes input through sipBackspace(false)
     * and then still hands this code on to OpenWnn.
     */
    public static final int SIP_KEYCODE_JP12_BACKSPACE = -100;

    /* Qwerty IME special key values */
    public static final int SIP_KEYCODE_QWERTY_SHIFT = -1;
    /**
     * SIP_KEYCODE_QWERTY_SHIFT above is -1, the same value as SIP_FUNCTION_ENTER. In locale 51
     * onKey has no case for -1, so it reaches onKeyJAJP and acts as shift; in every other locale
     * onKey takes it as Enter.
     */
    public static final int SIP_KEYCODE_QWERTY_SYMBOL = -106;
    public static final int SIP_KEYCODE_QWERTY_ENTER = -101;

    /* Scan code for press Caps-lock */
    public final static int SCANCODE_CAPSLOCK = 58;

    /**
     * Scan codes read by doUnknownKey only for events whose key code is KEYCODE_UNKNOWN; each maps
     * to KEYCODE_TAB_UP or KEYCODE_SHIFT_Z.
     */
    public static final int SCANCODE_TAB_UP = 41;

    public static final int SCANCODE_SHIFT_Z = 86;

    /* handler message ID */
    public static final int MSG_DELAY_UPDATE_AUTO_CAPS = 2;
    /**
     * sendHandwriteMessage posts this id with a delay of gHandWriteTimes ms and
     * removeHandwriteMessage cancels it. When it fires, the handler commits everything only if
     * auto input is on and a composition is still running.
     */
    public static final int MSG_COMMIT_BY_HANDWRITE_TIMER = 3;

    /* auto caps handling */
    private static final int DELAY_AUTO_CAPS_TIME = 300;
    /**
     * onKey picks one of these per key. NORMAL calls doAutoCaps at once; NEED_DELAY removes any
     * queued MSG_DELAY_UPDATE_AUTO_CAPS and queues a new one DELAY_AUTO_CAPS_TIME (300) ms later,
     * so a burst of arrow or backspace keys updates the shift state only once, 300 ms after the
     * last of them.
     */
    private static final int FLAG_AUTO_CAPS_NONE = 0;
    private static final int FLAG_AUTO_CAPS_NORMAL = 1;
    private static final int FLAG_AUTO_CAPS_NEED_DELAY = 2;

    /**
     * Marker stored in both slots of mLongPressShowPopupKeyboardXY. translateXY records a new key
     * position only while both slots hold it and puts it back on ACTION_UP.
     */
    private static final int DONT_EXIST_COORDINATION = -99;

    /**
     * Arguments for mEventProcess.commit. onEvent passes the literals 1 and 2, which equal
     * COMMIT_SPACE and COMMIT_ENTER.
     */
    public static final int COMMIT_NONE = 0;
    public static final int COMMIT_SPACE = 1;
    public static final int COMMIT_ENTER = 2;
    public static final int COMMIT_ALL = 3;

    /**
     * Negative codes name soft-keyboard functions and are dispatched by onKey's switch; onPress
     * treats any code of 0 or more as a character key, which decides whether pending handwriting
     * is discarded.
     */
    public final static int SIP_FUNCTION_BACKSPACE = -3;
    public final static int SIP_FUNCTION_ENTER = -1;
    public final static int SIP_FUNCTION_UNKNOWN = 0;
    /**
     * Both names share the value 0x25CB, so one switch could not list both as cases.
     */
    public static final int SIP_FUNCTION_WORD_PREDICTION = 0x25CB;
    public static final int SIP_FUNCTION_REDEFINE_FOR_WILD_CARD = 0x25CB;

    /**
     * onKey's non-51 branch ignores this code, the handwrite toggle, both swipe codes and
     * shift-capslock: they cause no action and no auto-caps update.
     */
    public static final int SIP_FUNCTION_NONE = -99;
    public static final int SIP_FUNCTION_SIP_HIDE = -8;

    public static final int SIP_FUNCTION_SHIFT = -9;
    public static final int SIP_FUNCTION_MULTI_TAP = -10;
    public static final int SIP_FUNCTION_NUM_SYMBOL = -7;
    public static final int SIP_FUNCTION_IME_TOGGLE = -5;
    public static final int SIP_FUNCTION_HANDWRITE = -6;
    public static final int SIP_FUNCTION_HANDWRITE_TOGGLE = -98;
    public static final int SIP_FUNCTION_HANDWRITE_SETTING = -18;

    /**
     * Space is handled in three places: onPress discards pending handwriting for it, onKey calls
     * sipSpace, and onRelease runs doAutoCaps, since onKey requests no auto-caps update for it.
     */
    public final static int SIP_FUNCTION_SPACE = -2;
    public final static int SIP_FUNCTION_MENU = -4;
    public final static int SIP_FUNCTION_ZY_TONE = -11;
    public final static int SIP_CHINESE_NUMBER_TOGGLE = -12;
    public final static int SIP_FUNCTION_SYMBOL_PAGE = -13;
    public final static int SIP_FUNCTION_SYMBOL_FONT_TOGGLE = -14;
    public final static int SIP_FUNCTION_SYMBOL_TOGGLE = -15;
    public final static int SIP_FUNCTION_PY_PARSING = -16;
    public final static int SIP_FUNCTION_PY_TONE = -17;
    public final static int SIP_FUNCTION_CAPSLOCK = -19;
    public final static int SIP_FUNCTION_SHIFT_CAPSLOCK = -20;
    public final static int SIP_FUNCTION_SWIPE_LEFT_RIGHT = -21;
    public final static int SIP_FUNCTION_SWIPE_UP_DOWN = -22;
    public final static int SIP_FUNCTION_NAVIGATION_LEFT = -23;
    public final static int SIP_FUNCTION_NAVIGATION_UP = -24;
    public final static int SIP_FUNCTION_NAVIGATION_DOWN = -25;
    public final static int SIP_FUNCTION_NAVIGATION_RIGHT = -26;
    public final static int SIP_FUNCTION_SHIFT_LEFT = -27;
    public final static int SIP_FUNCTION_SHIFT_RIGHT = -28;
    /**
     * onKey only requests an immediate auto-caps update for this code.
     */
    public final static int SIP_FUNCTION_COMMIT_BY_LABEL = -29;

    /* for VoiceInput mode */
    public static final int SIP_FUNCTION_VOICE_INPUT = -30;

    public static final int SIP_FUNCTION_REDEFINE_FOR_COMMA = -31;

    /**
     * Where isPinyinZhuYin holds for the active locale, processKey swallows further keys and
     * onKey's default case returns early once mActiveInput holds more than 40 codes; every locale
     * stops at 124 codes.
     */
    public static final int PY_INPUT_LENGTH_LIMIT = 40;

    public static final int SIP_KEYCODE_JP_NORMAL_SPACE = 32;
    public static final int SIP_KEYCODE_JP_CONVERT_SPACE = 12288;

    /**
     * Assigned on the background thread that doOnCreate starts, so it stays null until
     * ReverseLookupCodes has finished constructing.
     */
    public ReverseLookupCodes mFindWordRoots;

    /**
     * These two flags decide how Enter, Back, Delete and the arrows behave. With both false, those
     * keys are mostly not consumed. Together they also decide which candidate list supplies the
     * active word.
     */
    public boolean mIsComposing = false;
    /**
     * Set by updateAssociation when the word just committed has follow-on suggestions.
     * doClearInput, doBackspace, doMenu and doOnKeyboardKey clear it, and a physical character key
     * typed while it is true first throws the suggestions away.
     */
    public boolean mIsAssociation = false;

    /**
     * Reset at the start of every onKey. In multi-tap locales onKey sets it instead of processing
     * the character, and onRelease then sends the code to processSipKey with gIsMultiTapInputting
     * set to 1.
     */
    private boolean mIsOnReleaseProcess = false;

    /**
     * Set to this service in doOnCreate before the reverse-lookup thread starts, because that
     * thread and ImeToast both read it.
     */
    public Context mContext = null;
    /**
     * One window shared by the long-press popup and both symbol popups. Each builder dismisses the
     * one showing and replaces it, and isPopupKeyboardShown and onPopupKeyboardTouch route touches
     * to it while it shows.
     */
    public PopupWindow mPopupKeyboardWindow = null;

    /**
     * onKey stores the primary code as decimal text (code 97 gives '97'), onText the text itself,
     * and onPopupKeyboardTouch sets it back to null.
     */
    public String mPopoutText = null;
    public HandwritePopupMenuContainer mHandwritePopupMenuContainer = null;
    public PopupWindow mHandwritePopupMenuWindow = null;

    public KeyDefine mKeyDefine = null;

    // True : SIP input False : Physical keyboard input
    public boolean isSIPInput = false;

    /**
     * Replaced on every onCreateInputView and null before the first one; several callers test it
     * for null, while getHandwriteStrokeNum and the popup builders need it to exist.
     */
    public InputViewLayout mInputViewLayout = null;

    public CandidateLayout mCandidateLayout = null;

    /**
     * Rebuilt from the popup_sip_view layout each time a popup keyboard opens; the service is its
     * key listener, so popup key presses come back through onPress, onKey, onText and onRelease.
     */
    public PopupSipView mPopupSipView = null;

    /**
     * processSipKey is the entry point for character codes from the soft keyboard, the popup
     * keyboard, onText and the locale 51 replay in afteronKeyJAJP.
     */
    public KeyProcess mKeyProcess = null;

    /**
     * Owns mInputProcess, whose mActiveInput and mMetaStatus hold one entry per typed code and
     * whose mComposeText holds the text shown as composing in the editor.
     */
    public EventProcess mEventProcess = null;

    /**
     * Whenever the shift state, a mode or the locale changes, this is read again from
     * mImeSetting.getSipLayout and handed to mEventProcess.setKeys; the two steps always appear
     * together.
     */
    public SipKeys mSipKeys = null;

    /**
     * The container is inflated in doOnCreateCandidatesView and its first child must be a
     * ComposingView; both are the content of mComposingPopupWindow.
     */
    public LinearLayout mComposingContainer = null;
    public ComposingView mComposingView = null;

    public EditorInfo mAttribute = null;
    /**
     * The last insets passed to onComputeInsets, which also forwards them to OpenWnn.
     */
    public InputMethodService.Insets mOutInsets = null;

    /**
     * Created in doOnCreateCandidatesView after any earlier one still showing is dismissed;
     * showPopupComposing places it just above the candidate layout.
     */
    public PopupWindow mComposingPopupWindow = null;

    /**
     * Built only when IS_INITIAL_LIB is true, so it stays null after a failed library or device
     * check; nearly every method reads locale, modifier and mode state from it.
     */
    public ImeSetting mImeSetting = null;

    private KeyCodeConverter mKeyConverter = null;

    /**
     * Maps physical keys to text per locale. It is reloaded after loadSetting and after every
     * locale change, since the mapping depends on gActiveLocale.
     */
    public KeyMapping mKeyMapping = null;

    /**
     * The code last seen by onKeyJAJP or by a locale 51 long press; afteronKeyJAJP replays it
     * through processSipKey.
     */
    public int mprimaryCode = 0;

    /**
     * Every locale change calls closePredictEngine before initPredictEngine, so only one engine is
     * open at a time; loadSetting stores the returned handle in gQndHandle.
     */
    public PredictProcess mPredictEngine = null;

    /**
     * Created in onCreate only on the success path; the matching overrides of this service forward
     * each lifecycle step to it.
     */
    public OpenWnnJAJP mOpenWnnJAJP = null;

    /**
     * The default shared preferences, assigned in doOnCreate just before loadSetting, which reads
     * and writes through it.
     */
    public SharedPreferences imePreference = null;

    private boolean mIsVibration = false;
    /**
     * Loaded from sound_on_keypress; onPress plays a click through playKeyClick while it is true.
     */
    private boolean mIsPlaySound = false;

    /**
     * The value starts at IGNORE_NONE, so no keys are ignored until it is changed. Bit set read
     * in doOnKeyboardKey: 8 sends keys to doCalculator, 2 commits Latin keys directly.
     */
    private int mIsKeyIgnore = IGNORE_NONE;

    private Vibrator mVibrator = null;

    /**
     * Output buffers of doKeyboardKoreanParsingInputString, emptied at the start of each call: the
     * first holds the part to commit and the second the part that keeps composing.
     */
    private StringBuilder mTheFirstWord = new StringBuilder();
    private StringBuilder mTheNextWord = new StringBuilder();

    /**
     * Set by onPress for the left and right shift keys and by setIsNeed2DoShiftTemp. While true,
     * onKey's side-shift case calls onReleaseSipShiftLeftAndRight, clearing any handwriting
     * strokes first.
     */
    public boolean gIsNeed2DoShiftTemp = false;
    public boolean gIsResendShift = false;

    /**
     * Replaced by the engine's mUsedInStringList after each getPyTranslation or getZyTranslation,
     * so it is that same list object; updateCandidate hands it to the candidate layout for locales
     * 2, 5 and 3.
     */
    public ArrayList<String> usedInStringList = new ArrayList<String>();
    /**
     * Set by onUpdateByHandwriteInfo; in locale 51 a direct candidate hit skips
     * selectCandidateJaJp while it is true.
     */
    public boolean isCandidateFromHandWrite = false;

    public String[] mLocaleItems = null;

    /* input device state */
    InputDevice mDevice = null;
    /**
     * Filled by findFullKeyboardDevice and read by checkCurrentPhysicalKeyboardLayout.
     */
    String mInputDeviceDescriptor = null;
    private int[] mDeviceIds = null;

    /**
     * Obtained in doOnCreate and used by playKeyClick.
     */
    private AudioManager mAudioManager = null;
    /* sound effect volume relative to the max volume, -1 uses the default */
    private final float FX_VOLUME = -1.0f;

    public static final int OPTION_NO = 0;
    public static final int OPTION_YES = 1;

    /** Centre X and top Y of the key that opened the popup keyboard, -99 when unset */
    private int[] mLongPressShowPopupKeyboardXY = new int[2];
    /**
     * Difference between the key centre and the first touch X, captured together with
     * mLongPressShowPopupKeyboardXY, so translateXY measures finger movement from where the touch
     * began.
     */
    private int mTranslateXOffset = 0;

    /**
     * The OSD window hosts mOsdContainer. While it shows, the arrow keys call doBtnDown with 0 for
     * up, 1 for down, 2 for left and 3 for right, and updateCandidate and doImeGoto dismiss it.
     */
    private OsdContainer mOsdContainer;
    private PopupWindow mOsdWindow;


    /**
     * The voice result dialog parts, inflated in doOnCreate; the cancel button only dismisses the
     * dialog, and doOnConfigurationChanged dismisses it too.
     */
    private View mResultView;
    private ListView mResultListView;
    private Dialog mResultDialog;

    /**
     * Set by onKeyDown when caps lock arrives while a shift and an alt or ctrl key are held, and
     * cleared by any other key down. doShift and the locale 51 branch of onKeyUp skip doImeToggle
     * while it is set.
     */
    private boolean mIsCtrlShiftAltCaps = false;

    private LinearLayout mVoiceResultListLayout;
    private ResultAdapter mVoiceResultAdapter;

    /**
     * Set to 10 in doOnCreate.
     */
    private int mVoiceResultMaxNum;
    private Button mButtonCancel;


    /**
     * Dismissed by hideRecognitionView through mVoiceInputHandler.
     */
    private Dialog mRecognitionDialog;

    private Handler mVoiceInputHandler;

    /**
     * Hidden at the start of every onKey and doLongPress, and by onFinishInputView.
     */
    public ImeToast mImetoast;

    /**
     * Exists only when initialization failed; onDestroy hides it on that path.
     */
    private ImeToast mImeLibCheckToast;

    /**
     * Fetched in checkCurrentPhysicalKeyboardLayout and used through reflection for the layout
     * calls.
     */
    private InputManager mInputManager;

    /**
     * Debounce for the symbol and IME toggle keys: doLockToggleEvent sets it and posts
     * toggleEventUnlock 500 ms later, and onKey ignores both toggles while it is true, so two taps
     * inside 500 ms toggle once.
     */
    private boolean mToggleEventLocker = false;

    private Handler mToggleLockHandler = new Handler();

    private final Runnable toggleEventUnlock = new Runnable() {
        @Override
        public void run() {
            mToggleEventLocker = false;
        }
    };

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the service; all three message ids are handled here.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_MESSAGE_PROCESS_CANDIDATE:
                    // Handwriting candidates already set on the layout by onUpdateByHandwriteInfo
                    // are laid out and then processed by mEventProcess.
                    mCandidateLayout.updateCandidateViewLayout();
                    mEventProcess.processCandidate();
                    break;
                case MSG_DELAY_UPDATE_AUTO_CAPS:
                    doAutoCaps();
                    break;
                case MSG_COMMIT_BY_HANDWRITE_TIMER:
                    // If the input was committed or cleared before the timer fired, mIsComposing
                    // is false and nothing happens.
                    if (mImeSetting.gIsAutoInput && mIsComposing) {
                        mEventProcess.commit(COMMIT_ALL);
                    }
                    break;
                default:
                    break;
            }
        }
    };

	/**
	 * Copies every stored setting from imePreference into mImeSetting and seeds the stored default
	 * locale and locale pool. An OOBE entry has the form pool:number, where pool lists locale ints
	 * separated by ';' and its first entry is the fallback default, and the number is used for
	 * HAND_WRITE_FLAG only when nothing below set it. Callers must have built mImeSetting,
	 * mKeyDefine, mPredictEngine and imePreference first.
	 */
	private void loadSetting() {
		Locale locale = Locale.getDefault();
		String imeDefine;
		SharedPreferences.Editor editor = imePreference.edit();
		imeDefine = ImeSetting.mOOBESettingMap.get(locale.toString());
		if (imeDefine == null || imeDefine.equals("")) {
			imeDefine = ImeSetting.mOOBESettingMap.get("en_US");
		}

		// the setting of the device SKU is the one in use
		imeDefine = ImeSetting.mOOBESettingMap.get(ImeSetting.getLocaleFromDeviceSku());

		// Example: an entry whose text before ':' is '17;0;6' gives localePool '17;0;6' and
		// defaultLocale 17.
		String localePool = imeDefine.split(":")[0];
		int defaultLocale = Integer.parseInt(localePool.split(";")[0]);

		// for resuming the active locale value
		if (mImeSetting.gActiveLocale == -1 || ImeMenu.IS_MODIFY_ACTIVE_LOCALE) {
			mImeSetting.gActiveLocale = imePreference.getInt(
					"default_locale", defaultLocale);
			editor.putInt("default_locale", mImeSetting.gActiveLocale);

			if (ImeMenu.IS_MODIFY_ACTIVE_LOCALE) {
				// Clearing the flag here means the next loadSetting keeps the current locale
				// instead of reading it again.
				ImeMenu.IS_MODIFY_ACTIVE_LOCALE = false;
			}

			// View type 1 for Chinese, Japanese and Korean locales, 4 for locale 50, 0 for the
			// rest; the drag and click handlers later move between types 1, 2 and 3.
			if (mImeSetting.isChinese(mImeSetting.gActiveLocale)
					|| mImeSetting.isLocaleJapanese(mImeSetting.gActiveLocale)
					|| mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) {
				mInputViewType = 1;
			} else if (mImeSetting.gActiveLocale == 50) {
				mInputViewType = 4;
			} else {
				mInputViewType = 0;
			}

			// HAND_WRITE_FLAG is static and shared; locales outside these four families leave its
			// previous value.
			if (mImeSetting.isTwChinese(mImeSetting.gActiveLocale)) {
				HandWriteProcess.HAND_WRITE_FLAG = '\u1073';
			} else if (mImeSetting.isCnChinese(mImeSetting.gActiveLocale)) {
				HandWriteProcess.HAND_WRITE_FLAG = '\u1270';
			} else if (mImeSetting.isLocaleJapanese(mImeSetting.gActiveLocale)) {
				HandWriteProcess.HAND_WRITE_FLAG = '\u0570';
			} else if (mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) {
				HandWriteProcess.HAND_WRITE_FLAG = '\u4870';
			}
		}

		// for resuming the locale pool value
		if (imePreference.getString("locale_pool", "-1").equals("-1")) {
			editor.putString("locale_pool", localePool);
		}
		// Committed before the pool is read back further down, so that read sees the seeded value.
		editor.commit();

		// A value of 0 means no branch above set it, so the number after ':' in the SKU entry is
		// used, cast to a char.
		if (HandWriteProcess.HAND_WRITE_FLAG == 0) {
			HandWriteProcess.HAND_WRITE_FLAG = (char) Integer
					.parseInt(imeDefine.split(":")[1]);
		}
		// gLastLocale starts equal to the active locale; doImeChange later saves the previous
		// locale here.
		mImeSetting.gLastLocale = mImeSetting.gActiveLocale;
		mImeSetting.gDefaultLocale = imePreference.getInt(
				"default_locale", defaultLocale);

		mImeSetting.gIsZyFuzzy = imePreference.getBoolean(
				"zy_fuzzy_flag", false);
		mImeSetting.gIsPyFuzzy = imePreference.getBoolean(
				"py_fuzzy_flag", true);
		mImeSetting.gIsKoKrPredict = imePreference.getBoolean(
				"prediction_flag_ko_kr", true);
		mImeSetting.gIsEnUsPredict = imePreference.getBoolean(
				"prediction_flag_en_us", true);
		mImeSetting.gIsPtPtPredict = imePreference.getBoolean(
				"prediction_flag_pt_pt", true);
		mImeSetting.gIsEsEsPredict = imePreference.getBoolean(
				"prediction_flag_es_es", true);
		mImeSetting.gIsFrFrPredict = imePreference.getBoolean(
				"prediction_flag_fr_fr", true);
		mImeSetting.gIsDeDePredict = imePreference.getBoolean(
				"prediction_flag_de_de", true);
		mImeSetting.gIsRuRuPredict = imePreference.getBoolean(
				"prediction_flag_ru_ru", true);
		mImeSetting.gIsPtBrPredict = imePreference.getBoolean(
				"prediction_flag_pt_br", true);
		mImeSetting.gIsEsLaPredict = imePreference.getBoolean(
				"prediction_flag_es_la", true);
		mImeSetting.gIsDeBePredict = imePreference.getBoolean(
				"prediction_flag_de_be", true);
		mImeSetting.gIsFrCaPredict = imePreference.getBoolean(
				"prediction_flag_fr_ca", true);
		mImeSetting.gIsFrBePredict = imePreference.getBoolean(
				"prediction_flag_fr_be", true);
		mImeSetting.gIsEnUkPredict = imePreference.getBoolean(
				"prediction_flag_en_uk", true);
		mImeSetting.gIsItItPredict = imePreference.getBoolean(
				"prediction_flag_it_it", true);
		mImeSetting.gIsDaDkPredict = imePreference.getBoolean(
				"prediction_flag_da_dk", true);
		mImeSetting.gIsNlNlPredict = imePreference.getBoolean(
				"prediction_flag_nl_nl", true);
		mImeSetting.gIsCsCsPredict = imePreference.getBoolean(
				"prediction_flag_cs_cs", true);
		mImeSetting.gIsElElPredict = imePreference.getBoolean(
				"prediction_flag_el_el", true);
		mImeSetting.gIsHuHuPredict = imePreference.getBoolean(
				"prediction_flag_hu_hu", true);
		mImeSetting.gIsPlPlPredict = imePreference.getBoolean(
				"prediction_flag_pl_pl", true);
		mImeSetting.gIsSkSkPredict = imePreference.getBoolean(
				"prediction_flag_sk_sk", true);
		mImeSetting.gIsTrTrPredict = imePreference.getBoolean(
				"prediction_flag_tr_tr", true);
		mImeSetting.gIsNoNoPredict = imePreference.getBoolean(
				"prediction_flag_no_no", true);
		mImeSetting.gIsCsCspPredict = imePreference.getBoolean(
				"prediction_flag_cs_csp", true);
		mImeSetting.gIsCsCsqPredict = imePreference.getBoolean(
				"prediction_flag_cs_csq", true);
		mImeSetting.gIsPlPlpPredict = imePreference.getBoolean(
				"prediction_flag_pl_plp", true);
		mImeSetting.gIsFiFiPredict = imePreference.getBoolean(
				"prediction_flag_fi_fi", true);
		mImeSetting.gIsSvSePredict = imePreference.getBoolean(
				"prediction_flag_sv_se", true);
		mImeSetting.gIsFrChPredict = imePreference.getBoolean(
				"prediction_flag_fr_ch", true);
		mImeSetting.gIsCaEsPredict = imePreference.getBoolean(
				"prediction_flag_ca_es", true);
		mImeSetting.gIsItChPredict = imePreference.getBoolean(
				"prediction_flag_it_ch", true);
		mImeSetting.gIsDeChPredict = imePreference.getBoolean(
				"prediction_flag_de_ch", true);
		mImeSetting.gIsNlBePredict = imePreference.getBoolean(
				"prediction_flag_nl_be", true);
		mImeSetting.gIsHrHrPredict = imePreference.getBoolean(
				"prediction_flag_hr_hr", true);

		mImeSetting.gIsSlSlPredict = imePreference.getBoolean(
				"prediction_flag_sl_sl", true);
		mImeSetting.gIsArEgPredict = imePreference.getBoolean(
				"prediction_flag_ar_eg", true);
		mImeSetting.gIsHeIlPredict = imePreference.getBoolean(
				"prediction_flag_he_il", true);
		mImeSetting.gIsThThPredict = imePreference.getBoolean(
				"prediction_flag_th_th", true);
		// The stored step becomes milliseconds as (step + 4) * 200, so the default step 1 gives
		// 1000 ms and step 0 gives 800 ms. sendHandwriteMessage uses it as the auto-commit delay.
		mImeSetting.gHandWriteTimes = (imePreference.getInt(
				"auto_input_time_value", 1) + 4) * 200;
		// Pen width is the stored step plus 2, so the default 1 gives 3; getHandWritePixels
		// returns it.
		mImeSetting.gHandWritePixels = imePreference.getInt(
				"pen_width_value", 1) + 2;
		mIsPlaySound = imePreference.getBoolean("sound_on_keypress",
				false);
		mImeSetting.gIsAutoCap = imePreference.getBoolean(
				"is_auto_cap", true);
		mImeSetting.gIsAutoInput = imePreference.getBoolean(
				"is_auto_input", false);
		mImeSetting.gIsEnUsWordCorrection = imePreference.getBoolean(
				"correction_flag_en_us", false);
		mImeSetting.gIsPtPtWordCorrection = imePreference.getBoolean(
				"correction_flag_pt_pt", false);
		mImeSetting.gIsEsEsWordCorrection = imePreference.getBoolean(
				"correction_flag_es_es", false);
		mImeSetting.gIsFrFrWordCorrection = imePreference.getBoolean(
				"correction_flag_fr_fr", false);
		mImeSetting.gIsDeDeWordCorrection = imePreference.getBoolean(
				"correction_flag_de_de", false);
		mImeSetting.gIsRuRuWordCorrection = imePreference.getBoolean(
				"correction_flag_ru_ru", false);
		mImeSetting.gIsPtBrWordCorrection = imePreference.getBoolean(
				"correction_flag_pt_br", false);
		mImeSetting.gIsEsLaWordCorrection = imePreference.getBoolean(
				"correction_flag_es_la", false);
		mImeSetting.gIsDeBeWordCorrection = imePreference.getBoolean(
				"correction_flag_de_be", false);
		mImeSetting.gIsFrCaWordCorrection = imePreference.getBoolean(
				"correction_flag_fr_ca", false);
		mImeSetting.gIsFrBeWordCorrection = imePreference.getBoolean(
				"correction_flag_fr_be", false);
		mImeSetting.gIsEnUkWordCorrection = imePreference.getBoolean(
				"correction_flag_en_uk", false);
		mImeSetting.gIsItItWordCorrection = imePreference.getBoolean(
				"correction_flag_it_it", false);
		mImeSetting.gIsDaDkWordCorrection = imePreference.getBoolean(
				"correction_flag_da_dk", false);
		mImeSetting.gIsNlNlWordCorrection = imePreference.getBoolean(
				"correction_flag_nl_nl", false);
		mImeSetting.gIsCsCsWordCorrection = imePreference.getBoolean(
				"correction_flag_cs_cs", false);
		mImeSetting.gIsElElWordCorrection = imePreference.getBoolean(
				"correction_flag_el_el", false);
		mImeSetting.gIsHuHuWordCorrection = imePreference.getBoolean(
				"correction_flag_hu_hu", false);
		mImeSetting.gIsPlPlWordCorrection = imePreference.getBoolean(
				"correction_flag_pl_pl", false);
		mImeSetting.gIsSkSkWordCorrection = imePreference.getBoolean(
				"correction_flag_sk_sk", false);
		mImeSetting.gIsTrTrWordCorrection = imePreference.getBoolean(
				"correction_flag_tr_tr", false);
		mImeSetting.gIsNoNoWordCorrection = imePreference.getBoolean(
				"correction_flag_no_no", false);
		mImeSetting.gIsCsCspWordCorrection = imePreference.getBoolean(
				"correction_flag_cs_csp", false);
		mImeSetting.gIsCsCsqWordCorrection = imePreference.getBoolean(
				"correction_flag_cs_csq", false);
		mImeSetting.gIsPlPlpWordCorrection = imePreference.getBoolean(
				"correction_flag_pl_plp", false);
		mImeSetting.gIsFiFiWordCorrection = imePreference.getBoolean(
				"correction_flag_fi_fi", false);
		mImeSetting.gIsSvSeWordCorrection = imePreference.getBoolean(
				"correction_flag_sv_se", false);
		mImeSetting.gIsFrChWordCorrection = imePreference.getBoolean(
				"correction_flag_fr_ch", false);
		mImeSetting.gIsCaEsWordCorrection = imePreference.getBoolean(
				"correction_flag_ca_es", false);
		mImeSetting.gIsItChWordCorrection = imePreference.getBoolean(
				"correction_flag_it_ch", false);
		mImeSetting.gIsDeChWordCorrection = imePreference.getBoolean(
				"correction_flag_de_ch", false);
		mImeSetting.gIsNlBeWordCorrection = imePreference.getBoolean(
				"correction_flag_nl_be", false);
		mImeSetting.gIsHrHrWordCorrection = imePreference.getBoolean(
				"correction_flag_hr_hr", false);
		mImeSetting.gIsSlSlWordCorrection = imePreference.getBoolean(
				"correction_flag_sl_sl", false);
		// Reverse lookup switches, all off unless stored otherwise.
		mImeSetting.gIS_cj_reverse_lookup_cj_codes = imePreference.getBoolean(
				"cj_reverse_lookup_cj_codes", false);
		mImeSetting.gIS_cj_reverse_lookup_py_codes = imePreference.getBoolean(
				"cj_reverse_lookup_py_codes", false);
		mImeSetting.gIS_cj_reverse_lookup_zy_codes = imePreference.getBoolean(
				"cj_reverse_lookup_zy_codes", false);
		mImeSetting.gIS_cj_reverse_lookup_st_codes = imePreference.getBoolean(
				"cj_reverse_lookup_st_codes", false);
		mImeSetting.gIS_py_reverse_lookup_py_codes = imePreference.getBoolean(
				"py_reverse_lookup_py_codes", false);
		mImeSetting.gIS_py_reverse_lookup_cj_codes = imePreference.getBoolean(
				"py_reverse_lookup_cj_codes", false);
		mImeSetting.gIS_py_reverse_lookup_zy_codes = imePreference.getBoolean(
				"py_reverse_lookup_zy_codes", false);
		mImeSetting.gIS_py_reverse_lookup_st_codes = imePreference.getBoolean(
				"py_reverse_lookup_st_codes", false);
		mImeSetting.gIS_zy_reverse_lookup_zy_codes = imePreference.getBoolean(
				"zy_reverse_lookup_zy_codes", false);
		mImeSetting.gIS_zy_reverse_lookup_cj_codes = imePreference.getBoolean(
				"zy_reverse_lookup_cj_codes", false);
		mImeSetting.gIS_zy_reverse_lookup_py_codes = imePreference.getBoolean(
				"zy_reverse_lookup_py_codes", false);
		mImeSetting.gIS_zy_reverse_lookup_st_codes = imePreference.getBoolean(
				"zy_reverse_lookup_st_codes", false);
		mImeSetting.gIS_hw_reverse_lookup_cj_codes = imePreference.getBoolean(
				"hw_reverse_lookup_cj_codes", false);
		mImeSetting.gIS_hw_reverse_lookup_py_codes = imePreference.getBoolean(
				"hw_reverse_lookup_py_codes", false);
		mImeSetting.gIS_hw_reverse_lookup_zy_codes = imePreference.getBoolean(
				"hw_reverse_lookup_zy_codes", false);
		mImeSetting.gIS_hw_reverse_lookup_st_codes = imePreference.getBoolean(
				"hw_reverse_lookup_st_codes", false);
		// The keypad is enabled for every locale except 50.
		mImeSetting.gIsNeedKeypad = true;
		if (mImeSetting.gActiveLocale == 50) {
			mImeSetting.gIsNeedKeypad = false;
		}
		// Mode state that must not survive a reload: symbol, Chinese number and simple-spell modes
		// are turned off and all shift state is cleared. gSymbolPage is written twice and ends at
		// 1.
		mImeSetting.gIsChineseNumber = 0;
		mImeSetting.gIsSymbol = 0;
		mImeSetting.gSymbolPage = 0;
		mImeSetting.gSymbolPage = 1;

		mImeSetting.gIsPySimpleSpell = 0;
		mImeSetting.gShiftState = 0;
		mImeSetting.gShiftLeft = 0;
		mImeSetting.gShiftRight = 0;

		// The pool is rebuilt from the stored string; empty pieces are skipped, so '0;6;' and
		// '0;6' both give [0, 6].
		String[] localString = imePreference
				.getString("locale_pool", "")
				.split(";");
		mImeSetting.gLocalePool.clear();
		for (int i = 0; i < localString.length; i++) {
			if ((!localString[i].equals("")))
				mImeSetting.gLocalePool.add(Integer.parseInt(localString[i]));
		}

		// Key definitions are loaded for the locale chosen above before the engine is reopened,
		// and the engine is closed first so a reload never leaves the previous one open.
		mKeyDefine.getKeyDefinition(this, mImeSetting);
		mPredictEngine.closePredictEngine(mImeSetting);
		mImeSetting.gQndHandle = mPredictEngine.initPredictEngine(this,
				mImeSetting);

		// A pending reset takes the stored default locale (0 if none), view type 0 and fresh user
		// data, reopens the engine on them and clears the flag so it runs once.
		if (imePreference.getInt("reset_to_deafault", 0) == 1) {
			mImeSetting.gActiveLocale = imePreference.getInt(
					"default_locale", 0);
			setInputViewType(0);
			mPredictEngine.closePredictEngine(mImeSetting);
			mPredictEngine.initUserData(this, mImeSetting);
			mImeSetting.gQndHandle = mPredictEngine.initPredictEngine(this,
					mImeSetting);
			editor.putInt("reset_to_deafault", 0);
		}

		// Marks the settings as consumed; doOnStartInput reloads only when this key reads 1, and
		// its default there is 1, so the first start always reloads.
		editor.putInt("setting_modified", 0); // modified flag
		editor.commit();

		/*
		 * set current locale for refresh
		 */
		CURRENT_LOCALE = mImeSetting.gActiveLocale;
	}

	private int getSystemOrientation() {
		return (getResources().getConfiguration().orientation);
	}

	/**
	 * ORIENTATION_UNDEFINED counts as portrait; every other non-portrait value sets gIsLanscape.
	 */
	private void setImeOrientation(int pOrientation) {
		if (pOrientation == Configuration.ORIENTATION_PORTRAIT
				|| pOrientation == Configuration.ORIENTATION_UNDEFINED) {
			mImeSetting.gIsLanscape = false;
		} else {
			mImeSetting.gIsLanscape = true;
		}
	}

	/**
	 * Makes sure the stored pool contains gDefaultLocale by appending it when missing. Example:
	 * pool '0;6' with default 17 becomes '0;6;17', and an empty pool with default 3 becomes '3;'.
	 * The pool is written back even when nothing changed.
	 */
	private void setLocalePool() {
		String lLocalePool = null;
		StringBuilder lTmpPrefLocalePool = new StringBuilder();
		lLocalePool = imePreference.getString("locale_pool", "");
		SharedPreferences.Editor editor = imePreference.edit();

		if (lTmpPrefLocalePool.length() >= 0)
			lTmpPrefLocalePool.setLength(0);
		if (lLocalePool.length() == 0) {
			lTmpPrefLocalePool.append(mImeSetting.gDefaultLocale);
			lTmpPrefLocalePool.append(";");
			lLocalePool = lTmpPrefLocalePool.substring(0);
		} else if (!lLocalePool.contains(String.valueOf(mImeSetting.gDefaultLocale))) {
			String[] poolItems = lLocalePool.split(";");
			for (int i = 0; i < poolItems.length; i++) {
				lTmpPrefLocalePool.append(poolItems[i]);
				lTmpPrefLocalePool.append(";");
			}
			lTmpPrefLocalePool.append(mImeSetting.gDefaultLocale);
			lLocalePool = lTmpPrefLocalePool.substring(0);
		}

		editor.putString("locale_pool", lLocalePool);
		editor.commit();
	}

	/*
	 * only the listed product models are treated as compatible devices
	 */
	private void doCheckDeviceCompatible() {
		// Reads the product model from a system property; a null or non-matching model clears
		// IS_DEVICE_COMPATIBLE and IS_INITIAL_LIB, so onCreate builds nothing and shows the
		// incompatibility warning.
		String lProductModel = ImeSetting.getSystemPropertyForEvvelioIME("ro.product.model");
		if ((lProductModel == null || !lProductModel.equals("Slate 21"))
				&& (lProductModel == null || !lProductModel
						.equalsIgnoreCase("Slate 21 Pro"))) {
			IS_DEVICE_COMPATIBLE = false;
			IS_INITIAL_LIB = false; // skip library initialization
		}
	}

	/**
	 * Resets all six flags to true, then checks five native libraries in the app lib directory and
	 * the system lib directory. A library found in neither clears IS_INITIAL_LIB and its own flag;
	 * only file presence is checked and nothing is loaded here.
	 */
	private void doCheckLibExist() {
		IS_INITIAL_LIB = true;
		IS_INITIAL_EVVELIO_LIB = true;
		IS_INITIAL_OPENWNN_LIB = true;
		IS_INITIAL_OPENWNN_JP_LIB = true;
		IS_INITIAL_OPENWNN_EN_LIB = true;
		IS_INITIAL_HANDWRITE_LIB = true;

		// Evvelio prediction engine library
		File libInDataLocation = new File("/data/data/com.evvelio.ime.phobos/lib", "libjniPredictEngine.so");
		File libInSystemLocation = new File("/system/lib", "libjniPredictEngine.so");
		if(!libInDataLocation.exists()) {
			if(!libInSystemLocation.exists()) {
				IS_INITIAL_LIB = false;
				IS_INITIAL_EVVELIO_LIB = false;
			}
		}

		// OpenWnn engine library
		libInDataLocation = new File("/data/data/com.evvelio.ime.phobos/lib", "libwnndict.so");
		libInSystemLocation = new File("/system/lib", "libwnndict.so");
		if(!libInDataLocation.exists()) {
			if(!libInSystemLocation.exists()) {
				IS_INITIAL_LIB = false;
				IS_INITIAL_OPENWNN_LIB = false;
			}
		}
		
		// OpenWnn English dictionary library
		libInDataLocation = new File("/data/data/com.evvelio.ime.phobos/lib", "libWnnEngDic.so");
		libInSystemLocation = new File("/system/lib", "libWnnEngDic.so");
		if(!libInDataLocation.exists()) {
			if(!libInSystemLocation.exists()) {
				IS_INITIAL_LIB = false;
				IS_INITIAL_OPENWNN_EN_LIB = false;
			}
		}
		
		// OpenWnn Japanese dictionary library
		libInDataLocation = new File("/data/data/com.evvelio.ime.phobos/lib", "libWnnJpnDic.so");
		libInSystemLocation = new File("/system/lib", "libWnnJpnDic.so");
		if(!libInDataLocation.exists()) {
			if(!libInSystemLocation.exists()) {
				IS_INITIAL_LIB = false;
				IS_INITIAL_OPENWNN_JP_LIB = false;
			}
		}
		
		// Handwrite library
		libInDataLocation = new File("/data/data/com.evvelio.ime.phobos/lib", "libfahwrj.so");
		libInSystemLocation = new File("/system/lib", "libfahwrj.so");
		if(!libInDataLocation.exists()) {
			if(!libInSystemLocation.exists()) {
				IS_INITIAL_LIB = false;
				IS_INITIAL_HANDWRITE_LIB = false;
			}
		}

	}
	
	/**
	 * Removes a finished live-update download, checks libraries and device and, only when both
	 * pass, builds the helper objects, the voice dialogs and the settings. The helpers must exist
	 * before loadSetting, which uses mImeSetting, mKeyDefine, mPredictEngine and imePreference.
	 */
	private void doOnCreate() {
		// Delete the live update temporary folder when the downloaded apk
		// matches its md5 checksum
		File file = new File(LiveUpdateConstant.TEMPORARY_FOLDER);
		// Only the first .apk and first .md5 file listed are compared. The first 32 bytes of the
		// md5 file are read as text and must equal the computed checksum exactly for the temporary
		// folder to be deleted.
		if(file.exists()) {
			String Apkfiles[] = file.list(new Utils.ApkFilter());
			String Md5files[] = file.list(new Utils.Md5Filter());
			if(Apkfiles != null && Md5files != null) {
				byte bufferToRead[] = new byte[32];
				FileInputStream md5InputStream = null;
				String md5_apk = "";
				String md5_md5 = "";
				try {
					md5InputStream = new FileInputStream(
							LiveUpdateConstant.TEMPORARY_FOLDER + Md5files[0]);
					int ret = md5InputStream.read(bufferToRead);
					if (ret > 0)
						md5_md5 = new String(bufferToRead);
					md5_apk = Utils.getMD5Checksum(
							LiveUpdateConstant.TEMPORARY_FOLDER + Apkfiles[0]);
					md5InputStream.close();
					if(md5_md5.equals(md5_apk))
						Utils.deleteTempFolder(LiveUpdateConstant.TEMPORARY_FOLDER);
				} catch(Exception e) {
					try {
						md5InputStream.close();
					} catch(Exception ex) {}
				}
			}
			
		}

		
		// Library check first and device check second, so a device mismatch clears IS_INITIAL_LIB
		// even when every library is present.
		doCheckLibExist();
		doCheckDeviceCompatible();

		if(IS_INITIAL_LIB) {
			mImeSetting = new ImeSetting(this);
			mKeyDefine = new KeyDefine();
			mPredictEngine = new PredictProcess();
			mEventProcess = new EventProcess(this);
			// Key popup selection
			mKeyProcess = new KeyProcess(this);
			mKeyMapping = new KeyMapping();
			
			// Speech input
	        mIsRecognizing = false;
	        mVoiceResultMaxNum = 10;  // set default max result number displayed
	        mVoiceInputHandler = new Handler();
	                
	        // Recognition result dialog
	        mRecognitionDialog = new Dialog(this);
	        // The voice result dialog is built from result_dialog; mRecognitionDialog above is a
	        // plain Dialog with no content set here.
	        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        mResultView = factory.inflate(R.layout.result_dialog, null);
	        mResultListView = (ListView) mResultView.findViewById(R.id.list_view_result);
	        mVoiceResultListLayout = (LinearLayout)mResultView.findViewById(R.id.linearLayout01);
	        mResultDialog = new Dialog(this,R.style.dialog);
	        mResultDialog.setContentView(mResultView);
	        mResultDialog.setTitle(R.string.voice_input_result_title);
	        mButtonCancel =(Button) mResultView.findViewById(R.id.btCancel);
	        mButtonCancel.setOnClickListener(new Button.OnClickListener() {
	            public void onClick(View v) {
	                // dismiss the result dialog
	            	mResultDialog.dismiss();
	            }
	        });
	        
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Key sound
			mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);

			// Shared preference data
			imePreference = PreferenceManager.getDefaultSharedPreferences(this);
			// loadSetting needs imePreference, set on the line above, and the helpers built
			// earlier in this block.
			loadSetting();
			
			// The key mapping depends on the locale loadSetting just chose.
			mKeyMapping.loadKeyMapping(this, mImeSetting);
			
			// Key popup selection
			mLongPressShowPopupKeyboardXY[0] = DONT_EXIST_COORDINATION; 
			mLongPressShowPopupKeyboardXY[1] = DONT_EXIST_COORDINATION;
			
			// mContext must be set before the thread starts, since the thread passes it to
			// ReverseLookupCodes.
			mContext = this;
			
			// Load the reverse lookup codes in the background
			new Thread(){
				// Building ReverseLookupCodes off the main thread keeps onCreate from waiting on
				// it; mFindWordRoots is null until it finishes.
				public void run(){
					super.run();
					mFindWordRoots = new ReverseLookupCodes(EvvelioIME.this, mContext);
				}
			}.start();	
			
			mImetoast = new ImeToast(mContext);

		}
		
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Forces the physical keyboard layout on API 16 and later, before the library checks run.
		if(Build.VERSION.SDK_INT >= 16) {
			checkCurrentPhysicalKeyboardLayout();
		}

		doOnCreate();

		// Failure path: nothing was built, so only a toast is shown. When the device is compatible
		// at least one library flag is false, so strLib is never empty and dropping its last
		// character only removes the trailing comma. Example: missing prediction and handwriting
		// libraries give 'The libs( libjniPredictEngine.so, libfahwrj.so) don't exist.'
		if(!IS_INITIAL_LIB) {
			mImeLibCheckToast = new ImeToast(this);
			if (IS_DEVICE_COMPATIBLE) {
				String strLib = "";
				if(!IS_INITIAL_EVVELIO_LIB)
					strLib += " libjniPredictEngine.so,";
				if(!IS_INITIAL_OPENWNN_LIB)
					strLib += " libwnndict.so,";
				if(!IS_INITIAL_OPENWNN_EN_LIB)
					strLib += " libWnnEngDic.so,";
				if(!IS_INITIAL_OPENWNN_JP_LIB)
					strLib += " libWnnJpnDic.so,";
				if(!IS_INITIAL_HANDWRITE_LIB)
					strLib += " libfahwrj.so,";
				strLib = strLib.substring(0, strLib.length() - 1);
				mImeLibCheckToast.showForMilliSeconds("The libs(" + strLib + ") don't exist.", SHOW_LIB_ERROR_MSG_TIME);
			} else {
				mImeLibCheckToast.showForMilliSeconds(getString(R.string.device_incompatible_warning), SHOW_DEV_INCOMPATIBLE_MSG_TIME);
			}
		} else {
			// Japanese input
			mOpenWnnJAJP = new OpenWnnJAJP(this);
			// OpenWnn is set up before the views, because onCreateInputView and
			// onCreateCandidatesView call into it.
			mOpenWnnJAJP.onCreate();

			// Views are built here, eagerly, so the popup windows that onKey touches exist before
			// the framework asks for any view.
			onCreateInputView();
			onCreateCandidatesView();
		}
	}

	/**
	 * Closes the engine, hides candidates, composing popup and status icon, and dismisses each of
	 * the three menu windows that is showing.
	 */
	private void doOnDestroy() {
		mPredictEngine.closePredictEngine(mImeSetting);
		setCandidatesViewShown(false);
		mEventProcess.mInputProcess.showPopupComposing(false);
		this.hideStatusIcon();
		
		if(mPopupMenuWindow != null) {
			if(mPopupMenuWindow.isShowing()) {
				mPopupMenuWindow.dismiss();
			}
		}
		
		if(mHandwritePopupMenuWindow != null) {
			if(mHandwritePopupMenuWindow.isShowing()) {
				mHandwritePopupMenuWindow.dismiss();
			}
		}
		
		if(mPopupMenuWindowJAJP != null) {
			if(mPopupMenuWindowJAJP.isShowing()) {
				mPopupMenuWindowJAJP.dismiss();
			}
		}

	}

	@Override
	public void onDestroy() {
		// Without libraries only the toast exists, so it is the only thing released.
		if(!IS_INITIAL_LIB) {
			mImeLibCheckToast.hide();
		} else {
	        doOnDestroy();
			
			// Japanese input
			mOpenWnnJAJP.onDestroy();

			super.onDestroy();
		}
	}

	/**
	 * Pending text is committed before the SIP is hidden, so nothing typed is lost across a
	 * configuration change; then the voice UI is closed and orientation and candidate layout are
	 * refreshed.
	 */
	private void doOnConfigurationChanged(Configuration pConf) {
		if (mIsComposing) {
			mEventProcess.commit(COMMIT_ALL);
		}
		mEventProcess.sipHide();
		
		if(mIsRecognizing){
			hideRecognitionView();
		}
		
		// Dismiss the voice result dialog
		if(mResultDialog != null){
			mResultDialog.dismiss();
		}		
		
		setImeOrientation(pConf.orientation);
		
		if(mCandidateLayout != null) {
			mCandidateLayout.updateCandidateViewLayout();
		}


	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		// Skipped entirely when initialization failed, including the superclass call.
		if(IS_INITIAL_LIB) {
			doOnConfigurationChanged(conf);
			super.onConfigurationChanged(conf);
		}
		
	}

	@Override
	public void onInitializeInterface() {
		// The superclass call is skipped when initialization failed.
		if(IS_INITIAL_LIB) {
			super.onInitializeInterface();
		}
		
	}

	/**
	 * Builds a new InputViewLayout on every call, then loads the SIP keys for the current mode and
	 * locale and hands them to mEventProcess.
	 */
	private View doOnCreateInputView() {
		mInputViewLayout = null;

		mInputViewLayout = new InputViewLayout(this);
		mSipKeys = mImeSetting.getSipLayout(this);
		mEventProcess.setKeys(mSipKeys);

		// Show mode icons
		mImeSetting.showModeIcon();

		return mInputViewLayout;
	}
	
	@Override
	public View onCreateInputView() {
		// Returning null leaves the framework without an input view when the libraries are
		// missing.
		if(!IS_INITIAL_LIB)
			return null;
		
		// Japanese input
		mOpenWnnJAJP.onCreateInputView();
		
		return doOnCreateInputView();
	}

	/**
	 * Builds the candidate layout, the composing popup and four popup windows: the menu, its
	 * locale 51 variant, the handwrite menu and the OSD. Any earlier window still showing is
	 * dismissed before it is replaced, and each touch interceptor returns false, so touches reach
	 * the windows' own handling.
	 */
	private View doOnCreateCandidatesView() {
		mCandidateLayout = null;
		mCandidateLayout = new CandidateLayout(this);
		// The candidate text size is chosen from the orientation constant.
		mCandidateLayout.setTextSize(getSystemOrientation());
		mCandidateLayout.setUIsShow(mImeSetting.gUIsShow);

		mComposingContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.composing_container, null);
		// The container's first child must be the ComposingView.
		mComposingView = (ComposingView) mComposingContainer.getChildAt(0);
		mComposingView.setService(this);
		mComposingView.setTextStyle();
	    if(mComposingPopupWindow !=null && mComposingPopupWindow.isShowing()) {
	    	mComposingPopupWindow.dismiss();
	    }
		mComposingPopupWindow = new PopupWindow(this);
		mComposingPopupWindow.setClippingEnabled(false);
		mComposingPopupWindow.setBackgroundDrawable(null);
		mComposingPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mComposingPopupWindow.setContentView(mComposingContainer);
		
		
		
		// Popup menu
	    if(mPopupMenuWindow !=null && mPopupMenuWindow.isShowing()) {
	    	mPopupMenuWindow.dismiss();
	    }
		mPopupMenuWindow = new PopupWindow(this);
		mPopupMenuWindow.setClippingEnabled(false);
		mPopupMenuWindow.setBackgroundDrawable(null);
		mPopupMenuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mPopupMenuWindow.setOutsideTouchable(true);
		mPopupMenuWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		// Japanese popup menu
	    if(mPopupMenuWindowJAJP !=null && mPopupMenuWindowJAJP.isShowing()) {
	    	mPopupMenuWindowJAJP.dismiss();
	    }
	    mPopupMenuWindowJAJP = new PopupWindow(this);
	    mPopupMenuWindowJAJP.setClippingEnabled(false);
	    mPopupMenuWindowJAJP.setBackgroundDrawable(null);
	    mPopupMenuWindowJAJP.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	    mPopupMenuWindowJAJP.setOutsideTouchable(true);
	    mPopupMenuWindowJAJP.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	    
		
		// Handwrite popup menu
	    if(mHandwritePopupMenuWindow !=null && mHandwritePopupMenuWindow.isShowing()) {
	    	mHandwritePopupMenuWindow.dismiss();
	    }
		mHandwritePopupMenuWindow = new PopupWindow(this);
		mHandwritePopupMenuWindow.setClippingEnabled(false);
		mPopupMenuWindow.setBackgroundDrawable(null);
		mHandwritePopupMenuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mHandwritePopupMenuWindow.setOutsideTouchable(true);
		mHandwritePopupMenuWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// The OSD container is inflated and initialized before its window is built around it.
		mOsdContainer = (OsdContainer) getLayoutInflater().inflate(R.layout.osd_container, null);
		mOsdContainer.setService(this);
		mOsdContainer.initialize();
		if(mOsdWindow !=null && mOsdWindow.isShowing()) {
	    	mOsdWindow.dismiss();
	    }
		mOsdWindow = new PopupWindow(this);
		mOsdWindow.setClippingEnabled(false);
		mOsdWindow.setBackgroundDrawable(null);
		mOsdWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		mOsdWindow.setOutsideTouchable(true);
		mOsdWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		mOsdWindow.setContentView(mOsdContainer);
		
		
		// This layout is what the framework hosts as the candidates view.
		return mCandidateLayout;
	}
	
	@Override
	public View onCreateCandidatesView() {
		if(!IS_INITIAL_LIB)
			return null;
		
		// Japanese input
		mOpenWnnJAJP.onCreateCandidatesView();
		
		return doOnCreateCandidatesView();
	}

	/**
	 * Clears the flags and buffers; doClearInput(false) empties the candidate lists but leaves the
	 * editor's composing text alone.
	 */
	private void initialAll(){
		mIsComposing = false;
		mEventProcess.mInputProcess.mComposeText.setLength(0);
		mEventProcess.mInputProcess.mMetaStatus.clear();
		mEventProcess.mInputProcess.mActiveInput.clear();
		if(mCandidateLayout != null) {
			doClearInput(false);
		}
	}
	
	/**
	 * Runs on each input start: resets state, reloads settings when they were changed, rebuilds
	 * the three menu containers, dismisses their windows and applies the field's text-type rules.
	 */
	private void doOnStartInput(EditorInfo attribute) {
		initialAll();

	    // The key defaults to 1, so a missing key also forces a reload.
	    if (imePreference.getInt("setting_modified", 1) == 1) {
			loadSetting();
			
			mSipKeys = mImeSetting.getSipLayout(this);
			mEventProcess.setKeys(mSipKeys);
			// Show mode icons
			mImeSetting.showModeIcon();
			if(mCandidateLayout != null) {
				mCandidateLayout.updateCandidateViewLayout();
			}
	    	mKeyMapping.loadKeyMapping(this, mImeSetting);
	    }
	    
	    	// The menu containers are rebuilt on every input start, whether or not settings
	    	// changed.
	    	mPopupMenuContainer = new PopupMenuContainer(this);
			mPopupMenuContainer.setService(this);
			mPopupMenuContainer.initialize();
			
			// Handwrite popup menu
			mHandwritePopupMenuContainer = new HandwritePopupMenuContainer(this);
			mHandwritePopupMenuContainer.setService(this);
			mHandwritePopupMenuContainer.initialize();
			
			// Japanese popup menu
			mPopupMenuContainerJAJP = new PopupMenuContainerJAJP(this);
			mPopupMenuContainerJAJP.setService(this);
			mPopupMenuContainerJAJP.initialize();
			
			if(mPopupMenuWindow != null) {
				if (mPopupMenuWindow.isShowing()) {
					mPopupMenuWindow.dismiss();
				}
			}
			
			if(mHandwritePopupMenuWindow != null) {
				if (mHandwritePopupMenuWindow.isShowing()) {
					mHandwritePopupMenuWindow.dismiss();
				}
			}
			
			if(mPopupMenuWindowJAJP != null) {
				if (mPopupMenuWindowJAJP.isShowing()) {
					mPopupMenuWindowJAJP.dismiss();
				}
			}
	    
		// A new input start always runs the email and URI checks.
		doTextTypeCheck(attribute, true);
	}
	
	@Override
	public void setCandidatesViewShown(boolean shown) {
		// Nothing happens when initialization failed.
		if(IS_INITIAL_LIB) {
			super.setCandidatesViewShown(shown);
			// The framework gives the candidates' parent area their visibility only when the
			// extract view's state changes, so it is changed and changed back.
			setExtractViewShown(false);
			setExtractViewShown(true);
		}
	}
	
	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		if(IS_INITIAL_LIB) {
			// The physical keyboard layout is checked again on every input start.
			if(Build.VERSION.SDK_INT >= 16) {
				checkCurrentPhysicalKeyboardLayout();
			}

			// Local state is reset and settings reloaded before the superclass and OpenWnn see the
			// new field; OpenWnn receives the current connection and editor info first.
			doOnStartInput(attribute);
			super.onStartInput(attribute, restarting);
			
			// Japanese input
			mOpenWnnJAJP.mInputConnection = getCurrentInputConnection();
			mOpenWnnJAJP.mEditorInfo = attribute;
			mOpenWnnJAJP.onStartInput(attribute, restarting);
			// OpenWnn's composing text is cleared only on a fresh start, not on a restart of the
			// same field.
			if(!restarting && mOpenWnnJAJP.mComposingText != null) {
				mOpenWnnJAJP.mComposingText.clear();
			}
		}

	}

	/**
	 * doOnFinishInput
	 * 
	 * @return void
	 */
	private void doOnFinishInput()
	{
		// Pending text is committed before the views are hidden, then everything is reset.
		if (mIsComposing == true)
		{
			mEventProcess.commit(COMMIT_ALL);
		}
		if (mCandidateLayout != null)
		{
			setCandidatesViewShown(false);
			mEventProcess.mInputProcess.showPopupComposing(false);
		}
		if(mInputViewLayout != null)
		{
			mInputViewLayout.finishInputView();
		}
        initialAll();
	}

	/**
	 * onFinishInput()
	 * 
	 * @return void
	 */
	@Override
	public void onFinishInput()
	{
		// Local cleanup runs before OpenWnn's and then the superclass's.
		if (IS_INITIAL_LIB == true)
		{
			doOnFinishInput();
			mOpenWnnJAJP.onFinishInput();

			super.onFinishInput();
		}
	}

	/**
	 * onFinishCandidatesView()
	 * 
	 * @param finishingInput
	 * @return void
	 */
	@Override
	public void onFinishCandidatesView(boolean finishingInput)
	{
		if (IS_INITIAL_LIB == true)
		{
			super.onFinishCandidatesView(finishingInput);
		}
	}

	/**
	 * onFinishInputView()
	 * 
	 * @param finishingInput
	 * @return void
	 */
	@Override
	public void onFinishInputView(boolean finishingInput)
	{
		if (IS_INITIAL_LIB == true)
		{
			// The soft keyboard is gone, so later keys count as physical input until
			// onStartInputView sets this again.
			isSIPInput = false;
			if (mImetoast != null)
			{
				mImetoast.hide();
			}
			if (mPopupMenuWindow != null && mPopupMenuWindow.isShowing())
			{
				mPopupMenuWindow.dismiss();
			}
			if (mPopupMenuWindowJAJP != null && mPopupMenuWindowJAJP.isShowing())
			{
				mPopupMenuWindowJAJP.dismiss();
			}
			if (mHandwritePopupMenuWindow != null && mHandwritePopupMenuWindow.isShowing())
			{
				mHandwritePopupMenuWindow.dismiss();
			}
			if (mInputViewLayout != null)
			{
				mInputViewLayout.clearHandwriteSketchViewBitmap();
			}
			mImeSetting.showModeIcon();
		}
	}

	/**
	 * showCandidateView()
	 * 
	 * @param pIsShow
	 * @return void
	 */
	public void showCandidateView(boolean pIsShow)
	{
		setCandidatesViewShown(pIsShow);
	}

	/**
	 * doOnStartInputView
	 * 
	 * @param pAttribute
	 * @return void
	 */
	private void doOnStartInputView(EditorInfo pAttribute)
	{
		// Orientation and locale pool are refreshed, then the SIP layout for the current state is
		// loaded.
		setImeOrientation(getSystemOrientation());
		setLocalePool();
		mSipKeys = mImeSetting.getSipLayout(this);
		mEventProcess.setKeys(mSipKeys);
		// Locale 50 resets candidate focus to 2 and redraws the layout.
		if(mImeSetting.gActiveLocale == 50 && mCandidateLayout != null) {
			
			mCandidateLayout.setUIsFocus(2);
			mCandidateLayout.updateCandidateViewLayout();
			mCandidateLayout.invalidate();
		}
		if (mInputViewLayout != null)
		{
			// Locale 51 skips the field check
			if(mImeSetting.gActiveLocale != 51)
				doFieldCheck(pAttribute, true);			
			setInputView(mInputViewLayout);
		}
		if (mCandidateLayout != null)
		{
			//Define canditate view
			setCandidatesView(mCandidateLayout);
		}

		// The shift state is set from the editor's caps mode as soon as the view starts.
		if (mImeSetting.gIsAutoCap == true)
		{
			doAutoCaps();
		}
	}

	/**
	 * onStartInputView
	 * 
	 * @param attribute
	 * @param restarting
	 * @return void
	 */
	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting)
	{
		if (IS_INITIAL_LIB == true)
		{
			// Input from here on counts as soft-keyboard input.
			isSIPInput = true;			

			mOpenWnnJAJP.mInputConnection = getCurrentInputConnection();
			mOpenWnnJAJP.onStartInputView(attribute,restarting);

			
			// In locale 51, OpenWnn modes 1 and 2 start with no converter; onKeyDown puts
			// mConverterEN back for the same two modes when a hardware key arrives.
			if (mImeSetting.gActiveLocale == 51)
			{
				if (mOpenWnnJAJP.getActiveInputMode() == 1 || mOpenWnnJAJP.getActiveInputMode() == 2)
				{
					if(mOpenWnnJAJP.mConverter != null)
					{
						mOpenWnnJAJP.mConverter = null;
					}
				}
			}
			
			// Local view setup runs before the superclass call.
			doOnStartInputView(attribute);
			super.onStartInputView(attribute,restarting);
		}
	}

	/**
	 * onStartCandidatesView
	 * 
	 * @param attribute
	 * @param restarting
	 * @return void
	 */
	@Override
	public void onStartCandidatesView(EditorInfo attribute, boolean restarting)
	{
		if (IS_INITIAL_LIB == true)
		{
			if (mCandidateLayout != null)
			{
				//Define canditate view
				setCandidatesView(mCandidateLayout);
			}
			super.onStartCandidatesView(attribute, restarting);
		}
	}

	/**
	 * getScreenWidth
	 * 
	 * @return int
	 */
	public int getScreenWidth()
	{
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * getScreenHeight
	 * 
	 * @return int
	 */
	public int getScreenHeight()
	{
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	/**
	 * onEvaluateInputViewShown
	 * 
	 * @return boolean
	 */
	@Override
	public boolean onEvaluateInputViewShown()
	{
		// The soft input view is shown only while the hardware keyboard is hidden.
		Configuration config = getResources().getConfiguration();
		return config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
	}

	/**
	 * onEvaluateFullscreenMode
	 * 
	 * @return boolean
	 */
	@Override
	public boolean onEvaluateFullscreenMode()
	{
		// The IME never switches to full-screen extract mode.
		return false;
	}

	/**
	 * onUpdateSelection
	 * 
	 * @param oldSelStart
	 * @param oldSelEnd
	 * @param newSelStart
	 * @param newSelEnd
	 * @param candidatesStart
	 * @param candidatesEnd
	 */
	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd)
	{
		if (IS_INITIAL_LIB == true)
		{
			super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
			// Each cursor move re-evaluates auto-caps.
			if (mImeSetting.gIsAutoCap == true)
			{
				doAutoCaps();
			}
		}
	}

	@Override
	public void onComputeInsets(Insets outInsets)
	{
		if (IS_INITIAL_LIB == true)
		{
			super.onComputeInsets(outInsets);
			// Kept for later use and also passed on to OpenWnn.
			mOutInsets = outInsets;
			mOpenWnnJAJP.onComputeInsets(outInsets);
		}
	}

	/**
	 * isActionUp()
	 */
	private boolean isActionUp(KeyEvent pEvent)
	{
		return pEvent.getAction() == KeyEvent.ACTION_UP;
	}

	/**
	 * processKey()
	 * 
	 * @param pEvent
	 * @return boolean
	 */
	private boolean processKey(KeyEvent pEvent)
	{
		// If SIP showing, Close it firstly.
		if(mInputViewLayout != null && mInputViewLayout.isShown())
		{
            // While the SIP is shown, any key other than the arrows, centre and Back first commits
            // pending text, finishes and hides the SIP and resets the candidate view; locale 50
            // also toggles away through doImeChange.
            if((pEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) && (pEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT) && (pEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT)
                && (pEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) && (pEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN) && (pEvent.getKeyCode() != KeyEvent.KEYCODE_BACK))
            {
    			commitText(null, true, false);
    			mInputViewLayout.finishInputView();
    			doClearInput();
    			mEventProcess.sipHide();
    			mCandidateLayout.setUIsShow(1);
    			mCandidateLayout.setUIsFocus(2);
    			mCandidateLayout.updateCandidateViewLayout();
    			if(mImeSetting.gActiveLocale == 50)
    			{
    				doImeChange();
    			}
            }
		}
		// With the SIP hidden, locale 50 is toggled away on the event. doImeChange moves any
		// non-zero locale to 0, so after the first event this check no longer matches.
		if(mInputViewLayout != null && !mInputViewLayout.isShown())
		{
			if(mImeSetting.gActiveLocale == 50)
			{
				doImeChange();
			}
		}
		
		switch (pEvent.getKeyCode())
		{
			// Home and call keys dismiss the menus and drop any composition but return false, so
			// the system still acts on them.
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_ENDCALL:
				{
					if (mPopupMenuWindow != null && mPopupMenuWindow.isShowing())
					{
						mPopupMenuWindow.dismiss();
					}
					if (mHandwritePopupMenuWindow != null && mHandwritePopupMenuWindow.isShowing())
					{
						mHandwritePopupMenuWindow.dismiss();
					}
					if (mPopupMenuWindowJAJP != null && mPopupMenuWindowJAJP.isShowing())
					{
						mPopupMenuWindowJAJP.dismiss();
					}
					if (mIsComposing == true || mIsAssociation == true)
					{
						doClearInput();						
					}
					return false;
				}
			// The menus are dismissed first; doMenu consumes the key only while ctrl is held.
			case KeyEvent.KEYCODE_MENU:
				{
					if (mPopupMenuWindow != null && mPopupMenuWindow.isShowing())
					{
						mPopupMenuWindow.dismiss();
					}
					if (mPopupMenuWindowJAJP != null && mPopupMenuWindowJAJP.isShowing())
					{
						mPopupMenuWindowJAJP.dismiss();
					}
					if (mHandwritePopupMenuWindow != null && mHandwritePopupMenuWindow.isShowing())
					{
						mHandwritePopupMenuWindow.dismiss();
					}
					if (doMenu(pEvent) == true)
					{
						return true;
					}
					else
					{
						return false;
					}					
				}

			// Caps lock updates gCapsOn on release yet returns false, so the system still tracks
			// the lock.
			case KeyEvent.KEYCODE_CAPS_LOCK:
				{
					if (mImeSetting.gCapsOn == 1)
					{
						doCapsUnLock(pEvent);
					}
					else
					{
						doCapsLock(pEvent);
					}
					return false;
				}

			// Alt and shift are always consumed here; their handlers act only in some cases.
			case KeyEvent.KEYCODE_ALT_LEFT:
			case KeyEvent.KEYCODE_ALT_RIGHT:
				doAlt(pEvent);
				return true;

			case KeyEvent.KEYCODE_SHIFT_LEFT:
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
				doShift(pEvent);
				return true;

			// Ctrl is consumed; its state is tracked by setMetaStatus, which onKeyDown and onKeyUp
			// call first.
			case KeyEvent.KEYCODE_CTRL_LEFT:
			case KeyEvent.KEYCODE_CTRL_RIGHT:
				return true;

			case KeyEvent.KEYCODE_BACK:
				{
					if (mPopupMenuWindow != null && mPopupMenuWindow.isShowing())
					{
						mPopupMenuWindow.dismiss();
					}
					if (mPopupMenuWindowJAJP != null && mPopupMenuWindowJAJP.isShowing())
					{
						mPopupMenuWindowJAJP.dismiss();
					}
					if (mHandwritePopupMenuWindow != null && mHandwritePopupMenuWindow.isShowing())
					{
						mHandwritePopupMenuWindow.dismiss();
					}
					// With a modifier held, Back goes to the system; isCombinationKey also drops
					// any composition on the down event.
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doHandleBack(pEvent) == true)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			// Each arrow goes to the system when a modifier is held, otherwise to its navigator
			// handler, which consumes it only while there is something to move through.
			case KeyEvent.KEYCODE_DPAD_LEFT:
				{
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doNavigatorLeft(pEvent) == true)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				{
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doNavigatorRight(pEvent) == true)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			case KeyEvent.KEYCODE_DPAD_UP:
				{
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doNavigatorUp(pEvent) == true)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			case KeyEvent.KEYCODE_DPAD_DOWN:
				{
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doNavigatorDown(pEvent) == true)
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			// doSpace consumes space only when it has work: a modifier switch, a composition, an
			// association list or a pending accent.
			case KeyEvent.KEYCODE_SPACE:
				{
					if (doSpace(pEvent))
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			// Backspace edits the composition when there is one; otherwise the editor deletes.
			case KeyEvent.KEYCODE_DEL:
				{
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doBackspace(pEvent))
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			// Enter and the D-pad centre share doEnter.
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				{
					if (doEnter(pEvent))
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			// This button acts as forward delete through doDelete.
			case KeyEvent.KEYCODE_BUTTON_R1:
				{
					if (isCombinationKey(pEvent) == true)
					{
						return false;
					}
					else
					{
						if (doDelete(pEvent))
						{
							return true;
						}
						else
						{
							return false;
						}
					}
				}
			// Unknown key codes are remapped by scan code in doUnknownKey and always consumed.
			case KeyEvent.KEYCODE_UNKNOWN:
				{
					if (doUnknownKey(pEvent))
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			case KeyEvent.KEYCODE_C:
			case KeyEvent.KEYCODE_V:
			case KeyEvent.KEYCODE_X:
				{
					// Ctrl combinations are left to the system
					if (mImeSetting.gCtrlLeft == 1 || mImeSetting.gCtrlRight == 1)
					{
						return false;
					}
					// Without ctrl these letters fall through to normal processing.
					break;
				}
			default:
				break;
		}
		// Remaining keys first get the field's ignore mode, which doOnKeyboardKey later reads
		// through mIsKeyIgnore.
		mIsKeyIgnore = checkKey();
		if ((mIsKeyIgnore & IGNORE_ALL) == IGNORE_ALL)
		{
			return false;
		}
		//Max key limit check
		if (mEventProcess.mInputProcess.mActiveInput.size() >= 124)
		{
			// Once 124 codes are stored, further keys are swallowed instead of passed on.
			return true;
		}
		else if (mImeSetting.isPinyinZhuYin(mImeSetting.gActiveLocale) && mEventProcess.mInputProcess.mActiveInput.size() > PY_INPUT_LENGTH_LIMIT)
		{
			return true;
		}
		else if ((mImeSetting.gActiveLocale == 3)
				&& (mEventProcess.mInputProcess.mActiveInput.size() <= 0))
		{
			// In locale 3 with no stored input these four number keys are swallowed.
			if ((pEvent.getKeyCode() == KeyEvent.KEYCODE_3)
					|| (pEvent.getKeyCode() == KeyEvent.KEYCODE_4) || (pEvent.getKeyCode() == KeyEvent.KEYCODE_6)
					|| (pEvent.getKeyCode() == KeyEvent.KEYCODE_7))
			{
				return true;
			}
		}
		// Everything else goes to doKey; false lets onKeyDown or onKeyUp fall back to the
		// superclass.
		if (doKey(pEvent) == true)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * onKeyDown()
	 * 
	 * @param int keyCode, KeyEvent event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isFinishing = false;

		// Without libraries every key except Back is reported handled, so it is swallowed; Back is
		// left to the system.
		if (IS_INITIAL_LIB == false)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				isFinishing = false;
			}
			else
			{
				isFinishing = true;
			}
		}
		else
		{
	        if (Build.VERSION.SDK_INT >= 16)
	            checkCurrentPhysicalKeyboardLayout();
	        
			// Keypad keys skip the IME after the commit below; isFinishing stays false.
			if((event.getKeyCode()>=KEYCODE_NUMLOCK)&&(event.getKeyCode()<=KEYCODE_NUMLOCK_ENTER))
			{
				mImeSetting.gWordLast = "";
				commitText(null, true, false); // Commit the syllabus that I input.
			}
			else
			{

				//CAPSLOCK check
				if (event.isCapsLockOn())
				{
					// gCapsOn follows the event's own caps-lock state on every key down.
					mImeSetting.gCapsOn = 1;
				}
				else
				{
					mImeSetting.gCapsOn = 0;
				}

				// Modifier flags are updated before the combination check below reads them.
				setMetaStatus(event);

				// ctrl+shift+alt+caps
				if(((mImeSetting.gAltLeft == 1 || mImeSetting.gAltRight == 1) || (mImeSetting.gCtrlLeft == 1 || mImeSetting.gCtrlRight == 1)) 
					&& ((mImeSetting.gShiftLeft == 1 || mImeSetting.gShiftRight == 1)) && event.getKeyCode() == KeyEvent.KEYCODE_CAPS_LOCK)
				{
					mIsCtrlShiftAltCaps = true;
				}
				else
					mIsCtrlShiftAltCaps = false;

					
				// Locale 51 goes to OpenWnn after the same SIP close-down that processKey
				// performs.
				if (mImeSetting.gActiveLocale == 51)
				{
					if(mInputViewLayout != null && mInputViewLayout.isShown() && (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER)
						&& (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT) && (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT)
						&& (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) && (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN) && (event.getKeyCode() != KeyEvent.KEYCODE_BACK))
					{
						commitText(null, true, false);
						mInputViewLayout.finishInputView();
						doClearInput();
						mEventProcess.sipHide();
						mCandidateLayout.setUIsShow(1);
						mCandidateLayout.setUIsFocus(2);
						mCandidateLayout.updateCandidateViewLayout();
						if(mImeSetting.gActiveLocale == 50)
						{
							doImeChange();
						}
					}

					// Counterpart of onStartInputView, which drops the converter for OpenWnn modes
					// 1 and 2; a hardware key restores the English converter.
					if ((mOpenWnnJAJP.getActiveInputMode() == 1 || mOpenWnnJAJP.getActiveInputMode() == 2))
					{
						if(mOpenWnnJAJP.mConverter == null)
						{
							mOpenWnnJAJP.mConverter = mOpenWnnJAJP.mConverterEN;
						}
					}
					// Ctrl with C, V or X is left to the system in locale 51 too.
					if (mImeSetting.gCtrlLeft == 1 || mImeSetting.gCtrlRight == 1)
					{
						switch(event.getKeyCode())
						{
							case KeyEvent.KEYCODE_C:
							case KeyEvent.KEYCODE_V:	
							case KeyEvent.KEYCODE_X:
								return false;
							default:
								break;
						}
					}
					if(mInputViewLayout != null && !mInputViewLayout.isShown() && mImeSetting.gActiveLocale == 50)
					{
						doImeChange();
					}
					
					// OpenWnn's answer becomes the result directly, with no superclass fallback.
					isFinishing = mOpenWnnJAJP.onKeyDown(keyCode, event);
				}
				else
				{ 	
					// In the calculator app, locale 3 is switched before the key is handled
					EditorInfo editorAttribute = getCurrentInputEditorInfo();
					if(editorAttribute.packageName.compareTo("com.android.calculator2") == 0 && mImeSetting.gActiveLocale == 3)
					{
						doImeChange();
					}
					event.getRepeatCount();
					// processKey answers first; only keys it does not consume reach the
					// superclass.
					isFinishing = processKey(event);
					if (!isFinishing)
					{
						isFinishing = super.onKeyDown(keyCode, event);
					}
				}
			}
		}

		return isFinishing;
	}

	/**
	 * onKeyUp()
	 * 
	 * @param keyCode,
	 *            event
	 * @return boolean
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean isFinishing = false;

		if (IS_INITIAL_LIB == false)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				isFinishing = false;
			}
			else
			{
				isFinishing = true;
			}
		}
		else
		{
	        if (Build.VERSION.SDK_INT >= 16)
	            checkCurrentPhysicalKeyboardLayout();
	        
			// Modifier flags are cleared on release before anything else reads them.
			setMetaStatus(event);

			 // Locale 51: non-shift keys go straight to OpenWnn. Releasing shift with alt held
			 // commits pending text, toggles the locale unless the ctrl/shift/alt/caps flag is
			 // set, and sends OpenWnn a synthetic left-alt release so it drops its own alt state
			 // before seeing the shift release.
			 if(mImeSetting.gActiveLocale == 51)
			 {
			 mOpenWnnJAJP.mEditorInfo = getCurrentInputEditorInfo();
			 if (event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_LEFT &&
			 event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_RIGHT)
			 {
			 isFinishing = mOpenWnnJAJP.onKeyUp(keyCode,event);
			 }
			 else if (event.isAltPressed() && event.getKeyCode() !=
			 KeyEvent.KEYCODE_CAPS_LOCK) // ctrl+alt+caps
			 {
			 commitText(null, true, false);	
			 if(!mIsCtrlShiftAltCaps)
				doImeToggle();
			 mOpenWnnJAJP.onKeyUp(KeyEvent.KEYCODE_ALT_LEFT,new
			 KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_ALT_LEFT));
			 isFinishing = mOpenWnnJAJP.onKeyUp(keyCode,event);
			 }
			 else
			 {
			 isFinishing = mOpenWnnJAJP.onKeyUp(keyCode,event);
			 }
			 }
			 else
			 { 	isFinishing = processKey(event);
				 // Other locales send releases through processKey too, falling back to the
				 // superclass.
				 if (!isFinishing)
				 { isFinishing = super.onKeyUp(keyCode,event); }//system handle onKeyUp
			 }
		}
		return isFinishing;
	}

	/**
	 * setMetaStatus()
	 * 
	 * @param pEvent
	 * @return void
	 */
	private void setMetaStatus(KeyEvent pEvent)
	{
		// Each modifier flag is 1 between its down and up events; other actions leave it as it
		// was, and only the six modifier key codes change anything.
		int action = pEvent.getAction();
		int keyCode = pEvent.getKeyCode();
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_ALT_LEFT:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mImeSetting.gAltLeft = 1;
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					mImeSetting.gAltLeft = 0;
				}
				break;
			case KeyEvent.KEYCODE_ALT_RIGHT:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mImeSetting.gAltRight = 1;
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					mImeSetting.gAltRight = 0;
				}
				break;
			case KeyEvent.KEYCODE_SHIFT_LEFT:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mImeSetting.gShiftLeft = 1;
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					mImeSetting.gShiftLeft = 0;
				}
				break;
			case KeyEvent.KEYCODE_SHIFT_RIGHT:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mImeSetting.gShiftRight = 1;
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					mImeSetting.gShiftRight = 0;
				}
				break;
			case KeyEvent.KEYCODE_CTRL_LEFT:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mImeSetting.gCtrlLeft = 1;
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					mImeSetting.gCtrlLeft = 0;
				}
				break;
			case KeyEvent.KEYCODE_CTRL_RIGHT:
				if (action == KeyEvent.ACTION_DOWN)
				{
					mImeSetting.gCtrlRight = 1;
				}
				else if (action == KeyEvent.ACTION_UP)
				{
					mImeSetting.gCtrlRight = 0;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * sipMenu()
	 * 
	 * @return void
	 */
	private void sipMenu()
	{
		// Commits any composition, clears input and results and hides candidates and composing
		// popup before the menu opens.
		if (mIsComposing == true)
		{
			mEventProcess.commit(COMMIT_ALL);
		}
		mEventProcess.mInputProcess.clearInput();
		mEventProcess.mInputProcess.clearResult();
		setCandidatesViewShown(false);
		mEventProcess.mInputProcess.showPopupComposing(false);
		showImeMenu();
	}
	
	public void onKeyJAJP(int primaryCode, int[] keyCodes)
	{
		// Stored so afteronKeyJAJP can replay the same code.
		mprimaryCode = primaryCode;
		switch(primaryCode)
		{
		
		// After OpenWnn switches mode, the SIP layout is reloaded so the keys match the new mode.
		case KEYCODE_SWITCH_HALF_NUMBER:
		case KEYCODE_SWITCH_HALF_ALPHABET:
		case KEYCODE_SWITCH_HALF_KATAKANA:
		case KEYCODE_SWITCH_FULL_NUMBER:
		case KEYCODE_SWITCH_FULL_ALPHABET:
		case KEYCODE_SWITCH_FULL_KATAKANA:
		case KEYCODE_SWITCH_FULL_HIRAGANA:
			{
				mOpenWnnJAJP.mInputViewManager.onKey(primaryCode, keyCodes);
				mSipKeys = mImeSetting.getSipLayout(this);
				mEventProcess.setKeys(mSipKeys);
				break;
			}	
		// The qwerty/12-key switch does nothing here.
		case KEYCODE_SWITCH_QWERTY_12KEY:
			break;
		case KEYCODE_SWITCH_KANA_MODE:
			// Flips the kana key mode and reloads the layout so the keys change with it.
			if (mImeSetting.is_enable_keymode_ja_kana_mode)
			{
				mImeSetting.is_enable_keymode_ja_kana_mode = false;
				
			}
			else
			{
				mImeSetting.is_enable_keymode_ja_kana_mode = true;				
			}			
			mSipKeys = mImeSetting.getSipLayout(this);
			mEventProcess.setKeys(mSipKeys);
			break;
			
		case SIP_KEYCODE_JP12_TOGGLE_MODE:
		case SIP_KEYCODE_QWERTY_SHIFT:
			{
				mOpenWnnJAJP.mInputViewManager.onKey(primaryCode, keyCodes);
				// Pending handwriting strokes are cleared before the mode changes.
				if (getHandwriteStrokeNum() > 0)
				{
					doClearInput();
				}
				mSipKeys = mImeSetting.getSipLayout(this);
				mEventProcess.setKeys(mSipKeys);
				break;
			}						
	        case SIP_KEYCODE_JP12_BACKSPACE:
	        	
	        // With strokes pending, one step of handwriting input is removed locally and the code
	        // still falls through to OpenWnn.
	        if (getHandwriteStrokeNum() > 0)
	        {
	        	mEventProcess.sipBackspace(false);	        	
	        } 
	        // falls through to the default handling
	        default:
	        	mOpenWnnJAJP.mInputViewManager.onKey(primaryCode, keyCodes);
		}
		
	}

public void afteronKeyJAJP()
{
// Replays mprimaryCode through processSipKey after OpenWnn handled it, under the 124-code cap. The
// else belongs to the inner if: in multi-tap no-predict locales processing is deferred to
// onRelease, otherwise the code is replayed and a one-shot shift state 1 returns to 0 and state 3
// to 2. At the cap nothing happens.
if (mEventProcess.mInputProcess.mActiveInput.size() < 124)
if (mImeSetting.gIsMultiTap != 0 && mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale))
mIsOnReleaseProcess = true;
else
{
mKeyProcess.processSipKey(mprimaryCode, (new int[] {
mprimaryCode
}));
if (mImeSetting.gShiftState == 1)
{
mImeSetting.gShiftState = 0;
mSipKeys = mImeSetting.getSipLayout(this);
mEventProcess.setKeys(mSipKeys);
} else
if (mImeSetting.gShiftState == 3)
{
mImeSetting.gShiftState = 2;
mSipKeys = mImeSetting.getSipLayout(this);
mEventProcess.setKeys(mSipKeys);
}
}
}

private void doLockToggleEvent()
{
// Does nothing when already locked, so the unlock is posted once per window and the 500 ms count
// from the first tap.
if (!mToggleEventLocker)
{
mToggleEventLocker = true;
mToggleLockHandler.postDelayed(toggleEventUnlock, 500L);
}
}

public void onKey(int primaryCode, int keyCodes[])
{
// Soft keys are ignored when initialization failed.
if (!IS_INITIAL_LIB)
return;
// No auto-caps, auto-caps right away, or auto-caps after DELAY_AUTO_CAPS_TIME through the
// handler.
int flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NONE;
mIsOnReleaseProcess = false;
// Any toast or menu left from a previous key closes first; the three menu windows must already
// exist here.
if (mImetoast.isShowing())
mImetoast.hide();
if (mPopupMenuWindow.isShowing())
mPopupMenuWindow.dismiss();
if (mHandwritePopupMenuWindow.isShowing())
mHandwritePopupMenuWindow.dismiss();
if (mPopupMenuWindowJAJP.isShowing())
mPopupMenuWindowJAJP.dismiss();
// Locale 51 marks the input as SIP, handles navigation, hide, space and digits locally and hands
// everything else to onKeyJAJP; it never updates auto-caps.
if (mImeSetting.gActiveLocale == 51)
{
isSIPInput = true;
switch (primaryCode)
{
case SIP_KEYCODE_QWERTY_ENTER:
// Read as (candidates hidden and OpenWnn has no composing text) or strokes pending: then Enter is
// a plain editor Enter; otherwise OpenWnn confirms its composition.
if (!mCandidateLayout.isShown() && mOpenWnnJAJP.mComposingText.size(0) <= 0 || getHandwriteStrokeNum() > 0)
{
mEventProcess.sipEnter();
break;
}
onKeyJAJP(primaryCode, keyCodes);
break;

case SIP_FUNCTION_NAVIGATION_RIGHT:
mEventProcess.sipNavigateRight();
break;

case SIP_FUNCTION_NAVIGATION_DOWN:
mEventProcess.sipNavigateDown();
break;

case SIP_FUNCTION_NAVIGATION_UP:
mEventProcess.sipNavigateUp();
break;

case SIP_FUNCTION_NAVIGATION_LEFT:
mEventProcess.sipNavigateLeft();
break;

case SIP_FUNCTION_SIP_HIDE:
mEventProcess.sipHide();
break;

case SIP_FUNCTION_SPACE:
mEventProcess.sipSpace();
break;

case KEYCODE_HALF_WIDTH_NUMERIC_ZERO:
case KEYCODE_HALF_WIDTH_NUMERIC_ONE:
case KEYCODE_HALF_WIDTH_NUMERIC_TWO:
case KEYCODE_HALF_WIDTH_NUMERIC_THREE:
case KEYCODE_HALF_WIDTH_NUMERIC_FOUR:
case KEYCODE_HALF_WIDTH_NUMERIC_FIVE:
case KEYCODE_HALF_WIDTH_NUMERIC_SIX:
case KEYCODE_HALF_WIDTH_NUMERIC_SEVEN:
case KEYCODE_HALF_WIDTH_NUMERIC_EIGHT:
case KEYCODE_HALF_WIDTH_NUMERIC_NINE:
case KEYCODE_FULL_WIDTH_NUMERIC_ZERO:
case KEYCODE_FULL_WIDTH_NUMERIC_ONE:
case KEYCODE_FULL_WIDTH_NUMERIC_TWO:
case KEYCODE_FULL_WIDTH_NUMERIC_THREE:
case KEYCODE_FULL_WIDTH_NUMERIC_FOUR:
case KEYCODE_FULL_WIDTH_NUMERIC_FIVE:
case KEYCODE_FULL_WIDTH_NUMERIC_SIX:
case KEYCODE_FULL_WIDTH_NUMERIC_SEVEN:
case KEYCODE_FULL_WIDTH_NUMERIC_EIGHT:
case KEYCODE_FULL_WIDTH_NUMERIC_NINE:
// OpenWnn commits its pending text first, so the digit lands after it.
mOpenWnnJAJP.mInputViewManager.commitText();
getCurrentInputConnection().commitText(String.valueOf((char) primaryCode), 1);
break;

default:
onKeyJAJP(primaryCode, keyCodes);
break;
}
} else
{
switch (primaryCode)
{
case SIP_FUNCTION_NONE:
case SIP_FUNCTION_HANDWRITE_TOGGLE:
case SIP_FUNCTION_SWIPE_UP_DOWN:
case SIP_FUNCTION_SWIPE_LEFT_RIGHT:
case SIP_FUNCTION_SHIFT_CAPSLOCK:
break;

case SIP_FUNCTION_COMMIT_BY_LABEL:
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NORMAL;
break;

// A queued auto-caps update is dropped, so it cannot change the shift state after the user
// releases shift.
case SIP_FUNCTION_SHIFT_RIGHT:
case SIP_FUNCTION_SHIFT_LEFT:
mHandler.removeMessages(MSG_DELAY_UPDATE_AUTO_CAPS);
if (gIsNeed2DoShiftTemp)
{
if (getHandwriteStrokeNum() > 0)
doClearInput();
mEventProcess.onReleaseSipShiftLeftAndRight();
}
break;

case SIP_FUNCTION_NAVIGATION_RIGHT:
mEventProcess.sipNavigateRight();
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NEED_DELAY;
break;

case SIP_FUNCTION_NAVIGATION_DOWN:
mEventProcess.sipNavigateDown();
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NEED_DELAY;
break;

case SIP_FUNCTION_NAVIGATION_UP:
mEventProcess.sipNavigateUp();
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NEED_DELAY;
break;

case SIP_FUNCTION_NAVIGATION_LEFT:
mEventProcess.sipNavigateLeft();
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NEED_DELAY;
break;

// Strokes are cleared before caps lock changes the layout.
case SIP_FUNCTION_CAPSLOCK:
if (getHandwriteStrokeNum() > 0)
    doClearInput();
mEventProcess.sipCapslock();
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NORMAL;
break;

case SIP_FUNCTION_HANDWRITE_SETTING:
mEventProcess.doHandwritePopupMenu();
break;

case SIP_FUNCTION_PY_TONE:
mEventProcess.addPyTone();
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NORMAL;
break;

case SIP_FUNCTION_PY_PARSING:
if (mIsComposing)
{
// Needs mActiveInput to hold at least one code whenever mIsComposing is true. A separator (')
// added only if the last code is not already one, so separators never double.
if (mEventProcess.mInputProcess.mActiveInput.get(mEventProcess.mInputProcess.mActiveInput.size() - 1).intValue() != KEYCODE_ASCII_APOSTROPHE)
{
mKeyProcess.processSipKey(KEYCODE_ASCII_APOSTROPHE, keyCodes);
}
} else
{
// With no composition the key commits a full-width comma instead of a separator.
getCurrentInputConnection().commitText(Character.toString((char) KEYCODE_FULLWIDTH_COMMA), 1);
}
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NORMAL;
break;

// Both toggles are debounced by mToggleEventLocker; a second tap within 500 ms is dropped without
// an auto-caps update.
case SIP_FUNCTION_SYMBOL_TOGGLE:
if (!mToggleEventLocker)
{
doLockToggleEvent();
mEventProcess.symbolToggle(this);
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NORMAL;
}
break;

case SIP_FUNCTION_SYMBOL_FONT_TOGGLE:
mEventProcess.sipSymbolFontToggle();
break;

case SIP_FUNCTION_SYMBOL_PAGE:
mEventProcess.sipSymbolPageMove(this);
break;

case SIP_CHINESE_NUMBER_TOGGLE:
mEventProcess.chineseNumberToggle(this);
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NORMAL;
break;

case SIP_FUNCTION_ZY_TONE:
mEventProcess.addZyTone();
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NORMAL;
break;

case SIP_FUNCTION_MULTI_TAP:
mEventProcess.sipMultiTapToggle();
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NORMAL;
break;

case SIP_FUNCTION_SHIFT:
mEventProcess.sipShift();
break;

case SIP_FUNCTION_SIP_HIDE:
mEventProcess.sipHide();
break;

case SIP_FUNCTION_IME_TOGGLE:
if (!mToggleEventLocker)
{
doLockToggleEvent();
// The switch happens only when the default locale supports a secondary one, but the auto-caps
// update is requested either way.
if (mImeSetting.isSupportSecondary(mImeSetting.gDefaultLocale))
mEventProcess.sipIME(this);
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NORMAL;
}
break;

case SIP_FUNCTION_MENU:
sipMenu();
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NORMAL;
break;

case SIP_FUNCTION_BACKSPACE:
// Here sipBackspace gets true, unlike the locale 51 path, and the delayed auto-caps update is
// requested.
mEventProcess.sipBackspace(true);
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NEED_DELAY;
break;

case SIP_FUNCTION_SPACE:
mEventProcess.sipSpace();
break;

case SIP_FUNCTION_ENTER:
mEventProcess.sipEnter();
flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NORMAL;
break;

default:
// Ignore the key when the input is full, or when a Zhuyin tone is typed with no input yet
if (!(mEventProcess.mInputProcess.mActiveInput.size() < 124
    && (!mImeSetting.isPinyinZhuYin(mImeSetting.gActiveLocale) || mEventProcess.mInputProcess.mActiveInput.size() <= PY_INPUT_LENGTH_LIMIT)
    && (mImeSetting.gActiveLocale != 3 || mEventProcess.mInputProcess.mActiveInput.size() > 0 || primaryCode != PredictProcess.zyToneTable[1] && primaryCode != PredictProcess.zyToneTable[2] && primaryCode != PredictProcess.zyToneTable[3] && primaryCode != PredictProcess.zyToneTable[4])))
        return;
    // Multi-tap no-predict locales defer the character to onRelease.
    if (mImeSetting.gIsMultiTap != 0 && mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale))
        mIsOnReleaseProcess = true;
    else
    {
        // Stores the code as decimal text: 97 becomes '97'.
        mPopoutText = (new StringBuilder()).append("").append(primaryCode).toString();
        mKeyProcess.processSipKey(primaryCode, keyCodes);
        if (mImeSetting.isCanShiftLocale(mImeSetting.gActiveLocale))
        {
            boolean isArHeTh = false;
            // Locales 39, 40 and 42 drop a one-shot shift after any character; other shiftable
            // locales drop it only when the editor reports caps mode 0 at the cursor, so shift
            // survives a character typed where caps still applies. State 3 falls back to 2 in
            // every shiftable locale.
            if (mImeSetting.gActiveLocale == 39 || mImeSetting.gActiveLocale == 40 || mImeSetting.gActiveLocale == 42)
                isArHeTh = true;
            if (mImeSetting.gShiftState == 1 && (isArHeTh || getCurrentCursorCapsState() == 0))
            {
                clearMetaAndOtherStatus();
                mImeSetting.gShiftState = 0;
                mSipKeys = mImeSetting.getSipLayout(this);
                mEventProcess.setKeys(mSipKeys);
            } else
            if (mImeSetting.gShiftState == 3)
            {
                clearMetaAndOtherStatus();
                mImeSetting.gShiftState = 2;
                mSipKeys = mImeSetting.getSipLayout(this);
                mEventProcess.setKeys(mSipKeys);
            }
            flagNeedDoAutoCapsKey = FLAG_AUTO_CAPS_NORMAL;
        }
    }
    break;
}
// Exactly one path runs: an immediate update, a delayed one, or none; a delayed one replaces any
// already queued.
if (mImeSetting.gIsAutoCap && flagNeedDoAutoCapsKey == FLAG_AUTO_CAPS_NORMAL)
{
doAutoCaps();
return;
}
if (mImeSetting.gIsAutoCap && flagNeedDoAutoCapsKey == FLAG_AUTO_CAPS_NEED_DELAY)
{
mHandler.removeMessages(MSG_DELAY_UPDATE_AUTO_CAPS);
mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DELAY_UPDATE_AUTO_CAPS), DELAY_AUTO_CAPS_TIME);
return;
} else
{
return;
}
}
}


public void onEvent(int pMessage, String message)
{
switch (pMessage)
{
case CandidateLayout.EVENT_CANDIDATE_DIRECT_HIT:
// Focus returns to the candidate row before the commit.
mCandidateLayout.setUIsFocus(2);
if (mImeSetting.gActiveLocale == 51)
{
// When the list came from handwriting, as flagged by onUpdateByHandwriteInfo, OpenWnn's selection
// step is skipped.
if (!isCandidateFromHandWrite)
mEventProcess.mInputProcess.selectCandidateJaJp();
} else
{
mEventProcess.mInputProcess.updateComposing();
}
// Chinese, Korean and locale 51 commit without a trailing space. Other locales add a space
// (a space key event) only for input view types 0 and 1.
if (mImeSetting.isChinese(mImeSetting.gActiveLocale) || mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale) || mImeSetting.gActiveLocale == 51)
{
mEventProcess.commit(1);
break;
}
// Other locales commit the same way and then type a space, but only for input view types 0 and 1.
mEventProcess.commit(1);
if (getInputViewType() == 1 || getInputViewType() == 0)
{
sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
return;
}
break;

case CandidateLayout.EVENT_ASSOCIATION_DIRECT_HIT:
// An association pick commits with argument 2 and types a space in every locale except Chinese,
// Korean, 51 and 50.
mEventProcess.commit(2);
if (!mImeSetting.isChinese(mImeSetting.gActiveLocale) && !mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale) && mImeSetting.gActiveLocale != 51 && mImeSetting.gActiveLocale != 50)
sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
break;

// Moves inside a list only refresh it; a direct hit on the spelling row acts like Enter.
case CandidateLayout.EVENT_SPELLING_MOVE:
mEventProcess.updateCandidate();
break;

case CandidateLayout.EVENT_CANDIDATE_MOVE:
mEventProcess.candidateMove();
break;

case CandidateLayout.EVENT_ASSOCIATION_MOVE:
mEventProcess.associationMove();
break;

case CandidateLayout.EVENT_SPELLING_DIRECT_HIT:
mEventProcess.sipEnter();
break;
}
}

private void showImeList()
{
// The SIP is hidden before the system input method picker opens.
mEventProcess.sipHide();
InputMethodManager imeList = (InputMethodManager)getSystemService("input_method");
imeList.showInputMethodPicker();
}

private void showImeSettings()
{
Intent intent = new Intent();
intent.setClass(this, ImeMenu.class);
// A service has no activity task, so FLAG_ACTIVITY_NEW_TASK is required to start the settings
// activity.
intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
startActivity(intent);
}

private void showImeMenu()
{
// Builds a two-item menu whose positions match IME_ITEM_SETTING and IME_ITEM_SELECTION; each click
// dismisses the dialog before acting.
android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
builder.setCancelable(true);
builder.setIcon(R.drawable.more_keyboard_icon);
builder.setNegativeButton(android.R.string.cancel, null);
String itemSettings = getString(R.string.ime_menu);
String itemInputMethod = getString(R.string.ime_select);
String list[] = {
itemSettings, itemInputMethod
};
android.content.DialogInterface.OnClickListener itemListener = new android.content.DialogInterface.OnClickListener() {

public void onClick(DialogInterface di, int position)
{
di.dismiss();
switch (position)
{
case IME_ITEM_SETTING:
showImeSettings();
break;

case IME_ITEM_SELECTION:
showImeList();
break;
}
}

};
builder.setItems(list, itemListener);
builder.setTitle(getResources().getString(R.string.ime_title));
mImeMenu = builder.create();
Window window = mImeMenu.getWindow();
android.view.WindowManager.LayoutParams lp = window.getAttributes();
lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
window.setAttributes(lp);
// The alt-focusable flag keeps the dialog from becoming an input method target while it shows.
window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
// This replaces the type written through the attributes above, because a dialog from a service
// has no activity window token.
mImeMenu.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
mImeMenu.show();
}


public void swipeRight()
{
// Swipes move through the candidate or association list only while one is active; otherwise they
// do nothing.
if (mIsComposing || mIsAssociation)
mEventProcess.moveRight();
}

public void swipeLeft()
{
if (mIsComposing || mIsAssociation)
mEventProcess.moveLeft();
}

public void swipeDown()
{
if (mIsComposing || mIsAssociation)
mEventProcess.moveDown();
}

public void swipeUp()
{
if (mIsComposing || mIsAssociation)
mEventProcess.moveUp();
}

public void doLongPress(android.inputmethodservice.Keyboard.Key pKey)
{
// Any toast and open popup keyboard close before the long press is handled.
if (mImetoast.isShowing())
mImetoast.hide();
if (mPopupKeyboardWindow != null && mPopupKeyboardWindow.isShowing())
mPopupKeyboardWindow.dismiss();
// In locale 51 the toggle-mode key and the IME toggle commit OpenWnn's text and open the matching
// menu instead of a popup.
if (mImeSetting.gActiveLocale == 51)
{
mprimaryCode = pKey.codes[0];
if (pKey.codes[0] == SIP_KEYCODE_JP12_TOGGLE_MODE)
{
mOpenWnnJAJP.commitAllText();
mEventProcess.doPopupMenuJAJP();
return;
}
if (pKey.codes[0] == SIP_FUNCTION_IME_TOGGLE)
{
mOpenWnnJAJP.commitAllText();
mEventProcess.doPopupMenu();
return;
}
}
// Keys without a popup resource act as a special press: the IME toggle opens the popup menu, SIP
// hide opens the IME menu, keys with text send it through onText, and any other key is pressed
// again through onKey.
if (pKey.popupResId == 0)
{
if (pKey.codes[0] == SIP_FUNCTION_IME_TOGGLE)
mEventProcess.doPopupMenu();
else
if (pKey.codes[0] == SIP_FUNCTION_SIP_HIDE)
sipMenu();
else
if (pKey.text != null)
onText(pKey.text);
else
onKey(pKey.codes[0], pKey.codes);
} else
{
// Keys with a popup resource get a mini keyboard built from that resource and the key's popup
// characters, shown above the key.
mPopupSipView = null;
mPopupSipView = (PopupSipView)getLayoutInflater().inflate(R.layout.popup_sip_view, null);
mPopupSipView.setOnKeyboardActionListener(this);
mPopupSipView.setService(this);
mPopupSipView.setBackgroundColor(Color.TRANSPARENT);
mPopupSipView.setPreviewEnabled(false);
int popupResId = pKey.popupResId;
CharSequence popupCharacters = pKey.popupCharacters;
int horizontalPadding = mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight();
Keyboard keyboard = new Keyboard(this, popupResId, popupCharacters, -1, horizontalPadding);
keyboard.setShifted(false);
mPopupSipView.setKeyboard(keyboard);
mPopupSipView.setPopupParent(mInputViewLayout);
mPopupSipView.setInitialPosition(mInputViewLayout.getNowKeyInSipWhichPart());
// AT_MOST, so the popup can be no larger than the input view.
int measureWidth = android.view.View.MeasureSpec.makeMeasureSpec(mInputViewLayout.getWidth(), android.view.View.MeasureSpec.AT_MOST);
int measureHeight = android.view.View.MeasureSpec.makeMeasureSpec(mInputViewLayout.getHeight(), android.view.View.MeasureSpec.AT_MOST);
mPopupSipView.measure(measureWidth, measureHeight);
int lc[] = new int[2];
int cX;
int cY;
mInputViewLayout.getLocationInWindow(lc);
// Worked position: with key x 100, width 60, y 200, all paddings 5, measured size 150 by 80 and
// window x 0, cX = 100 + 5 = 105, then 105 + 60 - 150 = 15, then 15 + 5 + 0 = 20, and cY = 200 + 5
// - 80 = 125, so the popup's right edge lines up with the key's right edge and it sits above the
// key.
cX = pKey.x + mPopupSipView.getPaddingLeft();
cY = pKey.y + mPopupSipView.getPaddingTop();
cX = (cX + pKey.width) - mPopupSipView.getMeasuredWidth();
cY -= mPopupSipView.getMeasuredHeight();
cX += mPopupSipView.getPaddingRight() + lc[0];
// The offset handed to the view is clamped at 0 on the left.
mPopupSipView.setPopupOffset(cX < 0 ? 0 : cX, cY);
if (mPopupKeyboardWindow != null && mPopupKeyboardWindow.isShowing())
mPopupKeyboardWindow.dismiss();
mPopupKeyboardWindow = new PopupWindow(this);
mPopupKeyboardWindow.setContentView(mPopupSipView);
// The window is the measured view plus its padding on both sides.
mPopupKeyboardWindow.setWidth(mPopupSipView.getMeasuredWidth() + mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight());
mPopupKeyboardWindow.setHeight(mPopupSipView.getMeasuredHeight() + mPopupSipView.getPaddingTop() + mPopupSipView.getPaddingBottom());
mPopupKeyboardWindow.showAtLocation(mInputViewLayout, Gravity.NO_GRAVITY, cX, cY);
return;
}
}
	
	@Override
	public void onText(CharSequence text) {
		// mPopoutText is set before the initialization check, so it changes even when
		// initialization failed.
		mPopoutText = text.toString();
		
		if(IS_INITIAL_LIB != true) return;
		
		EditorInfo editorInfo = getCurrentInputEditorInfo();
		int editorInfoInputType = editorInfo.inputType;
		
		// Symbol mode, or a URI or email field outside locale 39, commits the whole label at once.
		// Otherwise every character becomes a nearby-key code and the first drives processSipKey,
		// so the text must not be empty: 'com' gives primary 'c' and near keys c, o, m.
		if(mImeSetting.gIsSymbol == 1 || (mImeSetting.gActiveLocale != 39
				&& ((editorInfoInputType & EditorInfo.TYPE_MASK_VARIATION) == EditorInfo.TYPE_TEXT_VARIATION_URI
				|| (editorInfoInputType & EditorInfo.TYPE_MASK_VARIATION) == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)))
		{
			mEventProcess.sipCommitLabel(text.toString());
		}
		else
		{
			int len = text.length();
	        int[] nearKeys = new int[len];
	        for (int i = 0; i < len; i++) {
	            nearKeys[i] = text.charAt(i);          
	        }
	        int primaryKeyCode = text.charAt(0);
	        mKeyProcess.processSipKey(primaryKeyCode, nearKeys);
	        
	        boolean isArHeTh = false;
	        if(mImeSetting.gActiveLocale == 39 || mImeSetting.gActiveLocale == 40 || mImeSetting.gActiveLocale == 42)
	        {
	        	isArHeTh = true;
	        }
	        // A one-shot shift is released the same way as in onKey's default case.
	        if ((mImeSetting.gShiftState == 1) && (isArHeTh
	        		|| getCurrentCursorCapsState() == 0)) {
	          clearMetaAndOtherStatus();
	          mImeSetting.gShiftState = 0;
	          mSipKeys = mImeSetting.getSipLayout(this);
	          mEventProcess.setKeys(mSipKeys);
	        } else if (mImeSetting.gShiftState == 3) {
	          clearMetaAndOtherStatus();
	          mImeSetting.gShiftState = 2;
	          mSipKeys = mImeSetting.getSipLayout(this);
	          mEventProcess.setKeys(mSipKeys);
	        }
	        

	        if(mImeSetting.gIsAutoCap == true) {
            	doAutoCaps();
            }
		}
	}

	@Override
	public void onPress(int primaryCode) {
		if(IS_INITIAL_LIB != true) return;
		
		// When strokes are pending, a key with a non-negative code, space or Pinyin parsing throws
		// away the handwriting. That means the sketch bitmap, the composing text in the editor, the
		// compose buffer and all three candidate lists. Other negative codes leave the strokes in
		// place.
		if(this.getHandwriteStrokeNum() > 0 && (primaryCode >= 0 || primaryCode == SIP_FUNCTION_SPACE || primaryCode == SIP_FUNCTION_PY_PARSING))
        {
			mInputViewLayout.clearHandwriteSketchViewBitmap();
			
			InputConnection ic = getCurrentInputConnection();
			if(ic != null) ic.setComposingText("", 0);
			
			mEventProcess.mInputProcess.mComposeText.setLength(0);
			mIsComposing = false;
			setCandidatesViewShown(false);
			if(mCandidateLayout != null) {
				mCandidateLayout.clearCandidateList();
				mCandidateLayout.clearSpellingList();
				mCandidateLayout.clearAssociationList();
			}
        }
		
		// The click plays before any other handling, for every code.
		if(mIsPlaySound) playKeyClick(primaryCode);
		// Any running multi-tap timer is cancelled on every press while multi-tap is 1.
		if(mImeSetting.gIsMultiTap == 1)
		{
			mKeyProcess.mMultiTapTimer.cancel();
		}
		
		switch(primaryCode)
		{
			// Both codes set the temporary-shift flag and the matching side. Shift-capslock sets
			// only the left side and leaves gIsNeed2DoShiftTemp as it was.
			case SIP_FUNCTION_SHIFT_RIGHT:
			case SIP_FUNCTION_SHIFT_LEFT:
				gIsNeed2DoShiftTemp = true;
				if(primaryCode == SIP_FUNCTION_SHIFT_LEFT) mImeSetting.gShiftLeft = 1;
				else if(primaryCode == SIP_FUNCTION_SHIFT_RIGHT) mImeSetting.gShiftRight = 1;

				break;
			case SIP_FUNCTION_SHIFT_CAPSLOCK:
				mImeSetting.gShiftLeft = 1;
				break;
			// A popup opens only in symbol mode, when no popup is showing and the map has a
			// non-empty string for the code.
			case SIP_FUNCTION_POPUP_SYMBOL_NEED_SPLIT_STRING_DOT:
			case SIP_FUNCTION_POPUP_SYMBOL_NEED_SPLIT_STRING_AT_SIGN:
				String popupSymbol = mImeSetting.mSymbolPopupMap.get(primaryCode);
				if((mPopupKeyboardWindow == null || !mPopupKeyboardWindow.isShowing())
						&& popupSymbol != null && !popupSymbol.equals("") && mImeSetting.gIsSymbol == 1
						)
				{
					doPopupForSymbolArray(popupSymbol);
				}
				break;
			// Every other code uses the one-character-per-key popup under the same conditions.
			default:
				popupSymbol = mImeSetting.mSymbolPopupMap.get(primaryCode);
				if((mPopupKeyboardWindow == null || !mPopupKeyboardWindow.isShowing())
						&& popupSymbol != null && !popupSymbol.equals("") && mImeSetting.gIsSymbol == 1
						)
				{
					doPopupForSymbol(popupSymbol);
				}
		}
	}

	private void doPopupForSymbol(String popupSymbol)
	{
		// Builds one key per character of popupSymbol from the qwerty_popup template, then
		// positions and shows the popup above the input view.
		if (mPopupKeyboardWindow != null && mPopupKeyboardWindow.isShowing())
		{
			mPopupKeyboardWindow.dismiss();
		}
		mPopupSipView = null;
		mPopupSipView = (PopupSipView)getLayoutInflater().inflate(R.layout.popup_sip_view, null);
		mPopupSipView.setOnKeyboardActionListener(this);
		mPopupSipView.setService(this);
		
		mPopupSipView.setBackgroundColor(Color.TRANSPARENT);
		Keyboard keyboard = new Keyboard(
				this, R.xml.qwerty_popup, 
				popupSymbol, -1, 
				mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight());
		
		keyboard.setShifted(false);
		
		// Right-to-left locales swap the opening and closing bracket popups
		if( (mImeSetting.gActiveLocale == 39 || mImeSetting.gActiveLocale == 40) &&
			(popupSymbol.equals(mImeSetting.mSymbolPopupMap.get(40)) || popupSymbol.equals(mImeSetting.mSymbolPopupMap.get(41))))
		{
			// For locales 39 and 40, the popup for the string mapped to code 40 sends the
			// characters of code 41's string and the reverse: each key's code becomes the
			// character at the same index of the other string, so that string needs at least as
			// many characters as there are keys.
			List<Keyboard.Key> keys = keyboard.getKeys();
			int keyNum = keys.size();
			String convertBracketSymbol = "";
			if(popupSymbol.equals(mImeSetting.mSymbolPopupMap.get(40)))
			{
				convertBracketSymbol = mImeSetting.mSymbolPopupMap.get(41);
			}
			else if(popupSymbol.equals(mImeSetting.mSymbolPopupMap.get(41)))
			{
				convertBracketSymbol = mImeSetting.mSymbolPopupMap.get(40);
			}
			
			if(!convertBracketSymbol.equals(""))
			{
				for(int k = 0;k < keyNum;k++)
				{
					Keyboard.Key tKey = keys.get(k);
					tKey.codes[0] = convertBracketSymbol.charAt(k);
				}
			}
		}

		mPopupSipView.setKeyboard(keyboard);
		mPopupSipView.setPopupParent(mInputViewLayout);
		mPopupSipView.setInitialPosition(mInputViewLayout.getNowKeyInSipWhichPart());
		
		int widthSpec = View.MeasureSpec.makeMeasureSpec(mInputViewLayout.getWidth(), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(mInputViewLayout.getHeight(), View.MeasureSpec.AT_MOST);
        mPopupSipView.measure(widthSpec, heightSpec);

        int[] locationSipView = new int[2];
        mInputViewLayout.getLocationInWindow(locationSipView);
        // Worked position: with a measured size of 200 by 80, right padding 5 and window x 0, x =
        // -200 + 5 + 0 = -195 and y = -80. The view's offset clamps x to 0, while the window is
        // placed at the raw values.
        int popupLocationX = 0;
        
        int popupLocationY = 0;
        popupLocationX -= mPopupSipView.getMeasuredWidth();
        popupLocationY -= mPopupSipView.getMeasuredHeight();

        popupLocationX += mPopupSipView.getPaddingRight() + locationSipView[0];
        
        mPopupSipView.setPopupOffset(popupLocationX < 0 ? 0 : popupLocationX, popupLocationY);
		mPopupSipView.setPreviewEnabled(false);
		if(mPopupKeyboardWindow != null && mPopupKeyboardWindow.isShowing())
		{
			mPopupKeyboardWindow.dismiss();
		}
		mPopupKeyboardWindow = new PopupWindow(this);
		mPopupKeyboardWindow.setContentView(mPopupSipView);
		mPopupKeyboardWindow.setWidth(mPopupSipView.getMeasuredWidth() + mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight());
		mPopupKeyboardWindow.setHeight(mPopupSipView.getMeasuredHeight() + mPopupSipView.getPaddingTop() + mPopupSipView.getPaddingBottom());
		mPopupKeyboardWindow.showAtLocation(mInputViewLayout, Gravity.NO_GRAVITY, popupLocationX, popupLocationY);
	}
	
    /**
     * Resets the symbol, phone number and Chinese number layouts and adapts
     * the keyboard to the class of the focused field.
     */
    public void doFieldCheck(EditorInfo attribute, boolean isNotFromSipIME) {
    	// The current layout is stored in all three 'last' slots before any mode is toggled.
    	mImeSetting.gSipKeysChineseNumberLast = mImeSetting.getSipLayout(this);
    	mImeSetting.gSipKeysSymbolLast = mImeSetting.getSipLayout(this);
    	mImeSetting.gSipKeysPhoneNumberLast = mImeSetting.getSipLayout(this);
    	// Any symbol, phone number or Chinese number mode still flagged on is toggled once, each
    	// by its own flag.
    	if(mImeSetting.gIsSymbol == 1) mEventProcess.symbolToggle(this);
    	if(mImeSetting.gIsPhoneNumber == 1) mEventProcess.phoneNumberToggle(this);
    	if(mImeSetting.gIsChineseNumber == 1) mEventProcess.chineseNumberToggle(this);
    	
		// Then the field class decides: text fields get doTextTypeCheck, number and date fields
		// toggle symbol mode only when isNotFromSipIME is true, phone fields toggle phone number
		// mode, and other classes get nothing.
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
			case InputType.TYPE_CLASS_TEXT:
				doTextTypeCheck(attribute, isNotFromSipIME);
				
				break;
				
			case InputType.TYPE_CLASS_NUMBER:
			case InputType.TYPE_CLASS_DATETIME:
				if(isNotFromSipIME == true) mEventProcess.symbolToggle(this);
				break;
				
			case InputType.TYPE_CLASS_PHONE:
				mEventProcess.phoneNumberToggle(this);
				break;
			
			default:
				
		}
		
	}
	
    private void doTextTypeCheck(EditorInfo attribute, boolean isNeedCheckEmailAndUri)
    {
    	// Multi-tap comes from preferences; long press and the field's predict mode start at 0.
    	mImeSetting.gIsMultiTap = imePreference.getInt("is_multi_tap_flag", 0);
			
			mImeSetting.gIsMultiTapLongPress = 0;
			
			mImeSetting.gIsPredictField = 0;
			boolean isSwitchToEnUs = false;
			boolean isSwitchToNoPredict = false;
			
    			// Only the variation bits are compared, so flags in other bits of inputType do not
    			// affect the checks.
    			int editorInfoInputType = (attribute.inputType & EditorInfo.TYPE_MASK_VARIATION);
            {
    			// All prediction and correction switches are read again from preferences on every
    			// check.
    			mImeSetting.gIsKoKrPredict = imePreference.getBoolean("prediction_flag_ko_kr", true);
    			
    			mImeSetting.gIsEnUsPredict = imePreference.getBoolean("prediction_flag_en_us", true);
    			mImeSetting.gIsPtPtPredict = imePreference.getBoolean("prediction_flag_pt_pt", true);
    			mImeSetting.gIsEsEsPredict = imePreference.getBoolean("prediction_flag_es_es", true);
    			mImeSetting.gIsFrFrPredict = imePreference.getBoolean("prediction_flag_fr_fr", true);
    			mImeSetting.gIsDeDePredict = imePreference.getBoolean("prediction_flag_de_de", true);
    			mImeSetting.gIsRuRuPredict = imePreference.getBoolean("prediction_flag_ru_ru", true);
    			
    			mImeSetting.gIsPtBrPredict = imePreference.getBoolean("prediction_flag_pt_br", true);
    			mImeSetting.gIsEsLaPredict = imePreference.getBoolean("prediction_flag_es_la", true);
    			mImeSetting.gIsDeBePredict = imePreference.getBoolean("prediction_flag_de_be", true);
    			mImeSetting.gIsFrCaPredict = imePreference.getBoolean("prediction_flag_fr_ca", true);
    			mImeSetting.gIsFrBePredict = imePreference.getBoolean("prediction_flag_fr_be", true);
    			mImeSetting.gIsEnUkPredict = imePreference.getBoolean("prediction_flag_en_uk", true);
    			mImeSetting.gIsItItPredict = imePreference.getBoolean("prediction_flag_it_it", true);
    			mImeSetting.gIsDaDkPredict = imePreference.getBoolean("prediction_flag_da_dk", true);
    			mImeSetting.gIsNlNlPredict = imePreference.getBoolean("prediction_flag_nl_nl", true);
    			
    			mImeSetting.gIsCsCsPredict = imePreference.getBoolean("prediction_flag_cs_cs", true);
    			mImeSetting.gIsElElPredict = imePreference.getBoolean("prediction_flag_el_el", true);
    			mImeSetting.gIsHuHuPredict = imePreference.getBoolean("prediction_flag_hu_hu", true);
    			mImeSetting.gIsPlPlPredict = imePreference.getBoolean("prediction_flag_pl_pl", true);
    			mImeSetting.gIsSkSkPredict = imePreference.getBoolean("prediction_flag_sk_sk", true);
    			mImeSetting.gIsTrTrPredict = imePreference.getBoolean("prediction_flag_tr_tr", true);
    			
    			mImeSetting.gIsNoNoPredict = imePreference.getBoolean("prediction_flag_no_no", true);
    			mImeSetting.gIsCsCspPredict = imePreference.getBoolean("prediction_flag_cs_csp", true);
    			mImeSetting.gIsCsCsqPredict = imePreference.getBoolean("prediction_flag_cs_csq", true);
    			mImeSetting.gIsPlPlpPredict = imePreference.getBoolean("prediction_flag_pl_plp", true);
    			mImeSetting.gIsFiFiPredict = imePreference.getBoolean("prediction_flag_fi_fi", true);
    			mImeSetting.gIsSvSePredict = imePreference.getBoolean("prediction_flag_sv_se", true);
    			
    			mImeSetting.gIsFrChPredict = imePreference.getBoolean("prediction_flag_fr_ch", true);
    			mImeSetting.gIsCaEsPredict = imePreference.getBoolean("prediction_flag_ca_es", true);
    			mImeSetting.gIsItChPredict = imePreference.getBoolean("prediction_flag_it_ch", true);
    			mImeSetting.gIsDeChPredict = imePreference.getBoolean("prediction_flag_de_ch", true);
    			mImeSetting.gIsNlBePredict = imePreference.getBoolean("prediction_flag_nl_be", true);
    			mImeSetting.gIsHrHrPredict = imePreference.getBoolean("prediction_flag_hr_hr", true);
    			mImeSetting.gIsSlSlPredict = imePreference.getBoolean("prediction_flag_sl_sl", true);
    			
    			mImeSetting.gIsArEgPredict = imePreference.getBoolean("prediction_flag_ar_eg", true);
    			mImeSetting.gIsHeIlPredict = imePreference.getBoolean("prediction_flag_he_il", true);
    			mImeSetting.gIsThThPredict = imePreference.getBoolean("prediction_flag_th_th", true);
    			
    			mImeSetting.gIsEnUsWordCorrection = imePreference.getBoolean("correction_flag_en_us", false);
    			mImeSetting.gIsPtPtWordCorrection = imePreference.getBoolean("correction_flag_pt_pt", false);
    			mImeSetting.gIsEsEsWordCorrection = imePreference.getBoolean("correction_flag_es_es", false);
    			mImeSetting.gIsFrFrWordCorrection = imePreference.getBoolean("correction_flag_fr_fr", false);
    			mImeSetting.gIsDeDeWordCorrection = imePreference.getBoolean("correction_flag_de_de", false);
    			mImeSetting.gIsRuRuWordCorrection = imePreference.getBoolean("correction_flag_ru_ru", false);
    			
    			mImeSetting.gIsPtBrWordCorrection = imePreference.getBoolean("correction_flag_pt_br", false);
    			mImeSetting.gIsEsLaWordCorrection = imePreference.getBoolean("correction_flag_es_la", false);
    			mImeSetting.gIsDeBeWordCorrection = imePreference.getBoolean("correction_flag_de_be", false);
    			mImeSetting.gIsFrCaWordCorrection = imePreference.getBoolean("correction_flag_fr_ca", false);
    			mImeSetting.gIsFrBeWordCorrection = imePreference.getBoolean("correction_flag_fr_be", false);
    			mImeSetting.gIsEnUkWordCorrection = imePreference.getBoolean("correction_flag_en_uk", false);
    			mImeSetting.gIsItItWordCorrection = imePreference.getBoolean("correction_flag_it_it", false);
    			mImeSetting.gIsDaDkWordCorrection = imePreference.getBoolean("correction_flag_da_dk", false);
    			mImeSetting.gIsNlNlWordCorrection = imePreference.getBoolean("correction_flag_nl_nl", false);
    			
    			mImeSetting.gIsCsCsWordCorrection = imePreference.getBoolean("correction_flag_cs_cs", false);
    			mImeSetting.gIsElElWordCorrection = imePreference.getBoolean("correction_flag_el_el", false);
    			mImeSetting.gIsHuHuWordCorrection = imePreference.getBoolean("correction_flag_hu_hu", false);
    			mImeSetting.gIsPlPlWordCorrection = imePreference.getBoolean("correction_flag_pl_pl", false);
    			mImeSetting.gIsSkSkWordCorrection = imePreference.getBoolean("correction_flag_sk_sk", false);
    			mImeSetting.gIsTrTrWordCorrection = imePreference.getBoolean("correction_flag_tr_tr", false);
    			
    			mImeSetting.gIsNoNoWordCorrection = imePreference.getBoolean("correction_flag_no_no", false);
    			mImeSetting.gIsCsCspWordCorrection = imePreference.getBoolean("correction_flag_cs_csp", false);
    			mImeSetting.gIsCsCsqWordCorrection = imePreference.getBoolean("correction_flag_cs_csq", false);
    			mImeSetting.gIsPlPlpWordCorrection = imePreference.getBoolean("correction_flag_pl_plp", false);
    			mImeSetting.gIsFiFiWordCorrection = imePreference.getBoolean("correction_flag_fi_fi", false);
    			mImeSetting.gIsSvSeWordCorrection = imePreference.getBoolean("correction_flag_sv_se", false);
    			
    			mImeSetting.gIsFrChWordCorrection = imePreference.getBoolean("correction_flag_fr_ch", false);
    			mImeSetting.gIsCaEsWordCorrection = imePreference.getBoolean("correction_flag_ca_es", false);
    			mImeSetting.gIsItChWordCorrection = imePreference.getBoolean("correction_flag_it_ch", false);
    			mImeSetting.gIsDeChWordCorrection = imePreference.getBoolean("correction_flag_de_ch", false);
    			mImeSetting.gIsNlBeWordCorrection = imePreference.getBoolean("correction_flag_nl_be", false);
    			mImeSetting.gIsHrHrWordCorrection = imePreference.getBoolean("correction_flag_hr_hr", false);
    			mImeSetting.gIsSlSlWordCorrection = imePreference.getBoolean("correction_flag_sl_sl", false);
            }
            // Password fields outside locale 51 turn prediction off and set gIsPredictField to 2;
            // a locale that cannot run without prediction is also switched through sipIME.
            if((editorInfoInputType == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
            		|| editorInfoInputType == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					|| editorInfoInputType == EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD) && mImeSetting.gActiveLocale != 51)
            {
            	if(mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale) == false)
            	{
            		isSwitchToEnUs = true;
            	}
            	isSwitchToNoPredict = true;
            	mImeSetting.gIsPredictField = 2;
            }
            else if((editorInfoInputType == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS || editorInfoInputType == EditorInfo.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)
            		&& isNeedCheckEmailAndUri == true  && mImeSetting.gActiveLocale != 51)
            {
            	// Email fields switch away from non-Latin locales, but only when
            	// isNeedCheckEmailAndUri is true.
            	if(mImeSetting.isNonLatinLocale(mImeSetting.gActiveLocale))
            	{
            		isSwitchToEnUs = true;
            	}
            }
            else if(editorInfoInputType == EditorInfo.TYPE_TEXT_VARIATION_URI
            		&& isNeedCheckEmailAndUri == true && mImeSetting.gActiveLocale != 51
            		&& mImeSetting.isNonLatinLocale(mImeSetting.gActiveLocale))
            {
            	// URI fields follow the same rule as email fields.
            	isSwitchToEnUs = true;
            }
    	
    		// The locale switch runs before the no-predict switch.
    		if(isSwitchToEnUs) mEventProcess.sipIME(this);
    		if(isSwitchToNoPredict) mEventProcess.switchNoPredict();
    }

	private void doPopupForSymbolArray(String pPopupSymbol) {
		if (null != mPopupKeyboardWindow && mPopupKeyboardWindow.isShowing()) {
			mPopupKeyboardWindow.dismiss();
		}
		mPopupSipView = null;
		mPopupSipView = ((PopupSipView)getLayoutInflater().inflate(R.layout.popup_sip_view, null));
		mPopupSipView.setOnKeyboardActionListener(this);
		mPopupSipView.setService(this);
		mPopupSipView.setBackgroundColor(Color.TRANSPARENT);

		// Each ';'-separated entry becomes one key whose text comes from tsArray. The character
		// sequence passed along is the first N characters of the raw string, N being the entry
		// count: 'a;bc;d' gives tsArray [a, bc, d] and the sequence 'a;b'.
		String[] tsArray = pPopupSymbol.split(";");
		CharSequence tsPopupSymbol = pPopupSymbol.subSequence(0, tsArray.length);
		Keyboard mPopupSipKey = new SipKeys(this, R.xml.qwerty_popup,
			tsPopupSymbol, -1,
			mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight(),
				tsArray);
		mPopupSipKey.setShifted(false);
		mPopupSipView.setKeyboard(mPopupSipKey);

		mPopupSipView.setPopupParent(mInputViewLayout);
		mPopupSipView.setInitialPosition(mInputViewLayout.getNowKeyInSipWhichPart());

		int mPopupWidthSpec = View.MeasureSpec.makeMeasureSpec(mInputViewLayout.getWidth(), View.MeasureSpec.AT_MOST);
		int mPopupHeightSpec = View.MeasureSpec.makeMeasureSpec(mInputViewLayout.getHeight(), View.MeasureSpec.AT_MOST);
		mPopupSipView.measure(mPopupWidthSpec, mPopupHeightSpec);

		int[] offsets = new int[2];
		mInputViewLayout.getLocationInWindow(offsets);
		// Only the horizontal window offset is applied to the popup position
		int mPopupPreviewX = offsets[0];
		int mPopupPreviewY = 0;

		mPopupSipView.setPreviewEnabled(false);

		// Same placement as doPopupForSymbol: x is the window x minus measured width plus right
		// padding, y is minus the measured height, and only the view offset is clamped at 0.
		mPopupPreviewX = mPopupPreviewX - mPopupSipView.getMeasuredWidth() + mPopupSipView.getPaddingRight();
		mPopupPreviewY = mPopupPreviewY - mPopupSipView.getMeasuredHeight();
		mPopupSipView.setPopupOffset((mPopupPreviewX < 0) ? 0 : mPopupPreviewX, mPopupPreviewY);

		if (null != mPopupKeyboardWindow && mPopupKeyboardWindow.isShowing()) {
			mPopupKeyboardWindow.dismiss();
		}
		mPopupKeyboardWindow = new PopupWindow(this);
		mPopupKeyboardWindow.setContentView(mPopupSipView);
		mPopupKeyboardWindow.setWidth(mPopupSipView.getMeasuredWidth() + mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight());
		mPopupKeyboardWindow.setHeight(mPopupSipView.getMeasuredHeight() + mPopupSipView.getPaddingTop() + mPopupSipView.getPaddingBottom());
		mPopupKeyboardWindow.showAtLocation(
			mInputViewLayout, Gravity.NO_GRAVITY, mPopupPreviewX,
			mPopupPreviewY);
	}

	@Override
	public void onRelease(int primaryCode) {
		if (IS_INITIAL_LIB) {
			// Completes a character that onKey deferred in multi-tap mode, marking multi-tap as
			// inputting first.
			if (mImeSetting.gIsMultiTap == 1 && mIsOnReleaseProcess == true) {
				mImeSetting.gIsMultiTapInputting = 1;

				int [] nearbyKey = new int[1];
				nearbyKey[0] = primaryCode;
				mKeyProcess.processSipKey(primaryCode, nearbyKey);
			}

			// 처리할것이 다 끝난 다음에 Meta state를 지운다.
			switch (primaryCode) {
				// Shift flags set by onPress are cleared only after everything else for the key
				// has run.
				case SIP_FUNCTION_SHIFT_LEFT:
					mImeSetting.gShiftLeft = 0;
					break;
				case SIP_FUNCTION_SHIFT_RIGHT:
					mImeSetting.gShiftRight = 0;
					break;
				// Shift-capslock clears only the left shift, the same as the left shift key.
				case SIP_FUNCTION_SHIFT_CAPSLOCK:
					mImeSetting.gShiftLeft = 0;
					break;
				// Space runs auto-caps on release, since onKey requests no update for it.
				case SIP_FUNCTION_SPACE:
					if (mImeSetting.gIsAutoCap) {
						doAutoCaps();
					}
					break;
				default:
					break;
			}
		}
	}

	// CHECKSTYLE:ON

	private void showPopupComposing() {
		// Shows the engine's compose list in the popup without an active mark and places the popup
		// just above the candidate layout, moving it when it already shows.
		mComposingView.setActive(false);
		mComposingView.setDrawText(mPredictEngine.getComposeList());

		mComposingContainer.measure(
			WindowManager.LayoutParams.WRAP_CONTENT,
			WindowManager.LayoutParams.WRAP_CONTENT);

		mComposingPopupWindow.setWidth(mComposingContainer.getMeasuredWidth());
		mComposingPopupWindow.setHeight(mComposingContainer
				.getMeasuredHeight());

		int[] mParentLocation = new int[2];
		mCandidateLayout.getLocationInWindow(mParentLocation);

		if (!mComposingPopupWindow.isShowing()) {
			mComposingPopupWindow.showAtLocation(mCandidateLayout,
					Gravity.TOP | Gravity.LEFT, mParentLocation[0],
					mParentLocation[1] - mComposingPopupWindow.getHeight());
		} else {
			mComposingPopupWindow.update(mParentLocation[0],
					mParentLocation[1] - mComposingPopupWindow.getHeight(),
					mComposingPopupWindow.getWidth(),
					mComposingPopupWindow.getHeight());
		}
	}

	// CHECKSTYLE:OFF
	private void doImeChange() {
		// Toggles between locale 0 and the default locale. Example: default 17 with active 17 goes
		// to 0, and the next call returns to 17; with both 0 nothing happens. Any non-zero active
		// locale, even one other than the default, goes to 0.
		if (mImeSetting.gActiveLocale == 0
				&& mImeSetting.gDefaultLocale == 0) {
			// Do nothing.
			return;
		}
		mImeSetting.gLastLocale = mImeSetting.gActiveLocale;

		// Toggle between no active locale and the default locale.
		if (mImeSetting.gActiveLocale == 0) {
			mImeSetting.gActiveLocale = mImeSetting.gDefaultLocale;
		} else {
			mImeSetting.gActiveLocale = 0;
		}
		CURRENT_LOCALE = mImeSetting.gActiveLocale;

		// The engine is reopened and the key mapping reloaded for the new locale; gWordLast is
		// cleared so the next commit forms no word pair with text from the old locale.
		mPredictEngine.closePredictEngine(mImeSetting);
		mPredictEngine.initPredictEngine(getApplicationContext(), mImeSetting);
		mKeyMapping.loadKeyMapping(this, mImeSetting);

		// Reset the previous composing character
		mImeSetting.gWordLast = "";

		mImeSetting.showModeIcon();

		// Update Prediction and Correction flag
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
		mImeSetting.gIsKoKrPredict = p.getBoolean("prediction_flag_ko_kr", true);
		mImeSetting.gIsEnUsPredict = p.getBoolean("prediction_flag_en_us", true);
		mImeSetting.gIsPtPtPredict = p.getBoolean("prediction_flag_pt_pt", true);
		mImeSetting.gIsEsEsPredict = p.getBoolean("prediction_flag_es_es", true);
		mImeSetting.gIsFrFrPredict = p.getBoolean("prediction_flag_fr_fr", true);
		mImeSetting.gIsDeDePredict = p.getBoolean("prediction_flag_de_de", true);
		mImeSetting.gIsRuRuPredict = p.getBoolean("prediction_flag_ru_ru", true);
		mImeSetting.gIsPtBrPredict = p.getBoolean("prediction_flag_pt_br", true);
		mImeSetting.gIsEsLaPredict = p.getBoolean("prediction_flag_es_la", true);
		mImeSetting.gIsDeBePredict = p.getBoolean("prediction_flag_de_be", true);
		mImeSetting.gIsFrCaPredict = p.getBoolean("prediction_flag_fr_ca", true);
		mImeSetting.gIsFrBePredict = p.getBoolean("prediction_flag_fr_be", true);
		mImeSetting.gIsEnUkPredict = p.getBoolean("prediction_flag_en_uk", true);
		mImeSetting.gIsItItPredict = p.getBoolean("prediction_flag_it_it", true);
		mImeSetting.gIsDaDkPredict = p.getBoolean("prediction_flag_da_dk", true);
		mImeSetting.gIsNlNlPredict = p.getBoolean("prediction_flag_nl_nl", true);
		mImeSetting.gIsCsCsPredict = p.getBoolean("prediction_flag_cs_cs", true);
		mImeSetting.gIsElElPredict = p.getBoolean("prediction_flag_el_el", true);
		mImeSetting.gIsHuHuPredict = p.getBoolean("prediction_flag_hu_hu", true);
		mImeSetting.gIsPlPlPredict = p.getBoolean("prediction_flag_pl_pl", true);
		mImeSetting.gIsSkSkPredict = p.getBoolean("prediction_flag_sk_sk", true);
		mImeSetting.gIsTrTrPredict = p.getBoolean("prediction_flag_tr_tr", true);
		mImeSetting.gIsNoNoPredict = p.getBoolean("prediction_flag_no_no", true);
		mImeSetting.gIsCsCspPredict = p.getBoolean("prediction_flag_cs_csp", true);
		mImeSetting.gIsCsCsqPredict = p.getBoolean("prediction_flag_cs_csq", true);
		mImeSetting.gIsPlPlpPredict = p.getBoolean("prediction_flag_pl_plp", true);
		mImeSetting.gIsFiFiPredict = p.getBoolean("prediction_flag_fi_fi", true);
		mImeSetting.gIsSvSePredict = p.getBoolean("prediction_flag_sv_se", true);
		mImeSetting.gIsFrChPredict = p.getBoolean("prediction_flag_fr_ch", false);
		mImeSetting.gIsCaEsPredict = p.getBoolean("prediction_flag_ca_es", true);
		mImeSetting.gIsItChPredict = p.getBoolean("prediction_flag_it_ch", true);
		mImeSetting.gIsDeChPredict = p.getBoolean("prediction_flag_de_ch", true);
		mImeSetting.gIsNlBePredict = p.getBoolean("prediction_flag_nl_be", true);
		mImeSetting.gIsHrHrPredict = p.getBoolean("prediction_flag_hr_hr", true);
		mImeSetting.gIsSlSlPredict = p.getBoolean("prediction_flag_sl_sl", true);
		mImeSetting.gIsArEgPredict = p.getBoolean("prediction_flag_ar_eg", true);
		mImeSetting.gIsHeIlPredict = p.getBoolean("prediction_flag_he_il", true);
		mImeSetting.gIsThThPredict = p.getBoolean("prediction_flag_th_th", true);

		mImeSetting.gIsEnUsWordCorrection = p.getBoolean("correction_flag_en_us", false);
		mImeSetting.gIsPtPtWordCorrection = p.getBoolean("correction_flag_pt_pt", false);
		mImeSetting.gIsEsEsWordCorrection = p.getBoolean("correction_flag_es_es", false);
		mImeSetting.gIsFrFrWordCorrection = p.getBoolean("correction_flag_fr_fr", false);
		mImeSetting.gIsDeDeWordCorrection = p.getBoolean("correction_flag_de_de", false);
		mImeSetting.gIsRuRuWordCorrection = p.getBoolean("correction_flag_ru_ru", false);
		mImeSetting.gIsPtBrWordCorrection = p.getBoolean("correction_flag_pt_br", false);
		mImeSetting.gIsEsLaWordCorrection = p.getBoolean("correction_flag_es_la", false);
		mImeSetting.gIsDeBeWordCorrection = p.getBoolean("correction_flag_de_be", false);
		mImeSetting.gIsFrCaWordCorrection = p.getBoolean("correction_flag_fr_ca", false);
		mImeSetting.gIsFrBeWordCorrection = p.getBoolean("correction_flag_fr_be", false);
		mImeSetting.gIsEnUkWordCorrection = p.getBoolean("correction_flag_en_uk", false);
		mImeSetting.gIsItItWordCorrection = p.getBoolean("correction_flag_it_it", false);
		mImeSetting.gIsDaDkWordCorrection = p.getBoolean("correction_flag_da_dk", false);
		mImeSetting.gIsNlNlWordCorrection = p.getBoolean("correction_flag_nl_nl", false);
		mImeSetting.gIsCsCsWordCorrection = p.getBoolean("correction_flag_cs_cs", false);
		mImeSetting.gIsElElWordCorrection = p.getBoolean("correction_flag_el_el", false);
		mImeSetting.gIsHuHuWordCorrection = p.getBoolean("correction_flag_hu_hu", false);
		mImeSetting.gIsPlPlWordCorrection = p.getBoolean("correction_flag_pl_pl", false);
		mImeSetting.gIsSkSkWordCorrection = p.getBoolean("correction_flag_sk_sk", false);
		mImeSetting.gIsTrTrWordCorrection = p.getBoolean("correction_flag_tr_tr", false);
		mImeSetting.gIsNoNoWordCorrection = p.getBoolean("correction_flag_no_no", false);
		mImeSetting.gIsCsCspWordCorrection = p.getBoolean("correction_flag_cs_csp", false);
		mImeSetting.gIsCsCsqWordCorrection = p.getBoolean("correction_flag_cs_csq", false);
		mImeSetting.gIsPlPlpWordCorrection = p.getBoolean("correction_flag_pl_plp", false);
		mImeSetting.gIsFiFiWordCorrection = p.getBoolean("correction_flag_fi_fi", false);
		mImeSetting.gIsSvSeWordCorrection = p.getBoolean("correction_flag_sv_se", false);
		mImeSetting.gIsFrChWordCorrection = p.getBoolean("correction_flag_fr_ch", false);
		mImeSetting.gIsCaEsWordCorrection = p.getBoolean("correction_flag_ca_es", false);
		mImeSetting.gIsItChWordCorrection = p.getBoolean("correction_flag_it_ch", false);
		mImeSetting.gIsDeChWordCorrection = p.getBoolean("correction_flag_de_ch", false);
		mImeSetting.gIsNlBeWordCorrection = p.getBoolean("correction_flag_nl_be", false);
		mImeSetting.gIsHrHrWordCorrection = p.getBoolean("correction_flag_hr_hr", false);
		mImeSetting.gIsSlSlWordCorrection = p.getBoolean("correction_flag_sl_sl", false);

		// In a password field a locale that cannot run without prediction is switched again.
		if (mImeSetting.gIsPredictField == 2
			&& !mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale)) {
				doImeChange();
		}
	}

	// CHECKSTYLE:ON

	/**
	 * Toggles the OSD window on ACTION_UP while nothing is being composed or associated.
	 * @param pEvent the key event
	 * @return whether the event was handled
	 */
	private boolean doOsd(KeyEvent pEvent) {
		// While nothing is composing or associated, both key actions are consumed and the release
		// toggles the OSD window.
		if (!mIsComposing && !mIsAssociation) {
			switch (pEvent.getAction()) {
			case KeyEvent.ACTION_UP: {
				if (!mOsdWindow.isShowing()) {
					mOsdContainer.initialLocalePool();
					mOsdContainer.setOsdBtnsTitle();
					// Fixed 320 by 120 window whose y is the candidate layout's top minus 120 plus
					// the layout's height, so the window's bottom lines up with the layout's
					// bottom.
					mOsdWindow.setWidth(320);
					mOsdWindow.setHeight(120);
					int[] mParentLocation = new int[2];
					mCandidateLayout.getLocationInWindow(mParentLocation);
					mOsdWindow.showAtLocation(mCandidateLayout,
							Gravity.TOP | Gravity.RIGHT, mParentLocation[0],
							mParentLocation[1] - mOsdWindow.getHeight()
									+ mCandidateLayout.getHeight());
				} else {
					mOsdWindow.dismiss();
				}
			}
				break;
			case KeyEvent.ACTION_DOWN:
				break;
			default:
				break;
			}
			return true;
		}
		return false;
	}

	private boolean doCapsUnLock(KeyEvent pEvent) {
		// Only non-down actions change gCapsOn; the result is always true, while processKey
		// returns false for caps lock regardless.
		if (pEvent.getAction() != KeyEvent.ACTION_DOWN) {
			mImeSetting.gCapsOn = 0;
		}
		return true;
	}

	private boolean doCapsLock(KeyEvent pEvent) {
		if (pEvent.getAction() != KeyEvent.ACTION_DOWN) {
			mImeSetting.gCapsOn = 1;
		}
		return true;
	}

	private boolean doAlt(KeyEvent pEvent) {
		boolean isOsd = true;
		// Right alt pressed down commits everything and toggles the locale, but only when the
		// default locale is Korean; left alt does nothing more.
		if (pEvent.getKeyCode() == KeyEvent.KEYCODE_ALT_RIGHT) {
			if (KeyEvent.ACTION_DOWN == pEvent.getAction()
					&& mImeSetting.isLocaleKorean(mImeSetting.gDefaultLocale)) {
				mEventProcess.commit(COMMIT_ALL);
				doImeChange();
			}
		} else {
			if (pEvent.getKeyCode() == KeyEvent.KEYCODE_ALT_LEFT) {
				// Left alt is consumed without further action.
			} else {
				isOsd = false;
			}
		}
		return isOsd;
	}

	private boolean doShift(KeyEvent pEvent) {
		boolean isMode = true;
		// Releasing shift while either alt is held commits pending text (or hides the association
		// row) and toggles the IME, unless the ctrl/shift/alt/caps flag is set.
		if (pEvent.getAction() != KeyEvent.ACTION_DOWN) {
			if (mImeSetting.gAltLeft == 1 || mImeSetting.gAltRight == 1) {
				if (!mIsAssociation) {
					commitText(null, true, false);
				} else {
					setCandidatesViewShown(false);
				}
				if (!mIsCtrlShiftAltCaps) {
					doImeToggle();
				}
				isMode = true;
			}
		}
		return isMode;
	}

    private void doImeToggle() {
		// An empty pool leaves everything unchanged.
		if (mImeSetting.gLocalePool.size() < 1) {
			return;
		}
		// From a non-default locale the toggle returns to the default, stepping on when that
		// default is 50; from the default it steps to the next pool entry. Example: pool [0, 6,
		// 17] with default 6: active 6 goes to 17, active 0 goes back to 6.
		if (mImeSetting.gActiveLocale != mImeSetting.gDefaultLocale) {
			mImeSetting.gActiveLocale = mImeSetting.gDefaultLocale;
			if (mImeSetting.gActiveLocale == 50) {
				setActiveLocale2NextLocale();
			}
		} else {
			setActiveLocale2NextLocale();
		}

        SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = mSharedPref.edit();
		// The new locale is stored as default_locale and becomes gDefaultLocale, so the next
		// toggle steps on from it.
		editor.putInt("default_locale", mImeSetting.gActiveLocale);
		editor.commit();

		mImeSetting.gDefaultLocale  = mImeSetting.gActiveLocale;
		mImeSetting.gActiveLocale   = mImeSetting.gActiveLocale;

		// translateIme2InputType also sets HAND_WRITE_FLAG for its listed locales.
		setInputViewType(translateIme2InputType(mImeSetting.gActiveLocale));

		mPredictEngine.closePredictEngine(mImeSetting);
		mPredictEngine.initPredictEngine(getApplicationContext(),mImeSetting);
		mKeyMapping.loadKeyMapping(this, mImeSetting);

		mImeSetting.gWordLast = "";
		mImeSetting.showModeIcon();

		SharedPreferences imePreference = PreferenceManager.getDefaultSharedPreferences(this);
		mImeSetting.gIsKoKrPredict = imePreference.getBoolean("prediction_flag_ko_kr",  true );
		mImeSetting.gIsEnUsPredict = imePreference.getBoolean("prediction_flag_en_us",  true );
		mImeSetting.gIsPtPtPredict = imePreference.getBoolean("prediction_flag_pt_pt",  true );
		mImeSetting.gIsEsEsPredict = imePreference.getBoolean("prediction_flag_es_es",  true );
		mImeSetting.gIsFrFrPredict = imePreference.getBoolean("prediction_flag_fr_fr",  true );
		mImeSetting.gIsDeDePredict = imePreference.getBoolean("prediction_flag_de_de",  true );
		mImeSetting.gIsRuRuPredict = imePreference.getBoolean("prediction_flag_ru_ru",  true );
		mImeSetting.gIsPtBrPredict = imePreference.getBoolean("prediction_flag_pt_br",  true );
		mImeSetting.gIsEsLaPredict = imePreference.getBoolean("prediction_flag_es_la",  true );
		mImeSetting.gIsDeBePredict = imePreference.getBoolean("prediction_flag_de_be",  true );
		mImeSetting.gIsFrCaPredict = imePreference.getBoolean("prediction_flag_fr_ca",  true );
		mImeSetting.gIsFrBePredict = imePreference.getBoolean("prediction_flag_fr_be",  true );
		mImeSetting.gIsEnUkPredict = imePreference.getBoolean("prediction_flag_en_uk",  true );
		mImeSetting.gIsItItPredict = imePreference.getBoolean("prediction_flag_it_it",  true );
		mImeSetting.gIsDaDkPredict = imePreference.getBoolean("prediction_flag_da_dk",  true );
		mImeSetting.gIsNlNlPredict = imePreference.getBoolean("prediction_flag_nl_nl",  true );
		mImeSetting.gIsCsCsPredict = imePreference.getBoolean("prediction_flag_cs_cs",  true );
		mImeSetting.gIsElElPredict = imePreference.getBoolean("prediction_flag_el_el",  true );
		mImeSetting.gIsHuHuPredict = imePreference.getBoolean("prediction_flag_hu_hu",  true );
		mImeSetting.gIsPlPlPredict = imePreference.getBoolean("prediction_flag_pl_pl",  true );
		mImeSetting.gIsSkSkPredict = imePreference.getBoolean("prediction_flag_sk_sk",  true );
		mImeSetting.gIsTrTrPredict = imePreference.getBoolean("prediction_flag_tr_tr",  true );
		mImeSetting.gIsNoNoPredict = imePreference.getBoolean("prediction_flag_no_no",  true );
		mImeSetting.gIsCsCspPredict = imePreference.getBoolean("prediction_flag_cs_csp",  true );
		mImeSetting.gIsCsCsqPredict = imePreference.getBoolean("prediction_flag_cs_csq",  true );
		mImeSetting.gIsPlPlpPredict = imePreference.getBoolean("prediction_flag_pl_plp",  true );
		mImeSetting.gIsFiFiPredict = imePreference.getBoolean("prediction_flag_fi_fi",  true );
		mImeSetting.gIsSvSePredict = imePreference.getBoolean("prediction_flag_sv_se",  true );
		mImeSetting.gIsFrChPredict = imePreference.getBoolean("prediction_flag_fr_ch",  true );
		mImeSetting.gIsCaEsPredict = imePreference.getBoolean("prediction_flag_ca_es",  true );
		mImeSetting.gIsItChPredict = imePreference.getBoolean("prediction_flag_it_ch",  true );
		mImeSetting.gIsDeChPredict = imePreference.getBoolean("prediction_flag_de_ch",  true );
		mImeSetting.gIsNlBePredict = imePreference.getBoolean("prediction_flag_nl_be",  true );
		mImeSetting.gIsHrHrPredict = imePreference.getBoolean("prediction_flag_hr_hr",  true );
		mImeSetting.gIsSlSlPredict = imePreference.getBoolean("prediction_flag_sl_sl",  true );
		mImeSetting.gIsArEgPredict = imePreference.getBoolean("prediction_flag_ar_eg",  true );
		mImeSetting.gIsHeIlPredict = imePreference.getBoolean("prediction_flag_he_il",  true );
		mImeSetting.gIsThThPredict = imePreference.getBoolean("prediction_flag_th_th",  true );

		mImeSetting.gIsEnUsWordCorrection = imePreference.getBoolean("correction_flag_en_us",  false );
		mImeSetting.gIsPtPtWordCorrection = imePreference.getBoolean("correction_flag_pt_pt",  false );
		mImeSetting.gIsEsEsWordCorrection = imePreference.getBoolean("correction_flag_es_es",  false );
		mImeSetting.gIsFrFrWordCorrection = imePreference.getBoolean("correction_flag_fr_fr",  false );
		mImeSetting.gIsDeDeWordCorrection = imePreference.getBoolean("correction_flag_de_de",  false );
		mImeSetting.gIsRuRuWordCorrection = imePreference.getBoolean("correction_flag_ru_ru",  false );
		mImeSetting.gIsPtBrWordCorrection = imePreference.getBoolean("correction_flag_pt_br",  false );
		mImeSetting.gIsEsLaWordCorrection = imePreference.getBoolean("correction_flag_es_la",  false );
		mImeSetting.gIsDeBeWordCorrection = imePreference.getBoolean("correction_flag_de_be",  false );
		mImeSetting.gIsFrCaWordCorrection = imePreference.getBoolean("correction_flag_fr_ca",  false );
		mImeSetting.gIsFrBeWordCorrection = imePreference.getBoolean("correction_flag_fr_be",  false );
		mImeSetting.gIsEnUkWordCorrection = imePreference.getBoolean("correction_flag_en_uk",  false );
		mImeSetting.gIsItItWordCorrection = imePreference.getBoolean("correction_flag_it_it",  false );
		mImeSetting.gIsDaDkWordCorrection = imePreference.getBoolean("correction_flag_da_dk",  false );
		mImeSetting.gIsNlNlWordCorrection = imePreference.getBoolean("correction_flag_nl_nl",  false );
		mImeSetting.gIsCsCsWordCorrection = imePreference.getBoolean("correction_flag_cs_cs",  false );
		mImeSetting.gIsElElWordCorrection = imePreference.getBoolean("correction_flag_el_el",  false );
		mImeSetting.gIsHuHuWordCorrection = imePreference.getBoolean("correction_flag_hu_hu",  false );
		mImeSetting.gIsPlPlWordCorrection = imePreference.getBoolean("correction_flag_pl_pl",  false );
		mImeSetting.gIsSkSkWordCorrection = imePreference.getBoolean("correction_flag_sk_sk",  false );
		mImeSetting.gIsTrTrWordCorrection = imePreference.getBoolean("correction_flag_tr_tr",  false );
		mImeSetting.gIsNoNoWordCorrection = imePreference.getBoolean("correction_flag_no_no",  false );
		mImeSetting.gIsCsCspWordCorrection = imePreference.getBoolean("correction_flag_cs_csp",  false );
		mImeSetting.gIsCsCsqWordCorrection = imePreference.getBoolean("correction_flag_cs_csq",  false );
		mImeSetting.gIsPlPlpWordCorrection = imePreference.getBoolean("correction_flag_pl_plp",  false );
		mImeSetting.gIsFiFiWordCorrection = imePreference.getBoolean("correction_flag_fi_fi",  false );
		mImeSetting.gIsSvSeWordCorrection = imePreference.getBoolean("correction_flag_sv_se",  false );
		mImeSetting.gIsFrChWordCorrection = imePreference.getBoolean("correction_flag_fr_ch",  false );
		mImeSetting.gIsCaEsWordCorrection = imePreference.getBoolean("correction_flag_ca_es",  false );
		mImeSetting.gIsItChWordCorrection = imePreference.getBoolean("correction_flag_it_ch",  false );
		mImeSetting.gIsDeChWordCorrection = imePreference.getBoolean("correction_flag_de_ch",  false );
		mImeSetting.gIsNlBeWordCorrection = imePreference.getBoolean("correction_flag_nl_be",  false );
		mImeSetting.gIsHrHrWordCorrection = imePreference.getBoolean("correction_flag_hr_hr",  false );
		mImeSetting.gIsSlSlWordCorrection = imePreference.getBoolean("correction_flag_sl_sl",  false );

		if ( (mImeSetting.gIsPredictField == 2) &&
				mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale) == false  ) {
			doImeChange();
		}

        // CURRENT_LOCALE is updated last, after any switch made just above.
        CURRENT_LOCALE = mImeSetting.gActiveLocale;
	}
	
	private void setActiveLocale2NextLocale() {
        // Steps to the next pool entry with wraparound, or to the first entry when the active
        // locale is not in the pool. Example: pool [0, 6, 17]: 17 goes to 0, and 50 goes to 0. The
        // pool must not be empty, since get(0) is called.
        int activeLocalePos = mImeSetting.gLocalePool.indexOf(mImeSetting.gActiveLocale);
        if (activeLocalePos < 0) {
            mImeSetting.gActiveLocale = mImeSetting.gLocalePool.get(0);
        } else {
            int nextLocale = 0;
            if ((activeLocalePos+1) < mImeSetting.gLocalePool.size()) {
                nextLocale = activeLocalePos + 1;
            } else {
                nextLocale = 0;
            }
            mImeSetting.gActiveLocale = mImeSetting.gLocalePool.get(nextLocale);
        }
        CURRENT_LOCALE = mImeSetting.gActiveLocale; 
    }
    
	private boolean isCombinationKey(KeyEvent pEvent) {
		boolean isCombMode = false;
		// Left alt or either ctrl makes a combination, except shift while left alt is held; right
		// alt alone does not count. On the down event a combination also drops any composition or
		// association.
		if ((mImeSetting.gAltLeft == 1 || mImeSetting.gCtrlLeft == 1 || mImeSetting.gCtrlRight == 1) && !((pEvent.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT || pEvent.getKeyCode() == KeyEvent.KEYCODE_SHIFT_RIGHT) && mImeSetting.gAltLeft == 1)) {
			isCombMode = true;
			if (pEvent.getAction() == KeyEvent.ACTION_DOWN && (mIsComposing || mIsAssociation) )  {
				doClearInput();
			}
		}
		return isCombMode;
	}
	
	private void doClearInput() {
		// The no-argument form also clears the editor's composing text.
		doClearInput(true);
	}
	
	/**
	 * Empties every input buffer, both state flags, mPyInput and mZyInput, the candidate lists and
	 * the handwriting bitmap, and resets OpenWnn's screen in locale 51; lists and bitmap are
	 * cleared only if their views exist.
	 */
	private void doClearInput(boolean clearCurrentComposingText) {
		InputConnection inputFocused = getCurrentInputConnection();
		if ((inputFocused != null) && clearCurrentComposingText) {
			inputFocused.setComposingText("", 0);
		}
		mEventProcess.mInputProcess.mComposeText.setLength(0);
		mEventProcess.mInputProcess.mMetaStatus.clear();
		mEventProcess.mInputProcess.mActiveInput.clear();
		mIsComposing     = false;
		mIsAssociation   = false;
		mEventProcess.mInputProcess.mPyInput.clear();
		mEventProcess.mInputProcess.mZyInput.clear();
		mEventProcess.mInputProcess.showPopupComposing(false);
		setCandidatesViewShown(false);
		if (mCandidateLayout != null) {
			mCandidateLayout.clearCandidateList();
			mCandidateLayout.clearSpellingList();
			mCandidateLayout.clearAssociationList();
		}
		if (mInputViewLayout != null) {
			mInputViewLayout.clearHandwriteSketchViewBitmap();
		}
		if (mImeSetting.gActiveLocale == 51 && mOpenWnnJAJP != null) {
			mOpenWnnJAJP.initializeScreen();
		}
	}
	
	private boolean doBackspace(KeyEvent pEvent) {
		// A pending accent is dropped on every backspace.
		mImeSetting.gAccentChar = "";
		// With nothing composed, backspace goes to the editor and the next commit forms no word
		// pair.
		if (!mIsComposing && !mIsAssociation) {
			mImeSetting.gWordLast = "";
			return false;
		}
		// The release is consumed so the editor never sees half of the key.
		if (pEvent.getAction() == KeyEvent.ACTION_UP) {
			return true;
		}
		// An association list is dismissed and nothing else is deleted.
		if (mIsAssociation) {
			mIsAssociation = false;
			setCandidatesViewShown(false);
			return true;
		}
		// Prediction path: the last code and its meta status are removed and the composing text is
		// rebuilt from the remaining codes, which are stored lower case; updateCandidate then
		// restores case and refreshes the list. Example: codes h, e, l rebuild 'he'.
		if ((mImeSetting.isLatinPredict(mImeSetting.gActiveLocale) ||
				mImeSetting.isChinese(mImeSetting.gActiveLocale) ||
				mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) &&
				((mImeSetting.gIsPredictField == 0) ||
						!mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale))) {
			int metaEntry = mEventProcess.mInputProcess.mMetaStatus.size();
			if (metaEntry > 0) {
				mEventProcess.mInputProcess.mMetaStatus.remove(metaEntry - 1);
				mEventProcess.mInputProcess.mActiveInput.remove(metaEntry - 1);
				
				if ((mImeSetting.isLatinPredict(mImeSetting.gActiveLocale) ||
						mImeSetting.isChinese(mImeSetting.gActiveLocale) ||
						mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) &&
						((mImeSetting.gIsPredictField == 0) ||
								!mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale))) {
					mEventProcess.mInputProcess.mComposeText.setLength(0);
					
					int activeLen = mEventProcess.mInputProcess.mActiveInput.size();
					for (int loopCnt = 0; loopCnt < activeLen; loopCnt++) {
						int activeInt = mEventProcess.mInputProcess.mActiveInput.get(loopCnt);
						mEventProcess.mInputProcess.mComposeText.append((char)activeInt);
					}
				}
			} else {
				// Without meta entries only the last composing character is removed.
				int compLen = mEventProcess.mInputProcess.mComposeText.length();
				if (compLen > 0) {
					mEventProcess.mInputProcess.mComposeText.delete(compLen - 1, compLen);
				}
			}
			updateCandidate();
			// When the last code is gone everything is reset and the editor's composing text is
			// set empty.
			if (mEventProcess.mInputProcess.mActiveInput.size() <= 0) {
				mIsComposing = false;
				mEventProcess.mInputProcess.mActiveInput.clear();
				mEventProcess.mInputProcess.mMetaStatus.clear();
				mEventProcess.mInputProcess.mComposeText.setLength(0);
				mEventProcess.mInputProcess.mPyInput.clear();
				mEventProcess.mInputProcess.mZyInput.clear();
				getCurrentInputConnection().setComposingText(mEventProcess.mInputProcess.mComposeText, 1);
				setCandidatesViewShown(false);
				mEventProcess.mInputProcess.showPopupComposing(false);
			}
		} else {
			// Non-prediction path: removes the last code, empties the composing text, rebuilds it
			// from the remaining codes and lets updateComposeText restore case from the meta
			// status.
			if (mEventProcess.mInputProcess.mActiveInput.size() > 0) {
				int metaEntry = mEventProcess.mInputProcess.mMetaStatus.size();
				mEventProcess.mInputProcess.mMetaStatus.remove(metaEntry - 1);
				int activeEntry = mEventProcess.mInputProcess.mActiveInput.size();
				mEventProcess.mInputProcess.mActiveInput.remove(activeEntry - 1);
				mEventProcess.mInputProcess.mComposeText.delete(0, activeEntry);

				// rebuild the composing text from the remaining input keys
				int activeLen = mEventProcess.mInputProcess.mActiveInput.size();
				for (int loopCnt = 0; loopCnt < activeLen; loopCnt++) {
					int activeInt = mEventProcess.mInputProcess.mActiveInput.get(loopCnt);
					mEventProcess.mInputProcess.mComposeText.append((char)activeInt);
				}
				String newComposeText = mEventProcess.mInputProcess.mComposeText.substring(0);
				updateComposeText(newComposeText);
			}
		}
		return true;
	}
	
	private boolean doSpace(KeyEvent pEvent) {
		// On key down space only decides whether to consume. With ctrl or alt it commits, or hides
		// the association list, and switches locale when the default supports a secondary one; a
		// composition, association list or pending accent is consumed and handled on release;
		// otherwise the editor gets the space.
		if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if ((mImeSetting.gCtrlLeft == 1) || (mImeSetting.gCtrlRight == 1) || (mImeSetting.gAltLeft == 1) || (mImeSetting.gAltRight == 1)) {
				if (!mIsAssociation) {
					commitText(null, true,  false);
				} else {
					setCandidatesViewShown(false);
				}
				if (mImeSetting.isSupportSecondary(mImeSetting.gDefaultLocale)) {
					doImeChange();
				}
			} else if (mIsComposing || mIsAssociation || (mImeSetting.gAccentChar != "")) {
				// consumed here, handled on key up
			} else {
				return false;
			}
		} else {
			if (!mIsComposing && !mIsAssociation) {
				// On release with nothing composed, a pending accent is committed and the space
				// itself is consumed.
				if (mImeSetting.gAccentChar != "") {
					commitChar(mImeSetting.gAccentChar.charAt(0));
                    mImeSetting.gAccentChar = "";
				} else {
					return false;
				}
			} else {
				// Locale 3 with a composition appends zyToneTable[0] as a code and '-' as
				// composing text instead of committing.
				if (mImeSetting.gActiveLocale == 3 && mIsComposing) {
					mEventProcess.mInputProcess.mActiveInput.add(PredictProcess.zyToneTable[0]);
					mEventProcess.mInputProcess.mMetaStatus.add(mEventProcess.getMetaStatus());
					appendComposeChar("-");
					updateCandidate();
				} else {
					// The active word is read before commitText clears the lists, so it can seed
					// the association lookup afterwards.
					StringBuilder commitString = new StringBuilder();
					if (mIsComposing) {
						commitString.append(mCandidateLayout.getActiveWord(2));
					} else if (mIsAssociation) {
						commitString.append(mCandidateLayout.getActiveWord(4));
					}
					// Chinese locales, 50 and 17 commit without a space; other locales commit,
					// learning only from a composition, and then type a space key.
					if (mImeSetting.isChinese(mImeSetting.gActiveLocale) || mImeSetting.gActiveLocale == 50 || mImeSetting.gActiveLocale == 17) {
						commitText(null, true, false);
					} else {
						if (mIsComposing) {
							commitText(null, true,  true);
						} else if (mIsAssociation) {
							commitText(null, true, false);
						}
						sendDownUpKeyEvents(KeyEvent.KEYCODE_SPACE);
					}
					// Associations are looked up only when no input remains.
					if (mEventProcess.mInputProcess.mActiveInput.size() == 0) {
						updateAssociation(commitString);
					}
				}
			}
		}
		return true;
	}

	public void commitChar(int pKeyCode) {
		// Commits one character and clears the input buffers and mIsComposing; candidate lists and
		// the association flag are left as they are.
		getCurrentInputConnection().commitText(String.valueOf((char)pKeyCode), 1);
		mEventProcess.mInputProcess.mComposeText.setLength(0);
		mEventProcess.mInputProcess.mMetaStatus.clear();
		mEventProcess.mInputProcess.mActiveInput.clear();
		mIsComposing = false;
	}


    private boolean doEnter(KeyEvent pEvent) {

        boolean isHandle = false;

        // With a composition or association list both actions are consumed and the work is done on
        // release.
        if (mIsComposing || mIsAssociation) {

            if (pEvent.getAction() == KeyEvent.ACTION_UP) {

                StringBuilder beforeCommitWord = new StringBuilder();

                if (mIsComposing) {
                    beforeCommitWord.append(mCandidateLayout.getActiveWord(2));
                } else if (mIsAssociation) {
                    beforeCommitWord.append(mCandidateLayout.getActiveWord(4));
                }

                // Chinese and Korean commit with learning and without submitting the rest of the
                // input; other locales submit everything without learning.
                if (!(mImeSetting.isChinese(mImeSetting.gActiveLocale) ||
                      mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale))) {
                    commitText(null, true, false);
                } else {
                    commitText(null, false, true);
                }

                if (mImeSetting.gAccentChar != "") {
                    commitChar(mImeSetting.gAccentChar.charAt(0));
                    mImeSetting.gAccentChar = "";
                }

                if (mEventProcess.mInputProcess.mActiveInput.size() == 0) {
                    updateAssociation(beforeCommitWord);
                }
            }

            isHandle = true;

        } else {

            // With nothing pending, a stored accent is committed but the Enter still goes to the
            // editor.
            if (mImeSetting.gAccentChar != "") {
                commitChar(mImeSetting.gAccentChar.charAt(0));
                mImeSetting.gAccentChar = "";
            }
        }
        return isHandle;
    }


    private boolean doHandleBack(KeyEvent pEvent) {

        boolean isHandle = true;

        // Back drops gWordLast and then closes the first thing open: a composition, the OSD
        // window, or the SIP, which hides on key down while both actions are consumed. With none
        // of them the key goes to the system.
        mImeSetting.gWordLast = "";

        if (mIsComposing || mIsAssociation) {
            doClearInput();
        } else if (mOsdWindow != null && mOsdWindow.isShowing()) {
            mOsdWindow.dismiss();
        } else if (mInputViewLayout != null && mInputViewLayout.isShown()) {

            if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {
                mEventProcess.sipHide();
            }

        } else {
            isHandle = false;
        }
        return isHandle;
    }


    private boolean doDelete(KeyEvent pEvent) {

        boolean isHandle = true;

        EditorInfo editorAttribute = getCurrentInputEditorInfo();

        // In TYPE_NULL fields only the calculator package gets a forward delete, sent as Right
        // then Del; other TYPE_NULL fields pass the key through.
        if (editorAttribute.inputType == InputType.TYPE_NULL) {

            if (editorAttribute.packageName.compareTo("com.android.calculator2") == 0 ) {
                // Calculator ->(Right)(Del)

                if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    sendHardKey(KeyEvent.KEYCODE_DPAD_RIGHT, false);
                    sendHardKey(KeyEvent.KEYCODE_DEL, false);
                }
            }
            else {
                isHandle = false;
            }
        }
        else {

            // In editable fields with no composition, a forward delete is sent only when text
            // follows the cursor, the extracted text length bounding how much is read after it.
            // During a composition the key is consumed with no effect.
            if (!(mIsComposing || mIsAssociation)) {

                if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    ExtractedTextRequest editTexRequest = new ExtractedTextRequest();
                    ExtractedText editText = new ExtractedText();

                    editText = getCurrentInputConnection().getExtractedText(editTexRequest, 0);

                    CharSequence textSequence = getCurrentInputConnection().getTextAfterCursor(editText.text.length(), 0);
                    if (textSequence.length() > 0) {

                        // Cursor is not at last
                        // (Right)(Del)
                        sendHardKey(KeyEvent.KEYCODE_DPAD_RIGHT, false);
                        sendHardKey(KeyEvent.KEYCODE_DEL, false);

                    }
                }
            }
        }
        return isHandle;
    }


    private boolean doUnknownKey(KeyEvent pEvent) {

        int tempKeyCode = 0;
        int tempScanCode = 0;
        KeyEvent newEvent = pEvent;

        // Only key-down events are remapped; the new event goes to doKey, its result is not used,
        // and the key is always consumed.
        if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {

            // Map scan codes without a key code to a key code
            tempScanCode = pEvent.getScanCode();

            switch(tempScanCode) {
                case SCANCODE_TAB_UP:
                    tempKeyCode = KEYCODE_TAB_UP;
                    newEvent = new KeyEvent(KeyEvent.ACTION_DOWN, tempKeyCode);
                    break;
                case SCANCODE_SHIFT_Z:
                    tempKeyCode = KEYCODE_SHIFT_Z;
                    newEvent = new KeyEvent(KeyEvent.ACTION_DOWN, tempKeyCode);
                    break;
                default:
                    break;
            }

            // Process new key code...
            doKey(newEvent);
        }

        return true;
    }


    private void sendHardKey(int keyCode, boolean isConvert) {

        int finalKeyCode = keyCode;

        // Candidates are hidden before the key pair is sent; every call in this class passes
        // isConvert false.
        setCandidatesViewShown(false);

        if (isConvert) {
            finalKeyCode = mKeyConverter.soft2hardKeyEng(keyCode);
        }
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, finalKeyCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, finalKeyCode));
    }


    private boolean doNavigatorRight(KeyEvent pEvent) {

        boolean isHandle = true;

        // Checks in order: an open OSD takes the key, then a missing layout or list, or no
        // composition, passes it through; with candidates shown, the release is consumed and the
        // press moves the selection.
        if (mOsdWindow != null &&
            mOsdWindow.isShowing()) {

            if (pEvent.getAction() ==
                KeyEvent.ACTION_DOWN) {
                mOsdContainer.doBtnDown(3);
            }

        } else if (mCandidateLayout == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (mCandidateLayout.mCandidateList == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (!(mIsComposing || mIsAssociation)) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else {

            if (mCandidateLayout.isShown()) {

                // IME has candidate to move..

                if (pEvent.getAction() == KeyEvent.ACTION_UP) {
                    // don't send to another application when keyup
                    return isHandle;
                } else if (mIsComposing) {
                    mEventProcess.moveRight();
                    return isHandle;
                } else if (mIsAssociation) {
                    mEventProcess.moveRight();
                    return isHandle;
                }
            }

            // Reached when candidates are hidden: only a composition keeps the key.
            if (!mIsComposing) {
                // Nothing is being composed: let the key pass through
                mImeSetting.gWordLast = "";
                isHandle = false;
            }
        }
        return isHandle;
    }


    private boolean doNavigatorLeft(KeyEvent pEvent) {

        boolean isHandle = true;

        // Same order as doNavigatorRight, with OSD button 2 and moveLeft.
        if (mOsdWindow != null &&
            mOsdWindow.isShowing()) {

            if (pEvent.getAction() ==
                KeyEvent.ACTION_DOWN) {
                mOsdContainer.doBtnDown(2);
            }

        } else if (mCandidateLayout == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (mCandidateLayout.mCandidateList == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (!(mIsComposing || mIsAssociation)) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else {

            if (mCandidateLayout.isShown()) {

                // IME has candidate to move..

                if (pEvent.getAction() == KeyEvent.ACTION_UP) {
                    // don't send to another application when keyup
                    return isHandle;
                } else if (mIsComposing) {
                    mEventProcess.moveLeft();
                    return isHandle;
                } else if (mIsAssociation) {
                    mEventProcess.moveLeft();
                    return isHandle;
                }
            }

            if (!mIsComposing) {
                // Nothing is being composed: let the key pass through
                mImeSetting.gWordLast = "";
                isHandle = false;
            }
        }
        return isHandle;
    }


    private boolean doNavigatorUp(KeyEvent pEvent) {

        boolean isHandle = true;

        // Same order as doNavigatorRight, with OSD button 0 and moveUp.
        if (mOsdWindow != null &&
            mOsdWindow.isShowing()) {

            if (pEvent.getAction() ==
                KeyEvent.ACTION_DOWN) {
                mOsdContainer.doBtnDown(0);
            }

        } else if (mCandidateLayout == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (mCandidateLayout.mCandidateList == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (!(mIsComposing || mIsAssociation)) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else {

            if (mCandidateLayout.isShown()) {

                // IME has candidate to move..

                if (pEvent.getAction() == KeyEvent.ACTION_UP) {
                    // don't send to another application when keyup
                    return isHandle;
                } else if (mIsComposing || mIsAssociation) {
                    mEventProcess.moveUp();
                    return isHandle;
                }
            }

            if (!mIsComposing) {
                // Nothing is being composed: let the key pass through
                mImeSetting.gWordLast = "";
                isHandle = false;
            }
        }
        return isHandle;
    }


    private boolean doNavigatorDown(KeyEvent pEvent) {

        boolean isHandle = true;

        // Same order as doNavigatorRight, with OSD button 1 and moveDown.
        if (mOsdWindow != null &&
            mOsdWindow.isShowing()) {

            if (pEvent.getAction() ==
                KeyEvent.ACTION_DOWN) {
                mOsdContainer.doBtnDown(1);
            }

        } else if (mCandidateLayout == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (mCandidateLayout.mCandidateList == null) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else if (!(mIsComposing || mIsAssociation)) {

            mImeSetting.gWordLast = "";
            isHandle = false;

        } else {

            if (mCandidateLayout.isShown()) {

                // IME has candidate to move..

                if (pEvent.getAction() == KeyEvent.ACTION_UP) {
                    // don't send to another application when keyup
                    return isHandle;
                } else if (mIsComposing || mIsAssociation) {
                    mEventProcess.moveDown();
                    return isHandle;
                }
            }

            if (!mIsComposing) {
                // Nothing is being composed: let the key pass through
                mImeSetting.gWordLast = "";
                isHandle = false;
            }
        }
        return isHandle;
    }


    private boolean doMenu(KeyEvent pEvent) {

        boolean isHandle = false;

        // Any composition is committed and any association list hidden, with or without ctrl.
        if (mIsComposing) {

            commitText(null, true, false);

            if (mCandidateLayout != null) {
                setCandidatesViewShown(false);
            }

        } else if (mIsAssociation) {

            if (mCandidateLayout != null) {
                setCandidatesViewShown(false);
            }

            mIsAssociation = false;
        }

        // Only ctrl with menu is consumed. The ctrl flags are cleared on the down event, so the
        // release that follows no longer sees ctrl and returns false.
        if (mImeSetting.gCtrlLeft == 1 ||
            mImeSetting.gCtrlRight == 1) {

            isHandle = true;

            if (pEvent.getAction() == KeyEvent.ACTION_DOWN) {

                mImeSetting.gCtrlLeft = 0;
                mImeSetting.gCtrlRight = 0;

                showImeMenu();
            }
        }

        return isHandle;
    }


    private int checkKey() {

        int statusReturn = IGNORE_NONE;

        EditorInfo editorAttribute = getCurrentInputEditorInfo();

        // TYPE_NULL fields default to IGNORE_BUT, so Latin keys are committed at once. The first
        // listed package returns to IGNORE_NONE, the second keeps IGNORE_BUT and the platform
        // calculator gets IGNORE_CALCULATOR; editable fields always get IGNORE_NONE.
        if (editorAttribute.inputType == InputType.TYPE_NULL) {
            statusReturn = IGNORE_BUT;

            if (editorAttribute.packageName.compareTo("com.android.firefox") == 0 ) {
                statusReturn = IGNORE_NONE;
            } else if (editorAttribute.packageName.compareTo("com.google.android.youtube") == 0 ) {
                statusReturn = IGNORE_BUT;
            } else if (editorAttribute.packageName.compareTo("com.android.calculator2") == 0 ) {
                statusReturn = IGNORE_CALCULATOR;
            }
        }

        return statusReturn;
    }


    private boolean doKey(KeyEvent pEvent) {

        boolean isHandle = true;

        // Combination keys return false so the system handles them.
        if (isCombinationKey(pEvent) == false) {

            if (pEvent.getAction() ==
                KeyEvent.ACTION_UP) {

                // A release is consumed only when the key mapping recognises the key.
                if (mKeyMapping.verifyKey(pEvent, mImeSetting) == true) {
                    return isHandle;
                }

            } else {
                // Down Action
                String theKeyText = "";

                // A press is looked up in the key mapping: a pending accent consumes it, mapped
                // text of a single space is consumed without action, and other non-empty text goes
                // to doOnKeyboardKey.
                theKeyText = mKeyMapping.getKey(pEvent, mImeSetting);

                if (mImeSetting.gAccentChar != "") {
                    // Needed to handle accent-selection right after key-input
                    return isHandle;
                }

                if (theKeyText.length() > 0) {
                    if (theKeyText.compareTo(" ") != 0) {
                        doOnKeyboardKey(pEvent, theKeyText);
                    }
                    return isHandle;
                }
            }

            isHandle = false;
        }

        return isHandle;
    }


    private void doOnKeyboardKey(KeyEvent pEvent, String pText) {
        // Only key-down is handled
        if (pEvent.getAction() == KeyEvent.ACTION_UP) {
            return;
        }

        // Typing over an association list clears it first.
        if (mIsAssociation) {
            if (mCandidateLayout != null) {
                doClearInput();
                setCandidatesViewShown(false);
            }

            mIsAssociation = false;
        }

        int oneKey = pEvent.getKeyCode();

        for (int callCnt = 0;
             callCnt < pText.length();
             callCnt++) {

            int realKey = pText.charAt(callCnt);

            // Combinations send only the first mapped character, as a key carrying the original
            // meta state.
            if (isCombinationKey(pEvent)) {

                // KeyCode converting
                int finalKeyCode = mKeyConverter.convert2Android(realKey);

                sendCombinationKey(finalKeyCode, pEvent.getMetaState());

                // Only one key is sent for a combination
                return;

            } else {

                // Calculator Input
                if ((mIsKeyIgnore & IGNORE_CALCULATOR) == IGNORE_CALCULATOR) {

                    // In calculator mode only digits and operators reach the editor.
                    doCalculator(realKey);

                } else {

                    // create a new event
                    KeyEvent theEvent = new KeyEvent(KeyEvent.ACTION_DOWN, realKey);

                    // Read as (no-predict field in a locale that supports it) or isCommit: then
                    // pending text is committed and the character follows it directly.
                    if ((mImeSetting.gIsPredictField != 0) &&
                        (mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale)) ||
                        (isCommit(realKey, mImeSetting) == true)) {

                        // No prediction, or a key that is committed directly
                        mImeSetting.gWordLast = "";
                        commitText(null, true, false);
                        commitChar(realKey);

                    } else if ( (mImeSetting.isChCjZy(mImeSetting.gActiveLocale)) &&
                                (mKeyMapping.isAsciiA2Z(realKey)) ) {
                        // Letters A-Z are committed as they are

                        commitText(null, true, false);
                        commitChar(realKey);

                    } else {
                        if ( (!mImeSetting.isLatinPredict(mImeSetting.gActiveLocale) ||
                              ((mImeSetting.gIsPredictField != 0) &&
                               (mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale)))) &&
                             !(mImeSetting.isChinese(mImeSetting.gActiveLocale) ||
                               mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) ) {
                            // Latin No prediction
                            commitChar(realKey);
                            return;
                        }

                        if ((mIsKeyIgnore & IGNORE_BUT) == IGNORE_BUT &&
                            !(mImeSetting.isChinese(mImeSetting.gActiveLocale) ||
                              mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale))) {
                            // Latin normal...
                            commitChar(realKey);
                            return;
                        }

                        // Korean goes through doCandidateKorean, which may split the input; other
                        // locales add the code to the composition.
                        if (mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) {
                            // Korean Predict...
                            doCandidateKorean(realKey);

                        } else {
                            doCandidate(realKey);
                        }
                    }
                }
            }
        }
    }


    private void sendCombinationKey(int pKeyCode, int pMetaState) {

        InputConnection ic = getCurrentInputConnection();

        if (ic != null) {

            KeyEvent event;

            // Both events carry the down time and the given meta state; the release gets its own
            // event time.
            long eventTime = SystemClock.uptimeMillis();
                event = new KeyEvent(eventTime, eventTime,
                                     KeyEvent.ACTION_DOWN, pKeyCode,
                                     0, pMetaState,
                                     0, 0,
                                     KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            ic.sendKeyEvent(event);

            event = new KeyEvent(SystemClock.uptimeMillis(), eventTime,
                                 KeyEvent.ACTION_UP, pKeyCode,
                                 0, pMetaState,
                                 0, 0,
                                 KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            ic.sendKeyEvent(event);
        }
    }


    private void doCalculator(int pRealKey) {

        boolean isSubmit = false;

        // Digits 0 to 9 and the listed operators are committed; anything else, such as 'a' (97),
        // is dropped.
        if ((pRealKey >= 48 && pRealKey <= 57) ||
            pRealKey == 33 ||      // !
            pRealKey == 37 ||      // %
            pRealKey == 94 ||      // ^
            pRealKey == 42 ||      // *
            pRealKey == 40 ||      // (
            pRealKey == 41 ||      // )
            pRealKey == 46 ||      // .
            pRealKey == 44 ||      // ,
            pRealKey == 47 ||      // /
            pRealKey == 45 ||      // -
            pRealKey == 61 ||      // =
            pRealKey == 43) {      // +

            isSubmit = true;
        }

        if (isSubmit) {
            commitChar(pRealKey);
        }
    }


    private void doCandidateKorean(int pRealKey) {

        int activeInt = 0;
        // Copies the stored codes and meta statuses into strings, appends the new key in lower
        // case and asks the engine for predictions. With none, doKeyboardKoreanParsingInputString
        // splits the input: the first part is committed and the rest, plus the new key, starts a
        // new composition.
        StringBuilder newActiveInput = new StringBuilder();

        for (int loopCnt = 0;
             loopCnt < mEventProcess.mInputProcess.mActiveInput.size();
             loopCnt++) {

            activeInt =
                mEventProcess.mInputProcess.mActiveInput.get(loopCnt);

            newActiveInput.append((char) activeInt);
        }

        StringBuilder newShiftStatus = new StringBuilder();

        for (int loopCnt = 0;
             loopCnt < mEventProcess.mInputProcess.mMetaStatus.size();
             loopCnt++) {

            activeInt =
                mEventProcess.mInputProcess.mMetaStatus.get(loopCnt);

            // One char per status, read back with charAt() below
            newShiftStatus.append((char) activeInt);
        }

        String oneChar = Character.toString((char) pRealKey);

        newActiveInput.append(oneChar.toLowerCase());

        // Example: stored ㄱ, ㅏ, ㄴ plus a new ㅏ with no predictions: the vowel follows a consonant,
        // so the first word is ㄱㅏ, the next word is ㄴ, and the new ㅏ is appended after it.
        if (mPredictEngine.getPredictionCount(newActiveInput, mImeSetting) <= 0) {

            // Prediction area has no output after input...!!

            // based on input, decide the 2 words.
            doKeyboardKoreanParsingInputString(newActiveInput);

            // ## commit first word ##
            // 1) get the 1st word of compose text
            mEventProcess.mInputProcess.mComposeText.setLength(0);
            mEventProcess.mInputProcess.mComposeText.append(mTheFirstWord);

            mEventProcess.mInputProcess.mActiveInput.clear();

            for (int loopCnt = 0;
                 loopCnt < mTheFirstWord.length();
                 loopCnt++) {

                mEventProcess.mInputProcess.mActiveInput.add((int) mTheFirstWord.charAt(loopCnt));
            }

            // 2) update Candidate
            updateCandidate();

            // 3) now commit 1st word.
            commitText(null, true, false);

            // ## the next word ##
            // 1) set action buffer for candidate to operate
            for (int loopCnt = mTheFirstWord.length();
                 loopCnt < newActiveInput.length() - 1;
                 loopCnt++) {

                // Meta statuses of the kept characters are copied back; the loop stops before the
                // new key, whose status is added next.
                activeInt =
                    newShiftStatus.charAt(loopCnt);

                mEventProcess.mInputProcess.mMetaStatus.add(activeInt);
            }

            mEventProcess.mInputProcess.mMetaStatus.add(mEventProcess.getMetaStatus());

            // 2) get the next word of compose text
            mEventProcess.mInputProcess.mComposeText.setLength(0);
            mEventProcess.mInputProcess.mComposeText.append(mTheNextWord);

            for (int loopCnt = 0;
                 loopCnt < mTheNextWord.length();
                 loopCnt++) {

                mEventProcess.mInputProcess.mActiveInput.add((int) mTheNextWord.charAt(loopCnt));
            }

            // The new key is stored as typed, while the prediction query used its lower-case form.
            mEventProcess.mInputProcess.mActiveInput.add(pRealKey);

            // 3) append the new char to the compose text
            appendComposeChar(oneChar);

            // 4) update candidate
            updateCandidate();

        } else {
            // Prediction area has output after input...!!
            doCandidate(pRealKey);
        }
    }


    private void doCandidate(int pRealKey) {

        char charKey = (char) pRealKey;

        // The meta status and lower-case code are stored together, so mMetaStatus and mActiveInput
        // keep the same length.
        mEventProcess.mInputProcess.mMetaStatus.add(mEventProcess.getMetaStatus());
        mEventProcess.mInputProcess.mActiveInput.add(Character.toLowerCase(pRealKey));

        // Locale 17 without its prediction switch still marks the composition as running.
        if (mImeSetting.gActiveLocale == 17) {

            // Korean: without its prediction the char only goes into the compose text
            if (mImeSetting.gIsKoKrPredict) {

                appendComposeChar("" + charKey);

            } else {

                mEventProcess.mInputProcess.mComposeText.append("" + charKey);
                mIsComposing = true;
            }

        } else {

            appendComposeChar("" + charKey);
        }

        updateCandidate();
    }


    public void appendComposeChar(String pOneChar) {

        mEventProcess.mInputProcess.mComposeText.append(pOneChar);
        mIsComposing = true;
    }


    private void doKeyboardKoreanParsingInputString(StringBuilder LInputString) {

        int theLatestIndex = LInputString.length() - 1;
        int theFirstWordIndex = 0;

        // Split the input into the word to commit and the word that goes on

        if (LInputString.charAt(theLatestIndex) >= '\u314f' &&
            LInputString.charAt(theLatestIndex) <= '\u3163') {

            // latest input is a Hangul vowel

            if (theLatestIndex == 0) {

                theFirstWordIndex = theLatestIndex;

            } else if (LInputString.charAt(theLatestIndex - 1) >= '\u314f' &&
                       LInputString.charAt(theLatestIndex - 1) <= '\u3163') {
                // vowel after vowel

                theFirstWordIndex = theLatestIndex;

            } else {
                // vowel after consonant: the consonant goes with the next word

                theFirstWordIndex = theLatestIndex - 1;
            }
        }
        if (LInputString.charAt(theLatestIndex) >= '\u3131' &&
            LInputString.charAt(theLatestIndex) <= '\u314e') {

            // latest input is a Hangul consonant

            theFirstWordIndex = theLatestIndex;
        }

        mTheFirstWord.setLength(0);

        // The first word always keeps at least one character.
        if (theFirstWordIndex == 0) {
            theFirstWordIndex = 1;
        }

        for (int loopCnt = 0; loopCnt < theFirstWordIndex; loopCnt++) {
            mTheFirstWord.append(LInputString.charAt(loopCnt));
        }

        mTheNextWord.setLength(0);

        if (theFirstWordIndex < 0) {
            theFirstWordIndex = 0;
        }

        // The next word stops before the latest character, which the caller appends itself.
        for (int loopCnt = theFirstWordIndex; loopCnt < theLatestIndex; loopCnt++) {
            mTheNextWord.append(LInputString.charAt(loopCnt));
        }
    }

    public void doImeGoto(int pLocale) {
        // Makes pLocale the default and active locale, persists it and reopens engine and key
        // mapping. pLocale must be in the pool, since remove is called with its index and -1 would
        // throw; the pool loses pLocale and gains the previous locale at its end.
        if (mImeSetting.gLocalePool.size() >= 1) {
            int oldLocale = mImeSetting.gActiveLocale;
            int newLocale = pLocale;
            int loopCnt = 0;
            mImeSetting.gLocalePool.remove(mImeSetting.gLocalePool.indexOf(newLocale));
            // rebuild the pool with the previous locale moved to the end
            String newLocalePool = "";
            for (loopCnt = 0; loopCnt < mImeSetting.gLocalePool.size(); loopCnt++) {
                newLocalePool += mImeSetting.gLocalePool.get(loopCnt).toString() + ";";
            }
            newLocalePool += Integer.toString(oldLocale);
            String[] localString = newLocalePool.split(";");
            mImeSetting.gLocalePool.clear();
            for (loopCnt = 0; loopCnt < localString.length; loopCnt++) {
                mImeSetting.gLocalePool.add(Integer.parseInt(localString[loopCnt]));
            }

            SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = mSharedPref.edit();
            editor.putInt("default_locale", newLocale);
            editor.putString("locale_pool", newLocalePool);
            editor.commit();
            mImeSetting.gDefaultLocale = newLocale;
            mImeSetting.gActiveLocale = newLocale;
            CURRENT_LOCALE = mImeSetting.gActiveLocale;
            mPredictEngine.closePredictEngine(mImeSetting);
            mPredictEngine.initPredictEngine(this.getApplicationContext(), mImeSetting);
            mKeyMapping.loadKeyMapping(this, mImeSetting);
            // mOsdWindow must exist here; the OSD is closed after the switch.
            if (mOsdWindow.isShowing()) {
                mOsdWindow.dismiss();
            }
            mImeSetting.gWordLast = "";
            mImeSetting.showModeIcon();
            PreferenceManager.getDefaultSharedPreferences(this);
            return;
        }
    }

    public void commitText(CharSequence pText, boolean pSubmitAny, boolean pIsLearning) {
        // Chooses the text, learns it, commits it and resets state. In prediction mode with no
        // text given, the active candidate or association word is used; if there is none, the
        // composition is finished as it stands and the method returns.
        if ((mImeSetting.isLatinPredict(mImeSetting.gActiveLocale)
                || mImeSetting.isChinese(mImeSetting.gActiveLocale)
                || mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale))
                && (mImeSetting.gIsPredictField == 0 || !mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale))) {
            if (pText == null) {
                String activeString = null;
                if (mIsComposing == true) {
                    activeString = mCandidateLayout.getActiveWord(2);
                } else if (mIsAssociation == true) {
                    activeString = mCandidateLayout.getActiveWord(4);
                }
                if (activeString == null || activeString.length() == 0) {
                    if (mEventProcess.mInputProcess.mComposeText.length() > 0) {
                        InputConnection inputFocused = getCurrentInputConnection();
                        inputFocused.finishComposingText();
                        mEventProcess.mInputProcess.mComposeText.setLength(0);
                        mEventProcess.mInputProcess.mMetaStatus.clear();
                        mEventProcess.mInputProcess.mActiveInput.clear();
                        mIsComposing = false;
                        setCandidatesViewShown(false);
                        if (mCandidateLayout != null) {
                            doClearInput();
                        }
                    }
                    setCandidatesViewShown(false);
                    return;
                }
                pText = activeString;
            }
        }
        StringBuilder textToCommit = new StringBuilder();

        // no prediction: commit the compose text, or the given text if any
        if (!(mImeSetting.isLatinPredict(mImeSetting.gActiveLocale)
                || mImeSetting.isChinese(mImeSetting.gActiveLocale)
                || mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale))
                || (mImeSetting.gIsPredictField != 0
                && mImeSetting.isCanNoPredictLocale(mImeSetting.gActiveLocale))) {
            // Without prediction the composing text is committed unless non-empty text was passed.
            textToCommit.append(mEventProcess.mInputProcess.mComposeText);
            if (pText != null && pText.length() > 0) {
                textToCommit.setLength(0);
                textToCommit.append(pText);
            }
        }
        // choose candidate word
        else {
            if (pText != null) {
                if (pText.length() > 0) {
                    textToCommit.setLength(0);
                    textToCommit.append(pText);
                }
            }
            else {
                // current composing
                if (mCandidateLayout != null) {
                    String activeString = null;
                    if (mIsComposing == true) {
                        activeString = mCandidateLayout.getActiveWord(2);
                    } else if (mIsAssociation == true) {
                        activeString = mCandidateLayout.getActiveWord(4);
                    }
                    // candidate word is not empty
                    if (activeString != null
                            && activeString.length() > 0
                            && mEventProcess.mInputProcess.mActiveInput.size() > 0) {
                        // A candidate is taken only while codes are still stored.
                        textToCommit.append(activeString);
                    }
                }
            }
        }
        // For locales 5 and 2, and 3 below, each character of the layout's used input other than
        // the separator becomes one entry: ni'hao gives five entries.
        ArrayList<String> TempPyInput = new ArrayList<String>(1024);
        ArrayList<String> TempZyInput = new ArrayList<String>(1024);
        if (mImeSetting.gActiveLocale == 5 || mImeSetting.gActiveLocale == 2) {
            for (int iPy = 0; iPy < mCandidateLayout.mActiveUsedInput.length(); iPy++) {
                Character ch = mCandidateLayout.mActiveUsedInput.charAt(iPy);
                if (!ch.equals('\'')) {
                    TempPyInput.add(String.valueOf(ch));
                }
            }
        } else if (mImeSetting.gActiveLocale == 3) {
            Log.d("Chimera", "1-------TempZyInput = " + TempZyInput);
            for (int iZy = 0; iZy < mCandidateLayout.mActiveUsedInput.length(); iZy++) {
                Character ch = mCandidateLayout.mActiveUsedInput.charAt(iZy);
                if (!(ch.equals('\''))) {
                    TempZyInput.add(String.valueOf(ch));
                }
            }
        }
        if (textToCommit.length() > 0) {
            InputConnection inputFocused = getCurrentInputConnection();
            if (inputFocused != null) {
                // Learning happens only for a composition: Chinese and Korean store the typed
                // codes with the word, other locales the word alone, and a pair is added with the
                // previously committed word.
                if (mIsComposing == true) {
                    // get active input string
                    StringBuilder activeInputString = new StringBuilder();
                    for (int loopCnt = 0; loopCnt < mEventProcess.mInputProcess.mActiveInput.size(); loopCnt++) {
                        int activeInputInt = mEventProcess.mInputProcess.mActiveInput.get(loopCnt);
                        activeInputString.append((char) activeInputInt);
                    }

                    // add active word into predict
                    if (mImeSetting.isChinese(mImeSetting.gActiveLocale)
                            || mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) {
                        mPredictEngine.addWord(activeInputString.toString(), textToCommit.toString(), mImeSetting);
                    } else {
                        mPredictEngine.addWord(textToCommit.toString(), "", mImeSetting);
                    }
                    // add word pair
                    if (mImeSetting.gWordLast.length() > 0) {
                        mPredictEngine.addWordPair(mImeSetting.gWordLast, textToCommit.toString(), mImeSetting);
                    }
                }
                // set gWordLast
                if (pIsLearning == true && mIsAssociation == false) {
                    // gWordLast is kept only for learning commits outside association mode, so the
                    // next commit can form a pair.
                    mImeSetting.gWordLast = textToCommit.toString();
                } else {
                    mImeSetting.gWordLast = "";
                }

                // Read as (locale not 2, 5 or 3) or no composition or strokes pending: the whole
                // text is committed and all input cleared. Otherwise only the chosen section of a
                // longer input is committed.
                if ((mImeSetting.gActiveLocale != 2)
                        && (mImeSetting.gActiveLocale != 5)
                        && (mImeSetting.gActiveLocale != 3)
                        || (!mIsComposing)
                        || getHandwriteStrokeNum() > 0) {
                    updateComposeText(textToCommit);
                    inputFocused.finishComposingText();
                    mEventProcess.mInputProcess.mComposeText.setLength(0);
                    mEventProcess.mInputProcess.mMetaStatus.clear();
                    mEventProcess.mInputProcess.mActiveInput.clear();
                    mIsComposing = false;
                    setCandidatesViewShown(false);
                    if (mCandidateLayout != null) {
                        doClearInput();
                    }
                }
                // Pinyin / Zhuyin: commit only the chosen section and keep the rest of the input
                else {

                    // The section's index in the candidate layout picks the matching entries of
                    // the engine's parallel candidate and conversion lists.
                    int commitPosition = mCandidateLayout.getActiveIndex(2);
                    String sectionCandString = mPredictEngine.getCandList().get(commitPosition);
                    String sectionCvtString = mPredictEngine.getCvtList().get(commitPosition);

                    if ((mImeSetting.gActiveLocale == 5) || (mImeSetting.gActiveLocale == 2)) {
                        // One code and its meta status are removed from the front per entry, and a
                        // separator left at the front is removed too. Example: input ni'haoma with
                        // used input ni'hao leaves ma.
                        int submitCnt = TempPyInput.size();
                        for (int loopCnt = 0; loopCnt < (submitCnt); loopCnt++) {
                            for (int inputlen = 0; inputlen < TempPyInput.get(0).length(); inputlen++) {
                                // Running out of codes ends the removal without error.
                                try {
                                    mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                    mEventProcess.mInputProcess.mActiveInput.remove(0);
                                } catch (IndexOutOfBoundsException e) {

                                }
                            }
                            // drop a leading syllable separator (')
                            if (mEventProcess.mInputProcess.mActiveInput.size() > 0 && mEventProcess.mInputProcess.mActiveInput.get(0) == KEYCODE_ASCII_APOSTROPHE) {
                                mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                mEventProcess.mInputProcess.mActiveInput.remove(0);
                            }
                            TempPyInput.remove(0);
                        }
                    } else if ((mImeSetting.gActiveLocale == 3)) {
                        int submitCnt = TempZyInput.size();
                        for (int loopCnt = 0; loopCnt < (submitCnt); loopCnt++) {
                            for (int inputlen = 0; inputlen < TempZyInput.get(0).length(); inputlen++) {
                                mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                mEventProcess.mInputProcess.mActiveInput.remove(0);
                            }
                            if (mEventProcess.mInputProcess.mActiveInput.size() > 0
                                    && mEventProcess.mInputProcess.mActiveInput.get(0) == KEYCODE_ASCII_APOSTROPHE) {
                                mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                mEventProcess.mInputProcess.mActiveInput.remove(0);
                            }
                            TempZyInput.remove(0);
                        }
                    }
                    else {
                        int submitCnt = textToCommit.length();//candidate string size
                        for (int loopCnt = 0; loopCnt < submitCnt; loopCnt++) {
                            if ((mImeSetting.gActiveLocale == 5) || (mImeSetting.gActiveLocale == 2)) {
                                for (int difference = 0; difference < mEventProcess.mInputProcess.mPyInput.get(0).length(); difference++) {
                                    if (mEventProcess.mInputProcess.mMetaStatus.size() > 0) {
                                        mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                    }
                                }
                                for (int differenceC = 0; differenceC < mEventProcess.mInputProcess.mPyInput.get(0).length(); differenceC++) {
                                    mEventProcess.mInputProcess.mActiveInput.remove(0);
                                }
                            } else if ((mImeSetting.gActiveLocale == 3)) {
                                for (int difference = 0; difference < mEventProcess.mInputProcess.mZyInput.get(0).length(); difference++) {
                                    if (mEventProcess.mInputProcess.mMetaStatus.size() > 0) {
                                        mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                    }
                                }
                                for (int differenceC = 0; differenceC < mEventProcess.mInputProcess.mZyInput.get(0).length(); differenceC++) {
                                    mEventProcess.mInputProcess.mActiveInput.remove(0);
                                }

                            }
                            if (mEventProcess.mInputProcess.mActiveInput.size() > 0) {
                                if (mEventProcess.mInputProcess.mActiveInput.get(0) == KEYCODE_ASCII_APOSTROPHE) {
                                    mEventProcess.mInputProcess.mMetaStatus.remove(0);
                                    mEventProcess.mInputProcess.mActiveInput.remove(0);
                                }
                            }
                            if ((mImeSetting.gActiveLocale == 5) || (mImeSetting.gActiveLocale == 2)) {
                                mEventProcess.mInputProcess.mPyInput.remove(0);
                            } else if ((mImeSetting.gActiveLocale == 3)) {
                                mEventProcess.mInputProcess.mZyInput.remove(0);
                            }
                        }
                    }

                    // The section is set as composing text and finished, so it becomes plain text.
                    updateComposeText(textToCommit);
                    inputFocused.finishComposingText();

                    // Sections pile up in mCvtStrings and mUniStrings; once no code remains they
                    // are learned as one word and the piles are emptied.
                    if (mEventProcess.mInputProcess.mActiveInput.size() > 0) {
                        mEventProcess.mInputProcess.addWordsIntoBuffer(sectionCandString, sectionCvtString);
                    } else {
                        mEventProcess.mInputProcess.addWordsIntoBuffer(sectionCandString, sectionCvtString);
                        mPredictEngine.addWord(mEventProcess.mInputProcess.mCvtStrings, mEventProcess.mInputProcess.mUniStrings, mImeSetting);
                        mEventProcess.mInputProcess.mCvtStrings.clear();
                        mEventProcess.mInputProcess.mUniStrings.clear();
                    }

                    // When more pieces remain than the committed section covers, pSubmitAny
                    // chooses between dropping the rest and finishing (true) or recomputing
                    // candidates to keep composing (false); otherwise all input state is cleared.
                    if ((mImeSetting.gActiveLocale == 5) || (mImeSetting.gActiveLocale == 2)) {
                        String[] pyInputItems = mEventProcess.mInputProcess.mPyInput.toString().split(String.valueOf('\''));
                        if (pyInputItems.length > (sectionCandString.length() + 1)) {
                            if (pSubmitAny) {
                                mEventProcess.mInputProcess.mCvtStrings.clear();
                                mEventProcess.mInputProcess.mUniStrings.clear();
                                inputFocused.finishComposingText();
                                mEventProcess.mInputProcess.mComposeText.setLength(0);
                                mEventProcess.mInputProcess.mMetaStatus.clear();
                                mEventProcess.mInputProcess.mActiveInput.clear();
                                mIsComposing = false;
                                setCandidatesViewShown(false);
                                if (mCandidateLayout != null) {
                                    doClearInput();
                                }
                            } else {
                                updateCandidate();
                            }
                        } else {
                            mEventProcess.mInputProcess.mComposeText.setLength(0);
                            mEventProcess.mInputProcess.mMetaStatus.clear();
                            mEventProcess.mInputProcess.mActiveInput.clear();
                            mIsComposing = false;
                            setCandidatesViewShown(false);
                            if (mCandidateLayout != null) {
                                doClearInput();
                            }
                        }
                    } else if ((mImeSetting.gActiveLocale == 3)) {
                        String[] zyInputItems = mEventProcess.mInputProcess.mZyInput.toString().split(String.valueOf('\''));
                        if (zyInputItems.length > (sectionCandString.length() + 1)) {
                            if (pSubmitAny) {
                                mEventProcess.mInputProcess.mCvtStrings.clear();
                                mEventProcess.mInputProcess.mUniStrings.clear();
                                inputFocused.finishComposingText();
                                mEventProcess.mInputProcess.mComposeText.setLength(0);
                                mEventProcess.mInputProcess.mMetaStatus.clear();
                                mEventProcess.mInputProcess.mActiveInput.clear();
                                mIsComposing = false;
                                setCandidatesViewShown(false);
                                if (mCandidateLayout != null) {
                                    doClearInput();
                                }
                            } else {
                                updateCandidate();
                            }
                        } else {
                            mEventProcess.mInputProcess.mComposeText.setLength(0);
                            mEventProcess.mInputProcess.mMetaStatus.clear();
                            mEventProcess.mInputProcess.mActiveInput.clear();
                            mIsComposing = false;
                            setCandidatesViewShown(false);
                            if (mCandidateLayout != null) {
                                doClearInput();
                            }
                        }

                    }
                }
            }
        } else {
            // Nothing to commit: all input state is cleared.
            mEventProcess.mInputProcess.mComposeText.setLength(0);
            mEventProcess.mInputProcess.mMetaStatus.clear();
            mEventProcess.mInputProcess.mActiveInput.clear();
            mIsComposing = false;
            setCandidatesViewShown(false);
            if (mCandidateLayout != null) {
                doClearInput();
            }
        }
    }

    /**
     * Replaces the composing text, restores case from the stored meta status, updates mIsComposing
     * and always pushes the result to the editor, even when it is empty.
     */
    public void updateComposeText(CharSequence pText) {
        // if has text, set text to compose text
        if (pText != null && pText.length() > 0) {
            mEventProcess.mInputProcess.mComposeText.setLength(0);
            mEventProcess.mInputProcess.mComposeText.append(pText);
        }
        // no text, clear compose text
        else {
            mEventProcess.mInputProcess.mComposeText.setLength(0);
        }

        // update
        int composeTextLength = mEventProcess.mInputProcess.mComposeText.length();
        int shiftStausLength = mEventProcess.mInputProcess.mMetaStatus.size();
        if (composeTextLength > 0) {
            for (int loopCnt = 0; loopCnt < composeTextLength; loopCnt++) {
                // conv lower case to upper case by the meta state stored for this character
                if ((loopCnt < shiftStausLength) && (mEventProcess.mInputProcess.mMetaStatus.get(loopCnt) == InputProcess.META_SHIFT_LEFT
                        || mEventProcess.mInputProcess.mMetaStatus.get(loopCnt) == InputProcess.META_SHIFT_RIGHT
                        || mEventProcess.mInputProcess.mMetaStatus.get(loopCnt) == InputProcess.META_CAPS_ON
                        || (mEventProcess.mInputProcess.mMetaStatus.get(loopCnt) & InputProcess.META_SHIFT_LEFT) == InputProcess.META_SHIFT_LEFT
                        && (mEventProcess.mInputProcess.mMetaStatus.get(loopCnt) & InputProcess.META_SHIFT_RIGHT) == InputProcess.META_SHIFT_RIGHT)) {
                    // A character typed with both shifts is upper-cased only at position 0.
                    // Example: 'abc' with statuses [both shifts, left shift, none] becomes 'ABc'.
                    if (mEventProcess.mInputProcess.mMetaStatus.get(loopCnt) == (InputProcess.META_SHIFT_LEFT | InputProcess.META_SHIFT_RIGHT)) {
                        if (loopCnt == 0) {
                            mEventProcess.mInputProcess.mComposeText.replace(
                                    loopCnt, loopCnt + 1,
                                    mEventProcess.mInputProcess.mComposeText.
                                            substring(loopCnt, loopCnt + 1).toUpperCase());
                        }
                    } else {
                        mEventProcess.mInputProcess.mComposeText.replace(
                                loopCnt, loopCnt + 1,
                                mEventProcess.mInputProcess.mComposeText.
                                        substring(loopCnt, loopCnt + 1).toUpperCase());
                    }
                }
            }
            mIsComposing = true;
        } else {
            // Empty text also drops the stored codes and statuses.
            mIsComposing = false;
            mEventProcess.mInputProcess.mMetaStatus.clear();
            mEventProcess.mInputProcess.mActiveInput.clear();
        }
        getCurrentInputConnection().setComposingText(mEventProcess.mInputProcess.mComposeText, 1);
    }

    /**
     * The locale 51 navigators move only while the candidate layout shows, and report whether they
     * did.
     */
    public boolean doNavigatorRightJAJP(KeyEvent pEvent) {
        boolean result;

        result = false;
        if (mCandidateLayout.isShown()) {
            mEventProcess.moveRight();
            result = true;
        }

        return result;
    }

    public boolean doNavigatorLeftJAJP(KeyEvent pEvent) {
        boolean result;

        result = false;
        if (mCandidateLayout.isShown()) {
            mEventProcess.moveLeft();
            result = true;
        }

        return result;
    }

    public boolean doNavigatorUpJAJP(KeyEvent pEvent) {
        boolean result;

        result = false;
        if (mCandidateLayout.isShown()) {
            mEventProcess.moveUp();
            result = true;
        }

        return result;
    }

    public boolean doNavigatorDownJAJP(KeyEvent pEvent) {
        boolean result;

        result = false;
        if (mCandidateLayout.isShown()) {
            mEventProcess.moveDown();
            result = true;
        }

        return result;
    }


	/**
	 * Rebuilds the candidate list for the current locale, puts user-dictionary words and, in some
	 * locales, the typed string first, shows the result and returns its size. Locale 51 takes
	 * OpenWnn's candidates; other locales query the engine with the stored codes joined into a
	 * string.
	 */
	public int updateCandidate() {
		StringBuilder activeString = new StringBuilder();
		ArrayList<String> candList = new ArrayList<String>(2047);
		// Mode values passed through to the engine calls below.
		int modeCompletion = 0x01;
		int modeTranslate = 0x40;
		int modeApp = 0x10;

		if (mImeSetting.gActiveLocale == 51) { // JP.
			ArrayList<WnnWord> wnnWordList = mOpenWnnJAJP.mCandidatesViewManager.getCandidateArray();
			candList.clear();
			// Any error while reading OpenWnn's words leaves the list as collected so far.
			try {
				for (int loopcont = 0; loopcont < wnnWordList.size(); loopcont++) {
					candList.add(wnnWordList.get(loopcont).candidate);
				}
			}
			catch (Exception e) {

			}
		}
		else {
			if (mEventProcess.mInputProcess.mActiveInput.size() > 0) {
				for (int loopCnt = 0; loopCnt < mEventProcess.mInputProcess.mActiveInput.size(); loopCnt++) {
					int transCode = mEventProcess.mInputProcess.mActiveInput.get(loopCnt);
					activeString.append((char) transCode);
				}
				switch (mImeSetting.gActiveLocale) {
					case 0:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
					case 25:
					case 26:
					case 27:
					case 28:
					case 29:
					case 30:
					case 31:
					case 32:
					case 33:
					case 34:
					case 35:
					case 36:
					case 37:
					case 38:
					case 39:
					case 40:
					case 41:
					case 42:
						// This group of locales uses word completion.
						candList = mPredictEngine.getCompletion(activeString.toString(), modeCompletion, mImeSetting);
						break;
					case 1:
					case 4:
						candList = mPredictEngine.getTranslation(activeString.toString(), modeTranslate, mImeSetting);
						// If no translation exists, the last code is dropped and the query
						// repeated once, so a key that leads nowhere is discarded: 'abc' with no
						// result is retried as 'ab'.
						if (candList.size() <= 0) {
							int currentLength = mEventProcess.mInputProcess.mActiveInput.size();
							mEventProcess.mInputProcess.mMetaStatus.remove(currentLength - 1);
							mEventProcess.mInputProcess.mActiveInput.remove(currentLength - 1);
							mEventProcess.mInputProcess.mComposeText.setLength(0);
							activeString.delete(activeString.length() - 1, activeString.length());
							candList = mPredictEngine.getTranslation(activeString.toString(), modeTranslate, mImeSetting);
						}
						break;
					case 2:
					case 5:
						candList = getPyTranslation(activeString, mImeSetting);
						break;
					case 3:
						candList = getZyTranslation(activeString, mImeSetting);
						// Same one-step retry as locales 1 and 4.
						if (candList.size() <= 0) {
							int currentLength = mEventProcess.mInputProcess.mActiveInput.size();
							mEventProcess.mInputProcess.mMetaStatus.remove(currentLength - 1);
							mEventProcess.mInputProcess.mActiveInput.remove(currentLength - 1);
							mEventProcess.mInputProcess.mComposeText.setLength(0);
							activeString.delete(activeString.length() - 1, activeString.length());
							candList = getZyTranslation(activeString, mImeSetting);
						} else {
							// A two-code input whose second code is 0x3127 and whose first is
							// between 0x3113 and 0x3119 also loses its second code and is
							// translated again.
							if (mImeSetting.gActiveLocale == 3 && mEventProcess.mInputProcess.mActiveInput.size() == 2 && mEventProcess.mInputProcess.mActiveInput.get(1) == 0x3127) {
								int prevChar = mEventProcess.mInputProcess.mActiveInput.get(0);
								if ((prevChar >= 0x3113) && (prevChar <= 0x3119)) {
									int currentLength = mEventProcess.mInputProcess.mActiveInput.size();
									mEventProcess.mInputProcess.mMetaStatus.remove(currentLength - 1);
									mEventProcess.mInputProcess.mActiveInput.remove(currentLength - 1);
									mEventProcess.mInputProcess.mComposeText.setLength(0);
									activeString.delete(activeString.length() - 1, activeString.length());
									candList = getZyTranslation(activeString, mImeSetting);
								}
							}
						}
						break;
					case 17:
						// Locale 17 passes the raw code list to prediction.
						candList = mPredictEngine.getPrediction(mEventProcess.mInputProcess.mActiveInput, modeApp, mImeSetting);
						break;
					case 48:
					case 49:
						StringBuilder realInput = new StringBuilder();
						StringBuilder activeInput = new StringBuilder();
						ArrayList<Integer> predictInput = new ArrayList<Integer>();
						for (int loopCnt = 0; loopCnt < mEventProcess.mInputProcess.mActiveInput.size(); loopCnt++) {
							activeInput.append((char) (int) mEventProcess.mInputProcess.mActiveInput.get(loopCnt));
						}
						// Locales 48 and 49 turn the codes into stroke codes before prediction.
						mPredictEngine.convert2Stroke(activeInput, realInput);
						for (int loopCnt = 0; loopCnt < realInput.length(); loopCnt++) {
							predictInput.add((int) realInput.charAt(loopCnt));
						}
						candList = mPredictEngine.getPrediction(predictInput, modeCompletion, mImeSetting);
						break;
					default:
						break;
				}
			}
		}

		// User-dictionary words move forward before any other reordering.
		sortCandidateByUDB(candList);

		if (!mImeSetting.isChinese(mImeSetting.gActiveLocale) && !mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) {
			mEventProcess.setWordCorrectionFlag();
			// Correction is tried only outside Chinese and Korean, when the list is empty and at
			// least two codes are stored.
			if ((candList.size() == 0) && mEventProcess.isEnableWordCorrection && (mEventProcess.mInputProcess.mActiveInput.size() > 1)) {
				candList = mEventProcess.correction(activeString.toString());
			}
		}

		// Read as (not Chinese, Korean or Japanese) or (isChCjZy with exactly one code): the typed
		// string goes first and any copy of it is removed. Example: 'teh' with [the, teh] becomes
		// [teh, the].
		if ((!mImeSetting.isChinese(mImeSetting.gActiveLocale) && !mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale)) && (!mImeSetting.isLocaleJapanese(mImeSetting.gActiveLocale)) || (( mImeSetting.isChCjZy(mImeSetting.gActiveLocale) && (mEventProcess.mInputProcess.mActiveInput.size() == 1)))) {
			int index = candList.indexOf(activeString.toString());
			if (index != -1) {
				candList.remove(index);
			}
			candList.add(0, activeString.toString());
		}
					
		if (mCandidateLayout != null) {
			// mOsdWindow must exist here; the OSD closes on any candidate update.
			if (mOsdWindow.isShowing()) {
				mOsdWindow.dismiss();
			}

			if (mImeSetting.gActiveLocale == 51) {
				// Locale 51 shows the list when it is not empty and hides it otherwise.
				if (candList.size() != 0) {
					setCandidatesViewShown(true);

					mCandidateLayout.clearCandidateList();
					mCandidateLayout.setCandidateList(candList);
				} else {
					setCandidatesViewShown(false);

					mCandidateLayout.clearCandidateList();
				}
			} else {
				if (mIsComposing) {
					if (candList.size() != 0) {
						// Locale 17 shows the list only with prediction on but always puts the
						// first candidate in the editor as composing text.
						if (mImeSetting.gActiveLocale == 17) {
							if (mImeSetting.gIsKoKrPredict) {
								setCandidatesViewShown(true);
							} else {
								setCandidatesViewShown(false);
							} 
							getCurrentInputConnection().setComposingText(candList.get(0), 1);
						}
						else {
							setCandidatesViewShown(true);
							mEventProcess.mInputProcess.mComposeText.setLength(0);
							// Other locales except 2, 5 and 3 compose the first candidate with
							// case from the stored statuses; those three leave the composing text
							// empty and use the popup instead.
							if ( !(mImeSetting.gActiveLocale == 2 || mImeSetting.gActiveLocale == 5 || mImeSetting.gActiveLocale == 3) ) {
								if (candList.size() > 0) {
									mEventProcess.mInputProcess.mComposeText.append(candList.get(0));
								}
								int composeTextLength = mEventProcess.mInputProcess.mComposeText.length();
								int shiftStausLength = mEventProcess.mInputProcess.mMetaStatus.size();
								for (int loopCnt = 0; loopCnt < composeTextLength; loopCnt++) {
									if ((loopCnt < shiftStausLength) && isUpperCaseStatus(loopCnt)) {
										mEventProcess.mInputProcess.mComposeText.replace(loopCnt, loopCnt + 1, mEventProcess.mInputProcess.mComposeText.substring(loopCnt, loopCnt + 1).toUpperCase());
									}
								}
								getCurrentInputConnection().setComposingText(mEventProcess.mInputProcess.mComposeText, 1);
							}
						}
						// The composing popup shows the engine's compose list while mPyInput or
						// mZyInput holds anything.
						if ((mEventProcess.mInputProcess.mPyInput.size() > 0) || (mEventProcess.mInputProcess.mZyInput.size() > 0)) {
							mComposingView.setDrawText(mPredictEngine.getComposeList());
							mEventProcess.mInputProcess.showPopupComposing(true);
						} else {
							mEventProcess.mInputProcess.showPopupComposing(false);
						}
						mCandidateLayout.setUIsShow(1);
						mCandidateLayout.setUIsFocus(2);
						mCandidateLayout.updateCandidateViewLayout();
						mCandidateLayout.setCandidateList(candList);
						if (mImeSetting.gActiveLocale == 2 || mImeSetting.gActiveLocale == 5 || mImeSetting.gActiveLocale == 3) {
							mCandidateLayout.setusedInStringList(usedInStringList);
						}
					} else {
						// With no candidates the popup shows the raw mPyInput or mZyInput list, if
						// either holds anything.
						if (mEventProcess.mInputProcess.mPyInput.size() > 0) {
							mComposingView.setDrawText(mEventProcess.mInputProcess.mPyInput);
							mEventProcess.mInputProcess.showPopupComposing(true);
						} else if (mEventProcess.mInputProcess.mZyInput.size() > 0) {
							mComposingView.setDrawText(mEventProcess.mInputProcess.mZyInput);
							mEventProcess.mInputProcess.showPopupComposing(true);
						} else {
							mEventProcess.mInputProcess.showPopupComposing(false);
						}
					}
					
				} else {
					// Without a composition everything is cleared.
					doClearInput();
					setCandidatesViewShown(false);
					mCandidateLayout.mActiveUsedInput = "";
				}
			}
		}

		// The size counts every insertion above, including the typed string.
		return candList.size();
	}

	public void sortCandidateByUDB(ArrayList<String> pCandidate) {
		// Moves user-dictionary words to the front, walking the user list backwards so its first
		// word ends up first. Example: [a, b, c, d] with user words [c, x] becomes [x, a, b, c, d]
		// and then [c, x, a, b, d]. Korean inserts at position 1 instead, leaving position 0 where
		// it was.
		ArrayList<String> userList = new ArrayList<String>();
		StringBuilder activeString = new StringBuilder();

		for (int loopCnt = 0; loopCnt < mEventProcess.mInputProcess.mActiveInput.size(); loopCnt++) {
			int transCode = mEventProcess.mInputProcess.mActiveInput.get(loopCnt);
			activeString.append((char) transCode);
		}

		userList = getUserWord(activeString.toString());
		if (userList.size() > 0) {
			for (int loopCnt = userList.size() - 1; loopCnt >= 0; loopCnt--) {
				int index = pCandidate.indexOf(userList.get(loopCnt));
				if (mImeSetting.isLocaleKorean(mImeSetting.gActiveLocale) ) {
					if (index != -1 && index != 0) {
						pCandidate.remove(index);
						pCandidate.add(1, userList.get(loopCnt));
					} else if (index == -1) {
						pCandidate.add(1, userList.get(loopCnt));
					}
				} else {
					if (index != -1) {
						pCandidate.remove(index);
						// Where isPinyinZhuYin holds, the engine's candidate, conversion and
						// used-in lists get the same removal and insertion, so their indexes keep
						// matching the candidate list.
						if ( mImeSetting.isPinyinZhuYin( mImeSetting.gActiveLocale ) ) {
							mPredictEngine.mCandList.remove( index );
							mPredictEngine.mCvtList.remove( index );
							mPredictEngine.mUsedInStringList.remove( index );
						}
					}
					pCandidate.add(0, userList.get(loopCnt));

					if ( mImeSetting.isPinyinZhuYin( mImeSetting.gActiveLocale ) ) {
						mPredictEngine.mCandList.add( 0, userList.get(loopCnt) );
						mPredictEngine.mCvtList.add( 0, mPredictEngine.mUdbCvtList.get(loopCnt) );
						mPredictEngine.mUsedInStringList.add( 0, activeString.toString() );
					}

				}
			}
		}
	}

	private ArrayList<String> getUserWord(String input) {
		// Picks the user-dictionary query by locale. Locales 39 and 40 are not in the first group,
		// so, like every unlisted locale, they get an empty list.
		ArrayList<String> userList = new ArrayList<String>(2047);
		int modeTranslate = 0x40;
		int modeConvert = 0x200;
		int modeApp = 0x10;
		switch (mImeSetting.gActiveLocale) {
		case 0:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 41:
		case 42:
			modeApp = 0x10;
			userList = mPredictEngine.getWordPrediction(input, modeApp, mImeSetting);
			break;
		case 1:
		case 4:
			modeTranslate = 0x40;
			userList = mPredictEngine.getWordTranslation(input, modeTranslate, mImeSetting);
			break;
		case 2:
		case 3:
		case 5:
			modeConvert = 0x200;
			// Locales 2, 3 and 5 query with the raw code list.
			userList = mPredictEngine.getWordTranslation(mEventProcess.mInputProcess.mActiveInput, modeConvert, mImeSetting);
			break;
		case 17:
			modeApp = 0x10;
			userList = mPredictEngine.getWordTranslation(input, modeApp, mImeSetting);
			break;
		default:
			break;
		}

		return userList;
	}

	private synchronized ArrayList<String> getZyTranslation(StringBuilder pActiveInput, ImeSetting pSetting) {
		// Synchronized on the service. The first prediction becomes the only mZyInput entry, the
		// translation then replaces the result, and usedInStringList becomes the engine's own
		// list.
		mEventProcess.mInputProcess.mZyInput.clear();
		ArrayList<String> predictionList = new ArrayList<String>(2047);
		predictionList = mPredictEngine.getPrediction(pActiveInput, pSetting);
		if (predictionList.size() > 0) {
			mEventProcess.mInputProcess.mZyInput.clear();
			mEventProcess.mInputProcess.mZyInput.add(predictionList.get(0));
			StringBuilder stringToQnd = new StringBuilder();
			ArrayList<String> candList = new ArrayList<String>(2047);
			stringToQnd.setLength(0);
			stringToQnd.append(mEventProcess.mInputProcess.mZyInput.get(0));
			candList.clear();
			candList = mPredictEngine.getTranslation(pActiveInput, pSetting);
			usedInStringList = mPredictEngine.mUsedInStringList;
			predictionList = candList;
		}
		return predictionList;
	}

	private synchronized ArrayList<String> getPyTranslation(StringBuilder pActiveInput, ImeSetting pSetting) {
		// Same as getZyTranslation but for mPyInput, returning the empty prediction list at once
		// when there is nothing to translate.
		mEventProcess.mInputProcess.mPyInput.clear();
		ArrayList<String> predictionList = new ArrayList<String>(2047);
		predictionList = mPredictEngine.getPrediction(pActiveInput, pSetting);
		mEventProcess.mInputProcess.mPyInput.clear();
		if (predictionList.isEmpty())
			return predictionList;
		mEventProcess.mInputProcess.mPyInput.add(predictionList.get(0));
		StringBuilder stringToQnd = new StringBuilder();
		ArrayList<String> candList = new ArrayList<String>(2047);
		stringToQnd.setLength(0);
		stringToQnd.append(mEventProcess.mInputProcess.mPyInput.get(0));
		candList.clear();
		candList = mPredictEngine.getTranslation(pActiveInput, pSetting);
		usedInStringList = mPredictEngine.mUsedInStringList;
		return candList;
	}

	public void updateAssociation(StringBuilder pText) {
		// Looks up follow-on words for the committed text and moves word-pair matches to the
		// front, walking backwards so the first pair ends first. A non-empty list is shown with
		// focus 4 and sets mIsAssociation; an empty one clears both flags and hides the
		// candidates.
		ArrayList<String> associationList = new ArrayList<String>();
		ArrayList<String> userList = new ArrayList<String>();
		
		associationList = mPredictEngine.getAssociation(pText.toString(), mImeSetting);
		userList = mPredictEngine.getWordPairPrediction(pText.toString(), mImeSetting);
		if (userList.size() > 0) {
			for (int loopCnt = userList.size() - 1; loopCnt >= 0; loopCnt--) {
				int index = associationList.indexOf(userList.get(loopCnt));
				if (index != -1) {
					associationList.remove(index);
				}
				associationList.add(0, userList.get(loopCnt));
			}
		}

		if (mCandidateLayout != null) {

			if (associationList.size() > 0) {
				setCandidatesViewShown(true);

				mCandidateLayout.setUIsShow(1);
				mCandidateLayout.setUIsFocus(4);
				mCandidateLayout.updateCandidateViewLayout();
				mCandidateLayout.setAssociationList(associationList);
				mIsAssociation = true;
				return;
			}
			mIsAssociation = false;
			mIsComposing = false;
			mCandidateLayout.invalidate();
			setCandidatesViewShown(false);
		}
	}

	private boolean isCommit(int pOneKey, ImeSetting pSetting) {
		// Returns true when a character is committed directly and false when it joins the
		// composition. Accents always commit. In the listed locales letters compose apart from the
		// few characters named per group; locale 3 also composes 0x02D9, and locales 2, 5 and 3
		// compose the separator during a composition. Unlisted locales such as 50 and 51 commit
		// everything.
		boolean commit = true;

		if (isAccent(pOneKey)) {
			commit = true;
		} else {
			switch(pSetting.gActiveLocale) {
				case 0:
				case 8:
				case 12:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 23:
				case 26:
				case 27:
				case 34:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
					if (Character.isLetter(pOneKey)) {
						// In this group º and ª commit even though they count as letters.
						if ("ºª".indexOf(pOneKey) < 0) {
							commit = false;
						}
					}
					break;
				case 6:
				case 9:
				case 10:
				case 11:
				case 13:
				case 21:
				case 24:
				case 31:
				case 32:
				case 35:
					if (Character.isLetter(pOneKey) && pOneKey != 'µ') {
						commit = false;
					}
					break;
				case 7:
					if (Character.isLetter(pOneKey) && pOneKey != 'µ' && pOneKey != 'ß') {
						commit = false;
					}
					break;
				case 22:
				case 25:
				case 28:
				case 29:
				case 30:
				case 33:
					if (Character.isLetter(pOneKey) && pOneKey != 'ß') {
						commit = false;
					}
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 48:
				case 49:
					if (Character.isLetter(pOneKey)) {
						commit = false;
					} else {
						if ((pSetting.gActiveLocale == 3) && (pOneKey == 0x02D9)) {
							commit = false;
						} else {
							if (((pSetting.gActiveLocale == 2) || (pSetting.gActiveLocale == 5) || (pSetting.gActiveLocale == 3)) && mIsComposing && pOneKey == '\'') {
								commit = false;
							}
						}
					}
					break;
				default:
					break;
			}
		}

		return commit;
	}

	private boolean isAccent(int pOneKey) {
		boolean ret = false;
		// Only code 0x02C7 counts, and never in locale 3.
		if (mImeSetting.gActiveLocale != 3 && pOneKey == 0x02C7) {
			ret = true;
		}
		return ret;
	}

	// Upper case when exactly one of shift and caps lock is active.
	private boolean isUpperCaseStatus(int charPos) {
		boolean result = false;
		// Either shift alone counts as shift and caps alone as lock. Any other value counts as
		// neither.
		boolean shiftStatus = ((mEventProcess.mInputProcess.mMetaStatus.get(charPos) == InputProcess.META_SHIFT_LEFT) || (mEventProcess.mInputProcess.mMetaStatus.get(charPos) == InputProcess.META_SHIFT_RIGHT)) ? true : false;
		boolean lockStatus = (mEventProcess.mInputProcess.mMetaStatus.get(charPos) == InputProcess.META_CAPS_ON) ? true : false;
		// Example: left shift alone gives true, caps alone gives true, both shifts together gives
		// false.
		if (((shiftStatus == true) && (lockStatus == false)) || ((shiftStatus == false) && (lockStatus == true))) {
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean isLocaleJAJP(){
        return mImeSetting.gActiveLocale == 51;
    }
	
    @Override
    public boolean isPhoneNumberMode()
    {
        return mImeSetting.gIsPhoneNumber == 1;
    }
    
    public void clearMetaAndOtherStatus()
    {
        // Called after a one-shot shifted character: clears every modifier and mode, gWordLast and
        // the shift state, and sets symbol font and page back to 1.
        mImeSetting.gAltLeft = 0;
        mImeSetting.gAltRight = 0;
        mImeSetting.gCtrlLeft = 0;
        mImeSetting.gCtrlRight = 0;
        mImeSetting.gIsAddWord = 0;
        mImeSetting.gIsChineseNumber = 0;
        mImeSetting.gIsPhoneNumber = 0;
        mImeSetting.gIsSymbol = 0;
        mImeSetting.gShiftLeft = 0;
        mImeSetting.gShiftRight = 0;
        mImeSetting.gWordLast = "";
        mImeSetting.gSymbolFont = 1;
        mImeSetting.gSymbolPage = 1;
        mImeSetting.gShiftState = 0;
    }
    private void playKeyClick(int primaryCode)
    {
        // Backspace, space and enter have their own effects; every other code uses the standard
        // keypress. FX_VOLUME uses the default effect volume (an int would pick the user-id form).
        int soundEffect = AudioManager.FX_KEYPRESS_STANDARD;
        switch (primaryCode)
        {
            case SIP_FUNCTION_BACKSPACE:
                soundEffect = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case SIP_FUNCTION_SPACE:
                soundEffect = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            case SIP_FUNCTION_ENTER:
                soundEffect = AudioManager.FX_KEYPRESS_RETURN;
                break;
            default:
                break;
        }
        mAudioManager.playSoundEffect(soundEffect, FX_VOLUME);
    }

    public void doAutoCaps()
    {
        // Only in auto-caps locales: a non-zero caps mode at the cursor raises shift state 0 to 1,
        // a zero one drops 1 to 0, and states 2 and 3 are left alone. The layout is reloaded only
        // when the state changes.
        if (mImeSetting.isCanAutoCapsLocale(mImeSetting.gActiveLocale))
        {
            InputConnection ic = getCurrentInputConnection();
            EditorInfo ei = getCurrentInputEditorInfo();
            if ((ic != null) && (ei != null))
            {
                int caps = ic.getCursorCapsMode(ei.inputType);
                if ((caps != 0) && (mImeSetting.gShiftState == 0))
                {
                    mImeSetting.gShiftState = 1;
                    mSipKeys = mImeSetting.getSipLayout(this);
                    mEventProcess.setKeys(mSipKeys);
                }
                else if ((caps == 0) && (mImeSetting.gShiftState == 1))
                {
                    mImeSetting.gShiftState = 0;
                    mSipKeys = mImeSetting.getSipLayout(this);
                    mEventProcess.setKeys(mSipKeys);
                }
            }
        }
    }

    private int getCurrentCursorCapsState()
    {
        // 0 when there is no connection or editor info, which callers read as no caps.
        InputConnection ic = getCurrentInputConnection();
        EditorInfo ei = getCurrentInputEditorInfo();
        if ((ic != null) && (ei != null))
        {
            return ic.getCursorCapsMode(ei.inputType);
        }
        return 0;
    }

    private void hideRecognitionView(){
		// Posted to mVoiceInputHandler, so the flag change and the dismiss run on that handler's
		// thread.
		Runnable hideRecognitionDialogTask = new Runnable() {
			@Override
			public void run() {
				mIsRecognizing = false;
				mRecognitionDialog.dismiss();
			}
		};
		mVoiceInputHandler.post(hideRecognitionDialogTask);		
	}


	@Override
	public void removeHandwriteMessage() {
		// message 3: delayed handwriting candidate
		mHandler.removeMessages(MSG_COMMIT_BY_HANDWRITE_TIMER);
	}

	@Override
	public void sendHandwriteMessage() {
		 // Each call queues another message; removeHandwriteMessage drops every queued one.
		 mHandler.sendMessageDelayed(
                 mHandler.obtainMessage(MSG_COMMIT_BY_HANDWRITE_TIMER),
                 mImeSetting.gHandWriteTimes);
	}
	

    @Override
    public void onSipEvent(int pMessage, Keyboard.Key pKey)
    {
        switch (pMessage)
        {
            case SipView.SIP_EVENT_LONG_PRESS:
            {
                // The long-press flag is set before doLongPress, so the handling that follows sees
                // it.
                mImeSetting.gIsMultiTapLongPress = 1;
                doLongPress(pKey);
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public boolean isPopupKeyboardShown()
    {
        return (mPopupKeyboardWindow != null) && (mPopupKeyboardWindow.isShowing());
    }
    @Override
    public boolean onPopupKeyboardTouch(MotionEvent me , Keyboard.Key key)
    {
        // Touches on the main keyboard are moved into popup coordinates and given to the popup
        // while it shows; false lets the main keyboard handle them itself.
        mPopoutText = null;
        if (isPopupKeyboardShown())
        {
            float [] newXY = translateXY(me, key);
            me.setLocation(newXY[0], newXY[1]);
            mPopupSipView.onTouchEvent(me);
            return true;
        }
        return false;
    }
    
    // newXY[0] is X ; newXY[1] is Y
    private float [] translateXY(MotionEvent me , Keyboard.Key key)
    {
        // Maps a touch on the main keyboard onto the popup keyboard. On the first touch it records
        // the key's centre and top and the offset to the finger; the base x is the first key's
        // centre, the last key's, or the middle, by which third of the screen the key is in, and
        // finger movement is tripled.
        float [] newXY = new float [2];
        int popupWindowWidth = mPopupKeyboardWindow.getWidth() - mPopupSipView.getPaddingLeft() + mPopupSipView.getPaddingRight();
        int popupWindowKeySize = mPopupSipView.getKeyboard().getKeys().size();
        // Example: a width of 300 with 5 keys gives a half key width of 30.
        int popupWindowHalfKeyWidth = popupWindowWidth/popupWindowKeySize / 2;

        int touchX = (int)me.getX(0);

        if(mLongPressShowPopupKeyboardXY[0] == DONT_EXIST_COORDINATION && mLongPressShowPopupKeyboardXY[1] == DONT_EXIST_COORDINATION && key != null)
        {
            Keyboard.Key popupKey = key;
            mLongPressShowPopupKeyboardXY[0] = popupKey.x+popupKey.width/2;
            mLongPressShowPopupKeyboardXY[1] = popupKey.y;
            mTranslateXOffset = mLongPressShowPopupKeyboardXY[0] - touchX;
        }

        // With a 1200-pixel screen and that popup, a key centre at or left of 400 starts at 30, at
        // or right of 800 at 270, and otherwise at 150 for an odd key count or 120 for an even
        // one.
        if(mLongPressShowPopupKeyboardXY[0] <= getScreenWidth()/3)//left of the screen, one edge
        {
            newXY[0] = popupWindowHalfKeyWidth;
        }
        else if(mLongPressShowPopupKeyboardXY[0] >= getScreenWidth()*2/3)//right of the screen, one edge
        {
            newXY[0] = popupWindowWidth - popupWindowHalfKeyWidth;
        }
        else
        {
            if (popupWindowKeySize % 2 == 0) 
            {
                newXY[0] = (popupWindowWidth/2) - popupWindowHalfKeyWidth;
            }
            else
            {
                newXY[0] = popupWindowWidth/2;
            }
        }

        // The added term reduces to touchX minus the first touch X, since the key centre cancels:
        // moving 10 pixels right moves 30 in the popup.
        newXY[0] +=(touchX-mLongPressShowPopupKeyboardXY[0] + mTranslateXOffset)*3;
        List<Keyboard.Key> keyList = mPopupSipView.getKeyboard().getKeys();

        // x is kept between the left padding and the last key's right edge, landing on that key's
        // centre when beyond it.
        if(newXY[0] < mPopupSipView.getPaddingLeft())
        {
            newXY[0] = mPopupSipView.getPaddingLeft();
        }
        else if(newXY[0] > (keyList.get(keyList.size()-1).x+keyList.get(keyList.size()-1).width))
        {
            newXY[0] = (keyList.get(keyList.size()-1).x+(keyList.get(keyList.size()-1).width/2));//get center position
        }

        // y is always the popup's vertical middle.
        newXY[1] = mPopupKeyboardWindow.getHeight() / 2f;
        if (me.getAction() == MotionEvent.ACTION_UP)
        {
            // Releasing resets the marker so the next long press records a new key.
            mLongPressShowPopupKeyboardXY[0] = DONT_EXIST_COORDINATION;
            mLongPressShowPopupKeyboardXY[1] = DONT_EXIST_COORDINATION;
        }
        return newXY;
    }


	public int getHandwriteStrokeNum() {
		// Needs mInputViewLayout to exist.
		return mInputViewLayout.getHandwriteStrokeNum();
	}

	/**
	 * @return the input view type to use for the current mode and locale
	 */
    public int getInputViewType()
    {
    	int inputViewType = mInputViewType;
    	
    	// phone number, symbol and Chinese number modes always use view type 0
    	if(isPhoneNumberMode() || mImeSetting.gIsSymbol == 1 || mImeSetting.gIsChineseNumber == 1){
    		return 0; 
    	}
    	
    	// default_locale is read from preferences on each call.
    	int defaultLocale = imePreference.getInt("default_locale", 0);
    	
    	// Note: default locale 50 with another active locale forces view type 0
    	if (defaultLocale == 50 && mImeSetting.gActiveLocale != 50) {
    		inputViewType = 0;
    	}

    	return inputViewType;
    } 
    
    /**
     * @return inputViewType without the mode and locale overrides
     */
    public int getOriginalInputViewType()
    {
    	return mInputViewType;
    }
    
    /**
     * Reset InputViewType with @param inputViewType
     * @param inputViewType
     */
    public void setInputViewType(int inputViewType){
    	mInputViewType = inputViewType;
    }

	@Override
    public boolean isLandscape() {
        return mImeSetting.gIsLanscape;
	}

	@Override
	public void setIsNeed2DoShiftTemp(boolean pIsNeed2DoShiftTemp) {
		gIsNeed2DoShiftTemp = pIsNeed2DoShiftTemp;
	}
	
	public int translateIme2InputType(int pActiveIme){
		// Maps a locale to an input view type and sets HAND_WRITE_FLAG for the handwriting
		// locales: 50 gives 4, locales 3, 4, 5, 17 and 51 give 1, and others give 0 with the flag
		// unchanged.
		int type = 0; 
		switch(pActiveIme){
			case 3:
			case 4:
				type = 1; 
				HandWriteProcess.HAND_WRITE_FLAG = '\u1073';
				break;
			case 5:
				type = 1; 
				HandWriteProcess.HAND_WRITE_FLAG = '\u1270';
				break;			
			case 17:
				type = 1; 
				HandWriteProcess.HAND_WRITE_FLAG = '\u4870';
				break;
			case 50:
				type = 4;
				break;
			case 51:
				type = 1; 
				HandWriteProcess.HAND_WRITE_FLAG = '\u0570';
				break;
			default:
				break;
		}
		return type; 
	}

    private void checkCurrentPhysicalKeyboardLayout(){
        // Forces the English US layout on the full physical keyboard through InputManager methods
        // reached by reflection. With no descriptor the read returns '', which does not contain
        // the name, and the write is then skipped by its null check.
        String currentKeyboardLayout = "";
        mInputManager = (InputManager) getSystemService(Context.INPUT_SERVICE);
        findFullKeyboardDevice();
        
        currentKeyboardLayout = getCurrentKeyboardLayout(mInputDeviceDescriptor);
        
        if(currentKeyboardLayout != null && !currentKeyboardLayout.contains("keyboard_layout_english_us")){
        	setCurrentKeyboardLayout(mInputDeviceDescriptor, "com.android.inputdevices/com.android.inputdevices.InputDeviceReceiver/keyboard_layout_english_us");
        }
	}
    
	private InputDevice findFullKeyboardDevice(){
		// Runs only when the configuration reports a QWERTY keyboard. The last non-virtual full
		// keyboard found sets the descriptor, which keeps its earlier value when none matches;
		// mDevice ends as the last device examined.
		if(this.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY){
	        mDeviceIds = mInputManager.getInputDeviceIds();
		    
	        for(int i=0; i<mDeviceIds.length; i++){
	    	    mDevice = mInputManager.getInputDevice(mDeviceIds[i]);
	    	    if(mDevice!=null&&!mDevice.isVirtual()&&isFullKeyboard()){
	    	    	mInputDeviceDescriptor = mDevice.getDescriptor();
	    	    }
	        }
		}
	    return mDevice;
	}
	
	/**
	 * @return the current layout descriptor, or "" if it cannot be read
	 */
	private String getCurrentKeyboardLayout(String pDescriptor){
		// Any reflection failure is printed and '' returned.
		String currentLayout = "";
		if (pDescriptor != null) {
			try {
				// Looked up by name at run time, with one String parameter.
				Method method = mInputManager.getClass().getMethod("getCurrentKeyboardLayoutForInputDevice", new Class[] {String.class});
				currentLayout = (String) method.invoke(mInputManager, pDescriptor);
	
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch( IllegalArgumentException e ) {
				e.printStackTrace();
			} catch( IllegalAccessException e ) {
				e.printStackTrace();
			} catch( InvocationTargetException e ) {
				e.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return currentLayout;
	}
	
	/**
	 * set physical keyboard language layout as @param pLayout
	 * @param pDescriptor
	 * @param pLayout
	 */
	private void setCurrentKeyboardLayout(String pDescriptor, String pLayout){
		// Does nothing when either argument is null; failures are printed and ignored.
		if(pDescriptor!=null && pLayout!=null){
			try {
				Method method = mInputManager.getClass().getMethod("setCurrentKeyboardLayoutForInputDevice", new Class[] {String.class, String.class});
				method.invoke(mInputManager, pDescriptor, pLayout);

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch( IllegalArgumentException e ) {
				e.printStackTrace();
			} catch( IllegalAccessException e ) {
				e.printStackTrace();
			} catch( InvocationTargetException e ) {
				e.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isFullKeyboard(){
		// Calls the method on the device held in mDevice by reflection and returns false when the
		// call fails.
		boolean retVal = false;
		try {
			Method method = mDevice.getClass().getMethod("isFullKeyboard");
			retVal = (Boolean) method.invoke(mDevice);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * List adapter for voice results, backed by a Vector of strings; getView reuses a TextView
	 * kept in the holder tag.
	 */
	private class ResultAdapter extends BaseAdapter {
		class holder {
			TextView text;
		}

		private Context mContext;
		private int mCurrentPosition;
		private Vector<String> mResultList;

		public ResultAdapter(Context context) {
			mContext = context;
			mResultList = new Vector<String>();
		}

		@Override
		public int getCount() {
			return mResultList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mResultList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			holder holder;
			// A new TextView is made only when no recycled view is given, and its holder is stored
			// in the tag for reuse.
			if (contentView == null) {
				holder = new holder();
				contentView = new TextView(mContext);
				holder.text = (TextView) contentView;
				contentView.setTag(holder);
			} else {
				holder = (holder) contentView.getTag();
			}
			holder.text.setTextSize(20);
			holder.text.setGravity(Gravity.CENTER);
			holder.text.setText(mResultList.get(position));
			return contentView;
		}

		public void addResult(String result) {
			mResultList.add(result);
		}

		public void clearResult() {
			mResultList.clear();
		}

	}
	
	private boolean isTimeExpired(){
		Time today = new Time(Time.getCurrentTimezone()); 
		today.setToNow(); 
	
		int day = (int)today.monthDay;
		int month = (int)today.month;
		int year = (int)today.year;
		if(year>2013 || month+1>6 || day>30){
			return true;
		}
		return false;
	}

    @Override
    public void onUpdateByHandwriteInfo(ArrayList<String> pList) {
        // The flags and list are set before the message so the handler sees the new candidates.
        isCandidateFromHandWrite = true;
        mIsComposing = true;
        mCandidateLayout.setUIsShow(1);
        mCandidateLayout.setUIsFocus(2);
        mCandidateLayout.setCandidateList(pList);
        // Processing happens later on the handler, after this returns; postInvalidate may be
        // called from any thread.
        mHandler.sendEmptyMessage(SEND_MESSAGE_PROCESS_CANDIDATE);
        mCandidateLayout.postInvalidate();
    }

    @Override
    public int getHandWritePixels() {
        return mImeSetting.gHandWritePixels;
    }

    @Override
    public void clearAssociationForHandwrite() {
        // An association list is cleared and hidden before handwriting input is taken.
        if (mIsAssociation) {
            mEventProcess.mInputProcess.clearResult();
            setCandidatesViewShown(false);
        }
    }

	@Override
    public void onDragDown() {
        // Portrait only: a downward drag moves view type 3 to 2 and 2 to 1, clearing input first
        // and reloading the layout; types 0, 1 and 4 stay.
        if(!isLandscape()){       
        	if((mInputViewType == 3 || mInputViewType == 2)){
        		doClearInput();
        		if(mInputViewType == 3){
        			mInputViewType = 2; 
        		}else if(mInputViewType == 2){
        			mInputViewType = 1; 
        		}
        		mSipKeys = mImeSetting.getSipLayout(this);
        		mEventProcess.setKeys(mSipKeys);
        	}
        }
	}

	@Override
    public void onDragLeft() {
        // Landscape only: a left drag moves view type 1 to 2; type 2 stays 2, but input is still
        // cleared and the layout reloaded.
        if(isLandscape()){       
        	if((mInputViewType == 1 || mInputViewType == 2)){
        		doClearInput();
    			if(mInputViewType == 1){
    				mInputViewType = 2; 
    			}
        		mSipKeys = mImeSetting.getSipLayout(this);
        		mEventProcess.setKeys(mSipKeys);
        	}
        }
    }

	@Override
    public void onDragRight() {
        // Landscape only: the same steps as onDragDown, 3 to 2 and 2 to 1.
        if(isLandscape()){       
        	if((mInputViewType == 3 || mInputViewType == 2)){
        		doClearInput();
        		if(mInputViewType == 3){
        			mInputViewType = 2; 
        		}else if(mInputViewType == 2){
        			mInputViewType = 1; 
        		}
        		mSipKeys = mImeSetting.getSipLayout(this);
        		mEventProcess.setKeys(mSipKeys);
        	}
        }
    }

	@Override
    public void onDragUp() {
		// Portrait only: the same steps as onDragLeft, 1 to 2 with type 2 unchanged.
		if(!isLandscape()){
			if((mInputViewType == 1|| mInputViewType == 2)){
				doClearInput();
				if(mInputViewType == 1){
					mInputViewType = 2; 
				}
				mSipKeys = mImeSetting.getSipLayout(this);
				mEventProcess.setKeys(mSipKeys);
			}
		}
    }

	@Override
	public void onFirstTouchDownInHandwriteSketchView() {
		// Previous input and candidates are cleared when a new handwriting starts.
		doClearInput();
	}

    @Override
    public void onClickHandwriteDragView() {
    	// toggle between input view types 1 and 2
    	if(mInputViewType == 1){
    		// Input is cleared before each switch and the layout reloaded after it; types other
    		// than 1 and 2 are left alone.
    		doClearInput();
    		mInputViewType = 2; 
    		mSipKeys = mImeSetting.getSipLayout(this);
    		mEventProcess.setKeys(mSipKeys);
    	}else if(mInputViewType == 2){
    		doClearInput();
    		mInputViewType = 1; 
    		mSipKeys = mImeSetting.getSipLayout(this);
    		mEventProcess.setKeys(mSipKeys);
    	}
	}
}
