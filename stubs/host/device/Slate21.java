/*
 * Device stand-in: plays the host device that the input method is made for (a "Slate 21") under
 * Robolectric. It reports the model through SystemProperties and installs the app's native
 * libraries into the app's lib folder as the package installer would. What the libraries do comes
 * from the engine stand-ins (the PredictEngine shadow, jp.co.cymera.openwnn, fineart.hwr).
 */
package device;

import java.io.File;
import java.io.IOException;
import org.robolectric.shadows.ShadowSystemProperties;

public final class Slate21 {
	private static final String LIB_DIR = "/data/data/com.evvelio.ime.phobos/lib";
	private static final String[] LIBS = { "libjniPredictEngine.so", "libwnndict.so",
			"libWnnEngDic.so", "libWnnJpnDic.so", "libfahwrj.so" };

	private Slate21() {
	}

	/** Boots the device: the model name and the installed app's libraries. */
	public static void boot() {
		boot("Slate 21");
	}

	/** Boots a device of the given model, with the app installed. */
	public static void boot(String model) {
		ShadowSystemProperties.override("ro.product.model", model);
		File dir = new File(LIB_DIR);
		dir.mkdirs();
		try {
			for (String lib : LIBS) {
				// Each library is an empty file here, unlike a package install, which copies in
				// the built library; only the files' presence is given.
				new File(dir, lib).createNewFile();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot install the app's libraries in " + LIB_DIR, e);
		}
	}
}
