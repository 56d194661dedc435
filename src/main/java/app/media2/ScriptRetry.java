/*
 * Evaluates typeof window.PIX_KEY in the given view and passes the answer to a
 * ScriptResultCallback for the following attempt.
 */
package app.media2;

import android.webkit.WebView;

import app.audio.ScriptResultCallback;
import ca.alnetia.iptv.MainActivity;

/** Asks the page again whether it defined PIX_KEY, as attempt n + 1. */
public final class ScriptRetry implements Runnable {
    public final int n;
    public final WebView view;
    public final MainActivity activity;

    public ScriptRetry(int n, WebView view, MainActivity activity) { this.n = n; this.view = view; this.activity = activity; }

    /**
     * Counting n + 1 keeps the attempt number rising along a chain of retries.
     */
    @Override public void run() { view.evaluateJavascript("typeof window.PIX_KEY", new ScriptResultCallback(n + 1, view, activity)); }
}
