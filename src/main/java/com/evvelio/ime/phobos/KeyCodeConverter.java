/*
 * Converts key codes between Android KeyEvent codes and the character-style codes the soft
 * keyboard uses, covering digits, letters, Enter, space, backspace, shift and a -101
 * keyboard-switch code; any other input returns 0.
 */
package com.evvelio.ime.phobos;

import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;

public class KeyCodeConverter {

	public int hardKey2SoftEng(int pKeyCode, KeyEvent pEvent) {
		int keyEventCode = 0;

		if (pKeyCode >= KeyEvent.KEYCODE_0 && pKeyCode <= KeyEvent.KEYCODE_9) { // 0-9
			// KEYCODE_0 is 7, so 7 + 41 = 48, the character '0'.
			keyEventCode = pKeyCode + 41;
		} else if (pKeyCode >= KeyEvent.KEYCODE_A && pKeyCode <= KeyEvent.KEYCODE_Z) {// A-Z
			// KEYCODE_A is 29, so 29 + 68 = 97, 'a': hardware letters always come out lowercase.
			keyEventCode = pKeyCode + 68;
		} else if (pKeyCode == KeyEvent.KEYCODE_ENTER) { // Enter
			keyEventCode = 10;
		} else if (pKeyCode == KeyEvent.KEYCODE_SPACE) { // space
			keyEventCode = 32;
		} else if (pKeyCode == KeyEvent.KEYCODE_DEL) { // backspace
			keyEventCode = Keyboard.KEYCODE_DELETE;
		} else if (pKeyCode == KeyEvent.KEYCODE_SHIFT_LEFT || pKeyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) { // shift
			keyEventCode = Keyboard.KEYCODE_SHIFT;
		} else if (pKeyCode == KeyEvent.KEYCODE_BACK) { // keyboard switch
			keyEventCode = -101;
		}

		return keyEventCode;
	}

	public int convert2Android(int pKeyCode) {
		int androidKey = 0;

		if (pKeyCode >= 48 && pKeyCode <= 57) { // 0-9
			androidKey = pKeyCode - 41;
		} else if (pKeyCode >= 65 && pKeyCode <= 90) {// A-Z
			// Both cases reach the same key: 'A' is 65 - 36 = 29 and 'a' is 97 - 68 = 29,
			// KEYCODE_A.
			androidKey = pKeyCode - 36;
		} else if (pKeyCode >= 97 && pKeyCode <= 122) {// a-z
			androidKey = pKeyCode - 68;
		} else if (pKeyCode == 61) { // =
			androidKey = KeyEvent.KEYCODE_EQUALS;
		} else if (pKeyCode == 45) { // -
			androidKey = KeyEvent.KEYCODE_MINUS;
		} else if (pKeyCode == 48) { // 0
			androidKey = KeyEvent.KEYCODE_0;
		}

		return androidKey;
	}

	public int soft2hardKeyEng(int pKeyCode) {
		int keyEventCode = 0;

		if (pKeyCode >= 48 && pKeyCode <= 57) { // 0-9
			keyEventCode = pKeyCode - 41;
		} else if (pKeyCode >= 65 && pKeyCode <= 90) {// A-Z
			// Only uppercase 65 to 90 is handled here, so a lowercase soft code such as 97 falls
			// through every branch and returns 0.
			keyEventCode = pKeyCode - 36;
		} else if (pKeyCode == 10) { // Enter
			keyEventCode = KeyEvent.KEYCODE_ENTER;
		} else if (pKeyCode == 32) { // space
			keyEventCode = KeyEvent.KEYCODE_SPACE;
		} else if (pKeyCode == Keyboard.KEYCODE_DELETE) { // backspace
			keyEventCode = KeyEvent.KEYCODE_DEL;
		} else if (pKeyCode == Keyboard.KEYCODE_SHIFT) { // shift
			keyEventCode = KeyEvent.KEYCODE_SHIFT_LEFT;
		} else if (pKeyCode == -101) { // keyboard switch
			keyEventCode = KeyEvent.KEYCODE_BACK;
		}

		return keyEventCode;
	}

}
