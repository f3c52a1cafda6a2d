/*
 * The start example, run with: mvn test -Dtest=StartExample -Dtext="hello world"
 * On the device stand-in it plays Android for the input method: it creates the service, gives it
 * a text field's editor, shows its soft keyboard, taps the keys for the text, and prints what the
 * editor then holds and the candidates shown. Everything else is the service's own doing.
 */
package example;

import android.text.InputType;
import com.evvelio.ime.phobos.EvvelioIME;
import device.InputMethodHost;
import device.Slate21;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		String text = System.getProperty("text", "hello world");
		Slate21.boot();
		EvvelioIME ime = Robolectric.buildService(EvvelioIME.class).create().get();
		InputMethodHost host = new InputMethodHost(ime);
		host.edit(InputType.TYPE_CLASS_TEXT);
		for (char c : text.toCharArray()) {
			int code = c == ' ' ? EvvelioIME.SIP_FUNCTION_SPACE : c;
			if (host.key(code) == null && Character.isUpperCase(c)) {
				host.tap(EvvelioIME.SIP_FUNCTION_SHIFT_LEFT);
			}
			if (host.key(code) == null) {
				System.out.println("no key for '" + c + "' on the keyboard shown");
				continue;
			}
			host.tap(code);
		}
		System.out.println("editor: \"" + host.text() + "\"");
		boolean shown = ime.mCandidateLayout.isShown();
		System.out.println("candidates: " + (shown ? ime.mCandidateLayout.mCandidateList : "(none shown)"));
	}
}
