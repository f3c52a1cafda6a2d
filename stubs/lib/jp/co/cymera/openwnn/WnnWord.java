/*
 * Stand-in for the Japanese engine's word class (outside code that can't be had): a candidate word.
 */
package jp.co.cymera.openwnn;

public class WnnWord {
	public String candidate;
}
