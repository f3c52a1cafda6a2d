/*
 * Runs getKeyDefinition for several locales on one ImeSetting, with gIsNeedKeypad set first, and
 * checks the key number each slot of qKeyDifinition gets; each call fills the table for the locale
 * active then.
 */
package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 12-key definitions as getKeyDefinition reads them into the engine's keypad table. */
@RunWith(RobolectricTestRunner.class)
public class KeypadDefinitionTest {
	@Test
	public void eachInputMethodGetsItsKeypad() {
		EvvelioIME ime = Robolectric.buildService(EvvelioIME.class).get();
		ImeSetting setting = new ImeSetting(ime);
		KeyDefine define = new KeyDefine();
		setting.gIsNeedKeypad = true;
		int[][] cases = { // locale, slot, key number
				{ 0, 'S', 7 }, { 0, 0x92, 1 }, { 5, 'z', 9 }, { 3, 'ㄅ' - 0x3065, 1 }, { 3, 'ㄩ' - 0x3065, 7 },
				{ 1, 0xA0 + 12, 6 }, { 49, 0xA4, 5 } };
		for (int[] c : cases) {
			setting.gActiveLocale = c[0];
			define.getKeyDefinition(ime, setting);
			assertEquals("locale " + c[0] + " slot " + c[1], c[2], setting.qKeyDifinition[c[1]]);
		}
		// gKeypadData is checked after the last call, for locale 49.
		assertTrue(setting.gKeypadData.contains("5::ﾌ"));
	}
}
