package jp.co.cymera.openwnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Japanese engine stand-in driven the way the service drives it: connection, start, soft keys. */
@RunWith(RobolectricTestRunner.class)
public class OpenWnnJAJPTest {
	private EditText mField;

	private OpenWnnJAJP start() {
		OpenWnnJAJP wnn = new OpenWnnJAJP(RuntimeEnvironment.getApplication());
		wnn.onCreate();
		mField = new EditText(RuntimeEnvironment.getApplication());
		EditorInfo ei = new EditorInfo();
		wnn.mInputConnection = mField.onCreateInputConnection(ei);
		wnn.mEditorInfo = ei;
		wnn.onStartInput(ei, false);
		return wnn;
	}

	private static void type(OpenWnnJAJP wnn, String keys) {
		for (char c : keys.toCharArray()) {
			wnn.mInputViewManager.onKey(c, new int[] { c });
		}
	}

	private static WnnWord find(OpenWnnJAJP wnn, String text) {
		for (WnnWord w : wnn.mCandidatesViewManager.getCandidateArray()) {
			if (w.candidate.equals(text)) {
				return w;
			}
		}
		throw new AssertionError(text + " not among the candidates");
	}

	@Test
	public void romajiComposesAndTheChosenWordIsCommitted() {
		OpenWnnJAJP wnn = start();
		type(wnn, "nihon");
		assertEquals("にほん", mField.getText().toString());
		ArrayList<WnnWord> words = wnn.mCandidatesViewManager.getCandidateArray();
		assertEquals("にほん", words.get(0).candidate);
		wnn.mCandidatesViewManager.selectCandidate(find(wnn, "日本"));
		assertEquals("日本", mField.getText().toString());
		assertEquals(0, wnn.mComposingText.size(0));
		assertTrue(wnn.mCandidatesViewManager.getCandidateArray().isEmpty());
		// Learned: next time the word comes right after the reading.
		type(wnn, "kanji");
		wnn.mCandidatesViewManager.selectCandidate(find(wnn, "感じ"));
		type(wnn, "kanji");
		assertEquals("感じ", wnn.mCandidatesViewManager.getCandidateArray().get(1).candidate);
	}

	@Test
	public void romajiRules() {
		OpenWnnJAJP wnn = start();
		type(wnn, "kitte,shinbun.");
		assertEquals("きって、しんぶん。", mField.getText().toString());
		wnn.mInputViewManager.onKey(-100, null);
		wnn.mInputViewManager.onKey(-101, null);
		assertEquals("きって、しんぶん", mField.getText().toString());
		assertEquals(0, wnn.mComposingText.size(0));
	}

	@Test
	public void twelveKeyCyclesAndVoices() {
		OpenWnnJAJP wnn = start();
		wnn.mInputViewManager.onKey(-221, null);
		assertEquals(1, wnn.mInputViewManager.getCurrentKeyboardType());
		type(wnn, "たたた\u309bか");
		assertEquals("づか", mField.getText().toString());
	}

	@Test
	public void hardwareKeysFollowTheLayoutSettingAndTheEnglishConverter() {
		OpenWnnJAJP wnn = start();
		press(wnn, KeyEvent.KEYCODE_2, KeyEvent.META_SHIFT_ON);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("default_kb_layout", "2").putBoolean("opt_spell_correction", false).commit();
		press(wnn, KeyEvent.KEYCODE_2, KeyEvent.META_SHIFT_ON);
		press(wnn, KeyEvent.KEYCODE_ENTER, 0);
		assertEquals("＂＠", mField.getText().toString());
		press(wnn, KeyEvent.KEYCODE_EISU, 0);
		for (int key : new int[] { KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_L }) {
			press(wnn, key, 0);
		}
		assertTrue(wnn.mCandidatesViewManager.getCandidateArray().size() == 3);
		press(wnn, KeyEvent.KEYCODE_O, 0);
		assertEquals(1, wnn.mCandidatesViewManager.getCandidateArray().size());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("opt_spell_correction", true).commit();
		assertEquals("hello", wnn.mCandidatesViewManager.getCandidateArray().get(1).candidate);
	}

	private static void press(OpenWnnJAJP wnn, int key, int meta) {
		assertTrue(wnn.onKeyDown(key, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, key, 0, meta)));
		assertTrue(wnn.onKeyUp(key, new KeyEvent(0, 0, KeyEvent.ACTION_UP, key, 0, meta)));
	}
}
