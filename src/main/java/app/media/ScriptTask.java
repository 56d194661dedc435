package app.media;

import ca.alnetia.iptv.MainActivity;

/** Runs a script in the activity's web view (kind 19, its only job). */
public final class ScriptTask implements Runnable {
    public final MainActivity activity;
    public final String js;

    public ScriptTask(MainActivity activity, String js, int kind) { this.activity = activity; this.js = js; }

    @Override public void run() { activity.web.evaluateJavascript(js, null); }
}
