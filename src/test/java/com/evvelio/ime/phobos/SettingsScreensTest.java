/*
 * Drives the real preference activities the way a user walks them, tapping rows by key, and then
 * checks what an EvvelioIME built by startService reads from the default shared preferences.
 * Screens are reached by following the intent each tap starts, or opened directly by class name
 * through open. The tests pause each screen before the service reads or the next screen opens. A
 * service that is already running picks up later changes only when mHost begins a new text field.
 * The helpers click, press and slide idle the main looper after each action, so dialogs, started
 * activities and broadcasts exist before the asserts run.
 */
package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import com.evvelio.ime.phobos.settings.*;
import device.InputMethodHost;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The settings screens as the user walks them, and what the service then reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	/**
	 * Host bound to the newest service that startService created; an edit on it starts a new field
	 * on that service, which is where the service shows settings changed since it started.
	 */
	private InputMethodHost mHost;

	@Test
	public void imeMenuItemsReachTheService() {
		// setup takes the activity through create to resume, so its preference list is built and
		// its rows can be tapped.
		ActivityController<ImeMenu> menu = Robolectric.buildActivity(ImeMenu.class).setup();
		ImeMenu a = menu.get();
		// One tap flips each box, and the service later reads sound on and auto-caps off, so both
		// boxes start the other way.
		click(a, "sound_on_keypress");
		click(a, "is_auto_cap");

		// Opens the language-choice dialog; its ListView has no child rows until populateItems
		// builds them from the adapter.
		click(a, "enabled_ime");
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListView rows = list.findViewById(R.id.listView1);
		shadowOf(rows).populateItems();
		shadowOf(rows).performItemClick(4); // Korean (Korea), id 17
		// The positive button confirms the checked rows; the final assert sees the pool as 0, 17,
		// 50, with Korean's id 17 among them.
		press(list, DialogInterface.BUTTON_POSITIVE);

		// Only the presence of 1.0 in the about message is checked, not the full text.
		click(a, "about_evvelio_ime");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("1.0"));

		// Live update: the item asks the update service, and its "no network" answer is shown.
		click(a, "live_update");
		// The tap only broadcasts the doliveupdate request, and no update service runs here, so
		// the test sends the nonetwork answer itself.
		assertEquals("com.evvelio.ime.phobos.liveupdate.doliveupdate", shadowOf(
				RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		a.sendBroadcast(new Intent("com.evvelio.ime.phobos.liveupdate.nonetwork"));
		// Idling delivers that broadcast to the menu's receiver, which then shows its dialog with
		// the no-network text.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.live_update_no_network_information),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The intent the menu starts is reused below to build SelectedIMESettings, so that screen
		// starts as the menu asked.
		click(a, "enabled_ime_settings");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectedIMESettings.class.getName(), next.getComponent().getClassName());
		// The menu is paused and stopped, as leaving it for another screen does.
		menu.pause().stop();
		// The enabled-language screen lists the pool, and its Korean item opens the Korean screen.
		SelectedIMESettings sel = Robolectric.buildActivity(SelectedIMESettings.class, next).setup().get();
		// click fails the test unless the Korean row is listed, and with id 17 in the pool it is.
		click(sel, "KO_KR_PREF");
		assertEquals(KoKrSettings.class.getName(),
				shadowOf(sel).getNextStartedActivity().getComponent().getClassName());

		// Built after every change above, so the service reads them all when it is created.
		EvvelioIME ime = startService();
		// mIsPlaySound is read by reflection; the other values are plain fields of mImeSetting.
		assertTrue((Boolean) ReflectionHelpers.getField(ime, "mIsPlaySound"));
		assertFalse(ime.mImeSetting.gIsAutoCap);
		assertEquals(Arrays.asList(0, 17, 50), ime.mImeSetting.gLocalePool);
	}

	@Test
	public void primaryLanguageIsTheOneTheKeyboardShowsNext() {
		// Started before the language is changed, so this service must pick the change up later
		// from a new field.
		EvvelioIME ime = startService();
		assertEquals(0, ime.mImeSetting.gActiveLocale);

		ActivityController<ImeMenu> menu = Robolectric.buildActivity(ImeMenu.class).setup();
		// The secondary-language item stays disabled while the first-start primary language is in
		// use.
		assertFalse(find(menu.get(), "secondary_ime_settings").isEnabled());
		click(menu.get(), "locale_list");
		Intent pick = shadowOf(menu.get()).getNextStartedActivity();
		// Paused, not stopped, so resume below brings it back as returning from the list does,
		// with the new choice applied.
		menu.pause();
		PrimaryIMEList primary = Robolectric.buildActivity(PrimaryIMEList.class, pick).setup().get();
		shadowOf(primary.getListView()).populateItems();
		shadowOf(primary.getListView()).performItemClick(4); // Korean (Korea), id 17
		// Choosing a row closes the list at once.
		assertTrue(primary.isFinishing());
		menu.resume();

		// Korean has a secondary language, whose screen now opens.
		click(menu.get(), "secondary_ime_settings");
		Intent second = shadowOf(menu.get()).getNextStartedActivity();
		assertEquals(SecondaryIMESettings.class.getName(), second.getComponent().getClassName());
		menu.pause();
		ActivityController<SecondaryIMESettings> sec =
				Robolectric.buildActivity(SecondaryIMESettings.class, second).setup();
		// Turns on English correction from the Korean secondary screen; the service reports it in
		// gIsEnUsWordCorrection.
		click(sec.get(), "correction_flag_en_us");
		sec.pause();

		mHost.edit(InputType.TYPE_CLASS_TEXT); // a new text field
		// The running service takes Korean, id 17, as the active locale only at this new field.
		assertEquals(17, ime.mImeSetting.gActiveLocale);
		assertTrue(ime.mImeSetting.gIsEnUsWordCorrection);
	}

	/** Every locale screen: prediction off and correction on reach the service on the next field. */
	@Test
	public void eachLocaleScreenChangesWhatTheServiceReads() throws Exception {
		EvvelioIME ime = startService();
		// Each name is both a screen's class prefix, as in EnUsSettings, and the middle of its
		// service fields, as in gIsEnUsPredict.
		String[] screens = { "ArEg", "CaEs", "CsCs", "CsCsp", "CsCsq", "DaDk", "DeBe", "DeCh",
				"DeDe", "ElEl", "EnUk", "EnUs", "EsEs", "EsLa", "FiFi", "FrBe", "FrCa", "FrCh",
				"FrFr", "HeIl", "HrHr", "HuHu", "ItCh", "ItIt", "KoKr", "NlBe", "NlNl", "NoNo",
				"PlPl", "PlPlp", "PtBr", "PtPt", "RuRu", "SkSk", "SlSl", "SvSe", "ThTh", "TrTr" };
		for (String s : screens) {
			// Builds the key suffix: EnUs becomes En_Us and then en_us; CsCsp becomes cs_csp.
			String x = s.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
			// These four screens have no correction box, so only prediction is tapped on them; the
			// check is a substring test on the space-separated list.
			boolean correction = !"ArEg HeIl KoKr ThTh".contains(s);
			ActivityController<? extends PreferenceActivity> c = open(s + "Settings");
			click(c.get(), "prediction_flag_" + x);
			if (correction) {
				click(c.get(), "correction_flag_" + x);
			}
			// Each screen is paused before the next one opens.
			c.pause();
		}
		// The Chinese input screens have no prediction and correction pair; one box is tapped on
		// each.
		ActivityController<? extends PreferenceActivity> c = open("CnPySettings");
		click(c.get(), "py_fuzzy_flag");
		c.pause();
		c = open("TwZySettings");
		click(c.get(), "zy_fuzzy_flag");
		c.pause();
		c = open("TwCjSettings");
		click(c.get(), "cj_reverse_lookup_cj_codes");
		c.pause();

		mHost.edit(InputType.TYPE_CLASS_TEXT); // a new text field
		ImeSetting set = ime.mImeSetting;
		for (String s : screens) {
			// The field name is built from the same prefix, so a screen without a matching service
			// field fails at the reflective read.
			assertFalse(s, (Boolean) ReflectionHelpers.getField(set, "gIs" + s + "Predict"));
			if (!"ArEg HeIl KoKr ThTh".contains(s)) {
				assertTrue(s, (Boolean) ReflectionHelpers.getField(set, "gIs" + s + "WordCorrection"));
			}
		}
		// One tap left pinyin fuzzy off but zhuyin fuzzy and Cangjie reverse lookup on, so their
		// first-start values differ.
		assertFalse(set.gIsPyFuzzy);
		assertTrue(set.gIsZyFuzzy);
		assertTrue(set.gIS_cj_reverse_lookup_cj_codes);
	}

	@Test
	public void resetRestoresTheFirstStartSettings() {
		// Values a fresh service reads at first start, kept to compare with after the reset.
		ImeSetting first = startService().mImeSetting;

		ActivityController<ImeMenu> menu = Robolectric.buildActivity(ImeMenu.class).setup();
		click(menu.get(), "sound_on_keypress");
		click(menu.get(), "is_auto_cap");
		menu.pause();
		ActivityController<? extends PreferenceActivity> en = open("EnUsSettings");
		click(en.get(), "prediction_flag_en_us");
		click(en.get(), "correction_flag_en_us");
		en.pause();
		ActivityController<? extends PreferenceActivity> py = open("CnPySettings");
		click(py.get(), "py_fuzzy_flag");
		click(py.get(), "py_reverse_lookup_zy_codes");
		py.pause();

		// Resumed so the reset item can be tapped after the other screens saved their changes.
		menu.resume();
		click(menu.get(), "reset_default");
		// The reset runs from the confirmation dialog's positive button.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// The menu's own box already shows sound off, without the screen being reopened.
		assertFalse(((android.preference.CheckBoxPreference) find(menu.get(), "sound_on_keypress")).isChecked());
		menu.pause();

		// A second service reads the stored values from scratch; every field must be back at its
		// first-start value.
		ImeSetting reset = startService().mImeSetting;
		assertEquals(first.gActiveLocale, reset.gActiveLocale);
		assertEquals(first.gIsAutoCap, reset.gIsAutoCap);
		assertEquals(first.gIsEnUsPredict, reset.gIsEnUsPredict);
		assertEquals(first.gIsEnUsWordCorrection, reset.gIsEnUsWordCorrection);
		assertEquals(first.gIsPyFuzzy, reset.gIsPyFuzzy);
		assertEquals(first.gIS_py_reverse_lookup_zy_codes, reset.gIS_py_reverse_lookup_zy_codes);
		// Reading with a default of true shows false was actually stored, not that the key was
		// removed.
		assertFalse(prefs().getBoolean("sound_on_keypress", true));
	}

	@Test
	public void handwritingSlidersSaveTheirValues() {
		// Reached as a user would: menu, enabled-language screen, then its handwriting row.
		ActivityController<ImeMenu> menu = Robolectric.buildActivity(ImeMenu.class).setup();
		click(menu.get(), "enabled_ime_settings");
		Intent next = shadowOf(menu.get()).getNextStartedActivity();
		menu.pause();
		SelectedIMESettings sel = Robolectric.buildActivity(SelectedIMESettings.class, next).setup().get();
		click(sel, "HAND_WRITE_PREF");
		ActivityController<HandwritingSettings> hw = Robolectric.buildActivity(
				HandwritingSettings.class, shadowOf(sel).getNextStartedActivity()).setup();
		// slide confirms each dialog with progress 7 for pen width and 5 for the wait.
		slide(hw.get(), "pen_width", 7);
		slide(hw.get(), "auto_input_time", 5);
		hw.pause();

		EvvelioIME ime = startService();
		// Pen width is stored as progress plus 2: 7 gives 9.
		assertEquals(7 + 2, ime.mImeSetting.gHandWritePixels);
		// The wait is (progress + 4) * 200: 5 gives 9 * 200 = 1800.
		assertEquals((5 + 4) * 200, ime.mImeSetting.gHandWriteTimes);
	}

	/** Fresh and after a reset, the handwriting sliders show, and leave behind, the service's own defaults. */
	@Test
	public void handwritingSlidersStartAtTheServiceDefaults() {
		// Runs once fresh and once with the IsSeekBarReset extra, checking the summaries and what
		// a new service reads each time.
		for (boolean reset : new boolean[] { false, true }) {
			ActivityController<HandwritingSettings> hw = Robolectric.buildActivity(HandwritingSettings.class,
					new Intent(RuntimeEnvironment.getApplication(), HandwritingSettings.class).putExtra("IsSeekBarReset", reset))
					.setup();
			// Under (progress + 4) * 200 a wait of 1000 is progress 1, shown as 1.0 seconds.
			assertEquals("Input after 1.0 seconds", find(hw.get(), "auto_input_time").getSummary().toString());
			// The pen width summary shows 1, and 1 + 2 gives the 3 pixels asserted below.
			assertEquals("1", find(hw.get(), "pen_width").getSummary().toString());
			hw.pause();
			EvvelioIME ime = startService();
			assertEquals(1000, ime.mImeSetting.gHandWriteTimes);
			assertEquals(3, ime.mImeSetting.gHandWritePixels);
		}
	}

	/** PrimaryIMESettings shows the primary locale's screen for every locale id. */
	@Test
	public void primaryImeSettingsOpenForEveryLocale() {
		// ImeMenu is set up and paused once, so its start has run before any locale screen opens.
		Robolectric.buildActivity(ImeMenu.class).setup().pause();
		// Ids 0 through 51, 52 in all; each is written before the screen is built, so the screen
		// opens for that locale.
		for (int locale = 0; locale <= 51; locale++) {
			prefs().edit().putInt("default_locale", locale).commit();
			ActivityController<PrimaryIMESettings> screen = Robolectric.buildActivity(PrimaryIMESettings.class).setup();
			if (locale == 1) { // shares the Cangjie screen: a reverse-lookup box marks the settings changed
				// Cleared first, so the assert sees this tap's own change from 0 to 1.
				prefs().edit().putInt("setting_modified", 0).commit();
				click(screen.get(), "cj_reverse_lookup_cj_codes");
				assertEquals(1, prefs().getInt("setting_modified", 0));
			}
			screen.pause();
		}
		// A default of false in the read means some screen in the loop actually stored true.
		assertTrue(prefs().getBoolean("prediction_flag_sl_sl", false));
	}

	/**
	 * Each call builds a new service and rebinds mHost to it, so later edits reach only the newest
	 * one; IS_INITIAL_LIB is true only when the booted model is supported.
	 */
	private EvvelioIME startService() {
		EvvelioIME ime = ServiceStart.create(ServiceStart.settings());
		assertTrue(ime.IS_INITIAL_LIB);
		mHost = new InputMethodHost(ime);
		return ime;
	}

	/**
	 * The default shared preferences of the application, where the screens write their keys.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * screen is a simple class name in the settings package; a misspelled name becomes an
	 * AssertionError so the test fails instead of throwing a checked exception.
	 */
	@SuppressWarnings("unchecked")
	private static ActivityController<? extends PreferenceActivity> open(String screen) {
		try {
			return Robolectric.buildActivity((Class<? extends PreferenceActivity>) Class.forName(
					"com.evvelio.ime.phobos.settings." + screen)).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Searches the whole screen for the key; a missing key fails with the key as its message.
	 */
	private static Preference find(PreferenceActivity a, String key) {
		Preference p = a.getPreferenceScreen().findPreference(key);
		assertNotNull(key, p);
		return p;
	}

	/** Taps the list row of the preference, as a finger does. */
	private static void click(PreferenceActivity a, String key) {
		// The root adapter lists the rows in display order; the preference is matched by identity,
		// and its index is the position performItemClick needs.
		ListAdapter rows = a.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == find(a, key)) {
				a.getListView().performItemClick(null, i, rows.getItemId(i));
				// Runs whatever the tap posted, such as a dialog or a started activity, before the
				// caller checks.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached when the preference exists but has no row in the list.
		fail(key + " is not shown");
	}

	private static void press(AlertDialog d, int button) {
		// Clicks the button, then idles so the dialog's handler has run.
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a slider's dialog, moves the bar and confirms. */
	private static void slide(PreferenceActivity a, String key, int value) {
		click(a, key);
		// getDialog returns the dialog the tap above just opened.
		AlertDialog d = (AlertDialog) ((android.preference.DialogPreference) find(a, key)).getDialog();
		// The SeekBar is found by type inside the dialog's views, set, and then confirmed with the
		// positive button.
		InputMethodHost.find(d.getWindow().getDecorView(), SeekBar.class).setProgress(value);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}
}
