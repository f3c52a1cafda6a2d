/*
 * Types through the service's soft-key handler into a text field and checks the candidates and the
 * committed text for English completion, correction and next-word suggestion, Chinese codes in
 * three locales, Korean jamo and learned words kept over a restart. start creates the service and
 * binds it to a field; type calls onKey directly and runs the main looper after each code, and tap
 * chooses a candidate on the candidate bar.
 */
package com.evvelio.ime.phobos;

import static com.evvelio.ime.phobos.ServiceStart.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import device.InputMethodHost;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Typing through the service's soft-key handler, with the engine stand-in and the raw data. */
@RunWith(RobolectricTestRunner.class)
public class PredictionJobsTest {
	private EvvelioIME mIme;
	private InputMethodHost mHost;

	private void start(int locale) {
		// English correction is turned on for every test here, whatever the locale.
		mIme = ServiceStart.create(settings().putInt("default_locale", locale).putBoolean("correction_flag_en_us", true));
		mHost = ServiceStart.edit(mIme, false);
	}

	private void type(int... codes) {
		for (int code : codes) {
			// Only onKey is called, without the press and release KeyboardView adds, and the
			// looper runs after each code.
			mIme.onKey(code, new int[] { code });
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void type(String keys) {
		type(keys.chars().toArray());
	}

	private List<String> candidates() {
		return ServiceStart.candidateBar(mIme).mCandidateList;
	}

	private void tap(String word) {
		ServiceStart.choose(mIme, word);
	}

	private String text() {
		return mHost.text();
	}

	@Test
	public void englishCompletesCorrectsAndSuggestsTheNextWord() {
		start(0);
		type("hel");
		assertTrue(candidates().contains("hello"));
		tap("hello");
		assertEquals("hello", text().trim());
		// A misspelling still offers hello, and choosing it commits it after the first word.
		type("helol");
		tap("hello");
		assertEquals("hellohello", text().replace(" ", ""));
		type("thank");
		tap("thank");
		assertTrue(ServiceStart.candidateBar(mIme).mAssociationList.contains("you"));
	}

	@Test
	public void chineseCodesShowCharactersAndCommitTheChosenOne() {
		start(5);
		type("nihao");
		assertEquals("你好", candidates().get(0));
		tap("你好");
		assertEquals("你好", text());
		mIme.onDestroy();
		start(4);
		type("hqi");
		tap("我");
		assertEquals("我", text());
		mIme.onDestroy();
		start(48);
		// Locale 48 is typed as digit codes rather than letters.
		type(3, 1, 2, 1, 5, 3, 4);
		tap("我");
		assertEquals("我", text());
	}

	@Test
	public void koreanJamoComposeIntoSyllables() {
		start(17);
		type("ㅎㅏㄴㄱㅡㄹ");
		// The finished syllable is committed while the next one is offered first.
		assertTrue(text(), text().startsWith("한"));
		assertEquals("글", candidates().get(0));
	}

	/** Learned words and word pairs are saved when the service ends and offered after a restart. */
	@Test
	public void aCommittedNewWordIsOfferedAgainAfterARestart() throws Exception {
		start(0);
		type("zorblat");
		tap("zorblat");
		type("again");
		tap("again");
		mIme.onDestroy();
		// the learned words are saved over the seed copy in the app's files, where they are read
		byte[] saved = Files.readAllBytes(new File(mIme.getFilesDir(), "tw_ud.dat").toPath());
		assertFalse(Arrays.equals(mIme.getResources().openRawResource(R.raw.tw_ud).readAllBytes(), saved));
		start(0);
		type("zor");
		tap("zorblat");
		// After the restart the word pair is offered as the next word after zorblat.
		assertTrue(ServiceStart.candidateBar(mIme).mAssociationList.contains("again"));
	}

	/** Pinyin: a first key with no reading is dropped and leaves nothing composing, so space types a space. */
	@Test
	public void pinyinFirstKeyWithNoReadingLeavesNoComposition() {
		start(5);
		// v has no reading, so nothing composes and the space goes to the field.
		type("v ");
		assertEquals(" ", text());
	}
}
