/*
 * Plays a text file of lines against a running MainActivity and prints on stdout what the app does
 * in reply. The file comes from the "start" system property. Each line that is not blank and not a
 * # comment is echoed, and its first word chooses an action with the rest as argument. After each
 * line the main looper is drained and report() prints any started activities and any orientation
 * change. PrintingWebView prints every loaded URL and evaluated script and keeps the last /net/
 * path, which request lines can name as {net}.
 */
package ca.alnetia.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: runs MainActivity in Robolectric, its host, and plays the lines of a file against it
 * (see README.md). Surefire runs it only when asked: mvn test -Dtest=StartRun -Dstart=FILE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartRun.PrintingWebView.class)
public class StartRun {

    /** Prints every script the app evaluates in the page and every URL it loads; keeps the last body path. */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        /**
         * Static and shared; empty until a script contains a /net/ path, then replaced by each
         * newer match.
         */
        static String net = "";
        @Implementation @Override protected void loadUrl(String url) { System.out.println("load: " + url); super.loadUrl(url); }
        @Implementation @Override protected void evaluateJavascript(String js, ValueCallback<String> cb) {
            System.out.println("script: " + js);
            // For example, a script holding "/net/ab-12?x" stores "/net/ab-12".
            Matcher m = Pattern.compile("/net/[\\w-]+").matcher(js);
            if (m.find()) net = m.group();
            // Calling super keeps the shadow's own record of the script and callback.
            super.evaluateJavascript(js, cb);
        }
    }

    private ActivityController<MainActivity> controller;
    /**
     * The last printed orientation; report() prints again only when it changes.
     */
    private int orientation;

    @Test public void run() throws Exception {
        String file = System.getProperty("start");
        if (file == null) throw new IllegalArgumentException("-Dstart=FILE names the file of lines to play");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first orientation is printed once as a baseline.
        orientation = controller.get().getRequestedOrientation();
        System.out.println("orientation: " + orientation);
        report();
        for (String line : Files.readAllLines(Paths.get(file))) {
            line = line.trim();
            // Blank lines and comment lines are skipped before they are echoed.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Splits at the first run of spaces only, so JSON arguments keep their spaces.
            String[] w = line.split("\\s+", 2);
            String rest = w.length > 1 ? w[1] : "";
            MainActivity a = controller.get();
            switch (w[0]) {
                case "call": call(a, rest); break;
                case "key": key(a, rest); break;
                case "request": request(a, rest); break;
                case "voice": voice(a, rest); break;
                case "pause": controller.pause(); break;
                case "resume": controller.resume(); break;
                // Pauses first, so stop follows the order Android uses.
                case "stop": controller.pause().stop(); break;
                case "destroy": controller.destroy(); break;
                case "wait": waitFor(Long.parseLong(rest)); break;
                default: throw new IllegalArgumentException("unknown line: " + line);
            }
            // Idling after every line lets posted work run before the report.
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
    }

    // call NAME [json args]: a page call on the object registered as AndroidPix.
    private void call(MainActivity a, String rest) throws Exception {
        // For example, "call seek [30000]" gives the name seek and the array [30000]; with no
        // array the call takes no arguments.
        String[] w = rest.split("\\s+", 2);
        JSONArray args = new JSONArray(w.length > 1 ? w[1] : "[]");
        Object bridge = shadowOf(a.web).getJavascriptInterface("AndroidPix");
        for (Method m : bridge.getClass().getMethods()) {
            // The first public method with this name and argument count is used. Overloads that
            // share a count depend on getMethods order.
            if (!m.getName().equals(w[0]) || m.getParameterCount() != args.length()) continue;
            Object[] values = new Object[args.length()];
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < values.length; i++) {
                Object v = args.get(i);
                // JSON null becomes Java null. Any other value is turned into text, so [5] passed
                // to a String parameter becomes "5".
                if (types[i] == String.class) values[i] = v == org.json.JSONObject.NULL ? null : String.valueOf(v);
                else if (types[i] == int.class) values[i] = args.getInt(i);
                else if (types[i] == long.class) values[i] = args.getLong(i);
                else if (types[i] == double.class) values[i] = args.getDouble(i);
                else if (types[i] == boolean.class) values[i] = args.getBoolean(i);
                else values[i] = v;
            }
            Object result = m.invoke(bridge, values);
            // Prints the result only for methods that return something.
            if (m.getReturnType() != void.class) System.out.println("result: " + result);
            return;
        }
        throw new IllegalArgumentException("AndroidPix has no " + w[0] + " with " + args.length() + " arguments");
    }

    // key NAME: a remote key, down then up, through the activity (KEYCODE_ may be left out).
    private void key(MainActivity a, String name) {
        // The KEYCODE_ prefix is added when missing, so "DPAD_UP" and "KEYCODE_DPAD_UP" name the
        // same key.
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    // request URL: what the WebView would ask its client for ({net}: the last body path a playlist
    // callback gave; that body is printed).
    private void request(MainActivity a, String url) throws Exception {
        // If no /net/ path has been seen yet, {net} is replaced by nothing.
        final Uri uri = Uri.parse(url.replace("{net}", PrintingWebView.net));
        // A plain GET for a subresource with no headers, no gesture and no redirect.
        WebResourceRequest req = new WebResourceRequest() {
            @Override public Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // Asks the app's client directly, as the web view would. Null means the app leaves the
        // request to the web view.
        WebResourceResponse r = shadowOf(a.web).getWebViewClient().shouldInterceptRequest(a.web, req);
        if (r == null) { System.out.println("response: none (the web view loads it itself)"); return; }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = r.getData();
        // The body may be null; it is read to the end and closed.
        if (in != null) { in.transferTo(body); in.close(); }
        System.out.println("response: " + r.getStatusCode() + " " + r.getMimeType() + " " + body.size() + " bytes");
        // Only bodies under /net/ are printed, as UTF-8 text.
        if (uri.getPath().startsWith("/net/")) System.out.print(body.toString("UTF-8"));
    }

    // voice [TEXT]: the speech recognizer's answer (none: cancelled).
    private void voice(MainActivity a, String text) {
        Intent data = new Intent();
        ArrayList<String> results = new ArrayList<>();
        // An empty text is still added, but the result code below is then RESULT_CANCELED.
        results.add(text);
        data.putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, results);
        // Uses the request code 7701, the one the activity starts the recognizer with.
        a.onActivityResult(7701, text.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    // wait MS: runs the main looper over that much time and gives background work the same time.
    private void waitFor(long ms) throws InterruptedException {
        // Steps of 50 ms, so "wait 120" runs three steps and advances 150 simulated ms.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Real sleep pairs only the first 20,000 ms; longer waits move just the simulated
            // clock after that.
            if (t < 20_000) Thread.sleep(50);
        }
    }

    private void report() {
        Activity a = controller.get();
        // Drains every started activity queued since the last report.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            System.out.println("start: " + i.getAction() + (i.getData() != null ? " " + i.getData() : ""));
        if (a.getRequestedOrientation() != orientation)
            System.out.println("orientation: " + (orientation = a.getRequestedOrientation()));
    }
}
