/*
 * Stand-in for the Japanese input engine that the service wraps (outside code that can't be had).
 * Written from the project's calls only: romaji, kana and 12-key keys become hiragana, katakana or
 * half/full-width text as the key mode says; candidates come from the small reading-to-word table
 * below (DIC, plus a few English words for the alphabet modes); after each key it calls the
 * service's EventProcess.doJaJp() so that the candidates show, and selectCandidate commits the word.
 * Outside locale 51 it stays inert. Settings it reads: default_kb_layout ("1" 106, "2" 101 hardware
 * keyboard), opt_enable_learning, opt_prediction, opt_spell_correction.
 */
package jp.co.cymera.openwnn;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.evvelio.ime.phobos.EvvelioIME;
import com.evvelio.ime.phobos.ImeSetting;
import com.evvelio.ime.phobos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;

public class OpenWnnJAJP {
	/** Readings (hiragana) and their words; one line each. */
	private static final String[] DIC = {
		"にほん 日本 二本", "にほんご 日本語", "にほんじん 日本人", "とうきょう 東京", "きょう 今日 京",
		"あした 明日", "きのう 昨日 機能", "わたし 私", "あなた 貴方", "かんじ 漢字 感じ 幹事", "かな 仮名",
		"にゅうりょく 入力", "へんかん 変換", "もじ 文字", "ことば 言葉", "ありがとう 有難う", "こんにちは 今日は",
		"こんばんは 今晩は", "がっこう 学校", "せんせい 先生", "がくせい 学生", "でんわ 電話", "じかん 時間",
		"てんき 天気", "あめ 雨 飴", "ゆき 雪", "やま 山", "かわ 川 皮", "うみ 海", "そら 空", "ひと 人",
		"いぬ 犬", "ねこ 猫", "くるま 車", "えき 駅", "みせ 店", "ほん 本", "なまえ 名前", "ともだち 友達",
		"かいしゃ 会社", "しごと 仕事", "でんしゃ 電車", "たべる 食べる", "のむ 飲む", "みる 見る", "いく 行く",
		"くる 来る", "かく 書く", "よむ 読む", "はなす 話す", "きく 聞く", "おおきい 大きい", "ちいさい 小さい",
		"あたらしい 新しい", "なに 何", "なん 何", "いま 今", "ちゃ 茶", "かんたん 簡単", "しんぶん 新聞",
	};
	/** Words the English converter predicts and corrects to in the alphabet modes. */
	private static final String ENGLISH = "the and you thank thanks hello help japan japanese tokyo good"
			+ " morning night please sorry yes today tomorrow time this that there they what where when"
			+ " word world work input";
	/** Romaji rows: prefix, then the kana for a, i, u, e, o (one char each, or comma-separated). */
	private static final String[] ROMAJI = {
		":あいうえお", "k:かきくけこ", "s:さしすせそ", "t:たちつてと", "n:なにぬねの", "h:はひふへほ",
		"m:まみむめも", "r:らりるれろ", "g:がぎぐげご", "z:ざじずぜぞ", "d:だぢづでど", "b:ばびぶべぼ",
		"p:ぱぴぷぺぽ", "x:ぁぃぅぇぉ", "l:ぁぃぅぇぉ", "c:か,し,く,せ,こ", "q:くぁ,くぃ,く,くぇ,くぉ",
		"y:や,い,ゆ,いぇ,よ", "w:わ,うぃ,う,うぇ,を", "f:ふぁ,ふぃ,ふ,ふぇ,ふぉ", "v:ゔぁ,ゔぃ,ゔ,ゔぇ,ゔぉ",
		"j:じゃ,じ,じゅ,じぇ,じょ", "sh:しゃ,し,しゅ,しぇ,しょ", "ch:ちゃ,ち,ちゅ,ちぇ,ちょ",
		"ts:つぁ,つぃ,つ,つぇ,つぉ", "th:てゃ,てぃ,てゅ,てぇ,てょ", "dh:でゃ,でぃ,でゅ,でぇ,でょ",
		"xy:ゃぃゅぇょ", "ly:ゃぃゅぇょ",
	};
	/** Consonants whose y-row is the i-kana followed by small ya, i, yu, e, yo. */
	private static final String Y_ROWS = "kきgぎsしzじtちdぢnにhひbびpぴmみrりcちjじ";
	/** 12-key cycles: the key sends the first char; pressing it again moves along. */
	private static final String[] CYCLES = {
		"あいうえおぁぃぅぇぉ", "かきくけこ", "さしすせそ", "たちつてとっ", "なにぬねの", "はひふへほ", "まみむめも",
		"やゆよゃゅょ", "らりるれろ", "わをんゎー", "、。？！・", "@.-_/:~", "abc", "def", "ghi", "jkl", "mno",
		"pqrs", "tuv", "wxyz", "',?!",
	};
	/** The voiced, semi-voiced and small forms the dakuten key (U+309B) steps through. */
	private static final String[] VOICING = {
		"かが", "きぎ", "くぐ", "けげ", "こご", "さざ", "しじ", "すず", "せぜ", "そぞ", "ただ", "ちぢ", "つづっ",
		"てで", "とど", "はばぱ", "ひびぴ", "ふぶぷ", "へべぺ", "ほぼぽ", "あぁ", "いぃ", "うゔぅ", "えぇ", "おぉ",
		"やゃ", "ゆゅ", "よょ", "わゎ",
	};
	/** Kana punctuation for the romaji keys in the kana modes. */
	private static final String PUNCT_FROM = ",.-[]/~";
	private static final String PUNCT_TO = "、。ー「」・〜";
	/** Full-width katakana in the order of the half-width forms U+FF61 to U+FF9F. */
	private static final String HALF_ORDER = "。「」、・ヲァィゥェォャュョッーアイウエオカキクケコサシスセソ"
			+ "タチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワン゛゜";
	/** 106 (JIS) keyboard: key codes whose characters differ from the 101 keyboard, unshifted and shifted. */
	private static final int[] JIS_KEYS = { KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7,
		KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_EQUALS,
		KeyEvent.KEYCODE_LEFT_BRACKET, KeyEvent.KEYCODE_RIGHT_BRACKET, KeyEvent.KEYCODE_BACKSLASH,
		KeyEvent.KEYCODE_SEMICOLON, KeyEvent.KEYCODE_APOSTROPHE, KeyEvent.KEYCODE_YEN, KeyEvent.KEYCODE_RO };
	private static final String JIS_PLAIN = "26789-^@[];:\u00a5\\";
	private static final String JIS_SHIFT = "\"&'()=~`{}+*|_";

	private static final HashMap<String, String> sRomaji = new HashMap<String, String>();
	private static final HashSet<String> sRomajiPrefixes = new HashSet<String>();
	private static final HashMap<String, String[]> sDic = new HashMap<String, String[]>();

	static {
		String vowels = "aiueo";
		for (String row : ROMAJI) {
			String prefix = row.substring(0, row.indexOf(':'));
			String kana = row.substring(row.indexOf(':') + 1);
			String[] five = kana.indexOf(',') >= 0 ? kana.split(",") : kana.split("(?!^)");
			for (int i = 0; i < 5; i++) {
				sRomaji.put(prefix + vowels.charAt(i), five[i]);
			}
		}
		for (int i = 0; i < Y_ROWS.length(); i += 2) {
			for (int v = 0; v < 5; v++) {
				sRomaji.put(Y_ROWS.charAt(i) + "y" + vowels.charAt(v), Y_ROWS.charAt(i + 1) + "ゃぃゅぇょ".substring(v, v + 1));
			}
		}
		String[] extra = { "nn", "ん", "n'", "ん", "xtu", "っ", "ltu", "っ", "xtsu", "っ", "xwa", "ゎ" };
		for (int i = 0; i < extra.length; i += 2) {
			sRomaji.put(extra[i], extra[i + 1]);
		}
		for (String key : sRomaji.keySet()) {
			for (int i = 1; i < key.length(); i++) {
				sRomajiPrefixes.add(key.substring(0, i));
			}
		}
		for (String line : DIC) {
			String[] parts = line.split(" ");
			String[] words = new String[parts.length - 1];
			System.arraycopy(parts, 1, words, 0, words.length);
			sDic.put(parts[0], words);
		}
	}

	private static OpenWnnJAJP sInstance;

	public InputConnection mInputConnection;
	public EditorInfo mEditorInfo;
	public ComposingText mComposingText = new ComposingText();
	/** The converter in use; null means direct input. */
	public Converter mConverter;
	public Converter mConverterEN = new Converter(true);
	private final Converter mConverterJA = new Converter(false);
	public InputViewManager mInputViewManager = new InputViewManager();
	public CandidatesViewManager mCandidatesViewManager = new CandidatesViewManager();

	private final Context mContext;
	/** The service when it created this engine; null for the settings screen's instance. */
	private final EvvelioIME mService;
	/** Learned words, most recent first, by reading. */
	private final HashMap<String, LinkedList<String>> mLearned = new HashMap<String, LinkedList<String>>();
	/** The mode the user chose; a phone or number field overrides it only while that field is edited. */
	private int mUserMode = ImeSetting.KEYMODE_JA_FULL_HIRAGANA;
	private int mKeyMode = ImeSetting.KEYMODE_JA_FULL_HIRAGANA;
	/** The mode to go back to when the symbol key leaves the number modes. */
	private int mModeBeforeSymbols = ImeSetting.KEYMODE_JA_FULL_HIRAGANA;
	private int mKeyboardType = 0;
	private int mShiftOn = 0;
	/** The 12-key cycle in progress: the key that started it (0 for none) and when it was last pressed. */
	private int mCycleKey;
	private long mCycleTime;
	/** The char the cycle last typed, for the direct modes where it is already in the editor. */
	private char mCycleChar;
	/** Key codes of hardware keys whose down event this engine consumed, so that their up is consumed too. */
	private final HashSet<Integer> mKeysDown = new HashSet<Integer>();

	/** A converter: Japanese (romaji and kana to kana words) or English (letters to words). */
	public static class Converter {
		final boolean mEnglish;

		Converter(boolean english) {
			mEnglish = english;
		}
	}

	public OpenWnnJAJP(Context context) {
		mContext = context;
		mService = (context instanceof EvvelioIME) ? (EvvelioIME) context : null;
		mConverter = mConverterJA;
		sInstance = this;
	}

	public static OpenWnnJAJP getInstance() {
		return sInstance;
	}

	public void onCreate() {
		mUserMode = mKeyMode = ImeSetting.KEYMODE_JA_FULL_HIRAGANA;
		mConverter = mConverterJA;
	}

	public void onDestroy() {
		if (sInstance == this) {
			sInstance = null;
		}
	}

	public void onCreateInputView() {
	}

	public void onCreateCandidatesView() {
	}

	public void onStartInput(EditorInfo attribute, boolean restarting) {
		if (restarting || !isActive()) {
			return;
		}
		mCycleKey = 0;
		int fieldClass = attribute == null ? 0 : attribute.inputType & InputType.TYPE_MASK_CLASS;
		if (fieldClass == InputType.TYPE_CLASS_PHONE) {
			setKeyMode(ImeSetting.KEYMODE_JA_HALF_PHONE, false);
		} else if (fieldClass == InputType.TYPE_CLASS_NUMBER || fieldClass == InputType.TYPE_CLASS_DATETIME) {
			setKeyMode(ImeSetting.KEYMODE_JA_HALF_NUMBER, false);
		} else {
			setKeyMode(mUserMode, false);
		}
	}

	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		if (isActive()) {
			mInputViewManager.setStatusIcon();
		}
	}

	public void onFinishInput() {
		mComposingText.clear();
		mCycleKey = 0;
		mKeysDown.clear();
	}

	public void onComputeInsets(InputMethodService.Insets outInsets) {
	}

	/** Hardware keys in locale 51. Returns true when the key was used here. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isActive()) {
			return false;
		}
		boolean composing = mComposingText.size(0) > 0;
		boolean used = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_ZENKAKU_HANKAKU:
			setKeyMode(isKanaMode() ? ImeSetting.KEYMODE_JA_HALF_ALPHABET : ImeSetting.KEYMODE_JA_FULL_HIRAGANA, true);
			relayout();
			break;
		case KeyEvent.KEYCODE_EISU:
			setKeyMode(ImeSetting.KEYMODE_JA_HALF_ALPHABET, true);
			relayout();
			break;
		case KeyEvent.KEYCODE_KATAKANA_HIRAGANA:
			setKeyMode(event.isShiftPressed() ? ImeSetting.KEYMODE_JA_FULL_KATAKANA : ImeSetting.KEYMODE_JA_FULL_HIRAGANA, true);
			relayout();
			break;
		case KeyEvent.KEYCODE_DEL:
			used = composing && backspace();
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_NUMPAD_ENTER:
			used = composing;
			commitAllText();
			break;
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_HENKAN:
			// While composing, space converts: the next candidate becomes the composing text.
			if (composing) {
				mService.doNavigatorRightJAJP(event);
			} else if (keyCode == KeyEvent.KEYCODE_SPACE && isFullMode()) {
				commitDirect("\u3000");
			} else {
				used = false;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Moved on the key's release; a right arrow first ends a 12-key cycle.
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && mCycleKey != 0) {
				mCycleKey = 0;
				mKeysDown.add(keyCode);
				return true;
			}
			return false;
		default:
			int c = hardwareChar(keyCode, event);
			used = c > 0 && !event.isCtrlPressed() && !event.isAltPressed();
			if (used) {
				inputChar(c);
			}
			break;
		}
		if (used) {
			mKeysDown.add(keyCode);
		}
		return used;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!isActive()) {
			return false;
		}
		if (mKeysDown.remove(keyCode)) {
			return true;
		}
		if (mComposingText.size(0) <= 0) {
			return false;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return mService.doNavigatorLeftJAJP(event);
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return mService.doNavigatorRightJAJP(event);
		case KeyEvent.KEYCODE_DPAD_UP:
			return mService.doNavigatorUpJAJP(event);
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return mService.doNavigatorDownJAJP(event);
		default:
			return false;
		}
	}

	/** 0 for the kana modes, 1 half-width alphabet, 2 full-width alphabet, 3 numbers and phone. */
	public int getActiveInputMode() {
		switch (mKeyMode) {
		case ImeSetting.KEYMODE_JA_HALF_ALPHABET:
			return 1;
		case ImeSetting.KEYMODE_JA_FULL_ALPHABET:
			return 2;
		case ImeSetting.KEYMODE_JA_FULL_NUMBER:
		case ImeSetting.KEYMODE_JA_HALF_NUMBER:
		case ImeSetting.KEYMODE_JA_HALF_PHONE:
			return 3;
		default:
			return 0;
		}
	}

	/** Drops the composition without touching the editor; the service has cleared its composing text. */
	public void initializeScreen() {
		mComposingText.clear();
		mCycleKey = 0;
	}

	/** Commits what the editor shows as composing text (the highlighted candidate) and ends the composition. */
	public void commitAllText() {
		if (mComposingText.size(0) <= 0) {
			return;
		}
		if (mInputConnection != null) {
			mInputConnection.finishComposingText();
		}
		mComposingText.clear();
		mCycleKey = 0;
		showCandidates();
	}

	private boolean isActive() {
		return mService.mImeSetting.gActiveLocale == 51;
	}

	private boolean isKanaMode() {
		return mKeyMode == ImeSetting.KEYMODE_JA_FULL_HIRAGANA || mKeyMode == ImeSetting.KEYMODE_JA_FULL_KATAKANA
				|| mKeyMode == ImeSetting.KEYMODE_JA_HALF_KATAKANA;
	}

	private boolean isNumberMode() {
		return mKeyMode == ImeSetting.KEYMODE_JA_FULL_NUMBER || mKeyMode == ImeSetting.KEYMODE_JA_HALF_NUMBER
				|| mKeyMode == ImeSetting.KEYMODE_JA_HALF_PHONE;
	}

	private boolean isFullMode() {
		return mKeyMode <= ImeSetting.KEYMODE_JA_FULL_KATAKANA;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * Switches the key mode after committing any composition. Kana modes convert with the Japanese
	 * converter, number modes and SIP-chosen alphabet modes type directly, and alphabet modes chosen
	 * on the hardware keyboard use the English converter.
	 */
	private void setKeyMode(int mode, boolean byUser) {
		commitAllText();
		mKeyMode = mode;
		if (byUser) {
			mUserMode = mode;
		}
		mShiftOn = 0;
		if (isKanaMode()) {
			mConverter = mConverterJA;
		} else if (isNumberMode() || mConverter == null || mService.isSIPInput) {
			mConverter = null;
		} else {
			mConverter = mConverterEN;
		}
		mInputViewManager.setStatusIcon();
	}

	/** Loads the keyboard for the current mode, for the keys after which the service does not do it. */
	private void relayout() {
		mService.mSipKeys = mService.mImeSetting.getSipLayout(mService);
		if (mService.mSipKeys != null) {
			mService.mEventProcess.setKeys(mService.mSipKeys);
		}
	}

	/** Shows the candidates (or hides the list when there are none) through the service. */
	private void showCandidates() {
		mService.mEventProcess.doJaJp();
	}

	/** Puts the composition on screen as composing text, then lets the service show the candidates. */
	private void updateComposing() {
		if (mInputConnection != null) {
			mInputConnection.setComposingText(mComposingText.display(), 1);
		}
		showCandidates();
	}

	private void commitDirect(String text) {
		if (mInputConnection != null) {
			mInputConnection.commitText(text, 1);
		}
	}

	private int hardwareChar(int keyCode, KeyEvent event) {
		if ("1".equals(prefs().getString("default_kb_layout", "1"))) {
			for (int i = 0; i < JIS_KEYS.length; i++) {
				if (JIS_KEYS[i] == keyCode) {
					return (event.isShiftPressed() ? JIS_SHIFT : JIS_PLAIN).charAt(i);
				}
			}
		}
		return event.getUnicodeChar(event.getMetaState());
	}

	/** One character key, from the soft keyboard or the hardware keyboard. */
	private void inputChar(int code) {
		char c = (char) code;
		ComposingText ct = mComposingText;
		int cycle = cycleOf(c);
		long now = SystemClock.uptimeMillis();
		if (cycle >= 0 && mKeyboardType != 0 && mCycleKey == code && now - mCycleTime < 1000
				&& (mConverter == null || ct.mText.length() > 0)) {
			// The same 12-key key again: the last char moves on along the key's cycle.
			mCycleTime = now;
			if (mConverter == null) {
				String last = toWidth(String.valueOf(mCycleChar), mKeyMode);
				mCycleChar = nextInCycle(CYCLES[cycle], mCycleChar);
				if (mInputConnection != null) {
					mInputConnection.deleteSurroundingText(last.length(), 0);
				}
				commitDirect(toWidth(String.valueOf(mCycleChar), mKeyMode));
			} else {
				int end = ct.mText.length() - 1;
				ct.mText.setCharAt(end, nextInCycle(CYCLES[cycle], ct.mText.charAt(end)));
				updateComposing();
			}
			return;
		}
		mCycleKey = (cycle >= 0 && mKeyboardType != 0) ? code : 0;
		mCycleTime = now;
		mCycleChar = c;
		if (c == '\u309b' || c == '\u309c') {
			modifyLast(c);
		} else if (mConverter == null) {
			commitDirect(toWidth(String.valueOf(c), mKeyMode));
		} else if (mConverter.mEnglish) {
			if (Character.isLetter(c) || c == '\'') {
				ct.mText.append(c);
				updateComposing();
			} else {
				commitAllText();
				commitDirect(toWidth(String.valueOf(c), mKeyMode));
			}
		} else if (c >= 'a' && c <= 'z') {
			ct.mPending.append(c);
			ct.convertRomaji();
			updateComposing();
		} else {
			ct.flushPending();
			int p = PUNCT_FROM.indexOf(c);
			ct.mText.append(p >= 0 ? PUNCT_TO.charAt(p) : c);
			updateComposing();
		}
		if (mShiftOn == 1 && Character.isLetter(c) && !isNumberMode()) {
			mShiftOn = 0;
			relayout();
		}
	}

	private static int cycleOf(char c) {
		for (int i = 0; i < CYCLES.length; i++) {
			if (CYCLES[i].charAt(0) == c) {
				return i;
			}
		}
		return -1;
	}

	private static char nextInCycle(String cycle, char c) {
		int i = cycle.indexOf(c);
		return cycle.charAt((i + 1) % cycle.length());
	}

	/** The dakuten key: the last kana steps through its voiced and small forms, a letter changes case. */
	private void modifyLast(char key) {
		ComposingText ct = mComposingText;
		int end = ct.mText.length() - 1;
		if (mConverter == null || end < 0 || ct.mPending.length() > 0) {
			return;
		}
		char last = ct.mText.charAt(end);
		if (Character.isLetter(last) && last < 0x3000) {
			ct.mText.setCharAt(end, Character.isUpperCase(last) ? Character.toLowerCase(last) : Character.toUpperCase(last));
		} else {
			for (String group : VOICING) {
				if (group.indexOf(last) >= 0) {
					// The semi-voiced key goes straight to the third form where there is one.
					char next = (key == '\u309c' && "ぱぴぷぺぽ".indexOf(group.charAt(group.length() - 1)) >= 0)
							? group.charAt(2) : nextInCycle(group, last);
					ct.mText.setCharAt(end, next);
					break;
				}
			}
		}
		updateComposing();
	}

	private boolean backspace() {
		ComposingText ct = mComposingText;
		mCycleKey = 0;
		if (ct.mPending.length() > 0) {
			ct.mPending.setLength(ct.mPending.length() - 1);
		} else if (ct.mText.length() > 0) {
			ct.mText.setLength(ct.mText.length() - 1);
		} else {
			return false;
		}
		if (ct.size(0) == 0 && mInputConnection != null) {
			mInputConnection.setComposingText("", 1);
		}
		updateComposing();
		return true;
	}

	private void learn(String reading, String word) {
		if (!prefs().getBoolean("opt_enable_learning", true)) {
			return;
		}
		LinkedList<String> words = mLearned.get(reading);
		if (words == null) {
			words = new LinkedList<String>();
			mLearned.put(reading, words);
		}
		words.remove(word);
		words.addFirst(word);
	}

	/** Text in the width and script of a key mode: katakana modes turn hiragana to katakana. */
	private static String toWidth(String s, int mode) {
		StringBuilder out = new StringBuilder();
		boolean full = mode <= ImeSetting.KEYMODE_JA_FULL_KATAKANA;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((mode == ImeSetting.KEYMODE_JA_FULL_KATAKANA || mode == ImeSetting.KEYMODE_JA_HALF_KATAKANA)
					&& c >= '\u3041' && c <= '\u3096') {
				c += 0x60;
			}
			if (full && c > ' ' && c < 0x7f) {
				out.append((char) (c + 0xfee0));
			} else if (full && c == ' ') {
				out.append('\u3000');
			} else if (!full && c > '\uff00' && c < '\uff5f') {
				out.append((char) (c - 0xfee0));
			} else if (!full && HALF_ORDER.indexOf(c) >= 0) {
				out.append((char) (0xff61 + HALF_ORDER.indexOf(c)));
			} else if (!full && HALF_ORDER.indexOf(c - 1) >= 0 && "ガギグゲゴザジズゼゾダヂヅデドバビブベボ".indexOf(c) >= 0) {
				out.append((char) (0xff61 + HALF_ORDER.indexOf(c - 1))).append('\uff9e');
			} else if (!full && "パピプペポ".indexOf(c) >= 0) {
				out.append((char) (0xff61 + HALF_ORDER.indexOf(c - 2))).append('\uff9f');
			} else if (!full && c == 'ヴ') {
				out.append('\uff73').append('\uff9e');
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/** The text being composed: converted kana or letters, and romaji not converted yet. */
	public class ComposingText {
		final StringBuilder mText = new StringBuilder();
		final StringBuilder mPending = new StringBuilder();

		/** Layer 0 counts the input (converted chars and pending romaji), other layers the shown text. */
		public int size(int layer) {
			return layer == 0 ? mText.length() + mPending.length() : display().length();
		}

		public void clear() {
			mText.setLength(0);
			mPending.setLength(0);
		}

		/** The reading in hiragana (or the letters), a trailing "n" read as ん. */
		String reading() {
			String pending = mPending.toString();
			return mText + ("n".equals(pending) ? "ん" : pending);
		}

		String display() {
			return toWidth(reading(), mKeyMode);
		}

		/** Converts the pending romaji as far as it goes; an n or a doubled consonant is settled by the next letter. */
		void convertRomaji() {
			while (mPending.length() > 0) {
				String p = mPending.toString();
				String kana = sRomaji.get(p);
				if (kana != null) {
					mText.append(kana);
					mPending.setLength(0);
				} else if (p.length() >= 2 && p.charAt(0) == p.charAt(1) && "aiueon".indexOf(p.charAt(0)) < 0) {
					mText.append('っ');
					mPending.deleteCharAt(0);
				} else if (p.length() >= 2 && p.charAt(0) == 'n' && "aiueoy".indexOf(p.charAt(1)) < 0) {
					mText.append('ん');
					mPending.deleteCharAt(0);
				} else if (!sRomajiPrefixes.contains(p)) {
					mText.append(p.charAt(0));
					mPending.deleteCharAt(0);
				} else {
					break;
				}
			}
		}

		void flushPending() {
			mText.append(reading().substring(mText.length()));
			mPending.setLength(0);
		}
	}

	/** The soft keyboard's state: key mode, keyboard type and shift. */
	public class InputViewManager {
		/** A soft key in locale 51, as the service hands it on. */
		public void onKey(int primaryCode, int[] keyCodes) {
			if (!isActive()) {
				return;
			}
			switch (primaryCode) {
			case -301:
				setKeyMode(ImeSetting.KEYMODE_JA_FULL_HIRAGANA, true);
				break;
			case -302:
				setKeyMode(ImeSetting.KEYMODE_JA_FULL_KATAKANA, true);
				break;
			case -303:
				setKeyMode(ImeSetting.KEYMODE_JA_FULL_ALPHABET, true);
				break;
			case -304:
				setKeyMode(ImeSetting.KEYMODE_JA_FULL_NUMBER, true);
				break;
			case -306:
				setKeyMode(ImeSetting.KEYMODE_JA_HALF_KATAKANA, true);
				break;
			case -307:
				setKeyMode(ImeSetting.KEYMODE_JA_HALF_ALPHABET, true);
				break;
			case -308:
				setKeyMode(ImeSetting.KEYMODE_JA_HALF_NUMBER, true);
				break;
			case -230:
				// Hiragana, then half-width alphabet, then half-width numbers, then hiragana again.
				setKeyMode(mKeyMode == ImeSetting.KEYMODE_JA_FULL_HIRAGANA ? ImeSetting.KEYMODE_JA_HALF_ALPHABET
						: mKeyMode == ImeSetting.KEYMODE_JA_HALF_ALPHABET ? ImeSetting.KEYMODE_JA_HALF_NUMBER
						: ImeSetting.KEYMODE_JA_FULL_HIRAGANA, true);
				break;
			case -1:
				mShiftOn = 1 - mShiftOn;
				break;
			case -106:
				// Symbols in the width of the current mode, and back.
				if (isNumberMode()) {
					setKeyMode(mModeBeforeSymbols, true);
				} else {
					mModeBeforeSymbols = mKeyMode;
					setKeyMode(isFullMode() ? ImeSetting.KEYMODE_JA_FULL_NUMBER : ImeSetting.KEYMODE_JA_HALF_NUMBER, true);
				}
				relayout();
				break;
			case -221:
			case -104:
				commitAllText();
				mKeyboardType = primaryCode == -221 ? 1 : 0;
				mShiftOn = 0;
				relayout();
				break;
			case -3:
			case -100:
				if (!backspace() && mInputConnection != null) {
					mInputConnection.deleteSurroundingText(1, 0);
				}
				break;
			case -101:
				if (mComposingText.size(0) > 0) {
					commitAllText();
				} else if (mInputConnection != null) {
					mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
					mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
				}
				break;
			case -5:
				// The locale key, as the service handles it in the other locales.
				commitAllText();
				mService.mEventProcess.sipIME(mService);
				break;
			default:
				if (primaryCode > 0) {
					inputChar(primaryCode);
				}
				break;
			}
		}

		/** Commits the composition, before the service commits a digit. */
		public void commitText() {
			commitAllText();
		}

		public int getCurrentKeyMode() {
			return mKeyMode;
		}

		/** 0 QWERTY, 1 12-key. */
		public int getCurrentKeyboardType() {
			return mKeyboardType;
		}

		public int getShiftOn() {
			return mShiftOn;
		}

		/** Shows the key mode as the service's status icon. */
		public void setStatusIcon() {
			boolean kanaLayout = mService.mImeSetting.is_enable_keymode_ja_kana_mode;
			int icon;
			switch (mKeyMode) {
			case ImeSetting.KEYMODE_JA_FULL_KATAKANA:
				icon = kanaLayout ? R.drawable.immodeic_full_kana_kanamode : R.drawable.immodeic_full_kana;
				break;
			case ImeSetting.KEYMODE_JA_HALF_KATAKANA:
				icon = kanaLayout ? R.drawable.immodeic_half_kana_kanamode : R.drawable.immodeic_half_kana;
				break;
			case ImeSetting.KEYMODE_JA_FULL_ALPHABET:
				icon = R.drawable.immodeic_full_alphabet;
				break;
			case ImeSetting.KEYMODE_JA_HALF_ALPHABET:
				icon = R.drawable.immodeic_half_alphabet;
				break;
			case ImeSetting.KEYMODE_JA_FULL_NUMBER:
				icon = R.drawable.immodeic_full_number;
				break;
			case ImeSetting.KEYMODE_JA_HALF_NUMBER:
			case ImeSetting.KEYMODE_JA_HALF_PHONE:
				icon = R.drawable.immodeic_half_number;
				break;
			default:
				icon = kanaLayout ? R.drawable.immodeic_hiragana_kanamode : R.drawable.immodeic_hiragana;
				break;
			}
			mService.showStatusIcon(icon);
		}
	}

	/** The candidates for the composition, built from the word table. */
	public class CandidatesViewManager {
		/**
		 * The composition as shown first, then the table's words for the reading (learned ones
		 * first), words for longer readings when prediction is on, then the other kana forms. For
		 * the English converter: the letters, words they start, and with spell correction words
		 * one letter away. Empty when nothing is composed.
		 */
		public ArrayList<WnnWord> getCandidateArray() {
			ArrayList<WnnWord> list = new ArrayList<WnnWord>();
			ComposingText ct = mComposingText;
			if (ct.size(0) <= 0) {
				return list;
			}
			String reading = ct.reading();
			LinkedHashSet<String> words = new LinkedHashSet<String>();
			words.add(ct.display());
			boolean predict = prefs().getBoolean("opt_prediction", true);
			if (mConverter != null && mConverter.mEnglish) {
				String lower = reading.toLowerCase();
				boolean capital = Character.isUpperCase(reading.charAt(0));
				for (String w : ENGLISH.split(" ")) {
					if ((predict && w.startsWith(lower)) || (prefs().getBoolean("opt_spell_correction", true) && oneEditApart(w, lower))) {
						words.add(toWidth(capital ? Character.toUpperCase(w.charAt(0)) + w.substring(1) : w, mKeyMode));
					}
				}
			} else {
				if (mLearned.containsKey(reading) && prefs().getBoolean("opt_enable_learning", true)) {
					words.addAll(mLearned.get(reading));
				}
				if (sDic.containsKey(reading)) {
					for (String w : sDic.get(reading)) {
						words.add(w);
					}
				}
				String prefix = ct.mPending.length() > 0 ? ct.mText.toString() : reading;
				if (predict && prefix.length() > 0) {
					for (String line : DIC) {
						String r = line.substring(0, line.indexOf(' '));
						if (r.startsWith(prefix) && !r.equals(reading)) {
							for (String w : sDic.get(r)) {
								words.add(w);
							}
						}
					}
				}
				words.add(reading);
				words.add(toWidth(reading, ImeSetting.KEYMODE_JA_FULL_KATAKANA));
				words.add(toWidth(reading, ImeSetting.KEYMODE_JA_HALF_KATAKANA));
			}
			for (String w : words) {
				list.add(new WnnWord(w, reading));
			}
			return list;
		}

		/** Commits the word, learns it for its reading and ends the composition. */
		public void selectCandidate(WnnWord word) {
			if (word == null) {
				return;
			}
			if (mInputConnection != null) {
				mInputConnection.commitText(word.candidate, 1);
			}
			learn(word.stroke, word.candidate);
			mComposingText.clear();
			mCycleKey = 0;
			showCandidates();
		}
	}

	private static boolean oneEditApart(String a, String b) {
		if (Math.abs(a.length() - b.length()) > 1 || a.equals(b)) {
			return false;
		}
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) {
			i++;
		}
		return a.substring(i + (a.length() >= b.length() ? 1 : 0)).equals(b.substring(i + (b.length() >= a.length() ? 1 : 0)));
	}
}
