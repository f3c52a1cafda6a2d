/*
 * Checks every keyboard layout resource against the layout rules the service relies on, then
 * drives the running service through typing scenarios: shift and caps, the Zhuyin set beside the
 * handwriting handle, Thai shift, symbol pages and their popups, Alt+Shift on a plugged keyboard,
 * and full width. Each scenario first calls start, which creates the service on a text field, and
 * only then uses tap, shown and touch, which all read mIme and mHost. tap runs the main looper for
 * a second after each key, so delayed work is done before the next assertion.
 */
package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.evvelio.ime.phobos.sip.SipKeys;
import device.InputMethodHost;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardLayoutsTest {
	/** R.xml names that are not keyboards of the locales, symbol and number pads checked here. */
	private static final String NOT_CHECKED = ".*preferences|method.*|openwnn_pref_ja|qwerty_popup|en_us_.*"
			+ "|keyboard_.*|default_en_.*|symbols_.*_list|he_il_.*_(capslock.*|normal_temp)";

	/**
	 * Every keyboard id of R.xml loads, starts with a normal key (InputViewLayout sizes the drag
	 * handle from it), has one code per key, puts the wildcard right after space (EventProcess.setKeys
	 * reads the key before it), gives popup keys their characters, fits the width its view gets, and
	 * leaves the drag handle's place on the top row free where InputViewLayout puts it.
	 */
	@Test
	public void everyKeyboardLoadsAndKeepsTheRulesOfTheService() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		int screen = ctx.getResources().getDisplayMetrics().widthPixels;
		int checked = 0;
		// Each static int field of the generated R.xml class is a resource id, read by reflection
		// with getInt(null).
		for (Field f : R.xml.class.getFields()) {
			String name = f.getName();
			if (name.matches(NOT_CHECKED))
				continue;
			List<Keyboard.Key> keys = new SipKeys(ctx, f.getInt(null)).getKeys();
			assertFalse(name, keys.isEmpty());
			assertTrue(name + " starts with a function key", keys.get(0).codes[0] >= 0);
			// Landscape handwriting layouts share the screen: a name ending landscape_hand_write
			// gets 7/10 of it and handwrite_key_landscape 3/10, e.g. 336 and 144 pixels of a
			// 480-pixel screen; every other layout gets the full width.
			int width = name.endsWith("landscape_hand_write") ? screen * 7 / 10
					: name.equals("handwrite_key_landscape") ? screen * 3 / 10 : screen;
			// widths are rounded to whole pixels key by key, which may add up to 2%
			for (int i = 0; i < keys.size(); i++) {
				Keyboard.Key k = keys.get(i);
				assertEquals(name + " key " + i, 1, k.codes.length);
				// The slack is width / 50: with width 480 a key may end at pixel 489 at most.
				assertTrue(name + " key " + i + " is past the edge", k.x + k.width <= width + width / 50);
				// The key before the wildcard code must carry code -2, the key
				// EventProcess.setKeys reads.
				if (k.codes[0] == 9675)
					assertEquals(name + " wildcard", -2, keys.get(i - 1).codes[0]);
				if (k.popupResId != 0)
					assertTrue(name + " popup " + i, k.popupCharacters.length() > 0);
			}
			if (name.matches("(tw_zy|tw_cj|cn_py|ko_kr).*_(normal|hand_write)")) {
				int w = keys.get(0).width;
				boolean landscape = name.contains("landscape");
				// Example with w = 40 on an 800-pixel screen: landscape_hand_write starts at 800 *
				// 7 / 11 + 10 = 519, other landscape names at 400 + 13 = 413, portrait names at
				// 400 + 10 = 410.
				int from = name.endsWith("landscape_hand_write") ? screen * 7 / 11 + w / 4
						: landscape ? w * 10 + w / 3 : w * 10 + w / 4;
				// The handle spans two thirds of a key plus a margin: portrait, from 410 and w =
				// 40 give to = 410 + 26 + 6 + 1 = 443.
				int to = from + w * 2 / 3 + (landscape ? w / 10 : w / 6) + 1;
				// Only top-row keys (y == 0) are checked: each must end at or before from or start
				// at or after to.
				for (Keyboard.Key k : keys)
					assertTrue(name + " key under the drag handle",
							k.y > 0 || k.x + k.width <= from || k.x >= to);
			}
			checked++;
		}
		// The number of layouts checked; it changes whenever an R.xml keyboard is added, removed
		// or newly matched by NOT_CHECKED, and it fails if the loop checks nothing.
		assertEquals(281, checked);
	}

	private EvvelioIME mIme;
	private InputMethodHost mHost;

	private void start(int locale, String localeFlag) {
		start(locale, localeFlag, locale + ";0");
	}

	/** Starts the service with the given locale as the default, prediction and auto caps off. */
	private void start(int locale, String localeFlag, String pool) {
		mIme = ServiceStart.create(ServiceStart.settings().putInt("default_locale", locale).putString("locale_pool", pool)
				.putBoolean("prediction_flag_" + localeFlag, false).putBoolean("is_auto_cap", false));
		mHost = ServiceStart.edit(mIme, false);
	}

	/** Taps the shown key with this label, as KeyboardView does, then waits a second. */
	private void tap(String label) {
		Keyboard.Key k = shown(label);
		if (k == null)
			throw new AssertionError("no key " + label + " on the keyboard shown");
		// Same call order as KeyboardView: press, key with its codes, release.
		mIme.onPress(k.codes[0]);
		mIme.onKey(k.codes[0], k.codes);
		mIme.onRelease(k.codes[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private boolean shows(String label) {
		return shown(label) != null;
	}

	private Keyboard.Key shown(String label) {
		// Returns the first key whose label reads as the text; String.valueOf turns a missing
		// label into "null", so unlabeled keys never match ordinary labels.
		for (Keyboard.Key k : mIme.mSipKeys.getKeys())
			if (label.equals(String.valueOf(k.label)))
				return k;
		return null;
	}

	@Test
	public void germanShiftTypesOneCapitalAndCapsLockKeepsThem() {
		start(13, "de_de");
		tap("⇧");
		assertTrue(shows("Ü"));
		tap("Ü");
		assertTrue(shows("b"));
		tap("b");
		// After one capital the lower-case b is back; caps keeps capitals for several letters, and
		// its key then reads CAPS.
		tap("caps");
		tap("Ö");
		tap("Ä");
		assertTrue(shows("CAPS"));
		assertEquals("ÜbÖÄ", mHost.text());
	}

	/** With handwriting in the pool, Zhuyin shows the set whose top row leaves room for the handle. */
	@Test
	public void zhuyinKeyboardShowsBesideTheHandwritingHandle() {
		// Pool 3;50;0 adds handwriting, which selects the set with room for the handle; the
		// eleventh key then opens the second row at the left edge.
		start(3, "ch", "3;50;0");
		List<Keyboard.Key> keys = mIme.mSipKeys.getKeys();
		assertEquals("ㄅ", String.valueOf(keys.get(0).label));
		assertEquals(0, keys.get(10).x);
		assertTrue(keys.get(10).y > 0);
		assertTrue(shows("ˊ"));
	}

	/**
	 * Thai shift goes through the left-shift key, which the Thai shift tables must not remap; the
	 * locale key turns to English.
	 */
	@Test
	public void thaiShiftTypesTheUpperCharacterAndTheLocaleKeyTurnsToEnglish() {
		start(42, "th_th");
		tap("ก");
		tap("⇧");
		tap("ฏ");
		tap("ก");
		assertEquals("กฏก", mHost.text());
		tap("⇆");
		assertEquals(0, mIme.mImeSetting.gActiveLocale);
		assertFalse(shows("ก"));
	}

	@Test
	public void symbolPagesOpenAndCommitTheirSymbols() {
		start(13, "de_de");
		tap("?123");
		mHost.tap('#');
		tap("1/2");
		assertTrue(shows("℃"));
		// a press on ⅰ shows the items of symbol_popup_for_roman_one; the lift commits the first
		long down = touch('ⅰ', MotionEvent.ACTION_DOWN, 0, 0);
		assertEquals("ⅰⅠ", ServiceStart.popupItems(mIme));
		touch('ⅰ', MotionEvent.ACTION_UP, 0, down);
		tap("1/2");
		assertTrue(shows("#"));
		tap("ABC");
		assertTrue(shows("ü"));
		assertEquals("#ⅰ", mHost.text());
	}

	/** On a plugged keyboard, Alt+Shift moves to the pool's next locale, which the next key types in. */
	@Test
	public void altShiftSwitchesToTheNextLocaleOfThePool() {
		start(0, "ru_ru", "0;18;");
		mHost.plugKeyboard();
		// Alt goes down, shift is pressed and released while it is held, then Alt comes up; the
		// switch is checked only after the release.
		mIme.onKeyDown(KeyEvent.KEYCODE_ALT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ALT_LEFT));
		mHost.pressKey(KeyEvent.KEYCODE_SHIFT_LEFT);
		mIme.onKeyUp(KeyEvent.KEYCODE_ALT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ALT_LEFT));
		assertEquals(18, mIme.mImeSetting.gActiveLocale);
		mHost.pressKey(KeyEvent.KEYCODE_Q);
		assertEquals("й", mHost.text());
	}

	/** With the full/half-width key on full width, only ASCII symbols commit their full-width forms. */
	@Test
	public void fullWidthShiftsOnlyAsciiSymbols() {
		start(0, "en_us");
		tap("?123");
		// With Full on, # commits its full-width form ＃, while ¡, ⅰ and π, not ASCII, commit
		// unchanged.
		tap("Full");
		mHost.tap('#');
		// the "!" popup's second item, "¡": the finger's travel counts three times over the popup
		long down = touch('!', MotionEvent.ACTION_DOWN, 0, 0);
		List<Keyboard.Key> items = mIme.mPopupSipView.getKeyboard().getKeys();
		// A move at the press point, then one of a third of the gap between the first two popup
		// items; counted three times, that travel lands on the second item.
		touch('!', MotionEvent.ACTION_MOVE, 0, down);
		touch('!', MotionEvent.ACTION_MOVE, (items.get(1).x - items.get(0).x) / 3f, down);
		touch('!', MotionEvent.ACTION_UP, (items.get(1).x - items.get(0).x) / 3f, down);
		tap("1/2");
		mHost.tap('ⅰ');
		mHost.tap('π');
		assertEquals("＃¡ⅰπ", mHost.text());
	}

	/** A touch on the shown key with this code, dx right of its centre, as the screen gives it; returns the down time. */
	private long touch(char code, int action, float dx, long downTime) {
		// The point is the centre of the key with this code, moved right by dx only.
		Keyboard.Key k = mHost.key(code);
		return mHost.touch(mHost.keyboardView(), action, k.x + k.width / 2f + dx, k.y + k.height / 2f, downTime);
	}
}
