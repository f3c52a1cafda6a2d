package com.evvelio.ime.phobos;

import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import device.Slate21;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsOnTheSlate() {
		Slate21.boot();
		EvvelioIME ime = Robolectric.buildService(EvvelioIME.class).create().get();
		assertTrue(ime.IS_INITIAL_LIB);
		ime.onCreateInputView();
		ime.onCreateCandidatesView();
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		EditorInfo ei = new EditorInfo();
		InputConnection ic = field.onCreateInputConnection(ei);
		((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, ei);
		ime.onStartInputView(ei, false);
	}
}
