package app.audio;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import ca.alnetia.iptv.MainActivity;

import org.json.JSONObject;

import app.media2.ScriptRetry;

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
        // evaluateJavascript returns results JSON-encoded, so a string result arrives wrapped in
        // quotes as in this literal.
        if (b3.a_2.a(resultType, "\"function\"")) {
            // The stored "trial" entry is removed only when it matches trialKey; trialKey is then
            // reset, so this runs once.
            if (TrialStore.trialKey.length() != 0) {
                JSONObject json = TrialStore.load(activity);
                if (b3.a_2.a(json.optString("trial"), TrialStore.trialKey)) {
                    json.remove("trial");
                    TrialStore.save(activity, json);
                }
                TrialStore.trialKey = "";
            }
        } else if (retryCount < 20 && !activity.isDestroyed()) {
            webView.postDelayed(new ScriptRetry(retryCount, webView, activity), 1_000);
        }
    }
}
