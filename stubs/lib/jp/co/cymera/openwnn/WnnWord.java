/*
 * Stand-in for the Japanese engine's word class (outside code that can't be had): one candidate word
 * of OpenWnnJAJP's candidate list. The project reads only its text.
 */
package jp.co.cymera.openwnn;

public class WnnWord {
	public String candidate;

	/** The reading (input kana or letters) the word was found for. */
	String stroke;

	WnnWord(String candidate, String stroke) {
		this.candidate = candidate;
		this.stroke = stroke;
	}
}
