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
import java.util.ArrayList;

import jp.co.cymera.openwnn.OpenWnnJAJP;

public class EvvelioIME extends InputMethodService
    implements OnSipViewListener, OnHandwriteSketchViewListener, OnHandwriteDragViewListener {

    /* message display times in ms */
    public static final int SHOW_LIB_ERROR_MSG_TIME = 20000;
    /**
     * 20000 ms is 20 seconds and 5000 ms is 5 seconds.
     */
    public static final int SHOW_DEV_INCOMPATIBLE_MSG_TIME = 5000;

    public static final String HANDWRITE_VERSION_NUMBER = "FA01.00000000.001";

    public boolean IS_DEVICE_COMPATIBLE = true;

    private static final int IGNORE_NONE = 0;
    private static final int IGNORE_ALL = 1;
    private static final int IGNORE_BUT = 2;
    /**
     * Each nonzero ignore value is a separate bit (1, 2, 4, 8; 1 << 2 is 4), so they stay distinct
     * even when combined with |, e.g. IGNORE_KEY | IGNORE_CALCULATOR is 12.
     */
    private static final int IGNORE_KEY = 1 << 2;
    private static final int IGNORE_CALCULATOR = 8;

    public static final String IS_SETTING_MODIFIED = "setting_modified";
    /**
     * Keys are matched by exact text. Changing any character, including the spelling, loses values
     * already stored under the old key.
     */
    public static final String IS_RESET_TO_DEFAULT = "reset_to_deafault";

    private static final boolean IS_NEED_TIMELIMITED = false;
    public static final boolean IS_NEED_HANDWRITE = true;

    /**
     * The descriptor is package/receiver/layout name. mDefaultKeyboardLayoutItem must equal its
     * last segment, so change both together.
     */
    private static final String mDefaultKeyboardLayout = "com.android.inputdevices/com.android.inputdevices.InputDeviceReceiver/keyboard_layout_english_us";
    private static final String mDefaultKeyboardLayoutItem = "keyboard_layout_english_us";

    public static final int ASCII_APOSTROPHE = '\'';
    public static final int ASCII_SPACE = ' ';

    public static final int CHINESE_NUMBER_EXCEPT = 29;

    /**
     * These are decimal Unicode code points in the Thai block, e.g. 3633 is U+0E31. The list is
     * not in numeric order.
     */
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

    private static final int IME_ITEM_SETTING = 0;
    private static final int IME_ITEM_SELECTION = 1;

    /**
     * This equals ASCII_SPACE (32), and KEYCODE_ASCII_APOSTROPHE equals ASCII_APOSTROPHE (39).
     * Keep each pair equal.
     */
    public static final int KEYCODE_ASCII_SPACE = 32;
    public static final int KEYCODE_ASCII_APOSTROPHE = 39;

    public boolean IS_INITIAL_LIB = true;
    public boolean IS_INITIAL_EVVELIO_LIB = true;
    public boolean IS_INITIAL_OPENWNN_LIB = true;
    public boolean IS_INITIAL_OPENWNN_JP_LIB = true;
    public boolean IS_INITIAL_OPENWNN_EN_LIB = true;
    public boolean IS_INITIAL_HANDWRITE_LIB = true;

    /* Full-width comma */
    public static final int KEYCODE_FULLWIDTH_COMMA = 0xff0c;

    public static final int SEND_MESSAGE_PROCESS_CANDIDATE = 1;

    /* shift + z */
    public static final int KEYCODE_SHIFT_Z = 255;
    /**
     * This is static, so every instance shares it. -1 means no locale has been chosen yet.
     */
    public static int CURRENT_LOCALE = -1;
    /* the current input views type. */
    private int mInputViewType = 0;

    /**
     * These compare as char codes: '@' is 64 and '.' is 46.
     */
    public static final int SIP_FUNCTION_POPUP_SYMBOL_NEED_SPLIT_STRING_AT_SIGN = '@';
    public static final int SIP_FUNCTION_POPUP_SYMBOL_NEED_SPLIT_STRING_DOT = '.';

    private boolean mIsRecognizing;
    private AlertDialog mImeMenu = null;

    public PopupMenuContainer mPopupMenuContainer = null;
    public PopupWindow mPopupMenuWindow = null;

    public PopupMenuContainerJAJP mPopupMenuContainerJAJP = null;
    public PopupWindow mPopupMenuWindowJAJP = null;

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

    /**
     * Full-width digits sit 0xFEE0 above their ASCII forms: '0' is 0x30 and '０' is 0xFF10.
     */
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
     * These match the platform numpad key codes, so a keypad digit is code minus 144, e.g. 149
     * gives 5. 159 is skipped, and ENTER is 160.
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
     * The switch codes run from -301 to -309. Being negative, they never equal a platform key
     * code, which is zero or above.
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
    public static final int SIP_KEYCODE_JP12_BACKSPACE = -100;

    /* Qwerty IME special key values */
    public static final int SIP_KEYCODE_QWERTY_SHIFT = -1;
    public static final int SIP_KEYCODE_QWERTY_SYMBOL = -106;
    public static final int SIP_KEYCODE_QWERTY_ENTER = -101;

    /* Scan code for press Caps-lock */
    public final static int SCANCODE_CAPSLOCK = 58;

    public static final int SCANCODE_TAB_UP = 41;

    public static final int SCANCODE_SHIFT_Z = 86;

    /* handler message ID */
    public static final int MSG_DELAY_UPDATE_AUTO_CAPS = 2;
    public static final int MSG_COMMIT_BY_HANDWRITE_TIMER = 3;

    /* auto caps handling */
    private static final int DELAY_AUTO_CAPS_TIME = 300;
    private static final int FLAG_AUTO_CAPS_NONE = 0;
    private static final int FLAG_AUTO_CAPS_NORMAL = 1;
    private static final int FLAG_AUTO_CAPS_NEED_DELAY = 2;

    /**
     * This shares -99 with SIP_FUNCTION_NONE, so the two sentinels cannot be told apart by value.
     */
    private static final int DONT_EXIST_COORDINATION = -99;

    public static final int COMMIT_NONE = 0;
    public static final int COMMIT_SPACE = 1;
    public static final int COMMIT_ENTER = 2;
    public static final int COMMIT_ALL = 3;

    public final static int SIP_FUNCTION_BACKSPACE = -3;
    /**
     * -1 is also SIP_KEYCODE_QWERTY_SHIFT, so a -1 code means different keys depending on which
     * keyboard sent it.
     */
    public final static int SIP_FUNCTION_ENTER = -1;
    public final static int SIP_FUNCTION_UNKNOWN = 0;
    public static final int SIP_FUNCTION_WORD_PREDICTION = 0x25CB;
    /**
     * Both constants are 0x25CB, so they compare equal. A switch cannot list both as case labels,
     * and a code matching one always matches the other.
     */
    public static final int SIP_FUNCTION_REDEFINE_FOR_WILD_CARD = 0x25CB;

    public static final int SIP_FUNCTION_NONE = -99;
    public static final int SIP_FUNCTION_SIP_HIDE = -8;

    public static final int SIP_FUNCTION_SHIFT = -9;
    public static final int SIP_FUNCTION_MULTI_TAP = -10;
    public static final int SIP_FUNCTION_NUM_SYMBOL = -7;
    public static final int SIP_FUNCTION_IME_TOGGLE = -5;
    public static final int SIP_FUNCTION_HANDWRITE = -6;
    public static final int SIP_FUNCTION_HANDWRITE_TOGGLE = -98;
    public static final int SIP_FUNCTION_HANDWRITE_SETTING = -18;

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
    public final static int SIP_FUNCTION_COMMIT_BY_LABEL = -29;

    /* for VoiceInput mode */
    public static final int SIP_FUNCTION_VOICE_INPUT = -30;

    public static final int SIP_FUNCTION_REDEFINE_FOR_COMMA = -31;

    public static final int PY_INPUT_LENGTH_LIMIT = 40;

    public static final int SIP_KEYCODE_JP_NORMAL_SPACE = 32;
    /**
     * 12288 is U+3000, the ideographic (full-width) space. The normal space, 32, equals
     * ASCII_SPACE.
     */
    public static final int SIP_KEYCODE_JP_CONVERT_SPACE = 12288;

    public ReverseLookupCodes mFindWordRoots;

    public boolean mIsComposing = false;
    public boolean mIsAssociation = false;

    private boolean mIsOnReleaseProcess = false;

    public Context mContext = null;
    public PopupWindow mPopupKeyboardWindow = null;

    public String mPopoutText = null;
    public HandwritePopupMenuContainer mHandwritePopupMenuContainer = null;
    public PopupWindow mHandwritePopupMenuWindow = null;

    public KeyDefine mKeyDefine = null;

    public boolean isSIPInput = false;

    public InputViewLayout mInputViewLayout = null;

    public CandidateLayout mCandidateLayout = null;

    public PopupSipView mPopupSipView = null;

    public KeyProcess mKeyProcess = null;

    public EventProcess mEventProcess = null;

    public SipKeys mSipKeys = null;

    public LinearLayout mComposingContainer = null;
    public ComposingView mComposingView = null;

    public EditorInfo mAttribute = null;
    public InputMethodService.Insets mOutInsets = null;

    public PopupWindow mComposingPopupWindow = null;

    public ImeSetting mImeSetting = null;

    private KeyCodeConverter mKeyConverter = null;

    public KeyMapping mKeyMapping = null;

    public int mprimaryCode = 0;

    public PredictProcess mPredictEngine = null;

    public OpenWnnJAJP mOpenWnnJAJP = null;

    public SharedPreferences imePreference = null;

    private boolean mIsVibration = false;
    private boolean mIsPlaySound = false;

    /**
     * The value starts at IGNORE_NONE, so no keys are ignored until it is changed.
     */
    private int mIsKeyIgnore = IGNORE_NONE;

    private Vibrator mVibrator = null;

    private StringBuilder mTheFirstWord = new StringBuilder();
    private StringBuilder mTheNextWord = new StringBuilder();

    public boolean gIsNeed2DoShiftTemp = false;
    public boolean gIsResendShift = false;

    public ArrayList<String> usedInStringList = new ArrayList<String>();
    public boolean isCandidateFromHandWrite = false;

    public String[] mLocaleItems = null;

    /* input device state */
    InputDevice mDevice = null;
    String mInputDeviceDescriptor = null;
    private int[] mDeviceIds = null;

    private AudioManager mAudioManager = null;
    /* sound effect volume relative to the max volume, -1 uses the default */
    private final float FX_VOLUME = -1.0f;

    public static final int OPTION_NO = 0;
    public static final int OPTION_YES = 1;

    private int[] mLongPressShowPopupKeyboardXY = new int[2];
    private int mTranslateXOffset = 0;

    private OsdContainer mOsdContainer;
    private PopupWindow mOsdWindow;


    private View mResultView;
    private ListView mResultListView;
    private Dialog mResultDialog;

    private boolean mIsCtrlShiftAltCaps = false;

    private LinearLayout mVoiceResultListLayout;
    private ResultAdapter mVoiceResultAdapter;

    private int mVoiceResultMaxNum;
    private Button mButtonCancel;


    private Dialog mRecognitionDialog;

    private Handler mVoiceInputHandler;

    public ImeToast mImetoast;

    private ImeToast mImeLibCheckToast;

    private InputManager mInputManager;

    private boolean mToggleEventLocker = false;

    private Handler mToggleLockHandler = new Handler();

    /**
     * This is the only place shown that clears mToggleEventLocker. Once set, it stays set until
     * this runnable runs.
     */
    private final Runnable toggleEventUnlock = new Runnable() {
        @Override
        public void run() {
            mToggleEventLocker = false;
        }
    };

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the service, so
     * these messages run on that thread, one at a time.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The what values 1, 2 and 3 share this switch and must stay distinct; any other value
            // is dropped by the default case.
            switch (msg.what) {
                case SEND_MESSAGE_PROCESS_CANDIDATE:
                    // The candidate layout is updated before processCandidate runs; keep that
                    // order when editing this case.
                    mCandidateLayout.updateCandidateViewLayout();
                    mEventProcess.processCandidate();
                    break;
                case MSG_DELAY_UPDATE_AUTO_CAPS:
                    doAutoCaps();
                    break;
                case MSG_COMMIT_BY_HANDWRITE_TIMER:
                    // mImeSetting must be set before this message is sent. If composing has
                    // already ended when the timer fires, nothing is committed.
                    if (mImeSetting.gIsAutoInput && mIsComposing) {
                        mEventProcess.commit(COMMIT_ALL);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
