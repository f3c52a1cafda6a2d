/*
 * Part of the prediction engine stand-in (see ShadowPredictEngine): one open engine, built from
 * the raw files handed to initialization4, doing the lookups in Java. Raw files are UTF-8 text,
 * one entry a line, fields split by TAB, '#' lines ignored:
 *   word lists (english_us_32k, w*_..., chinese_tw_20k, korean_unicode_stroke, ...): word, frequency
 *   reading tables (tw_trans_zh_tw, tw_trans_zh_cn_60k): word, pinyin ("ni3 hao3"), zhuyin ("ㄋㄧˇ ㄏㄠˇ", optional)
 *   Cangjie table (kt_trans_cj_all): character, code in letters a..z
 *   stroke tables (stroke_tw_u8, stroke_cn_u8): character, strokes as digits 1..5, frequency
 *   user image (tw_ud, 64 KB, NUL padded): "W" key word count | "P" word next-word count
 */
package engine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Engine {
	static final int ALPHA = 0, PHONETIC = 1, CANGJIE = 2, STROKE = 3, KOREAN = 4;
	static final char WILDCARD = 0x25CB;
	private static final String RADICALS = "日月金木水火土竹戈十大中一弓人心手口尸廿山女田難卜重";
	private static final String STROKE_CHARS = "一丨丿丶ﾌ";
	private static final String ZY_TONES = "-ˊˇˋ˙";
	private static final int MAX_CANDIDATES = 120;

	/** A dictionary entry: word, frequency, reading syllables (pinyin or zhuyin) or code. */
	static final class Entry {
		final String word;
		final int freq;
		final int order;
		String[] pinyin;
		String[] zhuyin;
		String code;

		Entry(String word, int freq, int order) {
			this.word = word;
			this.freq = freq;
			this.order = order;
		}
	}

	final int kind;
	private final char[] keypad;
	private final List<Entry> words = new ArrayList<Entry>();
	private final Map<String, Integer> freq = new HashMap<String, Integer>();
	private final List<Entry> readings = new ArrayList<Entry>();
	private final List<Entry> codes = new ArrayList<Entry>();
	private final LinkedHashSet<String> pinyinSyllables = new LinkedHashSet<String>();
	private final LinkedHashSet<String> zhuyinSyllables = new LinkedHashSet<String>();
	private final boolean[] fuzzy = new boolean[10];
	/** User words, key TAB word to count, and word pairs, word TAB next to count. */
	private final LinkedHashMap<String, Integer> userWords = new LinkedHashMap<String, Integer>();
	private final LinkedHashMap<String, Integer> userPairs = new LinkedHashMap<String, Integer>();

	Engine(byte[] dictionary, byte[] translation, byte[] userImage, byte language, char[] keypad) {
		int lang = language & 0xFF;
		kind = lang == 0x3D ? KOREAN : lang == 0xF3 ? CANGJIE : lang == 0xF0 ? STROKE
				: (lang == 0x87 || lang == 0xF2) ? PHONETIC : ALPHA;
		this.keypad = keypad == null ? null : keypad.clone();
		for (String[] f : lines(dictionary)) {
			if (kind == STROKE && f.length >= 2) {
				Entry e = new Entry(f[0], f.length > 2 ? parseInt(f[2]) : 0, codes.size());
				e.code = f[1];
				codes.add(e);
				freq.put(f[0], e.freq);
			} else {
				Entry e = new Entry(f[0], f.length > 1 ? parseInt(f[1]) : 0, words.size());
				words.add(e);
				freq.put(e.word, e.freq);
			}
		}
		for (String[] f : lines(translation)) {
			if (f.length < 2) {
				continue;
			}
			Entry e = new Entry(f[0], freq.containsKey(f[0]) ? freq.get(f[0]) : 0, readings.size() + codes.size());
			if (kind == CANGJIE) {
				e.code = f[1];
				codes.add(e);
			} else {
				e.pinyin = f[1].split(" ");
				for (String s : e.pinyin) {
					pinyinSyllables.add(s.replaceAll("[0-9]", ""));
				}
				if (f.length > 2) {
					e.zhuyin = f[2].split(" ");
					for (String s : e.zhuyin) {
						zhuyinSyllables.add(zyBase(s));
					}
				}
				readings.add(e);
			}
		}
		Comparator<Entry> byFreq = (a, b) -> a.freq != b.freq ? b.freq - a.freq : a.order - b.order;
		words.sort(byFreq);
		readings.sort(byFreq);
		codes.sort(byFreq);
		loadUser(userImage);
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<String[]> lines(byte[] data) {
		List<String[]> out = new ArrayList<String[]>();
		if (data == null) {
			return out;
		}
		int end = 0;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		for (String line : new String(data, 0, end, StandardCharsets.UTF_8).split("\n")) {
			line = line.replace("\r", "").replace("\uFEFF", "");
			if (line.length() > 0 && !line.startsWith("#")) {
				out.add(line.split("\t"));
			}
		}
		return out;
	}

	void setFuzzy(byte[] options, int length) {
		for (int i = 0; options != null && i < Math.min(length, options.length); i++) {
			if (options[i] > 0 && options[i] < fuzzy.length) {
				fuzzy[options[i]] = true;
			}
		}
	}

	// ---------------------------------------------------------------- key sequences

	/** The characters one key code may stand for: itself, or a 12-key number's letters. */
	private String keyChars(char c) {
		if (c == WILDCARD || Character.isLetter(c) || keypad == null) {
			return String.valueOf(c);
		}
		StringBuilder letters = new StringBuilder();
		int num = (c >= '0' && c <= '9') ? c - '0' : c;
		for (int x = 0; x < keypad.length; x++) {
			if ((keypad[x] == num || keypad[x] == c) && Character.isLowerCase((char) x)) {
				letters.append((char) x);
			}
		}
		return letters.length() > 0 ? letters.toString() : String.valueOf(c);
	}

	/** Spellings for the keys: the typed letters, or for 12-key numbers the dictionary prefixes. */
	List<String> spellings(String keys) {
		List<String> out = new ArrayList<String>();
		String[] sets = new String[keys.length()];
		boolean exact = true;
		for (int i = 0; i < keys.length(); i++) {
			sets[i] = keyChars(keys.charAt(i));
			exact &= sets[i].length() == 1;
		}
		if (exact) {
			out.add(keys);
			return out;
		}
		for (Entry e : words) {
			String w = e.word.toLowerCase(Locale.ROOT);
			if (w.length() < keys.length()) {
				continue;
			}
			boolean fits = true;
			for (int i = 0; i < sets.length && fits; i++) {
				fits = sets[i].indexOf(w.charAt(i)) >= 0 || sets[i].charAt(0) == WILDCARD;
			}
			String prefix = w.substring(0, keys.length());
			if (fits && !out.contains(prefix)) {
				out.add(prefix);
			}
		}
		if (out.isEmpty()) {
			StringBuilder first = new StringBuilder();
			for (String s : sets) {
				first.append(s.charAt(0));
			}
			out.add(first.toString());
		}
		return out;
	}

	/** Words of the list starting with the prefix, the word itself first. */
	List<String> completion(String prefix) {
		String p = prefix.toLowerCase(Locale.ROOT);
		List<String> out = new ArrayList<String>();
		for (Entry e : words) {
			if (e.word.toLowerCase(Locale.ROOT).startsWith(p) && out.size() < MAX_CANDIDATES) {
				out.add(e.word.equalsIgnoreCase(prefix) ? 0 : out.size(), e.word);
			}
		}
		return out;
	}

	/** Words of the same length matching a pattern where the wildcard stands for any letter. */
	List<String> wildcard(String pattern) {
		String p = pattern.toLowerCase(Locale.ROOT);
		List<String> out = new ArrayList<String>();
		for (Entry e : words) {
			String w = e.word.toLowerCase(Locale.ROOT);
			boolean fits = w.length() == p.length();
			for (int i = 0; fits && i < p.length(); i++) {
				fits = p.charAt(i) == WILDCARD || p.charAt(i) == w.charAt(i);
			}
			if (fits && out.size() < MAX_CANDIDATES) {
				out.add(e.word);
			}
		}
		return out;
	}

	/** Dictionary words within a small edit distance (with swaps), nearest and commonest first. */
	List<String> correction(String typed) {
		String t = typed.toLowerCase(Locale.ROOT);
		int limit = t.length() <= 4 ? 1 : 2;
		List<List<String>> byDistance = new ArrayList<List<String>>();
		for (int d = 0; d <= limit; d++) {
			byDistance.add(new ArrayList<String>());
		}
		for (Entry e : words) {
			String w = e.word.toLowerCase(Locale.ROOT);
			if (Math.abs(w.length() - t.length()) > limit || w.equals(t)) {
				continue;
			}
			int d = distance(t, w);
			if (d <= limit) {
				byDistance.get(d).add(e.word);
			}
		}
		List<String> out = new ArrayList<String>();
		for (List<String> l : byDistance) {
			out.addAll(l);
		}
		return out.subList(0, Math.min(out.size(), 10));
	}

	private static int distance(String a, String b) {
		int[][] d = new int[a.length() + 1][b.length() + 1];
		for (int i = 0; i <= a.length(); i++) {
			for (int j = 0; j <= b.length(); j++) {
				if (i == 0 || j == 0) {
					d[i][j] = i + j;
					continue;
				}
				int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
				d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
				if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
					d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
				}
			}
		}
		return d[a.length()][b.length()];
	}

	// ---------------------------------------------------------------- Korean

	/** The jamo composed; one syllable (or one stray jamo) first, then words starting with it. */
	List<String> korean(String jamo) {
		List<String> out = new ArrayList<String>();
		String block = Hangul.compose(jamo);
		if (block.length() != 1) {
			return out;
		}
		out.add(block);
		for (Entry e : words) {
			if (e.word.startsWith(block) && !e.word.equals(block) && out.size() < 20) {
				out.add(e.word);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- Cangjie and stroke

	/** Cangjie keys as letters a..z: radicals and letters both accepted. */
	static String cangjieLetters(String keys) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < keys.length(); i++) {
			char c = keys.charAt(i);
			int r = RADICALS.indexOf(c);
			out.append(r >= 0 ? (char) ('a' + r) : Character.toLowerCase(c));
		}
		return out.toString();
	}

	static String radicals(String letters) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < letters.length(); i++) {
			char c = Character.toLowerCase(letters.charAt(i));
			out.append(c >= 'a' && c <= 'z' ? RADICALS.charAt(c - 'a') : c);
		}
		return out.toString();
	}

	/** Strokes as digits 1..5, from stroke chars, digits or codes 1..5. */
	static String strokeDigits(String keys) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < keys.length(); i++) {
			char c = keys.charAt(i);
			if (c >= 1 && c <= 5) {
				out.append((char) ('0' + c));
			} else if (c >= '1' && c <= '5') {
				out.append(c);
			} else if (STROKE_CHARS.indexOf(c) >= 0) {
				out.append((char) ('1' + STROKE_CHARS.indexOf(c)));
			}
		}
		return out.toString();
	}

	/** Code-table entries whose code equals the code typed, then those it starts. */
	List<Entry> byCode(String code) {
		List<Entry> exact = new ArrayList<Entry>();
		List<Entry> longer = new ArrayList<Entry>();
		if (code.length() == 0) {
			return exact;
		}
		for (Entry e : codes) {
			if (e.code.equalsIgnoreCase(code)) {
				exact.add(e);
			} else if (e.code.toLowerCase(Locale.ROOT).startsWith(code.toLowerCase(Locale.ROOT))) {
				longer.add(e);
			}
		}
		exact.addAll(longer);
		return exact.subList(0, Math.min(exact.size(), MAX_CANDIDATES));
	}

	String codeOfKeys(String keys) {
		return kind == STROKE ? strokeDigits(keys) : cangjieLetters(keys);
	}

	// ---------------------------------------------------------------- Zhuyin and Pinyin

	/** One syllable of the input: its raw text, the syllable without tone, the tone (0 = any). */
	static final class Segment {
		String raw = "";
		String base = "";
		int tone;
		boolean partial;
	}

	static boolean isZhuyin(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			char c = keys.charAt(i);
			if ((c >= 0x3105 && c <= 0x3129) || "ˊˇˋ˙".indexOf(c) >= 0) {
				return true;
			}
		}
		return false;
	}

	private static String zyBase(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (ZY_TONES.indexOf(s.charAt(i)) < 0) {
				b.append(s.charAt(i));
			}
		}
		return b.toString();
	}

	private static int zyTone(String s) {
		for (int i = 0; i < s.length(); i++) {
			int t = ZY_TONES.indexOf(s.charAt(i));
			if (t >= 0) {
				return t + 1;
			}
		}
		return 1;
	}

	private static int pyTone(String s) {
		char last = s.charAt(s.length() - 1);
		return last >= '1' && last <= '5' ? last - '0' : 5;
	}

	/** Splits the keys into syllables known to the reading table; null when they are no reading. */
	List<Segment> segments(String keys) {
		List<Segment> out = new ArrayList<Segment>();
		if (isZhuyin(keys)) {
			return splitZhuyin(keys, out) ? out : null;
		}
		return splitPinyin(keys, 0, out) ? out : null;
	}

	private boolean splitPinyin(String keys, int at, List<Segment> out) {
		int start = at;
		while (at < keys.length() && (keys.charAt(at) == '\'' || keys.charAt(at) == ' ')) {
			at++;
		}
		if (at >= keys.length()) {
			return !out.isEmpty();
		}
		int end = at;
		while (end < keys.length() && Character.isLetter(keys.charAt(end))) {
			end++;
		}
		for (int len = Math.min(6, end - at); len >= 1; len--) {
			String base = keys.substring(at, at + len).toLowerCase(Locale.ROOT);
			boolean full = pinyinSyllables.contains(base);
			boolean last = at + len == keys.length();
			if (!full && !(last && startsSyllable(pinyinSyllables, base))) {
				continue;
			}
			Segment s = new Segment();
			s.base = base;
			s.partial = !full;
			int next = at + len;
			if (next < keys.length() && keys.charAt(next) >= '1' && keys.charAt(next) <= '5') {
				s.tone = keys.charAt(next) - '0';
				next++;
			}
			s.raw = keys.substring(start, next);
			out.add(s);
			if (splitPinyin(keys, next, out)) {
				return true;
			}
			out.remove(out.size() - 1);
		}
		return false;
	}

	private boolean splitZhuyin(String keys, List<Segment> out) {
		Segment s = null;
		int stage = 0;
		for (int i = 0; i < keys.length(); i++) {
			char c = keys.charAt(i);
			int tone = ZY_TONES.indexOf(c);
			int cStage = c >= 0x3105 && c <= 0x3119 ? 1 : c >= 0x3127 && c <= 0x3129 ? 2 : c >= 0x311A && c <= 0x3126 ? 3 : 0;
			if (tone >= 0 && s != null && s.tone == 0) {
				s.raw += c;
				s.tone = tone + 1;
				continue;
			}
			if (cStage == 0) {
				return false;
			}
			if (s == null || s.tone != 0 || cStage <= stage) {
				s = new Segment();
				out.add(s);
				stage = 0;
			}
			s.raw += c;
			s.base += c;
			stage = cStage;
		}
		for (int i = 0; i < out.size(); i++) {
			Segment seg = out.get(i);
			seg.partial = !zhuyinSyllables.contains(seg.base);
			if (seg.partial && (i < out.size() - 1 || seg.tone != 0 || !startsSyllable(zhuyinSyllables, seg.base))) {
				return false;
			}
		}
		return !out.isEmpty();
	}

	private static boolean startsSyllable(Iterable<String> syllables, String prefix) {
		for (String s : syllables) {
			if (s.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private String fuzz(String s, boolean zhuyin) {
		String[][] rules = zhuyin
				? new String[][] { { "ㄓ", "ㄗ" }, { "ㄔ", "ㄘ" }, { "ㄕ", "ㄙ" }, { "ㄌ", "ㄋ" }, { "ㄏ", "ㄈ" }, { "ㄖ", "ㄌ" },
						{ "ㄤ", "ㄢ" }, { "ㄥ", "ㄣ" }, { "ㄧㄥ", "ㄧㄣ" } }
				: new String[][] { { "zh", "z" }, { "ch", "c" }, { "sh", "s" }, { "l", "n" }, { "h", "f" }, { "r", "l" },
						{ "ang", "an" }, { "eng", "en" }, { "ing", "in" } };
		for (int i = 0; i < rules.length; i++) {
			if (fuzzy[i + 1]) {
				s = i < 6 && !zhuyin ? (s.startsWith(rules[i][0]) ? rules[i][1] + s.substring(rules[i][0].length()) : s)
						: s.replace(rules[i][0], rules[i][1]);
			}
		}
		return s;
	}

	private boolean syllableFits(Segment seg, String reading, boolean zhuyin) {
		String base = zhuyin ? zyBase(reading) : reading.replaceAll("[0-9]", "");
		int tone = zhuyin ? zyTone(reading) : pyTone(reading);
		if (seg.tone != 0 && seg.tone != tone) {
			return false;
		}
		if (seg.partial) {
			return base.startsWith(seg.base) || fuzz(base, zhuyin).startsWith(fuzz(seg.base, zhuyin));
		}
		return base.equals(seg.base) || fuzz(base, zhuyin).equals(fuzz(seg.base, zhuyin));
	}

	/** Whether a reading of n syllables matches the first n segments. */
	private boolean readingFits(String[] reading, List<Segment> segs, boolean zhuyin) {
		if (reading == null || reading.length > segs.size()) {
			return false;
		}
		for (int i = 0; i < reading.length; i++) {
			if (segs.get(i).partial && i < segs.size() - 1) {
				return false;
			}
			if (!syllableFits(segs.get(i), reading[i], zhuyin)) {
				return false;
			}
		}
		return true;
	}

	/** Words whose reading covers the most syllables first, commonest first within a length. */
	List<Entry> phonetic(List<Segment> segs, boolean zhuyin) {
		List<Entry> out = new ArrayList<Entry>();
		for (int n = segs.size(); n >= 1 && out.size() < MAX_CANDIDATES; n--) {
			for (Entry e : readings) {
				String[] r = zhuyin ? e.zhuyin : e.pinyin;
				if (r != null && r.length == n && readingFits(r, segs, zhuyin) && out.size() < MAX_CANDIDATES) {
					out.add(e);
				}
			}
		}
		return out;
	}

	static String rawOf(List<Segment> segs, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(segs.get(i).raw);
		}
		return b.toString();
	}

	/** Continuations: what follows the text in longer words of the lists, commonest first. */
	List<String> association(String text) {
		List<String> out = new ArrayList<String>();
		List<Entry> all = new ArrayList<Entry>(words);
		all.addAll(readings);
		all.sort((a, b) -> b.freq - a.freq);
		for (Entry e : all) {
			if (e.word.length() > text.length() && e.word.startsWith(text)) {
				String rest = e.word.substring(text.length());
				if (!out.contains(rest) && out.size() < 40) {
					out.add(rest);
				}
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- user words

	private void loadUser(byte[] image) {
		for (String[] f : lines(image)) {
			if (f.length == 4 && ("W".equals(f[0]) || "P".equals(f[0]))) {
				("W".equals(f[0]) ? userWords : userPairs).put(f[1] + "\t" + f[2], parseInt(f[3]));
			}
		}
	}

	void addUserWord(String key, String word) {
		if (key.length() > 0 && !key.contains("\t") && !key.contains("\n")) {
			String k = key + "\t" + (word.length() > 0 ? word : key);
			userWords.merge(k, 1, Integer::sum);
		}
	}

	void addPair(String first, String next) {
		if (first.length() > 0 && next.length() > 0 && !(first + next).contains("\t")) {
			userPairs.merge(first + "\t" + next, 1, Integer::sum);
		}
	}

	/** Learned words, each as {key, word}, most used first. */
	List<String[]> userEntries() {
		List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(userWords.entrySet());
		list.sort((a, b) -> b.getValue() - a.getValue());
		List<String[]> out = new ArrayList<String[]>();
		for (Map.Entry<String, Integer> e : list) {
			out.add(e.getKey().split("\t", 2));
		}
		return out;
	}

	/** Whether typed syllables match a learned reading of as many syllables. */
	boolean userReadingFits(List<Segment> typed, List<Segment> stored, boolean zhuyin) {
		if (stored == null || stored.size() != typed.size()) {
			return false;
		}
		for (int i = 0; i < typed.size(); i++) {
			Segment t = typed.get(i);
			Segment s = stored.get(i);
			if (t.tone != 0 && s.tone != 0 && t.tone != s.tone) {
				return false;
			}
			String a = fuzz(s.base, zhuyin);
			String b = fuzz(t.base, zhuyin);
			if (!(t.partial ? a.startsWith(b) : a.equals(b))) {
				return false;
			}
		}
		return true;
	}

	List<String> nextWords(String first) {
		List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(userPairs.entrySet());
		list.sort((a, b) -> b.getValue() - a.getValue());
		List<String> out = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : list) {
			String[] p = e.getKey().split("\t", 2);
			if ((p[0].equals(first) || (kind == ALPHA && p[0].equalsIgnoreCase(first))) && !out.contains(p[1])) {
				out.add(p[1]);
			}
		}
		return out;
	}

	/** The user image: text lines, commonest first, NUL padded; entries that do not fit are left out. */
	int save(byte[] image, int size) {
		int limit = Math.min(size, image.length);
		java.util.Arrays.fill(image, 0, limit, (byte) 0);
		int at = 0;
		for (Map<String, Integer> m : java.util.Arrays.asList(userPairs, userWords)) {
			String tag = m == userPairs ? "P\t" : "W\t";
			List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(m.entrySet());
			list.sort((a, b) -> b.getValue() - a.getValue());
			for (Map.Entry<String, Integer> e : list) {
				byte[] line = (tag + e.getKey() + "\t" + e.getValue() + "\n").getBytes(StandardCharsets.UTF_8);
				if (at + line.length < limit) {
					System.arraycopy(line, 0, image, at, line.length);
					at += line.length;
				}
			}
		}
		return at;
	}
}
