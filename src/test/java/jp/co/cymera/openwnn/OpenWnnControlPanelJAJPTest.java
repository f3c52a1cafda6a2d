/*
 * Checks under Robolectric that the Japanese control panel opens with the keyboard layout list at
 * "1", that picking "2" through the list's change listener sets the summary to the 101 keyboard
 * text, and that once the activity pauses, "2" is in the default shared preferences.
 */
package jp.co.cymera.openwnn;

import static org.junit.Assert.assertEquals;

import android.preference.ListPreference;
import android.preference.PreferenceManager;
import com.evvelio.ime.phobos.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OpenWnnControlPanelJAJPTest {
	@Test
	public void opensAndSavesTheKeyboardLayoutChoice() {
		ActivityController<OpenWnnControlPanelJAJP> panel = Robolectric.buildActivity(OpenWnnControlPanelJAJP.class).setup();
		ListPreference layout = (ListPreference) panel.get().findPreference("default_kb_layout");
		assertEquals("1", layout.getValue());
		// The user picks the 101 keyboard.
		if (layout.getOnPreferenceChangeListener().onPreferenceChange(layout, "2")) {
			// The value is applied only when the listener accepts it, as a ListPreference does
			// when the user picks an entry.
			layout.setValue("2");
		}
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.keyboard_101_summary), layout.getSummary());
		panel.pause();
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("default_kb_layout", null));
	}
}
