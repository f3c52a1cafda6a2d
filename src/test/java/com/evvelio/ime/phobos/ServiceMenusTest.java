/*
 * Drives the service's menus and popups as Android and the touch screen would: the IME menu from
 * three keys, the locale popup and the Japanese mode popup, key click sounds, the plugged keyboard
 * check and the symbol popup. start commits the settings and creates the service on a text field;
 * longPress and imeMenu act on that service, and watchSystem records the system calls the service
 * makes after it is called.
 */
package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import device.InputMethodHost;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The service's menus, popups and key click, as Android and the touch screen drive them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMenusTest {
	private EvvelioIME mIme;
	private InputMethodHost mHost;

	/** A fresh process on the slate with the locale and the enabled locales chosen, typing into a text field. */
	private void start(int locale, String pool) {
		mIme = ServiceStart.create(ServiceStart.settings().putInt("default_locale", locale).putString("locale_pool", pool));
		mHost = ServiceStart.edit(mIme, false);
	}

	/** Holds the key past the long-press time and lifts it. */
	private void longPress(int code) {
		mHost.hold(code);
		mHost.lift();
	}

	private AlertDialog imeMenu() {
		// The menu is the latest dialog, which must be showing with the menu and the picker as its
		// first two items.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		assertEquals(mIme.getString(R.string.ime_menu), menu.getListView().getAdapter().getItem(0));
		assertEquals(mIme.getString(R.string.ime_select), menu.getListView().getAdapter().getItem(1));
		return menu;
	}

	/** The menu key, a long press of hide and Ctrl+Menu open the menu; its items open ImeMenu or the picker. */
	@Test
	public void menuKeysOpenTheImeMenu() {
		start(0, "0;");
		List<String> system = InputMethodHost.watchSystem();
		mHost.tap(EvvelioIME.SIP_FUNCTION_MENU);
		AlertDialog menu = imeMenu();
		// The first item closes the menu and starts ImeMenu.
		shadowOf(menu).clickOnItem(0);
		assertFalse(menu.isShowing());
		assertEquals(ImeMenu.class.getName(), shadowOf(mIme).getNextStartedActivity().getComponent().getClassName());

		longPress(EvvelioIME.SIP_FUNCTION_SIP_HIDE);
		menu = imeMenu();
		// The second item closes the menu and asks the system for the picker, the only call
		// recorded.
		shadowOf(menu).clickOnItem(1);
		assertFalse(menu.isShowing());
		assertEquals(Arrays.asList("picker"), system);

		mHost.plugKeyboard();
		mIme.onKeyDown(KeyEvent.KEYCODE_CTRL_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT));
		// Menu with Ctrl held is handled, returning true, and opens the same menu.
		assertTrue(mIme.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		imeMenu();
	}

	/**
	 * A long press of the toggle key lists the enabled locales and switches to the one tapped; in
	 * Japanese, a long press of the mode key offers the input modes.
	 */
	@Test
	public void localePopupSwitchesLocale() {
		start(0, "0;51;");
		longPress(EvvelioIME.SIP_FUNCTION_IME_TOGGLE);
		assertTrue(mIme.mPopupMenuWindow.isShowing());
		// One button per locale of the pool 0;51;, in pool order.
		assertEquals(2, mIme.mPopupMenuContainer.getChildCount());
		assertEquals(mIme.getString(R.string.en_us_summary), ((Button) mIme.mPopupMenuContainer.getChildAt(0)).getText().toString());
		Button japanese = (Button) mIme.mPopupMenuContainer.getChildAt(1);
		assertEquals(mIme.getString(R.string.popupmenu_ja_jp_summary), japanese.getText().toString());
		japanese.performClick();
		// A frame runs, so the click's work is done before the popup and locale are checked.
		InputMethodHost.frame();
		assertFalse(mIme.mPopupMenuWindow.isShowing());
		assertEquals(51, mIme.mImeSetting.gActiveLocale);

		longPress(-230);
		assertTrue(mIme.mPopupMenuWindowJAJP.isShowing());
		// The first child holds the full-width modes; its second button is full katakana.
		ViewGroup fullWidth = (ViewGroup) mIme.mPopupMenuContainerJAJP.getChildAt(0);
		Button katakana = (Button) fullWidth.getChildAt(1);
		assertEquals(mIme.getString(R.string.key_12key_switch_full_katakana), katakana.getText().toString());
		katakana.performClick();
		InputMethodHost.frame();
		assertFalse(mIme.mPopupMenuWindowJAJP.isShowing());
		// In full katakana, k and a type カ.
		mHost.tap('k');
		mHost.tap('a');
		assertEquals("カ", mHost.text());
	}

	/**
	 * With sound on, each key press clicks (delete, space and enter have sounds of their own); a
	 * plugged-in keyboard is found by the physical layout check, and typing goes on.
	 */
	@Test
	public void keyClickAndPhysicalKeyboardCheck() {
		// Committed before start, so the service reads sound on and English prediction off when it
		// is created.
		ServiceStart.settings().putBoolean("sound_on_keypress", true).putBoolean("prediction_flag_en_us", false).commit();
		start(0, "0;");
		List<String> system = InputMethodHost.watchSystem();
		for (int code : new int[] { 'a', EvvelioIME.SIP_FUNCTION_BACKSPACE, EvvelioIME.SIP_FUNCTION_SPACE, EvvelioIME.SIP_FUNCTION_ENTER }) {
			mHost.tap(code);
		}
		// One sound per key in tap order; the letter, delete, space and enter each record a
		// different sound.
		assertEquals(Arrays.asList("sound 5", "sound 7", "sound 6", "sound 8"), system);

		mHost.plugKeyboard();
		// Plugging the keyboard sets the device descriptor the service read.
		assertEquals("dock-keyboard", ReflectionHelpers.getField(mIme, "mInputDeviceDescriptor"));
		mIme.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
		mIme.onKeyUp(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B));
		// b typed on the plugged keyboard follows the space.
		assertEquals(" b", mHost.text());
	}

	/** In symbol mode a key with more symbols shows them on the press; the lift commits the one chosen. */
	@Test
	public void symbolPopupCommitsTheChosenSymbol() {
		start(0, "0;");
		mHost.tap(EvvelioIME.SIP_FUNCTION_SYMBOL_TOGGLE);
		Keyboard.Key key = mHost.key('$');
		// down time is kept, so every later move and the lift belong to the same gesture.
		long downTime = mHost.touch(mHost.keyboardView(), MotionEvent.ACTION_DOWN, key.x + key.width / 2f, key.y + key.height / 2f, 0);
		assertTrue(mIme.isPopupKeyboardShown());
		List<Keyboard.Key> popup = mIme.mPopupSipView.getKeyboard().getKeys();
		assertEquals("$€£¥¢", ServiceStart.popupItems(mIme));
		// The key sits in the left third, so the popup starts at its first symbol; the finger's
		// travel counts three times over the popup.
		float x = key.x + key.width / 2f;
		float y = key.y + key.height / 2f;
		// The first move stays at the press point; the second moves a third of the gap between the
		// first two items, which counts as one whole item.
		mHost.touch(mHost.keyboardView(), MotionEvent.ACTION_MOVE, x, y, downTime);
		x += (popup.get(1).x - popup.get(0).x) / 3f;
		mHost.touch(mHost.keyboardView(), MotionEvent.ACTION_MOVE, x, y, downTime);
		mHost.touch(mHost.keyboardView(), MotionEvent.ACTION_UP, x, y, downTime);
		// The lift closes the popup and commits the item under the finger.
		assertFalse(mIme.isPopupKeyboardShown());
		assertEquals("€", mHost.text());
		// '.' shows the whole items of symbol_popup_for_dot; from the right third of the screen the
		// popup starts at the last one, which a tap commits
		mHost.tap('.');
		assertEquals("€.org", mHost.text());
	}
}
