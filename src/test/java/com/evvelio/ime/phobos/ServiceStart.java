package com.evvelio.ime.phobos;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import device.InputMethodHost;
import device.Slate21;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The service tests' start: the user's settings, then the service created on the slate as Android does. */
final class ServiceStart {
	private ServiceStart() {
	}

	/** The app's settings, to change and commit before the service reads them. */
	static SharedPreferences.Editor settings() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/** Commits the settings, boots the slate and creates the service. */
	static EvvelioIME create(SharedPreferences.Editor settings) {
		settings.commit();
		Slate21.boot();
		return Robolectric.buildService(EvvelioIME.class).create().get();
	}

	/**
	 * Binds the service to the host and starts input on a text field, the soft keyboard shown
	 * unless a hardware keyboard is exposed.
	 */
	static InputMethodHost edit(EvvelioIME ime, boolean hardKeyboard) {
		InputMethodHost host = new InputMethodHost(ime);
		host.hardKeyboard(hardKeyboard);
		host.edit(InputType.TYPE_CLASS_TEXT);
		return host;
	}
}
