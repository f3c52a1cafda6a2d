package com.evvelio.ime.phobos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import com.evvelio.ime.phobos.settings.HandwritingSettings;
import com.evvelio.ime.phobos.settings.PenWidthSeekBarPreference;
import com.evvelio.ime.phobos.settings.RecognizeSeekBarPreference;
import com.evvelio.ime.phobos.sip.HandWriteProcess;
import com.evvelio.ime.phobos.sip.HandwriteDragView;
import com.evvelio.ime.phobos.sip.HandwriteSketchView;
import com.evvelio.ime.phobos.sip.InputViewLayout;
import com.evvelio.ime.phobos.sip.OnHandwriteSketchViewListener;
import device.Slate21;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {
	private static final float[] SEVEN = { 30, 20, 150, 20, 80, 120 };
	private static final float[] BAR = { 20, 60, 160, 60 };
	private static final float[] POST = { 90, 10, 90, 120 };

	private EditText mField;

	/** The sketch view hands its strokes to the recognizer at each stroke end, under the set flag. */
	@Test
	public void sketchViewRecognizesStrokesUnderTheFlag() {
		final ArrayList<ArrayList<String>> answers = new ArrayList<ArrayList<String>>();
		HandwriteSketchView sketch = new HandwriteSketchView(RuntimeEnvironment.getApplication());
		sketch.setOnHandwriteSketchViewListener(new OnHandwriteSketchViewListener() {
			public void removeHandwriteMessage() {}
			public void sendHandwriteMessage() {}
			public void clearAssociationForHandwrite() {}
			public void onUpdateByHandwriteInfo(ArrayList<String> info) { answers.add(info); }
			public void onFirstTouchDownInHandwriteSketchView() {}
			public int getHandWritePixels() { return 3; }
		});
		sketch.layout(0, 100, 300, 400);
		HandWriteProcess.HAND_WRITE_FLAG = HandwritePopupMenuContainer.ZH_TW_HANDWRITE_SETTING;
		draw(sketch, 100, BAR);
		assertEquals("一", answers.get(0).get(0));
		draw(sketch, 100, POST);
		assertEquals("十", answers.get(1).get(0));
		sketch.clearStrokeAndBitmap();
		HandWriteProcess.HAND_WRITE_FLAG = HandwritePopupMenuContainer.DIGIT_FLAG;
		draw(sketch, 100, SEVEN);
		assertEquals("[7]", answers.get(2).toString());
		draw(sketch, 100, POST);
		assertEquals(3, answers.size());
	}

	/** Locale 50: strokes on the pad become the composing candidate, and a tap commits it. */
	@Test
	public void handwritingLocaleCommitsTheRecognizedCharacter() {
		EvvelioIME ime = start(50);
		assertEquals(InputViewLayout.INPUT_VIEW_TYPE_ONLY_HANDWRITE, ime.getOriginalInputViewType());
		touch(ime, HandwriteSketchView.class, SEVEN);
		assertEquals("7", ime.mCandidateLayout.mCandidateList.get(0));
		assertEquals("7", mField.getText().toString());
		ime.mCandidateLayout.onTouchChoice(CandidateLayout.CANDIDATE_LIST, 0);
		assertEquals("7", mField.getText().toString());
		assertEquals(-1, BaseInputConnection.getComposingSpanStart(mField.getText()));
		assertEquals(0, ime.getHandwriteStrokeNum());
	}

	/** The menu key -18 offers the character sets; picking one changes what the pad recognizes. */
	@Test
	public void handwritingMenuChangesTheCharacterSet() {
		EvvelioIME ime = start(50);
		touch(ime, HandwriteSketchView.class, BAR);
		assertEquals("-", ime.mCandidateLayout.mCandidateList.get(0));
		ime.onKey(EvvelioIME.SIP_FUNCTION_HANDWRITE_SETTING, new int[] { EvvelioIME.SIP_FUNCTION_HANDWRITE_SETTING });
		assertTrue(ime.mHandwritePopupMenuWindow.isShowing());
		ime.mHandwritePopupMenuContainer.getChildAt(HandwritePopupMenuContainer.TRADITIONAL_CHINESE_ENGLISH).performClick();
		assertFalse(ime.mHandwritePopupMenuWindow.isShowing());
		touch(ime, HandwriteSketchView.class, BAR);
		touch(ime, HandwriteSketchView.class, POST);
		assertEquals("十", ime.mCandidateLayout.mCandidateList.get(0));
	}

	/** The drag handle on a Chinese keyboard: a tap opens the pad with it, a fling down closes it. */
	@Test
	public void dragHandleSwitchesBetweenKeyboardAndPad() {
		EvvelioIME ime = start(3);
		assertEquals(InputViewLayout.INPUT_VIEW_TYPE_DRAGABLE_SIPVIEW, ime.getOriginalInputViewType());
		touch(ime, HandwriteDragView.class, 10, 10, 10, 10);
		assertEquals(InputViewLayout.INPUT_VIEW_TYPE_SIPVIEW_WITH_HANDWRITE, ime.getOriginalInputViewType());
		touch(ime, HandwriteSketchView.class, BAR);
		touch(ime, HandwriteSketchView.class, POST);
		assertEquals("十", ime.mCandidateLayout.mCandidateList.get(0));
		touch(ime, HandwriteDragView.class, 10, 5, 10, 65, 10, 125);
		assertEquals(InputViewLayout.INPUT_VIEW_TYPE_DRAGABLE_SIPVIEW, ime.getOriginalInputViewType());
		assertNull(find(ime.mInputViewLayout, HandwriteSketchView.class));
	}

	/** The settings screen's pen width and auto-input time reach the service, whose timer commits. */
	@Test
	public void handwritingSettingsDriveThePenAndTheAutoInputTimer() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HandwritingSettings.class);
		ActivityController<HandwritingSettings> screen = Robolectric.buildActivity(HandwritingSettings.class,
				intent.putExtra("IsSeekBarReset", false)).setup();
		((PenWidthSeekBarPreference) screen.get().findPreference("pen_width")).setProgress(5);
		((RecognizeSeekBarPreference) screen.get().findPreference("auto_input_time")).setProgress(3);
		((CheckBoxPreference) screen.get().findPreference("is_auto_input")).setChecked(true);
		screen.pause();
		EvvelioIME ime = start(50);
		assertEquals(7, ime.getHandWritePixels());
		touch(ime, HandwriteSketchView.class, SEVEN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertTrue(BaseInputConnection.getComposingSpanStart(mField.getText()) >= 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(-1, BaseInputConnection.getComposingSpanStart(mField.getText()));
		assertEquals("7", mField.getText().toString());
	}

	/** A fresh process on the slate (no hardware keyboard) with the locale chosen, its window shown on a text field. */
	private EvvelioIME start(int locale) {
		Slate21.boot();
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
		res.updateConfiguration(config, res.getDisplayMetrics());
		HandWriteProcess.HAND_WRITE_FLAG = 0;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("default_locale", locale).commit();
		EvvelioIME ime = Robolectric.buildService(EvvelioIME.class).create().get();
		mField = new EditText(RuntimeEnvironment.getApplication());
		EditorInfo ei = new EditorInfo();
		InputMethod im = (InputMethod) ime.onCreateInputMethodInterface();
		// The window token the system hands an input method (attachToken) before it shows the window.
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
				ClassParameter.from(IBinder.class, new Binder()));
		im.startInput(mField.onCreateInputConnection(ei), ei);
		ime.showWindow(true);
		return ime;
	}

	/** One gesture through the input view as the framework delivers it, at points given in the target view. */
	private static void touch(EvvelioIME ime, Class<? extends View> target, float... xy) {
		InputViewLayout layout = ime.mInputViewLayout;
		layout.measure(0, 0);
		layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
		View view = find(layout, target);
		assertNotNull(target.getSimpleName(), view);
		float[] at = xy.clone();
		for (View v = view; v != layout; v = (View) v.getParent()) {
			for (int i = 0; i < at.length; i += 2) {
				at[i] += v.getLeft();
				at[i + 1] += v.getTop();
			}
		}
		draw(layout, 0, at);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void draw(View view, int dy, float... xy) {
		long t = SystemClock.uptimeMillis();
		int last = xy.length - 2;
		for (int i = 0; i <= last; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, xy[i], xy[i + 1] + dy, 0);
			if (view instanceof HandwriteSketchView) {
				((HandwriteSketchView) view).onRealTouchEvent(e);
			} else {
				view.onTouchEvent(e);
			}
			e.recycle();
		}
	}

	private static View find(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
