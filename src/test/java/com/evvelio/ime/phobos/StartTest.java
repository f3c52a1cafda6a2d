/*
 * Boots a device model through Slate21, creates EvvelioIME with Robolectric and types through
 * InputMethodHost, which plays the Android side by starting fields and tapping keys by code. start
 * must run first in each test: it writes the prediction setting before the service is created and
 * then binds mHost to that service. The checks cover which views are attached to the window, the
 * committed text, which keys the current keyboard shows, and what the settings report for each
 * field type.
 */
package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.text.InputType;
import com.evvelio.ime.phobos.sip.SipView;
import device.InputMethodHost;
import device.Slate21;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start-up on the device and the English soft keyboard, as Android drives the service. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private static final int TEXT = InputType.TYPE_CLASS_TEXT;

	private EvvelioIME mIme;
	private InputMethodHost mHost;

	/**
	 * Boots the model and creates the service as Android does. Without English word prediction (a
	 * user setting) each key is committed at once, so the typed text does not rest on the
	 * engine's dictionary.
	 */
	private void start(String model, boolean prediction) {
		Slate21.boot(model);
		// Written before create so the new service reads it at start-up.
		ServiceStart.settings().putBoolean("prediction_flag_en_us", prediction).commit();
		mIme = Robolectric.buildService(EvvelioIME.class).create().get();
		mHost = new InputMethodHost(mIme);
	}

	private void type(int... codes) {
		for (int code : codes) {
			mHost.tap(code);
		}
	}

	private boolean hasKeyText(String text) {
		for (Keyboard.Key key : mIme.mSipKeys.getKeys()) {
			// A key of zero width counts as not shown on the keyboard.
			if (text.equals(key.text) && key.width > 0) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startsWithKeyboardAndCandidateBar() {
		start("Slate 21", true);
		mHost.edit(TEXT);
		assertTrue(mIme.IS_INITIAL_LIB);
		SipView keyboard = InputMethodHost.find(mHost.window(), SipView.class);
		assertSame(mIme.mSipKeys, keyboard.getKeyboard());
		// The first key is q, the English letter layout.
		assertEquals('q', mIme.mSipKeys.getKeys().get(0).codes[0]);
		// A height above zero shows the keyboard was measured inside the window.
		assertTrue(keyboard.getHeight() > 0);
		assertSame(mIme.mCandidateLayout, InputMethodHost.find(mHost.window(), CandidateLayout.class));
		assertNotNull(mIme.getCurrentInputConnection());
	}

	@Test
	public void otherModelWarnsAndStaysIdle() {
		start("Other", true);
		// On an unsupported model the library does not start and only a toast is shown.
		assertFalse(mIme.IS_INITIAL_LIB);
		assertEquals(mIme.getString(R.string.device_incompatible_warning), ShadowToast.getTextOfLatestToast());
		mHost.edit(TEXT);
		assertNull(InputMethodHost.find(mHost.window(), SipView.class));
		// Keys reaching the idle service leave the field empty.
		mIme.onKey('a', new int[] { 'a' });
		assertEquals("", mHost.text());
	}

	@Test
	public void typesHelloWorld() {
		start("Slate 21", true);
		mHost.edit(TEXT);
		// Shift comes first, so the keyboard holds the capital H that is tapped next.
		type(EvvelioIME.SIP_FUNCTION_SHIFT_LEFT);
		for (char c : "Hello world".toCharArray()) {
			type(c == ' ' ? EvvelioIME.SIP_FUNCTION_SPACE : c);
		}
		assertEquals("Hello world", mHost.text());
	}

	@Test
	public void enterBackspaceSpaceAndShift() {
		// With prediction off each key is committed at once, so backspace removes b from the field
		// itself.
		start("Slate 21", false);
		mHost.edit(TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		type('a', 'b', EvvelioIME.SIP_FUNCTION_BACKSPACE, EvvelioIME.SIP_FUNCTION_SPACE, EvvelioIME.SIP_FUNCTION_ENTER);
		// a, then b removed by backspace, then space and a newline from enter in this multi-line
		// field.
		assertEquals("a \n", mHost.text());
		// shift: the next letter is upper case, then the keyboard is lower case again
		type(EvvelioIME.SIP_FUNCTION_SHIFT_LEFT);
		// After shift the lower-case b key is gone from the layout.
		assertNull(mHost.key('b'));
		type('B');
		// After one capital letter the lower-case keys are back.
		assertNotNull(mHost.key('c'));
		// caps lock until it is pressed again
		type(EvvelioIME.SIP_FUNCTION_CAPSLOCK, 'C', 'D', EvvelioIME.SIP_FUNCTION_CAPSLOCK, 'e');
		// Caps lock kept C and D in upper case, and its second press made e lower case.
		assertEquals("a \nBCDe", mHost.text());
	}

	@Test
	public void fieldTypeSetsUpKeyboard() {
		start("Slate 21", true);
		mHost.edit(TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// For a password field gIsPredictField is 2 and nothing is composed, so x is committed at
		// once even with prediction on.
		assertEquals(2, mIme.mImeSetting.gIsPredictField);
		type('x');
		assertFalse(mIme.mIsComposing);
		assertEquals("x", mHost.text());

		mHost.edit(TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// Email adds an @ key and URI a / key, and both layouts carry a .com key.
		assertNotNull(mHost.key('@'));
		assertTrue(hasKeyText(".com"));

		mHost.edit(TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		assertNotNull(mHost.key('/'));
		assertTrue(hasKeyText(".com"));

		mHost.edit(InputType.TYPE_CLASS_PHONE);
		// A phone field sets gIsPhoneNumber to 1 and shows digit keys.
		assertEquals(1, mIme.mImeSetting.gIsPhoneNumber);
		assertNotNull(mHost.key('1'));
	}

	/** Auto-caps: the host reports each change of the field, and the letter after ". " is a capital. */
	@Test
	public void autoCapsStartsEachSentence() {
		start("Slate 21", false);
		mHost.edit(TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		for (char c : "see you. ok".toCharArray()) {
			int code = c == ' ' ? EvvelioIME.SIP_FUNCTION_SPACE : c;
			// Types the lower-case key if the keyboard shows it, otherwise its capital: at the
			// start and after ". " the keyboard is shifted, so s and o go in as S and O.
			type(mHost.key(code) != null ? code : Character.toUpperCase(c));
		}
		assertEquals("See you. Ok", mHost.text());
	}

	/** The hide key hides the soft keyboard; the next field shows it again. */
	@Test
	public void hideKeyHidesTheKeyboard() {
		start("Slate 21", true);
		mHost.edit(TEXT);
		type(EvvelioIME.SIP_FUNCTION_SIP_HIDE);
		// After the hide key the keyboard view is not shown, until the next field brings it back.
		assertFalse(mHost.keyboardView().isShown());
		mHost.edit(TEXT);
		assertTrue(mHost.keyboardView().isShown());
	}
}
