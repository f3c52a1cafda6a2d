/*
 * Feeds key codes to the Japanese locale through onKey as the soft keyboard would, or hardware
 * keys through InputMethodHost. The tests check the edited text and the soft layout's keys.
 */
package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import device.InputMethodHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Japanese input (locale 51) through the service, as the soft keyboard delivers the keys. */
@RunWith(RobolectricTestRunner.class)
public class JapaneseInputTest {
	private EvvelioIME mIme;
	private InputMethodHost mHost;

	private void start(boolean hardKeyboard) {
		mIme = ServiceStart.create(ServiceStart.settings().putInt("default_locale", 51));
		mHost = ServiceStart.edit(mIme, hardKeyboard);
	}

	private void keys(int... codes) {
		for (int code : codes) {
			mIme.onKey(code, new int[] { code });
		}
	}

	@Test
	public void romajiComposesAndAChosenCandidateIsCommitted() {
		start(false);
		assertEquals(51, mIme.mImeSetting.gActiveLocale);
		// Romaji stay in the field as composing kana until a candidate is picked.
		keys('n', 'i', 'h', 'o', 'n');
		assertEquals("にほん", mHost.text());
		assertTrue(ServiceStart.candidateBar(mIme).mCandidateList.contains("日本"));
		// The highlight moves to the next candidate, which the editor then shows; a tap commits it.
		mIme.mEventProcess.moveRight();
		assertEquals("日本", mHost.text());
		mIme.onEvent(2, null);
		assertEquals("日本", mHost.text());
		// -101 commits the composing あ after the committed 日本.
		keys('a', -101);
		assertEquals("日本あ", mHost.text());
	}

	@Test
	public void modeKeysSwitchInputAndLayout() {
		start(false);
		// Each mode key sets how the next keys come out: カ from k a, then full-width ａ, plain b,
		// １, 2 and hiragana い. Here -101 commits the first and the last.
		keys(-302, 'k', 'a', -101, -303, 'a', -307, 'b', -304, 0xFF11, -308, '2', -301, 'i', -101);
		assertEquals("カａb１2い", mHost.text());
		// -106 changes the layout so its first key becomes 0xFF11; -106 followed by -221 brings
		// back the layout starting with あ.
		keys(-106);
		assertEquals(0xFF11, mIme.mSipKeys.getKeys().get(0).codes[0]);
		keys(-106, -221);
		assertEquals('あ', mIme.mSipKeys.getKeys().get(0).codes[0]);
	}

	@Test
	public void hardwareKeysConvertWithSpaceAndCommitWithEnter() {
		start(true);
		for (int code : new int[] { KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_O,
				KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_ENTER }) {
			assertTrue(mHost.pressKey(code));
		}
		assertEquals("日本", mHost.text());
	}

	/** In landscape the kana key turns the QWERTY keyboard into the kana layout, which types kana, and back. */
	@Test
	public void kanaKeySwitchesToTheKanaLayoutAndBack() {
		// The landscape qualifier must be set before start so the service comes up in landscape.
		RuntimeEnvironment.setQualifiers("+land");
		start(false);
		mHost.tap(-309);
		mHost.tap('か');
		mHost.tap(-309);
		mHost.tap('a');
		assertEquals("かあ", mHost.text());
	}
}
