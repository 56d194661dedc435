/*
 * Builds the app's single screen: a video view with a transparent WebView over it, so the web page
 * supplies the whole interface and the native side plays video. onCreate decides from the saved
 * update state whether an updated UI folder or the bundled assets back the page, then wires the
 * player, the network file store and the AndroidPix script bridge. Remote keys and voice results
 * reach the page through evaluateScript. Lifecycle callbacks pause or resume the WebView, handle
 * picture-in-picture and tear the player down in onDestroy.
 */
package ca.alnetia.iptv;

import app.media.ScriptTask;
import app.media.TaskRunner;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.platform.WindowState;

import app.pip.PipCompat;

import f2.e0_2;

import app.health.Watchdog;

import app.assets.AssetRoute;
import app.assets.RouteEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import app.routing.RouteHolder;

import app.audio.WebBridge;
import app.audio.AppWebViewClient;
import app.audio.ConsoleChromeClient;
import app.audio.PlayerBridge;
import app.audio.ImageCache;
import app.audio.NetFileStore;
import app.audio.PlayerController;
import update.Updater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s.h0_2;
import s.m0_2;
import s.r1_2;

import app.util.FlagProvider;

import v.c0_2;
import v.g_2;
import v.y_2;

import z.v0_2;
import z.v_2;

// The whole UI is a web page (assets/index.html) drawn over the video view.
// Native side = the video player + a JS bridge that feeds it channels and wires
// the remote to the web UI.

public final class MainActivity extends Activity {

    /**
     * Holds the web UI; it is created in onCreate only after uiDir is set, because createWebView
     * reads uiDir to choose where the page's files come from.
     */
    public WebView web;
    public e0_2 videoView;
    public FrameLayout root;
    /**
     * Shared with onStop, onDestroy, onUserLeaveHint and buildPipParams, which read its active
     * flag and its player field before touching playback.
     */
    public PlayerController player;
    /**
     * Its executor is shut down with shutdownNow in onDestroy, so any tasks it still has queued
     * are dropped at that point.
     */
    public NetFileStore net;
    public ImageCache cache;
    public File uiDir;                      // ui/<ver>/ of an updated UI, or null for the built-in one
    /**
     * Posted on the WebView's queue two minutes after onCreate.
     */
    public final Watchdog watchdog = new Watchdog(3, this);
    /**
     * Read only in onUserLeaveHint, on Android O up to but not including S.
     */
    public final FlagProvider pipEnabled = new FlagProvider(new WebBridge(this, 0));
    // True on a TV (WebBridge kind 5): only other devices request an orientation.
    public final FlagProvider isTelevision = new FlagProvider(new WebBridge(this, 5));

    /**
     * Steps run in a fixed order: window and video view setup, choice of the UI folder, WebView
     * creation, then player and bridges, page load, focus and two delayed tasks.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FULL_USER lets the sensor and the user's rotation setting choose the orientation.
        if (!(Boolean) isTelevision.get()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        cache = new ImageCache(this);

        // The video view renders only the video; the web UI is drawn in a transparent
        // layer on top.
        root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new e0_2(this);
        videoView.setUseController(false);
        videoView.setResizeMode(0);
        videoView.setShutterBackgroundColor(Color.BLACK);
        videoView.setKeepContentOnPlayerReset(false);
        videoView.setFocusable(false);
        videoView.setVisibility(View.INVISIBLE);
        root.addView(videoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Updated UI: a build in ui/<ver>/ wins over the APK-bundled one when it passes
        // the version checks and is not marked bad. A version still on trial at start-up
        // did not start last time: it is marked bad and the built-in UI is used.
        try {
            // A JSONException anywhere in this block is rethrown unchecked, so unreadable update
            // state stops start-up instead of silently using the built-in UI.
            JSONObject us = Updater.readState(this);
            JSONArray bad = us.optJSONArray("bad"); if (bad == null) bad = new JSONArray();
            String trial = us.optString("trial");
            // This trial check runs before the ui entry is read, so a version that just failed is
            // already in bad. Example: trial "2.0" and ui.ver "2.0" puts "2.0" into bad, removes
            // trial, writes the state, and the loop below sets skip.
            if (trial.length() > 0) { bad.put(trial); us.put("bad", bad); us.remove("trial"); Updater.writeState(this, us);
                android.util.Log.w("PixelIPTV", "update: interface " + trial + " did not start, back to the built-in one"); }
            JSONObject uj = us.optJSONObject("ui");
            File override = null;
            if (uj != null) {
                String uv = uj.optString("ver");
                File cand = new File(Updater.baseDir(this), "ui/" + uv);
                boolean skip = false;
                // Linear scan comparing exact strings; an empty or missing bad list leaves skip
                // false.
                for (int i = 0, n = bad.length(); i < n; i++) if (uv.equals(bad.optString(i))) { skip = true; break; }
                // The override is taken only when the version is not in the bad list, is
                // non-empty, is newer than the built-in UI's version, and has a minApp not newer
                // than 1.10.3. It also needs an index.html on disk, so a half-written folder
                // falls back to the built-in UI.
                if (!skip && uv.length() > 0 && Updater.isNewer(uv, Updater.uiVersion(this))
                        && !Updater.isNewer(uj.optString("minApp"), "1.10.3")
                        && new File(cand, "index.html").exists()) {
                    // The chosen version is recorded as trial and written before the page loads;
                    // removing trial on a later successful start is left to code elsewhere, or the
                    // next launch will mark this version bad.
                    override = cand; us.put("trial", uv); Updater.writeState(this, us);
                    Updater.activeVersion = uv;
                }
            }
            // Stays null whenever any check fails, which makes createWebView use the bundled
            // assets.
            uiDir = override;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        web = createWebView();
        root.addView(web, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // Each WebBridge gets a different kind number (1, 2, 3 here, 0 and 5 for the flags) and
        // this activity.
        player = new PlayerController(this, videoView, new WebBridge(this, 1));

        net = new NetFileStore(this, new WebBridge(this, 2));
        // The bridge object is exposed to page scripts as window.AndroidPix and must be added
        // before loadUrl so the page can use it from its first script.
        web.addJavascriptInterface(new PlayerBridge(this, player, net,
                new WebBridge(this, 3)), "AndroidPix");
        // The page is always loaded from this fixed https URL; whether its files come from uiDir
        // or the APK is decided by the router handed to AppWebViewClient.
        web.loadUrl("https://appassets.androidplatform.net/assets/index.html");
        // Immersive fullscreen so the system bars can't steal D-pad focus/keys
        // away from the fullscreen UI.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // The WebView takes focus so D-pad keys not handled in dispatchKeyEvent reach the page.
        web.requestFocus();

        // Runs after four seconds on the WebView's message queue.
        web.postDelayed(new TaskRunner(9, this), 4000);
        // Watchdog check after two minutes.
        web.postDelayed(watchdog, 120_000);
    }

    /**
     * Builds the routing chain from a list of RouteHolders, each wrapped as a RouteEntry inside
     * one combined AssetRoute; with one holder the chain serves either uiDir or the bundled
     * assets.
     */
    public WebView createWebView() {
        ArrayList<RouteHolder> routers = new ArrayList<>();
        AssetRoute uiRoute = uiDir != null ? new AssetRoute(this, uiDir) : new AssetRoute(this);
        routers.add(new RouteHolder(uiRoute));
        ArrayList<RouteEntry> entries = new ArrayList<>();
        for (RouteHolder holder : routers) entries.add(new RouteEntry(holder.route));
        AssetRoute router = new AssetRoute(entries);
        WebView wv = new WebView(this);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.setFocusable(true);
        wv.setFocusableInTouchMode(true);
        wv.setVerticalScrollBarEnabled(false); wv.setHorizontalScrollBarEnabled(false); wv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Runs only on Android O and later, the same lower bound that onUserLeaveHint checks
        // before entering picture-in-picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) PipCompat.prepareView(wv);
        WebSettings s = wv.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        // File and content URLs are closed to the page, so it reaches local files only through the
        // router.
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(false);
        // Lets the page start media without a tap, which a remote-driven UI cannot give.
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Append the app version to the user agent.
        String ua = s.getUserAgentString();
        // Fallback used when the package lookup throws or versionName is null, so the user agent
        // always ends with PixelIPTV/ and some version, for example PixelIPTV/1.
        String version = "1";
        try { String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName; if (versionName != null) version = versionName; }
        catch (Exception ignore) {}
        s.setUserAgentString(ua + " PixelIPTV/" + version);
        wv.setWebViewClient(new AppWebViewClient(this, router));
        wv.setWebChromeClient(new ConsoleChromeClient());
        return wv;
    }

    // Web UI key channel. Remote buttons with a meaning in the web UI are forwarded
    // as a JS call on key up (PIX_BACK / PIX_KEY); other keys take the normal path.
    @Override public boolean dispatchKeyEvent(KeyEvent e) {
        // k is the name sent to the page; null means the key is not one the web UI handles.
        final String k;
        final int c = e.getKeyCode();
        if (c == KeyEvent.KEYCODE_BACK || c == KeyEvent.KEYCODE_ESCAPE) k = "back";
        else if (c == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || c == KeyEvent.KEYCODE_MEDIA_PLAY
                || c == KeyEvent.KEYCODE_MEDIA_PAUSE) k = "playpause";
        else if (c == KeyEvent.KEYCODE_CHANNEL_UP || c == KeyEvent.KEYCODE_PAGE_UP) k = "chup";
        else if (c == KeyEvent.KEYCODE_CHANNEL_DOWN || c == KeyEvent.KEYCODE_PAGE_DOWN) k = "chdown";
        else if (c == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) k = "right";
        else if (c == KeyEvent.KEYCODE_MEDIA_REWIND) k = "left";
        else if (c == KeyEvent.KEYCODE_LAST_CHANNEL) k = "prevch";
        else if (c == KeyEvent.KEYCODE_SEARCH || c == KeyEvent.KEYCODE_VOICE_ASSIST) k = "voice";
        else if (c >= KeyEvent.KEYCODE_0 && c <= KeyEvent.KEYCODE_9) k = "d" + (c - KeyEvent.KEYCODE_0);
        else if (c >= KeyEvent.KEYCODE_NUMPAD_0 && c <= KeyEvent.KEYCODE_NUMPAD_9) k = "d" + (c - KeyEvent.KEYCODE_NUMPAD_0);
        else k = null;
        // Unmapped keys, D-pad arrows and OK included, go through the normal dispatch to the
        // focused WebView.
        if (k == null) return super.dispatchKeyEvent(e);
        // Only the up event triggers the call, so one press sends one call even though down and up
        // both arrive here.
        if (e.getAction() == KeyEvent.ACTION_UP) {
            String js = "back".equals(k) ? "window.PIX_BACK && window.PIX_BACK()"
                    : "window.PIX_KEY && window.PIX_KEY('" + k + "')";
            evaluateScript(js);
        }
        // Both down and up of a mapped key are consumed, so Back never finishes the activity here;
        // the page decides through PIX_BACK.
        return true;
    }

    // Voice-search result: the first recognised phrase (or "") goes to the web UI (PIX_VOICE).
    private static final int REQ_STT = 7701;

    /**
     * Results for other request codes go to the default handler untouched.
     */
    @Override public void onActivityResult(int reqCode, int resCode, android.content.Intent data) {
        if (reqCode != REQ_STT) { super.onActivityResult(reqCode, resCode, data); return; }
        String text = "";
        if (resCode == Activity.RESULT_OK && data != null) {
            java.util.ArrayList<String> res = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
            // A cancelled or empty result, or a null first entry, leaves text as an empty string,
            // so the page is still notified.
            if (res != null && !res.isEmpty()) text = res.get(0) == null ? "" : res.get(0);
        }
        // JSONObject.quote wraps the text in double quotes and escapes it, so a phrase with quotes
        // or backslashes stays one JavaScript string argument.
        evaluateScript("window.PIX_VOICE && window.PIX_VOICE(" + JSONObject.quote(text) + ")");
    }

    // In picture-in-picture the web view keeps running.
    @Override public void onPause() { if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !WindowState.isInPictureInPicture(this)) { web.onPause(); web.pauseTimers(); } super.onPause(); }
    /**
     * Resumes unconditionally, which is harmless when onPause skipped the pause during
     * picture-in-picture.
     */
    @Override public void onResume() { super.onResume(); web.onResume(); web.resumeTimers(); }

    /**
     * Playback is paused only when the controller is active and actually playing.
     */
    @Override public void onStop() {
        v_2 exo = player.player;
        if (player.active && exo.isPlaying()) exo.setPlayWhenReady(false);
        super.onStop();
    }

    /**
     * Teardown clears the controller's flag and pending handler messages first, then the media
     * session, then the player itself, and finally the network executor and the WebView.
     */
    @Override public void onDestroy() {
        player.active = false;
        player.handler.removeCallbacksAndMessages(null);
        player.videoView.setPlayer(null);
        // The session cleanup runs inside a try that swallows every exception, so a failure here
        // does not stop the player release that follows.
        d2.t_2 session = player.mediaSession;
        if (session != null) {
            try {
                synchronized (d2.t_2.b) {
                    d2.t_2.c.remove(session.a.i);
                }
                session.a.r();
            } catch (Exception ignore) {}
        }
        player.mediaSession = null;

        // Player release.
        v_2 exo = player.player;
        // Logs a release line that includes the player's identity hash in hex.
        v.a_2.j("ExoPlayerImpl",
                "Release " + Integer.toHexString(System.identityHashCode(exo)) + " [AndroidXMedia3/1.8.0] [" + c0_2.a
                + "] [" + h0_2.b() + "]");
        exo.S0();
        exo.A.d();
        exo.B.a(false);
        exo.C.a(false);
        z.c0_2 internal = exo.l;
        boolean released;
        // The wait on done runs only when the O flag is not yet set and the internal thread is
        // alive; setting O first means a second call takes the else branch and counts as released.
        if (!internal.O && internal.q.getThread().isAlive()) {
            internal.O = true;
            g_2 done = new g_2(internal.w);
            internal.o.a(7, done).b();
            released = done.c(internal.B);
        } else {
            released = true;
        }
        // Only a wait that did not succeed sends the code 10 event before m.d() is called.
        if (!released) {
            exo.m.e(10, new m0_2(10));
        }
        exo.m.d();
        exo.j.a.removeCallbacksAndMessages(null);
        p0.f_2 meter = exo.u_3;
        a0.k_2 analytics = exo.s_3;
        // CopyOnWriteArrayList iterates over a snapshot, so removing entries inside the loop
        // neither throws nor skips any; only entries whose b is this player's s_3 are flagged and
        // removed.
        CopyOnWriteArrayList<p0.c_2> listeners = (CopyOnWriteArrayList<p0.c_2>) meter.c.i;
        for (p0.c_2 listener : listeners) {
            if (listener.b == analytics) {
                listener.c = true;
                listeners.remove(listener);
            }
        }
        v0_2 state = exo.l0_3;
        if (state.p) {
            exo.l0_3 = state.a();
        }
        v0_2 idle = v_2.u0(exo.l0_3, 1);
        exo.l0_3 = idle;
        v0_2 loading = idle.c(idle.b);
        exo.l0_3 = loading;
        loading.q = loading.s_3;
        exo.l0_3.r = 0L;
        a0.k_2 collector = exo.s_3;
        y_2 callbackHandler = collector.h;
        v.d_2.h(callbackHandler);
        callbackHandler.c(new TaskRunner(0, collector));
        exo.C0();
        Surface surface = exo.T;
        // The surface is released and the field cleared only when one is set.
        if (surface != null) {
            surface.release();
            exo.T = null;
        }
        exo.d0 = u.c_2.d;
        exo.h0 = true;

        // Runs after the player release so the network store stops only once playback teardown is
        // done.
        net.executor.shutdownNow();
        web.destroy();
        super.onDestroy();
    }

    /**
     * Hides the page while in picture-in-picture so the small window shows only video; on return
     * it restores focus and the immersive flags.
     */
    @Override public void onPictureInPictureModeChanged(boolean inPip, Configuration newConfig) {
        super.onPictureInPictureModeChanged(inPip, newConfig);
        web.setVisibility(inPip ? View.INVISIBLE : View.VISIBLE);
        if (!inPip) {
            web.requestFocus();
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    // Before Android 12 picture-in-picture is entered by hand when the user leaves
    // while playback is active.
    @Override public void onUserLeaveHint() {
        // Android S and later are excluded because buildPipParams sets auto-enter there; failures
        // to enter are ignored.
        super.onUserLeaveHint();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.O && sdk < Build.VERSION_CODES.S && (Boolean) pipEnabled.get()) {
            if (player.active && player.player.isPlaying()) {
                try {
                    PipCompat.enter(this, buildPipParams());
                } catch (Exception ignore) {}
            }
        }
    }

    // Picture-in-picture parameters, aspect ratio taken from the video.
    public PictureInPictureParams buildPipParams() {
        // Uses the player's size fields a and b as width and height.
        v_2 exo = player.player;
        exo.S0();
        r1_2 size = exo.j0;
        int vw = size.a, vh = size.b;
        // Falls back to 16:9 when either dimension is zero or negative. Example: 1920x1080 gives
        // about 1.78, inside the range; 3000x1000 gives 3.0, above 2.39, so 239/100 is used.
        Rational ar = (vw > 0 && vh > 0) ? new Rational(vw, vh) : new Rational(16, 9);
        // PiP supports only 1:2.39 .. 2.39:1 — clamp.
        if (ar.floatValue() > 2.39f) ar = new Rational(239, 100);
        else if (ar.floatValue() < 1f / 2.39f) ar = new Rational(100, 239);
        PictureInPictureParams.Builder b = PipCompat.newBuilder().setAspectRatio(ar);
        // Auto-enter follows whether playback is active and running at the moment these parameters
        // are built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            b.setAutoEnterEnabled(player.active && player.player.isPlaying());
        }
        return b.build();
    }

    /**
     * Reapplies the immersive flags each time the window regains focus.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) { super.onWindowFocusChanged(hasFocus); if (hasFocus) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); }

    // Run a JS snippet in the WebView on the main thread; skipped once the
    // activity is destroyed.
    public void evaluateScript(final String js) {
        // Checked before posting, so scripts requested after destruction are dropped; the WebView
        // runs the posted task on the main thread.
        if (isDestroyed()) return;
        web.post(new ScriptTask(this, js, 19));
    }

}
