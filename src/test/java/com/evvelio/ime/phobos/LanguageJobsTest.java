/*
 * Drives the service through jobs of single languages: the Chinese number key, Thai combining
 * marks, right-to-left Arabic candidates and mirrored brackets, number and calculator fields, the
 * Zhuyin composing popup, reverse-lookup toasts and backspace over composition. start commits the
 * settings and creates the service on a text field; type, swipe, candidates and composing then
 * read mIme and mHost, so start must come first in each test. Tests that change locale call
 * onDestroy before starting again.
 */
package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import device.InputMethodHost;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Chinese number key, Thai, right-to-left, number fields and the composing popup. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobsTest {
	private static final int TEXT = InputType.TYPE_CLASS_TEXT;

	private EvvelioIME mIme;
	private InputMethodHost mHost;

	/** Boots the slate with the locale as the default, its prediction as given, and edits a text field. */
	private void start(int locale, String flag, boolean prediction, String... settings) {
		SharedPreferences.Editor prefs = ServiceStart.settings();
		for (String setting : settings) {
			// Each extra setting name is stored as true, before create commits the settings.
			prefs.putBoolean(setting, true);
		}
		mIme = ServiceStart.create(prefs.putInt("default_locale", locale).putString("locale_pool", locale + ";0")
				.putBoolean("prediction_flag_" + flag, prediction).putBoolean("is_auto_cap", false));
		mHost = ServiceStart.edit(mIme, false);
	}

	/** Taps the keys with these labels on the keyboard shown. */
	private void type(String... labels) {
		for (String label : labels) {
			Keyboard.Key found = null;
			for (Keyboard.Key key : mIme.mSipKeys.getKeys())
				if (found == null && label.equals(String.valueOf(key.label)))
					found = key;
			assertTrue("no key " + label, found != null);
			mHost.tap(found.codes[0]);
		}
	}

	private List<String> candidates() {
		return ServiceStart.candidateBar(mIme).mCandidateList;
	}

	/** A quick finger stroke over the keyboard by (dx, dy) from its middle, as a swipe. */
	private void swipe(float dx, float dy) {
		View keyboard = mHost.keyboardView();
		// The stroke is centred on the keyboard: it starts half of (dx, dy) before the middle and
		// ends half past it.
		float x = keyboard.getWidth() / 2f - dx / 2, y = keyboard.getHeight() / 2f - dy / 2;
		long down = mHost.touch(keyboard, MotionEvent.ACTION_DOWN, x, y, 0);
		// Four steps 10 ms apart, the last of them the lift, so the stroke is quick enough to
		// count as a swipe.
		for (int i = 1; i <= 4; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			mHost.touch(keyboard, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + dx * i / 4, y + dy * i / 4, down);
		}
	}

	private String composing() {
		// Reads the composing view's private text field by reflection.
		return ReflectionHelpers.getField(mIme.mComposingView, "mTextToDraw");
	}

	/** The number key turns the typed digits into the four Chinese styles; the chosen one is committed. */
	@Test
	public void chineseNumberKeyOffersTheDigitsInChineseStyles() {
		start(3, "ch", true);
		mHost.tap(EvvelioIME.SIP_CHINESE_NUMBER_TOGGLE);
		mHost.tap(1);
		mHost.tap(0);
		mHost.tap(0);
		mHost.tap(5);
		assertEquals(Arrays.asList("1005", "一○○五", "壹零零伍", "一千零五", "壹仟零伍"), candidates());
		ServiceStart.choose(mIme, "一千零五");
		assertEquals("一千零五", mHost.text());
		// a round hundred million: no ten-thousand unit stands over its group of zeros
		for (int digit : new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0 })
			mHost.tap(digit);
		assertEquals(Arrays.asList("100000000", "一○○○○○○○○", "壹零零零零零零零零", "一億", "壹億"), candidates());
		// A second tap of the number key leaves number mode, and the Zhuyin layout returns.
		mHost.tap(EvvelioIME.SIP_CHINESE_NUMBER_TOGGLE);
		assertEquals("ㄅ", String.valueOf(mIme.mSipKeys.getKeys().get(0).label));
	}

	/**
	 * A Thai combining mark is committed alone on empty input and joins a composed word otherwise;
	 * shift gives the key's shifted letter.
	 */
	@Test
	public void thaiCombiningMarkJoinsOnlyAComposedWord() {
		start(42, "th_th", true);
		type("ั");
		assertEquals("ั", mHost.text());
		assertFalse(mIme.mIsComposing);
		// After ก the mark joins the composition, so กับ is offered; space commits the composed กั
		// as typed and a space.
		type("ก", "ั");
		assertTrue(candidates().contains("กับ"));
		type("␣");
		assertEquals("ักั ", mHost.text());
		// shift held long and let go shifts the next key once, as a tap does
		mHost.hold(-27);
		mHost.lift();
		type("ฏ");
		assertEquals("ักั ฏ", mHost.text());
	}

	/**
	 * Arabic candidates are laid out from the right edge, and a key typed through the keyboard adds
	 * its own letter only; on the symbol page the bracket popup sends the mirrored bracket.
	 */
	@Test
	public void arabicCandidatesRunRightToLeftAndBracketsAreMirrored() {
		start(39, "ar_eg", true);
		type("ه", "ذ");
		assertEquals(Arrays.asList("هذ", "هذا", "هذه"), candidates());
		List<Rect> hits = ReflectionHelpers.getField(mIme.mCandidateLayout.getBottomCurrentChildView(), "mCandidateDirectHit");
		// Each later candidate's hit box lies wholly left of the one before it.
		assertTrue(hits.get(1).right <= hits.get(0).left && hits.get(2).right <= hits.get(1).left);
		ServiceStart.choose(mIme, "هذا");
		assertEquals("هذا ", mHost.text());
		// '(' sits in the right third, so its popup "([{<" sends its last item, mirrored to '>'
		mHost.tap(EvvelioIME.SIP_FUNCTION_SYMBOL_TOGGLE);
		mHost.tap('(');
		assertEquals("هذا >", mHost.text());
	}

	/**
	 * Number fields show the symbol page and commit digits at once; the calculator gets digits and
	 * operators from the hardware keys and no letters; a keypad key commits the composition and
	 * goes on to the field.
	 */
	@Test
	public void numberFieldsCalculatorAndKeypadCommitDigitsDirectly() {
		start(0, "en_us", true);
		// In a number field the digits commit at once and nothing is composing.
		mHost.edit(InputType.TYPE_CLASS_NUMBER);
		mHost.tap('4');
		mHost.tap('2');
		assertEquals("42", mHost.text());
		assertFalse(mIme.mIsComposing);

		// The calculator field reports digits and operators as handled; A is also handled but adds
		// nothing to the text.
		mHost.edit(InputType.TYPE_NULL, "com.android.calculator2");
		assertTrue(mHost.hardKey(KeyEvent.KEYCODE_5, 0));
		mHost.hardKey(KeyEvent.KEYCODE_MINUS, 0);
		assertTrue(mHost.hardKey(KeyEvent.KEYCODE_A, 0));
		assertEquals("5-", mHost.text());

		EditText field = mHost.edit(TEXT);
		type("h", "e");
		assertTrue(mIme.mIsComposing);
		// A numpad key with num lock on is not handled by the service; the composing he is
		// committed first and no composing span is left.
		assertFalse(mHost.hardKey(KeyEvent.KEYCODE_NUMPAD_5, KeyEvent.META_NUM_LOCK_ON));
		assertEquals("he", mHost.text());
		assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
	}

	/** The Zhuyin keys show in the composing popup; a swipe up enters it, and backspace deletes at its cursor. */
	@Test
	public void composingPopupShowsAndEditsTheZhuyinKeys() {
		start(3, "ch", true);
		type("ㄋ", "ㄧ", "ˇ", "ㄏ", "ㄠ", "ˇ");
		assertTrue(mIme.mComposingPopupWindow.isShowing());
		assertEquals("ㄋㄧˇㄏㄠˇ", composing());
		int height = mHost.keyboardView().getHeight(), width = mHost.keyboardView().getWidth();
		// A swipe up over 80% of the keyboard height makes the composing view active.
		swipe(0, -height * 0.8f);
		assertTrue(mIme.mComposingView.getActive());
		// Three left swipes move its cursor from the end, 6, to 3; backspace then deletes the ˇ at
		// index 2.
		for (int i = 0; i < 3; i++) {
			swipe(-width * 0.8f, 0);
		}
		mHost.tap(EvvelioIME.SIP_FUNCTION_BACKSPACE);
		assertEquals("ㄋㄧㄏㄠˇ", composing());
		assertEquals("", mHost.text());
	}

	/** A Zhuyin commit shows the roots its own reverse-lookup settings ask for. */
	@Test
	public void zhuyinCommitShowsTheRootsOfItsOwnSettings() throws Exception {
		start(3, "ch", true, "zy_reverse_lookup_zy_codes");
		// The root tables load on another thread, so the test waits for them before the commit
		// that shows the toast.
		ServiceStart.awaitRootTables(mIme);
		type("ㄋ", "ㄧ", "ˇ");
		ServiceStart.choose(mIme, "你");
		assertEquals("你", mHost.text());
		assertEquals(mIme.getString(R.string.zhuyin) + ": ㄋㄧˇ ", ShadowToast.getTextOfLatestToast());
	}

	/** Backspace over the last composed key empties the composition and leaves nothing of it in the field. */
	@Test
	public void backspaceOverTheLastKeyLeavesNoLetter() {
		start(0, "en_us", true);
		type("z", "z", "q");
		for (int i = 0; i < 3; i++)
			mHost.tap(EvvelioIME.SIP_FUNCTION_BACKSPACE);
		assertEquals("", mHost.text());
		// Each locale gets a fresh service; the old one is destroyed first.
		mIme.onDestroy();
		start(17, "ko_kr", true);
		type("ㅅ", "ㅏ", "ㄹ", "ㅏ");
		// Two backspaces take back the last two jamo, leaving 사 in the field.
		mHost.tap(EvvelioIME.SIP_FUNCTION_BACKSPACE);
		mHost.tap(EvvelioIME.SIP_FUNCTION_BACKSPACE);
		assertEquals("사", mHost.text());
		mIme.onDestroy();
		start(3, "ch", true);
		mHost.tap(EvvelioIME.SIP_CHINESE_NUMBER_TOGGLE);
		mHost.tap(7);
		mHost.tap(EvvelioIME.SIP_FUNCTION_BACKSPACE);
		assertEquals("", mHost.text());
	}
}
