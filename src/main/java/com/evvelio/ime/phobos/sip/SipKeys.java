/*
 * Keyboards for the soft keys come either loaded from XML or as a popup built from a template,
 * whose keys take their label and committed text from an array.
 */
package com.evvelio.ime.phobos.sip;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * A soft keyboard loaded from a keyboard XML, or built as a popup from a template.
 */
public class SipKeys extends Keyboard {

	/**
	 * Class constructor
	 * 
	 * @param context The context
	 * @param xmlLayoutResId The keyboard XML
	 */
	public SipKeys(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}

	/**
	 * Builds a popup keyboard with one key per entry of keyTexts; each key shows and commits its
	 * whole text.
	 * 
	 * @param context The context
	 * @param layoutTemplateResId The template keyboard XML, with no rows
	 * @param characters One character per key
	 * @param columns The number of columns, -1 for as many as fit
	 * @param horizontalPadding The horizontal padding
	 * @param keyTexts The text of each key
	 */
	public SipKeys(Context context, int layoutTemplateResId, CharSequence characters, int columns,
			int horizontalPadding, String[] keyTexts) {
		super(context, layoutTemplateResId, characters, columns, horizontalPadding);
		// Keys and texts are paired by position in getKeys order; keys past the end of keyTexts
		// keep what the superclass gave them from characters.
		int i = 0;
		for (Key key : getKeys()) {
			if (i < keyTexts.length) {
				key.label = keyTexts[i];
				key.text = keyTexts[i];
			}
			i++;
		}
	}
}
