/*
 * Sets the stage for the service tests: settings returns an editor of the app's default
 * preferences, create commits it, boots the slate and creates the service, and edit binds a host
 * and starts input on a text field. The other helpers act on the created service, so create and
 * edit come first. choose reaches a candidate through the candidate bar, popupItems reads the
 * symbol popup shown, and awaitRootTables waits for the reverse-lookup tables loaded on another
 * thread.
 */
package com.evvelio.ime.phobos;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;
import android.text.InputType;
import device.InputMethodHost;
import device.Slate21;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The service tests' start: the user's settings, then the service created on the slate as Android
 * does; and the steps the service tests share.
 */
final class ServiceStart {
	private ServiceStart() {
	}

	/** The app's settings, to change and commit before the service reads them. */
	static SharedPreferences.Editor settings() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/** Commits the settings, boots the slate and creates the service. */
	static EvvelioIME create(SharedPreferences.Editor settings) {
		// Committed before the service is created, so its onCreate reads these values.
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
		// Set before edit, so the start of input already sees whether the hardware keyboard is
		// exposed.
		host.hardKeyboard(hardKeyboard);
		host.edit(InputType.TYPE_CLASS_TEXT);
		return host;
	}

	/** The candidate bar, which must be on screen. */
	static CandidateLayout candidateBar(EvvelioIME ime) {
		// Fails at once when the bar is hidden, rather than reading a stale candidate list.
		assertTrue("the candidate bar is on screen", ime.mCandidateLayout.isShown());
		return ime.mCandidateLayout;
	}

	/** The items of the symbol popup shown, one character each. */
	static String popupItems(EvvelioIME ime) {
		StringBuilder items = new StringBuilder();
		for (Keyboard.Key k : ime.mPopupSipView.getKeyboard().getKeys())
			items.append((char) k.codes[0]);
		return items.toString();
	}

	/** A tap on a candidate, as CandidateView reports one (word hit boxes need real font metrics). */
	static void choose(EvvelioIME ime, String word) {
		int index = candidateBar(ime).mCandidateList.indexOf(word);
		assertTrue(word + " in " + ime.mCandidateLayout.mCandidateList, index >= 0);
		// The child view's active index is set first, then the choice is reported, and a frame
		// runs its work.
		ime.mCandidateLayout.getBottomCurrentChildView().setActiveIndex(index);
		ime.mCandidateLayout.onTouchChoice(CandidateLayout.CANDIDATE_LIST, index);
		InputMethodHost.frame();
	}

	/** Waits (bounded) for the reverse-lookup tables, which load on the service's own thread. */
	static void awaitRootTables(EvvelioIME ime) throws InterruptedException {
		// At most 500 waits of 10 ms, about five seconds; it returns without failing if the tables
		// are still missing.
		for (int i = 0; ime.mFindWordRoots == null && i < 500; i++) {
			Thread.sleep(10);
		}
	}
}
