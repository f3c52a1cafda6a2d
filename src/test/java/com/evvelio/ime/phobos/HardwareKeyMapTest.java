/*
 * Checks hardware typing in two ways: through KeyMapping alone and through the whole service. The
 * KeyMapping tests load it for a locale via an ImeSetting whose modifier fields the test sets
 * itself. The service tests go through InputMethodHost. The direct tests reload the map for each
 * locale and set shift, caps and right Alt by hand, so they depend on no key state of the service.
 */
package com.evvelio.ime.phobos;

import static com.evvelio.ime.phobos.ServiceStart.create;
import static com.evvelio.ime.phobos.ServiceStart.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import device.InputMethodHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Hardware keys typed through the locale's key map, as KeyMapping and the service use it. */
@RunWith(RobolectricTestRunner.class)
public class HardwareKeyMapTest {
	private EvvelioIME mIme;
	private ImeSetting mSetting;
	private KeyMapping mMapping;

	@Before
	public void setUp() {
		// The service object is only built, not created; it is what loadKeyMapping is given.
		mIme = Robolectric.buildService(EvvelioIME.class).get();
		mSetting = new ImeSetting(mIme);
		mMapping = new KeyMapping();
	}

	private void load(int locale) {
		mSetting.gActiveLocale = locale;
		mMapping.loadKeyMapping(mIme, mSetting);
	}

	/** One key down with shift and right Alt as onKeyDown records them. */
	private String type(int keyCode, int shift, int altGr) {
		mSetting.gShiftLeft = shift;
		mSetting.gAltRight = altGr;
		return mMapping.getKey(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode), mSetting);
	}

	@Test
	public void keysFollowTheLocaleLayout() {
		load(13); // German QWERTZ: dead acute, then a capital vowel; caps lock on an umlaut
		assertEquals("z", type(KeyEvent.KEYCODE_Y, 0, 0));
		// The dead acute yields an empty string and stays pending in mMapping until shift+E turns
		// it into É.
		assertEquals("", type(KeyEvent.KEYCODE_EQUALS, 0, 0));
		assertEquals("É", type(KeyEvent.KEYCODE_E, 1, 0));
		mSetting.gCapsOn = 1;
		// Caps lock alone capitalizes the umlaut, so semicolon gives Ö.
		assertEquals("Ö", type(KeyEvent.KEYCODE_SEMICOLON, 0, 0));
		mSetting.gCapsOn = 0;

		load(18); // Russian
		assertEquals("й", type(KeyEvent.KEYCODE_Q, 0, 0));
		assertEquals("Ё", type(KeyEvent.KEYCODE_GRAVE, 1, 0));
	}

	/** Every locale's map opens and parses; a key the map lacks matches no longer code ("CODE5" vs "CODE54"). */
	@Test
	public void everyLocaleHasAMapWithoutPrefixMatches() {
		for (int locale = 0; locale <= 42; locale++) {
			// Each load replaces the previous locale's map, so every locale is checked on its own.
			load(locale);
			assertFalse("locale " + locale, type(KeyEvent.KEYCODE_Z, 0, 0).isEmpty());
			assertTrue("locale " + locale, mMapping.verifyKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1), mSetting));
			assertFalse("locale " + locale, mMapping.verifyKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL), mSetting));
			assertFalse("locale " + locale, mMapping.verifyKey(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME), mSetting));
		}
		load(3); // Zhuyin and Cangjie give what their engines take
		assertEquals("ㄅ", type(KeyEvent.KEYCODE_1, 0, 0));
		load(4);
		assertEquals("日", type(KeyEvent.KEYCODE_A, 0, 0));
	}

	@Test
	public void frenchKeyboardTypesThroughTheService() {
		// Prediction is off for this locale, which the expected text relies on.
		EvvelioIME ime = create(settings().putInt("default_locale", 11).putBoolean("prediction_flag_fr_fr", false));
		InputMethodHost host = ServiceStart.edit(ime, true);

		// On the French layout, A gives q and the bracket is a dead circumflex that E completes to
		// ê. Shift+W gives Z, 2 gives é, and right Alt+E gives €, making qêZé€.
		host.pressKey(KeyEvent.KEYCODE_A);
		host.pressKey(KeyEvent.KEYCODE_LEFT_BRACKET);
		host.pressKey(KeyEvent.KEYCODE_E);
		ime.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
		host.pressKey(KeyEvent.KEYCODE_W);
		ime.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
		host.pressKey(KeyEvent.KEYCODE_2);
		ime.onKeyDown(KeyEvent.KEYCODE_ALT_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ALT_RIGHT));
		host.pressKey(KeyEvent.KEYCODE_E);
		ime.onKeyUp(KeyEvent.KEYCODE_ALT_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ALT_RIGHT));
		assertEquals("qêZé€", host.text());
	}

	/** Backspace on the hardware keyboard looks the remaining strokes up again (CN stroke locale). */
	@Test
	public void strokeBackspaceLooksUpTheRemainingStrokes() {
		EvvelioIME ime = create(settings().putInt("default_locale", 49));
		InputMethodHost host = ServiceStart.edit(ime, true);
		for (int stroke : new int[] { 0x4E28, 0xFF8C, 0x4E00, 0x4E28 }) { // 丨ﾌ一丨 from the soft keys
			// Stroke codes go in as the soft keys send them, and the looper is idled after each so
			// the lookup finishes before the next.
			ime.onKey(stroke, new int[] { stroke });
			ShadowLooper.idleMainLooper();
		}
		assertEquals("中", ime.mCandidateLayout.getActiveWord(2));
		// Backspace leaves the first three strokes, whose lookup gives 口 in the same slot.
		host.pressKey(KeyEvent.KEYCODE_DEL);
		assertEquals("口", ime.mCandidateLayout.getActiveWord(2));
	}

	/** Pinyin on the hardware keyboard: a letter that gives no reading adds no candidates. */
	@Test
	public void pinyinLetterWithNoReadingIsPassedOver() {
		EvvelioIME ime = create(settings().putInt("default_locale", 5));
		InputMethodHost host = ServiceStart.edit(ime, true);
		// n i h a o give the reading and v adds no reading; space then commits the first
		// candidate, 你好.
		for (int key : new int[] { KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_A,
				KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_V, KeyEvent.KEYCODE_SPACE }) {
			host.pressKey(key);
		}
		assertEquals("你好", host.text());
	}

	/** Alt+Shift with the association row up after a word switches the locale and commits none of the row's words. */
	@Test
	public void altShiftAfterAWordCommitsNoAssociation() {
		// The pool holds two locales, 0 and 18, so Alt+Shift moves from the first to the second.
		EvvelioIME ime = create(settings().putInt("default_locale", 0).putString("locale_pool", "0;18;"));
		InputMethodHost host = ServiceStart.edit(ime, true);
		for (int key : new int[] { KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_N,
				KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_SPACE }) {
			host.pressKey(key);
		}
		// Alt is held through the shift press, as onKeyDown and onKeyUp would see it.
		ime.onKeyDown(KeyEvent.KEYCODE_ALT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ALT_LEFT));
		host.pressKey(KeyEvent.KEYCODE_SHIFT_LEFT);
		ime.onKeyUp(KeyEvent.KEYCODE_ALT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ALT_LEFT));
		assertEquals(18, ime.mImeSetting.gActiveLocale);
		assertEquals("thank ", host.text());
	}
}
