/*
 * Stand-in for the native handwriting recognizer libfahwrj.so (outside code that can't be had).
 * SKELETON: to be completed.
 */
package fineart.hwr;

public class hwr {
	public static short initialize() { return 0; }
	public static short recognize(char flag, char[] strokes, char[] result) { return -1; }
}
