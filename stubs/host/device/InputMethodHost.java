/*
 * Host stand-in: plays Android's input method framework and touch screen for one input method
 * service under Robolectric. It opens an app window with a focused text field, hands the field's
 * editor (EditorInfo and InputConnection) to the service through the service's InputMethod
 * interface, asks it to show its window, and delivers touches to that window and hardware keys to
 * the service. As Android does, it reports each change of the field's selection or composing span
 * to the service, and hides the service's window when the service asks to hide itself. The keys,
 * the candidates and the text handling are the service's own. On request it also plugs in a
 * hardware keyboard and plays the system's audio and input method services.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.input.InputManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.IAudioService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ImeTracker;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodClient;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.android.internal.view.IInputMethodManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class InputMethodHost {
	private final InputMethodService mService;
	private final InputMethod mInputMethod;
	private EditText mField;
	/** The key hold put a finger on, and when. */
	private Keyboard.Key mHeld;
	private long mHeldDown;
	/** The field's selection start and end and composing span start and end, as last reported. */
	private int[] mSelection;
	/** Whether a report of the field's selection is due on the main looper. */
	private boolean mSelectionDue;
	/** Notes each change of the field's spans (its selection and composing span among them). */
	private final SpanWatcher mFieldWatcher = new SpanWatcher() {
		public void onSpanAdded(Spannable text, Object what, int start, int end) {
			selectionMayHaveChanged();
		}

		public void onSpanRemoved(Spannable text, Object what, int start, int end) {
			selectionMayHaveChanged();
		}

		public void onSpanChanged(Spannable text, Object what, int oldStart, int oldEnd, int newStart, int newEnd) {
			selectionMayHaveChanged();
		}
	};

	/**
	 * Binds the created service: the slate has no hardware keyboard, so the soft one is shown, and
	 * the service's window gets its token (Android's attachToken also ties a window context to a
	 * display area, which Robolectric lacks). As the system does, the service's request to hide
	 * itself is answered by hiding its input after the request returns, and the window is shown
	 * or hidden as the service applies its visibility.
	 */
	public InputMethodHost(InputMethodService service) {
		mService = service;
		mInputMethod = service.onCreateInputMethodInterface();
		hardKeyboard(false);
		ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
				ClassParameter.from(IBinder.class, new Binder()));
		InputMethodPrivilegedOperations privOps = ReflectionHelpers.getField(service, "mPrivOps");
		privOps.set(ReflectionHelpers.createDelegatingProxy(IInputMethodPrivilegedOperations.class, new Object() {
			public void hideMySoftInput(ImeTracker.Token token, int flags, int reason, AndroidFuture<Void> future) {
				new Handler(Looper.getMainLooper()).post(() -> mInputMethod.hideSoftInput(0, null));
				future.complete(null);
			}

			public void applyImeVisibilityAsync(IBinder windowToken, boolean visible, ImeTracker.Token token) {
				window().setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}));
	}

	/**
	 * Exposes (a QWERTY keyboard) or hides a hardware keyboard in the configuration the service
	 * reads, and returns that configuration; before edit, as when the user types on an attached
	 * keyboard.
	 */
	public Configuration hardKeyboard(boolean exposed) {
		Resources res = mService.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.hardKeyboardHidden = exposed ? Configuration.HARDKEYBOARDHIDDEN_NO : Configuration.HARDKEYBOARDHIDDEN_YES;
		if (exposed) {
			config.keyboard = Configuration.KEYBOARD_QWERTY;
		}
		res.updateConfiguration(config, res.getDisplayMetrics());
		return config;
	}

	/**
	 * Opens an app window with a focused text field of the given input type, starts input on it
	 * and shows the soft keyboard.
	 */
	public EditText edit(int inputType) {
		return edit(inputType, mService.getPackageName());
	}

	/**
	 * As edit(inputType), for a field of the app with the given package name. As the framework
	 * does, a field that gives no InputConnection of its own (TYPE_NULL) is served through a
	 * fallback connection, which turns committed text into key events for the field.
	 */
	public EditText edit(int inputType, String packageName) {
		ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
		mField = new EditText(app.get());
		mField.setInputType(inputType);
		app.get().setContentView(mField);
		mField.requestFocus();
		app.windowFocusChanged(true);
		EditorInfo editorInfo = new EditorInfo();
		editorInfo.packageName = packageName;
		InputConnection connection = mField.onCreateInputConnection(editorInfo);
		if (connection == null) {
			mInputMethod.bindInput(new InputBinding(new BaseInputConnection(mField, false), new Binder(), 0, 0));
		}
		Editable text = mField.getText();
		mSelection = selection(text);
		text.setSpan(mFieldWatcher, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		mInputMethod.startInput(connection, editorInfo);
		mInputMethod.showSoftInput(0, null);
		frame();
		return mField;
	}

	/** The selection start and end and the composing span's start and end (-1 for none) of the text. */
	private static int[] selection(Editable text) {
		return new int[] { Selection.getSelectionStart(text), Selection.getSelectionEnd(text),
				BaseInputConnection.getComposingSpanStart(text), BaseInputConnection.getComposingSpanEnd(text) };
	}

	/**
	 * As the editor does, reports the field's selection to the service when it may have changed:
	 * once, from the main looper, after the change that is under way.
	 */
	private void selectionMayHaveChanged() {
		if (!mSelectionDue) {
			mSelectionDue = true;
			new Handler(Looper.getMainLooper()).post(this::reportSelection);
		}
	}

	/** Gives the service the old and new selection and the composing span, if they have changed. */
	private void reportSelection() {
		mSelectionDue = false;
		int[] old = mSelection;
		mSelection = selection(mField.getText());
		if (!Arrays.equals(old, mSelection)) {
			mService.onUpdateSelection(old[0], old[1], mSelection[0], mSelection[1], mSelection[2], mSelection[3]);
		}
	}

	/** Runs what is due and draws every window, as the display does for a frame. */
	public static void frame() {
		ShadowLooper.idleMainLooper();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The root view of the service's window. */
	public View window() {
		return mService.getWindow().getWindow().getDecorView();
	}

	/** The keyboard view on the service's window, or null. */
	public KeyboardView keyboardView() {
		return find(window(), KeyboardView.class);
	}

	/** The key with this first code on the keyboard shown, or null. */
	public Keyboard.Key key(int code) {
		for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
			if (key.codes[0] == code && key.width > 0) {
				return key;
			}
		}
		return null;
	}

	/** Taps the centre of the key with this code. */
	public void tap(int code) {
		Keyboard.Key key = key(code);
		press(keyboardView(), key.x + key.width / 2f, key.y + key.height / 2f, 50);
	}

	/** Holds the key with this code past the long-press time; lift() ends the touch. */
	public void hold(int code) {
		mHeld = key(code);
		mHeldDown = touch(keyboardView(), MotionEvent.ACTION_DOWN, mHeld.x + mHeld.width / 2f,
				mHeld.y + mHeld.height / 2f, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		frame();
	}

	/** Lifts the finger that hold put on a key. */
	public void lift() {
		touch(keyboardView(), MotionEvent.ACTION_UP, mHeld.x + mHeld.width / 2f, mHeld.y + mHeld.height / 2f, mHeldDown);
	}

	/** A down, a wait of the given milliseconds and an up at (x, y) of the view. */
	public void press(View view, float x, float y, int millis) {
		long downTime = touch(view, MotionEvent.ACTION_DOWN, x, y, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		touch(view, MotionEvent.ACTION_UP, x, y, downTime);
	}

	/**
	 * One stroke of a finger through the points (x, y, x, y, ...) of the view, 10 ms apart, the
	 * first 10 ms after the screen's last frame; returns when the finger lifted.
	 */
	public long stroke(View view, float... xy) {
		long downTime = 0;
		long upTime = 0;
		int last = xy.length - 2;
		for (int i = 0; i <= last; i += 2) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			upTime = SystemClock.uptimeMillis();
			downTime = touch(view, action, xy[i], xy[i + 1], downTime);
		}
		return upTime;
	}

	/**
	 * Delivers one touch at (x, y) of the view to the service's window, as the screen would;
	 * returns the gesture's down time.
	 */
	public long touch(View view, int action, float x, float y, long downTime) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, location[0] + x, location[1] + y, 0);
		window().dispatchTouchEvent(event);
		event.recycle();
		frame();
		return downTime;
	}

	/** A hardware key pressed and let go with no meta keys held; true if the service took the press. */
	public boolean pressKey(int keyCode) {
		return hardKey(keyCode, 0);
	}

	/**
	 * Plugs in a full hardware keyboard, as a dock does: the input manager lists it and the service
	 * gets the new configuration, which hides the soft keyboard.
	 */
	public void plugKeyboard() {
		InputDevice keyboard = new InputDevice.Builder().setId(1).setName("Dock keyboard").setDescriptor("dock-keyboard")
				.setSources(InputDevice.SOURCE_KEYBOARD).setKeyboardType(InputDevice.KEYBOARD_TYPE_ALPHABETIC).build();
		shadowOf(mService.getSystemService(InputManager.class)).addInputDevice(keyboard);
		mService.onConfigurationChanged(hardKeyboard(true));
		frame();
	}

	/**
	 * Plays the system's audio and input method services with ones that note what is asked of them,
	 * in order: each sound effect played ("sound 5") and each call for the input method picker
	 * ("picker").
	 */
	public static List<String> watchSystem() {
		final List<String> calls = new ArrayList<String>();
		serve(Context.AUDIO_SERVICE, IAudioService.class, AudioManager.class, "sService", new Object() {
			public void playSoundEffectVolume(int effect, float volume) {
				calls.add("sound " + effect);
			}
		});
		serve(Context.INPUT_METHOD_SERVICE, IInputMethodManager.class,
				ReflectionHelpers.loadClass(InputMethod.class.getClassLoader(), "android.view.inputmethod.IInputMethodManagerGlobalInvoker"),
				"sServiceCache", new Object() {
					public void showInputMethodPickerFromClient(IInputMethodClient client, int mode) {
						calls.add("picker");
					}
				});
		return calls;
	}

	/** Registers a system service that does what the handler has and nothing else, and drops the app's cached handle. */
	private static <T extends IInterface> void serve(String name, Class<T> type, Class<?> cacheOwner, String cacheField, Object handler) {
		ShadowServiceManager.addBinderService(name, type, ReflectionHelpers.createDelegatingProxy(type, handler));
		ReflectionHelpers.setStaticField(cacheOwner, cacheField, null);
	}

	/**
	 * Presses and releases a key of the hardware keyboard: the service gets each event first, and
	 * one it does not consume goes on to the app's window. Returns whether the service consumed
	 * the press.
	 */
	public boolean hardKey(int keyCode, int metaState) {
		boolean consumed = false;
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			// This KeyEvent constructor leaves the scan code at 0 and gives the virtual keyboard's
			// device id, unlike Android, where a press on an attached keyboard carries that
			// keyboard's own device id (plugKeyboard lists id 1).
			KeyEvent event = new KeyEvent(now, now, action, keyCode, 0, metaState);
			boolean handled = event.dispatch(mService, null, mService);
			if (!handled) {
				mField.getRootView().dispatchKeyEvent(event);
			}
			consumed |= handled && action == KeyEvent.ACTION_DOWN;
			frame();
		}
		return consumed;
	}

	/** The editor's text. */
	public String text() {
		return mField.getText().toString();
	}

	/** The first view of the class in the tree, or null. */
	public static <T> T find(View view, Class<T> viewClass) {
		if (viewClass.isInstance(view)) {
			return viewClass.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), viewClass);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
