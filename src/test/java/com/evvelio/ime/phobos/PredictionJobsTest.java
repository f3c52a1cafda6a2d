package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import device.Slate21;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Typing through the service's soft-key handler, with the engine stand-in and the raw data. */
@RunWith(RobolectricTestRunner.class)
public class PredictionJobsTest {
	private ServiceController<EvvelioIME> mController;
	private EvvelioIME mIme;
	private EditText mField;

	private void start(int locale) {
		Slate21.boot();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("default_locale", locale).putBoolean("correction_flag_en_us", true).commit();
		mController = Robolectric.buildService(EvvelioIME.class).create();
		mIme = mController.get();
		mIme.onCreateInputView();
		mIme.onCreateCandidatesView();
		mField = new EditText(RuntimeEnvironment.getApplication());
		EditorInfo ei = new EditorInfo();
		InputMethod method = (InputMethod) mIme.onCreateInputMethodInterface();
		// The window token the system would hand over when the service is bound.
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(mIme, "mWindow"), "setToken",
				ReflectionHelpers.ClassParameter.from(IBinder.class, new Binder()));
		method.startInput(mField.onCreateInputConnection(ei), ei);
		mIme.onStartInputView(ei, false);
	}

	private void type(int... codes) {
		for (int code : codes) {
			mIme.onKey(code, new int[] { code });
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void type(String keys) {
		type(keys.chars().toArray());
	}

	private List<String> candidates() {
		return mIme.mCandidateLayout.mCandidateList;
	}

	private void tap(String word) {
		int index = candidates().indexOf(word);
		assertTrue(word + " in " + candidates(), index >= 0);
		mIme.mCandidateLayout.getBottomCurrentChildView().setActiveIndex(index);
		mIme.mCandidateLayout.onTouchChoice(CandidateLayout.CANDIDATE_LIST, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text() {
		return mField.getText().toString();
	}

	@Test
	public void englishCompletesCorrectsAndSuggestsTheNextWord() {
		start(0);
		type("hel");
		assertTrue(candidates().contains("hello"));
		tap("hello");
		assertEquals("hello", text().trim());
		type("helol");
		tap("hello");
		assertEquals("hellohello", text().replace(" ", ""));
		type("thank");
		tap("thank");
		assertTrue(mIme.mCandidateLayout.mAssociationList.contains("you"));
	}

	@Test
	public void chineseCodesShowCharactersAndCommitTheChosenOne() {
		start(3);
		type("ㄋㄧˇ");
		tap("你");
		assertEquals("你", text());
		mController.destroy();
		start(5);
		type("nihao");
		assertEquals("你好", candidates().get(0));
		tap("你好");
		assertEquals("你好", text());
		mController.destroy();
		start(4);
		type("hqi");
		tap("我");
		assertEquals("我", text());
		mController.destroy();
		start(48);
		type(3, 1, 2, 1, 5, 3, 4);
		tap("我");
		assertEquals("我", text());
	}

	@Test
	public void koreanJamoComposeIntoSyllables() {
		start(17);
		type("ㅎㅏㄴㄱㅡㄹ");
		assertTrue(text(), text().startsWith("한"));
		assertEquals("글", candidates().get(0));
	}

	@Test
	public void aCommittedNewWordIsOfferedAgainAfterARestart() {
		start(0);
		type("zorblat");
		tap("zorblat");
		mController.destroy();
		start(0);
		type("zor");
		assertTrue(candidates().contains("zorblat"));
	}
}
