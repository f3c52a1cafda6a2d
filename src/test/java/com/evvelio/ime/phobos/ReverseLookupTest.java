/*
 * Checks ReverseLookupCodes: the roots found for a few words from the Cangjie, Pinyin, Zhuyin and
 * stroke tables, that every word of four tables is found by its binary search, and that a Cangjie
 * commit on a running service shows the roots its settings ask for. Each find call adds its result
 * to mFinal_Word_Roots, so the expected text is the five results in call order.
 */
package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import device.InputMethodHost;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Roots of a committed word from the five tables, as ReverseLookupCodes finds them. */
@RunWith(RobolectricTestRunner.class)
public class ReverseLookupTest {
	@Test
	public void rootsOfAWord() throws Exception {
		EvvelioIME ime = Robolectric.buildService(EvvelioIME.class).get();
		// The service serves as both arguments, without onCreate having run.
		ReverseLookupCodes codes = new ReverseLookupCodes(ime, ime);
		codes.findChanJiWordRootBinarySearch("中國");
		codes.findPinYinWordRootBinarySearch("中");
		codes.findPinYinWordRootBinarySearch("們"); // only in the traditional table
		codes.findZhuYinWordRootBinarySearch("中");
		codes.findStrokeWordRootBinarySearch("中");
		assertEquals(ime.getString(R.string.chanji) + ": 中 田戈口一 " + ime.getString(R.string.pinyin) + ": zhōng zhòng "
				+ ime.getString(R.string.pinyin) + ": men " + ime.getString(R.string.zhuyin) + ": ㄓㄨㄥ ㄓㄨㄥˋ "
				+ ime.getString(R.string.stroke) + ": 丨ﾌ一丨 ", codes.mFinal_Word_Roots);

		// Each table is in the order the binary search needs: every word in it is found.
		int[] tables = { R.raw.chinese_all_trans_cj_root_sort_20k, R.raw.chinese_cn_trans_pinyin_sc_root_sort_60k,
				R.raw.chinese_tw_trans_zhuyin_root_sort_20k, R.raw.chinese_all_trans_stroke_root_sort_20k };
		// Index t selects both the table and the find method for it, so tables must stay in the
		// order of the if lines below.
		for (int t = 0; t < tables.length; t++) {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					ime.getResources().openRawResource(tables[t]), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				// The word is the field before the first tab.
				String word = line.split("\t")[0];
				// Cleared before each word, so a non-empty result belongs to this word alone.
				codes.mFinal_Word_Roots = "";
				if (t == 0) codes.findChanJiWordRootBinarySearch(word);
				if (t == 1) codes.findPinYinWordRootBinarySearch(word);
				if (t == 2) codes.findZhuYinWordRootBinarySearch(word);
				if (t == 3) codes.findStrokeWordRootBinarySearch(word);
				assertFalse(word, codes.mFinal_Word_Roots.isEmpty());
			}
		}
	}

	@Test
	public void cangjieCommitShowsItsRoots() throws Exception {
		EvvelioIME ime = ServiceStart.create(ServiceStart.settings().putInt("default_locale", 4)
				.putBoolean("cj_reverse_lookup_cj_codes", true).putBoolean("cj_reverse_lookup_zy_codes", true));
		// The hardware keyboard is exposed, so no soft keyboard is shown.
		InputMethodHost host = ServiceStart.edit(ime, true);
		ServiceStart.awaitRootTables(ime);
		// The hardware key under L is Cangjie's 中; a tap on the first candidate commits it.
		host.pressKey(KeyEvent.KEYCODE_L);
		// The comment above calls event 2 the tap on the first candidate; the looper then runs the
		// commit.
		ime.onEvent(2, null);
		ShadowLooper.idleMainLooper();
		assertEquals("中", host.text());
		// Both reverse-lookup settings are on, so the toast lists the Cangjie and then the Zhuyin
		// roots.
		assertEquals(ime.getString(R.string.chanji) + ": 中 " + ime.getString(R.string.zhuyin) + ": ㄓㄨㄥ ㄓㄨㄥˋ ",
				ShadowToast.getTextOfLatestToast());
	}
}
