/*
 * Logs each page console message's text at info level under StreamApp; returning true marks it
 * handled.
 */
package app.audio;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/** Forwards JS console messages into logcat. */
public final class ConsoleChromeClient extends WebChromeClient {
	@Override
	public final boolean onConsoleMessage(ConsoleMessage message) {
		Log.i("StreamApp", message.message());
		return true;
	}
}
