/*
 * Starts a RecordingIME on the booted Slate21 model with a text field open, then lays the input
 * view out in each InputViewLayout type and drives touches through InputMethodHost. RecordingIME
 * notes press, key, release and sip events before passing each on, so the tests compare the exact
 * sequence the views deliver to the service. layout idles the looper so the window has measured
 * the views, and clears the events so set-up does not count. The last test checks each child
 * view's position and size against the screen width and the keyboard height.
 */
package com.evvelio.ime.phobos.sip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.text.InputType;
import android.view.View;
import com.evvelio.ime.phobos.EvvelioIME;
import device.InputMethodHost;
import device.Slate21;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The soft keyboard views as InputViewLayout.doLayout builds them for the service. */
@RunWith(RobolectricTestRunner.class)
public class SipViewTest {

	/** The service, noting the key events that reach it. */
	public static class RecordingIME extends EvvelioIME {
		/**
		 * Events in arrival order, such as "key 113"; layout clears them.
		 */
		final List<String> mEvents = new ArrayList<String>();

		@Override
		public void onPress(int code) {
			mEvents.add("press " + code);
			// Each override calls super, so the service behaves as it would without the recording.
			super.onPress(code);
		}

		@Override
		public void onKey(int code, int[] codes) {
			mEvents.add("key " + code);
			super.onKey(code, codes);
		}

		@Override
		public void onRelease(int code) {
			mEvents.add("release " + code);
			super.onRelease(code);
		}

		@Override
		public void onSipEvent(int event, Keyboard.Key key) {
			// Records the event number and the key's first code.
			mEvents.add("sip " + event + " " + key.codes[0]);
			super.onSipEvent(event, key);
		}
	}

	private RecordingIME mIme;
	private InputMethodHost mHost;

	@Before
	public void setUp() {
		// Boots without a model argument, unlike StartTest.
		Slate21.boot();
		mIme = Robolectric.buildService(RecordingIME.class).create().get();
		mHost = new InputMethodHost(mIme);
		mHost.edit(InputType.TYPE_CLASS_TEXT);
	}

	/** Lays the input view out as the service does, then lets the window lay it out. */
	private InputViewLayout layout(int type, boolean isLandscape) {
		// Lays out the keyboard for the given type and orientation.
		mIme.mInputViewLayout.doLayout(mIme.mSipKeys, type, isLandscape);
		ShadowLooper.idleMainLooper();
		mIme.mEvents.clear();
		return mIme.mInputViewLayout;
	}

	private static int[] box(View view) {
		// Left, top, width and height, or null when the view is absent, so a missing view fails
		// the array compare.
		return view == null ? null : new int[] { view.getLeft(), view.getTop(), view.getWidth(), view.getHeight() };
	}

	@Test
	public void keyReachesServiceWhereverKeyboardSits() {
		layout(InputViewLayout.INPUT_VIEW_TYPE_SIPVIEW_WITH_HANDWRITE, false);
		mHost.tap('q');
		// q is code 113: one tap gives press, key and release in that order, even with the sketch
		// view above the keyboard.
		assertEquals(Arrays.asList("press 113", "key 113", "release 113"), mIme.mEvents);
	}

	@Test
	public void longPressShowsPopupAndTypesItsKeyInstead() {
		layout(InputViewLayout.INPUT_VIEW_TYPE_ONLY_SIPVIEW, false);
		mHost.hold('e');
		// Holding e, code 101, sends the press and then sip event 1 before any key.
		assertEquals(Arrays.asList("press 101", "sip 1 101"), mIme.mEvents.subList(0, 2));
		assertTrue(mIme.isPopupKeyboardShown());
		mHost.lift();
		assertFalse(mIme.isPopupKeyboardShown());
		// the key sits in the left third of the screen: its popup starts at the first character
		assertTrue(mIme.mEvents.contains("key 232"));
		// On lift the popup's key 232 is sent and the held e is not.
		assertFalse(mIme.mEvents.contains("key 101"));
	}

	@Test
	public void strokeOnSketchViewPressesNoKey() {
		InputViewLayout view = layout(InputViewLayout.INPUT_VIEW_TYPE_SIPVIEW_WITH_HANDWRITE, false);
		// If h is 300 the stroke runs from y 150 to 320: it starts on the sketch view (0 to 300)
		// and ends 20 into the keyboard (300 to 600), yet no key event follows and the stroke is
		// counted.
		int h = mIme.mSipKeys.getHeight();
		// the stroke ends over the keyboard
		mHost.stroke(view, 100, h / 2, 120, h / 2 + 10, 120, h + 20, 120, h + 20);
		assertEquals(new ArrayList<String>(), mIme.mEvents);
		assertTrue(mIme.getHandwriteStrokeNum() > 0);
	}

	@Test
	public void tapOnDragHandleOverKeysTogglesPadAndPressesNoKey() {
		// Set through the service's setter instead of doLayout, with the keys given to
		// mEventProcess; then idled and cleared.
		mIme.setInputViewType(InputViewLayout.INPUT_VIEW_TYPE_DRAGABLE_SIPVIEW);
		mIme.mEventProcess.setKeys(mIme.mSipKeys);
		ShadowLooper.idleMainLooper();
		mIme.mEvents.clear();
		View handle = InputMethodHost.find(mIme.mInputViewLayout, HandwriteDragView.class);
		// The handle lies over the top key row, yet pressing its centre sends no key and switches
		// the layout to keyboard with handwriting.
		mHost.press(handle, handle.getWidth() / 2f, handle.getHeight() / 2f, 50);
		assertEquals(new ArrayList<String>(), mIme.mEvents);
		assertEquals(InputViewLayout.INPUT_VIEW_TYPE_SIPVIEW_WITH_HANDWRITE, mIme.getInputViewType());
		assertTrue(InputMethodHost.find(mIme.mInputViewLayout, HandwriteSketchView.class) != null);
	}

	@Test
	public void doLayoutPlacesViewsPerType() {
		int w = mIme.getScreenWidth();
		int h = mIme.mSipKeys.getHeight();
		Keyboard.Key first = mIme.mSipKeys.getKeys().get(0);
		// Integer steps on the first key's width: with width 60, dragW is 40 + 10 + 1 = 51 and
		// dragX is 600 + 15 = 615.
		int dragW = first.width * 2 / 3 + first.width / 6 + 1;
		int dragX = first.width * 10 + first.width / 4;

		InputViewLayout view = layout(InputViewLayout.INPUT_VIEW_TYPE_ONLY_SIPVIEW, false);
		assertArrayEquals(new int[] { 0, 0, w, h }, box(InputMethodHost.find(view, SipView.class)));
		assertNull(InputMethodHost.find(view, HandwriteDragView.class));
		// With the keyboard alone the view is exactly one keyboard tall.
		assertEquals(h, view.getHeight());

		view = layout(InputViewLayout.INPUT_VIEW_TYPE_DRAGABLE_SIPVIEW, false);
		assertArrayEquals(new int[] { 0, 0, w, h }, box(InputMethodHost.find(view, SipView.class)));
		assertArrayEquals(new int[] { dragX, 0, dragW, first.height }, box(InputMethodHost.find(view, HandwriteDragView.class)));

		view = layout(InputViewLayout.INPUT_VIEW_TYPE_SIPVIEW_WITH_HANDWRITE, false);
		assertArrayEquals(new int[] { 0, 0, w, h }, box(InputMethodHost.find(view, HandwriteSketchView.class)));
		// With handwriting the sketch pad takes the top h and the keyboard moves down by h, so the
		// view is twice as tall.
		assertArrayEquals(new int[] { 0, h, w, h }, box(InputMethodHost.find(view, SipView.class)));
		assertArrayEquals(new int[] { dragX, h, dragW, first.height }, box(InputMethodHost.find(view, HandwriteDragView.class)));
		assertEquals(2 * h, view.getHeight());

		view = layout(InputViewLayout.INPUT_VIEW_TYPE_ONLY_HANDWRITE, false);
		// Handwriting only, in portrait: the pad is 3h tall with the keyboard below it, 4h in all.
		assertArrayEquals(new int[] { 0, 0, w, 3 * h }, box(InputMethodHost.find(view, HandwriteSketchView.class)));
		assertArrayEquals(new int[] { 0, 3 * h, w, h }, box(InputMethodHost.find(view, SipView.class)));
		assertEquals(4 * h, view.getHeight());

		view = layout(InputViewLayout.INPUT_VIEW_TYPE_ONLY_HANDWRITE, true);
		// Landscape splits the width 70 to 30 by integer division, side by side at height h: w
		// 1280 gives 896 and 384.
		assertArrayEquals(new int[] { 0, 0, w * 7 / 10, h }, box(InputMethodHost.find(view, HandwriteSketchView.class)));
		assertArrayEquals(new int[] { w * 7 / 10, 0, w * 3 / 10, h }, box(InputMethodHost.find(view, SipView.class)));

		view = layout(InputViewLayout.INPUT_VIEW_TYPE_DRAGABLE_HANDWRITE, false);
		// The draggable handwriting type lays out no child views.
		assertEquals(0, view.getChildCount());
	}
}
