/*
 * Drives handwriting through the service under Robolectric, playing strokes onto the sketch or
 * drag view with InputMethodHost. The tests check the candidate bar, the edited text and the input
 * view type. Each test starts a fresh service for a locale through start, and touch returns the
 * stroke's end time for tests that wait on timers.
 */
package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import com.evvelio.ime.phobos.sip.HandWriteProcess;
import com.evvelio.ime.phobos.sip.HandwriteDragView;
import com.evvelio.ime.phobos.sip.HandwriteSketchView;
import com.evvelio.ime.phobos.sip.InputViewLayout;
import device.InputMethodHost;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {
	/**
	 * Point lists are x, y pairs in the target view's coordinates. SEVEN runs across the top and
	 * down to the lower middle, BAR is a horizontal line at y 60, and POST is a vertical one at x
	 * 90.
	 */
	private static final float[] SEVEN = { 30, 20, 150, 20, 80, 120 };
	private static final float[] BAR = { 20, 60, 160, 60 };
	private static final float[] POST = { 90, 10, 90, 120 };

	private InputMethodHost mHost;
	private EditText mField;

	/** Locale 50: strokes on the pad become the composing candidate, and a tap commits it. */
	@Test
	public void handwritingLocaleCommitsTheRecognizedCharacter() {
		EvvelioIME ime = start(50);
		assertEquals(InputViewLayout.INPUT_VIEW_TYPE_ONLY_HANDWRITE, ime.getOriginalInputViewType());
		touch(HandwriteSketchView.class, SEVEN);
		assertEquals("7", ServiceStart.candidateBar(ime).mCandidateList.get(0));
		// The top candidate is already in the field as composing text before any choice is made.
		assertEquals("7", mField.getText().toString());
		ime.mCandidateLayout.onTouchChoice(CandidateLayout.CANDIDATE_LIST, 0);
		assertEquals("7", mField.getText().toString());
		// -1 means there is no composing span, so the tap committed the text rather than typing it
		// again.
		assertEquals(-1, BaseInputConnection.getComposingSpanStart(mField.getText()));
		// Committing also clears the pad's strokes.
		assertEquals(0, ime.getHandwriteStrokeNum());
	}

	/** The menu key -18 offers the character sets; picking one changes what the pad recognizes. */
	@Test
	public void handwritingMenuChangesTheCharacterSet() {
		EvvelioIME ime = start(50);
		touch(HandwriteSketchView.class, BAR);
		assertEquals("-", ServiceStart.candidateBar(ime).mCandidateList.get(0));
		ime.onKey(EvvelioIME.SIP_FUNCTION_HANDWRITE_SETTING, new int[] { EvvelioIME.SIP_FUNCTION_HANDWRITE_SETTING });
		assertTrue(ime.mHandwritePopupMenuWindow.isShowing());
		ime.mHandwritePopupMenuContainer.getChildAt(HandwritePopupMenuContainer.TRADITIONAL_CHINESE_ENGLISH).performClick();
		assertFalse(ime.mHandwritePopupMenuWindow.isShowing());
		// Under the new set, a bar and a post together read as one character.
		touch(HandwriteSketchView.class, BAR);
		touch(HandwriteSketchView.class, POST);
		assertEquals("十", ServiceStart.candidateBar(ime).mCandidateList.get(0));
	}

	/** The drag handle on a Chinese keyboard: a tap opens the pad with it, a fling down closes it. */
	@Test
	public void dragHandleSwitchesBetweenKeyboardAndPad() {
		EvvelioIME ime = start(3);
		assertEquals(InputViewLayout.INPUT_VIEW_TYPE_DRAGABLE_SIPVIEW, ime.getOriginalInputViewType());
		// Down and up at the same point make a tap.
		touch(HandwriteDragView.class, 10, 10, 10, 10);
		assertEquals(InputViewLayout.INPUT_VIEW_TYPE_SIPVIEW_WITH_HANDWRITE, ime.getOriginalInputViewType());
		touch(HandwriteSketchView.class, BAR);
		touch(HandwriteSketchView.class, POST);
		assertEquals("十", ServiceStart.candidateBar(ime).mCandidateList.get(0));
		// This stroke runs straight down from y 5 through 65 to 125, which makes the fling.
		touch(HandwriteDragView.class, 10, 5, 10, 65, 10, 125);
		assertEquals(InputViewLayout.INPUT_VIEW_TYPE_DRAGABLE_SIPVIEW, ime.getOriginalInputViewType());
		// Closing removes the sketch view from the layout altogether.
		assertNull(InputMethodHost.find(ime.mInputViewLayout, HandwriteSketchView.class));
	}

	/** With auto input on, the timer commits the recognized character after the set time. */
	@Test
	public void autoInputTimerCommitsTheCharacter() {
		ServiceStart.settings().putBoolean("is_auto_input", true).putInt("auto_input_time_value", 3).commit();
		start(50);
		// the timer runs from the lift of the finger; the candidate bar's entry animation takes time too
		long up = touch(HandwriteSketchView.class, SEVEN);
		// This idles until 1300 ms after the lift, when the character must still be composing; 100
		// ms later it must be committed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(up + 1300 - SystemClock.uptimeMillis()));
		assertTrue(BaseInputConnection.getComposingSpanStart(mField.getText()) >= 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(-1, BaseInputConnection.getComposingSpanStart(mField.getText()));
		assertEquals("7", mField.getText().toString());
	}

	/** A fresh process on the slate (no hardware keyboard) with the locale chosen, its window shown on a text field. */
	private EvvelioIME start(int locale) {
		// HAND_WRITE_FLAG is static, so it is reset here to keep a previous test's value from
		// carrying over.
		HandWriteProcess.HAND_WRITE_FLAG = 0;
		EvvelioIME ime = ServiceStart.create(ServiceStart.settings().putInt("default_locale", locale));
		mHost = new InputMethodHost(ime);
		mField = mHost.edit(InputType.TYPE_CLASS_TEXT);
		return ime;
	}

	/** One stroke on the service's window, at points given in the target view; returns when it ended. */
	private long touch(Class<? extends View> target, float... xy) {
		View view = InputMethodHost.find(mHost.window(), target);
		// The class name is the failure message when the view is not in the window.
		assertNotNull(target.getSimpleName(), view);
		return mHost.stroke(view, xy);
	}
}
