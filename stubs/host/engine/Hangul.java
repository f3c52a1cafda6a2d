/*
 * Part of the prediction engine stand-in (see ShadowPredictEngine): composes Hangul compatibility
 * jamo (U+3131..U+3163), typed one after the other, into precomposed syllables by the Unicode
 * composition rule (0xAC00 + (initial * 21 + medial) * 28 + final), with double vowels and double
 * finals, and a final moving to the next syllable when a vowel follows it.
 */
package engine;

final class Hangul {
	private static final String CHO = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
	private static final String JONG = "\0ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";
	/** Each entry: first part, second part, joined form. */
	private static final String[] VOWEL_PAIRS = { "ㅗㅏㅘ", "ㅗㅐㅙ", "ㅗㅣㅚ", "ㅜㅓㅝ", "ㅜㅔㅞ", "ㅜㅣㅟ", "ㅡㅣㅢ" };
	private static final String[] FINAL_PAIRS = { "ㄱㅅㄳ", "ㄴㅈㄵ", "ㄴㅎㄶ", "ㄹㄱㄺ", "ㄹㅁㄻ", "ㄹㅂㄼ", "ㄹㅅㄽ",
			"ㄹㅌㄾ", "ㄹㅍㄿ", "ㄹㅎㅀ", "ㅂㅅㅄ" };

	private Hangul() {
	}

	private static boolean isVowel(char c) {
		return c >= 0x314F && c <= 0x3163;
	}

	private static boolean isConsonant(char c) {
		return c >= 0x3131 && c <= 0x314E;
	}

	private static char join(String[] pairs, char a, char b) {
		for (String p : pairs) {
			if (p.charAt(0) == a && p.charAt(1) == b) {
				return p.charAt(2);
			}
		}
		return 0;
	}

	/** Splits precomposed syllables back into compatibility jamo; other chars pass unchanged. */
	private static String decompose(CharSequence in) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);
			if (c >= 0xAC00 && c <= 0xD7A3) {
				int s = c - 0xAC00;
				out.append(CHO.charAt(s / (21 * 28))).append((char) (0x314F + (s / 28) % 21));
				if (s % 28 != 0) {
					char t = JONG.charAt(s % 28);
					String pair = pairOf(t);
					out.append(pair != null ? pair.substring(0, 2) : String.valueOf(t));
				}
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private static String pairOf(char joined) {
		for (String p : FINAL_PAIRS) {
			if (p.charAt(2) == joined) {
				return p;
			}
		}
		return null;
	}

	/** Composes a run of jamo (or syllables) into syllable blocks; stray jamo stay as they are. */
	static String compose(CharSequence input) {
		String in = decompose(input);
		StringBuilder out = new StringBuilder();
		char l = 0, v = 0, t = 0;
		for (int i = 0; i < in.length(); i++) {
			char c = in.charAt(i);
			if (isConsonant(c)) {
				if (v == 0) {
					flush(out, l, v, t);
					l = c;
					t = 0;
				} else if (l == 0) {
					flush(out, l, v, t);
					l = c;
					v = 0;
					t = 0;
				} else if (t == 0 && JONG.indexOf(c) > 0) {
					t = c;
				} else if (t != 0 && join(FINAL_PAIRS, t, c) != 0) {
					t = join(FINAL_PAIRS, t, c);
				} else {
					flush(out, l, v, t);
					l = c;
					v = 0;
					t = 0;
				}
			} else if (isVowel(c)) {
				if (v == 0 && t == 0 && (l == 0 || CHO.indexOf(l) >= 0)) {
					v = c;
				} else if (t == 0 && join(VOWEL_PAIRS, v, c) != 0) {
					v = join(VOWEL_PAIRS, v, c);
				} else if (t != 0) {
					String pair = pairOf(t);
					char next = pair != null ? pair.charAt(1) : t;
					flush(out, l, v, pair != null ? pair.charAt(0) : 0);
					l = next;
					v = c;
					t = 0;
				} else {
					flush(out, l, v, t);
					l = 0;
					v = c;
					t = 0;
				}
			} else {
				flush(out, l, v, t);
				l = v = t = 0;
				out.append(c);
			}
		}
		flush(out, l, v, t);
		return out.toString();
	}

	private static void flush(StringBuilder out, char l, char v, char t) {
		if (l != 0 && v != 0 && CHO.indexOf(l) >= 0) {
			out.append((char) (0xAC00 + (CHO.indexOf(l) * 21 + (v - 0x314F)) * 28 + Math.max(JONG.indexOf(t), 0)));
		} else {
			if (l != 0) {
				out.append(l);
			}
			if (v != 0) {
				out.append(v);
			}
		}
	}
}
