/*
 * Stand-in for the Japanese input engine (outside code that can't be had). SKELETON: to be completed.
 */
package jp.co.cymera.openwnn;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import java.util.ArrayList;

public class OpenWnnJAJP {
	private static OpenWnnJAJP sInstance;
	public InputConnection mInputConnection;
	public EditorInfo mEditorInfo;
	public ComposingText mComposingText = new ComposingText();
	public Object mConverter;
	public Object mConverterEN = new Object();
	public InputViewManager mInputViewManager = new InputViewManager();
	public CandidatesViewManager mCandidatesViewManager = new CandidatesViewManager();

	public OpenWnnJAJP(Context context) { sInstance = this; }
	public static OpenWnnJAJP getInstance() { return sInstance; }
	public void onCreate() {}
	public void onDestroy() {}
	public void onCreateInputView() {}
	public void onCreateCandidatesView() {}
	public void onStartInput(EditorInfo attribute, boolean restarting) {}
	public void onStartInputView(EditorInfo attribute, boolean restarting) {}
	public void onFinishInput() {}
	public void onComputeInsets(InputMethodService.Insets outInsets) {}
	public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
	public boolean onKeyUp(int keyCode, KeyEvent event) { return false; }
	public int getActiveInputMode() { return 0; }
	public void initializeScreen() {}
	public void commitAllText() {}

	public static class ComposingText {
		public int size(int layer) { return 0; }
		public void clear() {}
	}

	public static class InputViewManager {
		public void onKey(int primaryCode, int[] keyCodes) {}
		public void commitText() {}
		public int getCurrentKeyMode() { return 0; }
		public int getCurrentKeyboardType() { return 0; }
		public int getShiftOn() { return 0; }
		public void setStatusIcon() {}
	}

	public static class CandidatesViewManager {
		public ArrayList<WnnWord> getCandidateArray() { return new ArrayList<WnnWord>(); }
		public void selectCandidate(WnnWord word) {}
	}
}
