package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import device.Slate21;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Japanese input (locale 51) through the service, as the soft keyboard delivers the keys. */
@RunWith(RobolectricTestRunner.class)
public class JapaneseInputTest {
	private EvvelioIME mIme;
	private EditText mField;

	private void start() {
		Slate21.boot();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("default_locale", 51).commit();
		mIme = Robolectric.buildService(EvvelioIME.class).create().get();
		mField = new EditText(RuntimeEnvironment.getApplication());
		EditorInfo ei = new EditorInfo();
		InputConnection ic = mField.onCreateInputConnection(ei);
		InputMethod im = (InputMethod) mIme.onCreateInputMethodInterface();
		// The IME window's token as attachToken would give it (Robolectric has no display area for it).
		ReflectionHelpers.setField(ReflectionHelpers.getField(mIme, "mWindow"), "mWindowState", 1);
		im.startInput(ic, ei);
		mIme.onStartInputView(ei, false);
	}

	private void keys(int... codes) {
		for (int code : codes) {
			mIme.onKey(code, new int[] { code });
		}
	}

	@Test
	public void romajiComposesAndAChosenCandidateIsCommitted() {
		start();
		assertEquals(51, mIme.mImeSetting.gActiveLocale);
		keys('n', 'i', 'h', 'o', 'n');
		assertEquals("にほん", mField.getText().toString());
		assertTrue(mIme.mCandidateLayout.mCandidateList.contains("日本"));
		// The highlight moves to the next candidate, which the editor then shows; a tap commits it.
		mIme.mEventProcess.moveRight();
		assertEquals("日本", mField.getText().toString());
		mIme.onEvent(2, null);
		assertEquals("日本", mField.getText().toString());
		assertEquals(0, mIme.mOpenWnnJAJP.mComposingText.size(0));
		keys('a', -101);
		assertEquals("日本あ", mField.getText().toString());
	}

	@Test
	public void modeKeysSwitchInputAndLayout() {
		start();
		keys(-302, 'k', 'a', -101);
		assertEquals(ImeSetting.KEYMODE_JA_FULL_KATAKANA, mIme.mOpenWnnJAJP.mInputViewManager.getCurrentKeyMode());
		keys(-303, 'a', -307, 'b', -304, 0xFF11, -308, '2', -301, 'i', -101);
		assertEquals("カａb１2い", mField.getText().toString());
		keys(-106);
		assertEquals(ImeSetting.KEYMODE_JA_FULL_NUMBER, mIme.mOpenWnnJAJP.mInputViewManager.getCurrentKeyMode());
		assertEquals(0xFF11, mIme.mSipKeys.getKeys().get(0).codes[0]);
		keys(-106, -221);
		assertEquals(ImeSetting.KEYMODE_JA_FULL_HIRAGANA, mIme.mOpenWnnJAJP.mInputViewManager.getCurrentKeyMode());
		assertEquals('あ', mIme.mSipKeys.getKeys().get(0).codes[0]);
	}

	@Test
	public void hardwareKeysConvertWithSpaceAndCommitWithEnter() {
		start();
		for (int code : new int[] { KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_O,
				KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_ENTER }) {
			assertTrue(mIme.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
			assertTrue(mIme.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code)));
		}
		assertEquals("日本", mField.getText().toString());
	}
}
