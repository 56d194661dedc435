/*
 * Handles the result of a script run in the WebView. A result equal to the quoted string function
 * clears the stored trial entry once. Any other result schedules a ScriptRetry after one second
 * while retryCount is below 20 and the activity is alive.
 */
package app.audio;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import ca.alnetia.iptv.MainActivity;

import org.json.JSONObject;

import app.media2.ScriptRetry;

import update.Updater;

import java.util.Objects;

/** Callback for evaluateJavascript(). */
public final class ScriptResultCallback implements ValueCallback {
    public final WebView webView;
    public final MainActivity activity;
    public final int retryCount;

    public ScriptResultCallback(int retryCount, WebView webView, MainActivity activity) {
        this.activity = activity;
        this.retryCount = retryCount;
        this.webView = webView;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String resultType = (String) value;
        MainActivity activity = this.activity;
        // The result arrives JSON-encoded, so a string value carries its quotes.
        if (Objects.equals(resultType, "\"function\"")) {
            // The stored "trial" entry is removed only when it matches activeVersion, which is then
            // reset, so this runs once.
            if (Updater.activeVersion.length() != 0) {
                JSONObject json = Updater.readState(activity);
                if (Objects.equals(json.optString("trial"), Updater.activeVersion)) {
                    json.remove("trial");
                    Updater.writeState(activity, json);
                }
                Updater.activeVersion = "";
            }
        } else if (retryCount < 20 && !activity.isDestroyed()) {
            webView.postDelayed(new ScriptRetry(retryCount, webView, activity), 1_000);
        }
    }
}
