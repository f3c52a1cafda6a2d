/*
 * Stand-in for the native prediction library libjniPredictEngine.so: a Robolectric shadow of
 * com.evvelio.ime.PredictEngine. SKELETON: to be completed; with a handle of 0 the engine is off.
 */
package engine;

import com.evvelio.ime.PredictEngine;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PredictEngine.class)
public class ShadowPredictEngine {

	@Implementation
	protected static int initialization4(byte[] dictionary, byte[] translation, byte[] userImage,
			byte language, byte country, char[] keypad) {
		return 0;
	}
}
