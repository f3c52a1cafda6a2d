/*
 * Stand-in for the native prediction library libjniPredictEngine.so: a Robolectric shadow of
 * com.evvelio.ime.PredictEngine, registered for every test in robolectric.properties. It carries
 * out in Java the native entry points that PredictProcess reaches, on the raw files handed to
 * initialization4 (formats: Engine.java), keeping the native contract: the count is returned,
 * the output buffers hold that many NUL-terminated strings from index 0, and side buffers stay
 * index-parallel. A handle of 0 means no engine.
 */
package engine;

import com.evvelio.ime.PredictEngine;
import java.lang.Character.UnicodeScript;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PredictEngine.class)
public class ShadowPredictEngine {
	private static final Map<Integer, Engine> ENGINES = new HashMap<Integer, Engine>();
	private static int sNextHandle = 1;

	@Implementation
	protected static synchronized int initialization4(byte[] dictionary, byte[] translation, byte[] userImage,
			byte language, byte country, char[] keypad) {
		if (dictionary == null) {
			return 0;
		}
		int handle = sNextHandle++;
		ENGINES.put(handle, new Engine(dictionary, translation, userImage, language, keypad));
		return handle;
	}

	@Implementation
	protected static synchronized int deinitialization(int handle) {
		return ENGINES.remove(handle) != null ? 1 : 0;
	}

	@Implementation
	protected static int deinitializationKorean(int handle) {
		return deinitialization(handle);
	}

	@Implementation
	protected static int fuzzyChinese(int handle, byte[] options, int length) {
		Engine e = engine(handle);
		if (e != null) {
			e.setFuzzy(options, length);
		}
		return e != null ? 1 : 0;
	}

	private static synchronized Engine engine(int handle) {
		return ENGINES.get(handle);
	}

	/** The input up to its length or its first NUL. */
	private static String text(char[] buf, int length) {
		int n = 0;
		while (n < Math.min(length, buf.length) && buf[n] != 0) {
			n++;
		}
		return new String(buf, 0, n);
	}

	/**
	 * Writes the rows, each a string per buffer, as NUL-terminated strings; stops at the first row
	 * that does not fit every buffer, so the buffers stay parallel. Returns the rows written.
	 */
	private static int write(List<String[]> rows, char[][] bufs, int[] max) {
		int[] at = new int[bufs.length];
		int count = 0;
		for (String[] row : rows) {
			for (int k = 0; k < bufs.length; k++) {
				if (at[k] + row[k].length() + 1 > Math.min(max[k], bufs[k].length)) {
					return count;
				}
			}
			for (int k = 0; k < bufs.length; k++) {
				row[k].getChars(0, row[k].length(), bufs[k], at[k]);
				at[k] += row[k].length();
				bufs[k][at[k]++] = 0;
			}
			count++;
		}
		return count;
	}

	private static int write(List<String> words, char[] out, int max) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String w : words) {
			if (w.length() > 0) {
				rows.add(new String[] { w });
			}
		}
		return write(rows, new char[][] { out }, new int[] { max });
	}

	@Implementation
	protected static int prediction(int handle, char[] in, int length, char[] out, int max, int mode) {
		Engine e = engine(handle);
		if (e == null) {
			return 0;
		}
		String keys = text(in, length);
		if (keys.length() == 0) {
			return 0;
		}
		List<String> result = new ArrayList<String>();
		switch (e.kind) {
		case Engine.CANGJIE:
			String letters = Engine.cangjieLetters(keys);
			if (!e.byCode(letters).isEmpty()) {
				result.add(Engine.radicals(letters));
			}
			break;
		case Engine.STROKE:
			for (Engine.Entry entry : e.byCode(Engine.strokeDigits(keys))) {
				result.add(entry.word);
			}
			break;
		case Engine.KOREAN:
			result = e.korean(keys);
			break;
		case Engine.PHONETIC:
			return predictionChinesePyZy(handle, in, length, out, max);
		default:
			result = e.spellings(keys);
		}
		return write(result, out, max);
	}

	@Implementation
	protected static int predictionKorean(int handle, char[] in, int length, char[] out, int max, int mode) {
		Engine e = engine(handle);
		return e == null ? 0 : write(e.korean(text(in, length)), out, max);
	}

	@Implementation
	protected static int predictionChinesePyZy(int handle, char[] in, int length, char[] out, int max) {
		Engine e = engine(handle);
		String keys = text(in, length);
		List<Engine.Segment> segs = e == null ? null : e.segments(keys);
		if (segs == null || e.phonetic(segs, Engine.isZhuyin(keys)).isEmpty()) {
			return 0;
		}
		List<String> spelling = new ArrayList<String>();
		spelling.add(keys);
		return write(spelling, out, max);
	}

	@Implementation
	protected static int translationChinesePyZy(int handle, char[] in, int length, char[] cand, int candMax,
			char[] cvt, int cvtMax, char[] pos, int posMax, char[] compose, int composeMax) {
		Engine e = engine(handle);
		String keys = text(in, length);
		List<Engine.Segment> segs = e == null ? null : e.segments(keys);
		if (segs == null) {
			return 0;
		}
		boolean zhuyin = Engine.isZhuyin(keys);
		List<String[]> rows = new ArrayList<String[]>();
		for (Engine.Entry entry : e.phonetic(segs, zhuyin)) {
			String[] reading = zhuyin ? entry.zhuyin : entry.pinyin;
			rows.add(new String[] { entry.word, String.join(" ", reading), Engine.rawOf(segs, reading.length) });
		}
		int count = write(rows, new char[][] { cand, cvt, pos }, new int[] { candMax, cvtMax, posMax });
		List<String[]> parts = new ArrayList<String[]>();
		for (Engine.Segment s : segs) {
			parts.add(new String[] { s.raw });
		}
		write(parts.subList(0, Math.min(parts.size(), count)), new char[][] { compose }, new int[] { composeMax });
		return count;
	}

	@Implementation
	protected static int translation(int handle, char[] in, int length, char[] words, int wordsMax, char[] codes,
			int codesMax, int mode) {
		Engine e = engine(handle);
		String keys = text(in, length);
		if (e == null || keys.length() == 0) {
			return 0;
		}
		List<String[]> rows = new ArrayList<String[]>();
		if (e.kind == Engine.CANGJIE || e.kind == Engine.STROKE) {
			for (Engine.Entry entry : e.byCode(e.codeOfKeys(keys))) {
				rows.add(new String[] { entry.word, e.kind == Engine.CANGJIE ? Engine.radicals(entry.code) : entry.code });
			}
		} else if (e.kind == Engine.PHONETIC) {
			List<Engine.Segment> segs = e.segments(keys);
			boolean zhuyin = Engine.isZhuyin(keys);
			for (Engine.Entry entry : segs == null ? new ArrayList<Engine.Entry>() : e.phonetic(segs, zhuyin)) {
				String[] reading = zhuyin ? entry.zhuyin : entry.pinyin;
				if (reading.length == segs.size()) {
					rows.add(new String[] { entry.word, String.join(" ", reading) });
				}
			}
		}
		return write(rows, new char[][] { words, codes }, new int[] { wordsMax, codesMax });
	}

	@Implementation
	protected static int recountInputString(int handle, char[] raw, char[] section, char[] used, char[] rest) {
		if (engine(handle) == null) {
			return 0;
		}
		String keys = text(raw, raw.length);
		String part = text(section, section.length);
		int wanted = 0;
		for (int i = 0; i < part.length(); i++) {
			wanted += isSeparator(part.charAt(i)) ? 0 : 1;
		}
		int end = 0;
		for (int seen = 0; end < keys.length() && (seen < wanted || wanted == 0); end++) {
			seen += isSeparator(keys.charAt(end)) ? 0 : 1;
		}
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(new String[] { keys.substring(0, end), keys.substring(end) });
		write(rows, new char[][] { used, rest }, new int[] { used.length, rest.length });
		return end > 0 ? 1 : 0;
	}

	private static boolean isSeparator(char c) {
		return c == ' ' || c == '\'';
	}

	@Implementation
	protected static int completion(int handle, char[] in, int length, char[] out, int max, int mode) {
		Engine e = engine(handle);
		String prefix = text(in, length);
		return e == null || prefix.length() == 0 ? 0 : write(e.completion(prefix), out, max);
	}

	@Implementation
	protected static int wordcorrection(int handle, char[] in, int length, char[] out, int max, int mode) {
		Engine e = engine(handle);
		String typed = text(in, length);
		return e == null || typed.length() == 0 ? 0 : write(e.correction(typed), out, max);
	}

	@Implementation
	protected static int wordprediction(int handle, char[] in, int length, char[] out, int max, int mode) {
		Engine e = engine(handle);
		String pattern = text(in, length);
		if (e == null || pattern.length() == 0) {
			return 0;
		}
		return write(pattern.indexOf(Engine.WILDCARD) >= 0 ? e.wildcard(pattern) : e.completion(pattern), out, max);
	}

	@Implementation
	protected static int association(int handle, char[] in, int length, char[] out, int max) {
		Engine e = engine(handle);
		String word = text(in, length);
		return e == null || word.length() == 0 ? 0 : write(e.association(word), out, max);
	}

	@Implementation
	protected static int userAddition(int handle, char[] in, int length, char[] word, int wordLength) {
		Engine e = engine(handle);
		if (e == null) {
			return 0;
		}
		e.addUserWord(text(in, length), text(word, wordLength));
		return 1;
	}

	@Implementation
	protected static int userWordPairAddition(int handle, char[] first, int firstLength, char[] next, int nextLength) {
		Engine e = engine(handle);
		if (e == null) {
			return 0;
		}
		e.addPair(text(first, firstLength), text(next, nextLength));
		return 1;
	}

	@Implementation
	protected static int userWordPairPrediction(int handle, char[] first, int firstLength, char[] out, int max) {
		Engine e = engine(handle);
		return e == null ? 0 : write(e.nextWords(text(first, firstLength)), out, max);
	}

	@Implementation
	protected static int userPredict(int handle, char[] in, int length, char[] out, int max, int mode) {
		Engine e = engine(handle);
		String input = text(in, length);
		List<String> result = new ArrayList<String>();
		for (String[] row : e == null || input.length() == 0 ? new ArrayList<String[]>() : userMatches(e, input, mode)) {
			if (!result.contains(row[0])) {
				result.add(row[0]);
			}
		}
		return write(result, out, max);
	}

	@Implementation
	protected static int userTranslation(int handle, char[] keys, int count, char[] words, int wordsMax,
			char[] readings, int readingsMax, int mode) {
		Engine e = engine(handle);
		String input = text(keys, count);
		if (e == null || input.length() == 0) {
			return 0;
		}
		return write(userMatches(e, input, mode), new char[][] { words, readings }, new int[] { wordsMax, readingsMax });
	}

	/** Learned words of this engine's script that fit the input, as {word, key}. */
	private static List<String[]> userMatches(Engine e, String input, int mode) {
		boolean exact = (mode & PredictEngine.IM_PREDICTION_MODE_WORD_EXACT) != 0;
		List<String[]> out = new ArrayList<String[]>();
		List<Engine.Segment> typed = e.kind == Engine.PHONETIC ? e.segments(input) : null;
		boolean zhuyin = Engine.isZhuyin(input);
		for (String[] kw : e.userEntries()) {
			String key = kw[0], word = kw[1];
			UnicodeScript script = UnicodeScript.of(word.codePointAt(0));
			boolean fits;
			switch (e.kind) {
			case Engine.PHONETIC:
				fits = script == UnicodeScript.HAN && typed != null && Engine.isZhuyin(key) == zhuyin
						&& e.userReadingFits(typed, e.segments(key), zhuyin);
				break;
			case Engine.CANGJIE:
			case Engine.STROKE:
				String k = e.codeOfKeys(key), i = e.codeOfKeys(input);
				fits = script == UnicodeScript.HAN && i.length() > 0
						&& (exact || e.kind == Engine.CANGJIE ? k.equals(i) : k.startsWith(i));
				break;
			case Engine.KOREAN:
				fits = script == UnicodeScript.HANGUL && (word.startsWith(input) || Hangul.compose(key).startsWith(input));
				break;
			default:
				String w = word.toLowerCase(Locale.ROOT), p = input.toLowerCase(Locale.ROOT);
				fits = key.equals(word) && script != UnicodeScript.HAN && script != UnicodeScript.HANGUL
						&& (exact ? w.equals(p) : w.startsWith(p));
			}
			if (fits) {
				out.add(new String[] { word, key });
			}
		}
		return out;
	}

	@Implementation
	protected static int userSaveToMem(int handle, byte[] image, int size) {
		Engine e = engine(handle);
		return e == null ? 0 : e.save(image, size);
	}
}
