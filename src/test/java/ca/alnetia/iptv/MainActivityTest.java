/*
 * Drives MainActivity under Robolectric through the object the page reaches as AndroidPix, through
 * key and result callbacks, and through the player's own listener set. start() builds the
 * activity, takes the bridge from the web view, drains the main looper and then clears the
 * recorded scripts, so a test sees only what it causes. The Js shadow turns every script the app
 * evaluates, and every web view pause and resume, into strings in one static list. ev() picks the
 * PIX_PLAYER_NATIVE calls out of that list. Tests idle the looper after each call before asserting
 * on its effects.
 */
package ca.alnetia.iptv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v4.media.session.CodecSupport;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import com.sun.net.httpserver.HttpServer;
import app.audio.CueMerger;
import app.audio.PlayerBridge;
import collect.CueList;
import collect.TrackGroupList;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import media.*;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;
import text.Cue;
import text.CueGroup;
import update.Updater;

/**
 * Launch, keys, voice, device facts, playback, tracks, subtitles, picture-in-picture and lifecycle, each
 * through MainActivity as Robolectric builds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.Js.class, MainActivityTest.Pip.class})
public class MainActivityTest {
    /** Records the page scripts and the web view's pause and resume. */
    @Implements(WebView.class)
    public static class Js extends ShadowWebView {
        /**
         * Static, so the shadow instance and the tests share it. It grows across every web view
         * until start() or a test clears it, and ev() reads it in order.
         */
        public static final List<String> all = new ArrayList<>();
        /**
         * The callback is never invoked, so a script that waits for a value gets nothing unless
         * the test answers it itself.
         */
        @Implementation @Override protected void evaluateJavascript(String js, ValueCallback<String> cb) { all.add(js); }
        /**
         * The "pause" and "resume" markers go into the same list as the scripts, which lets
         * lifecycle check their order against the activity's.
         */
        @Implementation @Override protected void onPause() { all.add("pause"); }
        @Implementation @Override protected void onResume() { all.add("resume"); }
    }

    /** Keeps the last picture-in-picture parameters the activity sets. */
    @Implements(Activity.class)
    public static class Pip extends ShadowActivity {
        /**
         * Not reset by start(), so pictureInPicture nulls it before use.
         */
        static PictureInPictureParams last;
        /**
         * Replacing the real method keeps only the latest parameters, overwriting any earlier
         * ones.
         */
        @Implementation protected void setPictureInPictureParams(PictureInPictureParams p) { last = p; }
    }

    /** A server on this machine: /missing is not found, /slow answers 20,000 bytes after 250 ms, the rest 10,000 bytes. */
    public static final String BASE = serve();
    // The path /live.m3u8 falls into the server's default branch, so the player gets a 200 with
    // 10,000 zero bytes.
    public static final String U = BASE + "/live.m3u8";
    public static ActivityController<MainActivity> c;
    public static MainActivity a;
    public static PlayerBridge b;

    public static void start() {
        // setup() carries the activity through create, start and resume before the test touches
        // it.
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        // This is null if nothing is registered under "AndroidPix", which launch() asserts
        // against.
        b = (PlayerBridge) shadowOf(a.web).getJavascriptInterface("AndroidPix");
        // Drains the work posted during launch before the list is cleared, so startup scripts stay
        // out of every test's expectations.
        idle();
        Js.all.clear();
    }

    static String serve() {
        try {
            // Port 0 lets the system pick a free port, and a backlog of 0 asks for the default.
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", x -> {
                String p = x.getRequestURI().getPath();
                try {
                    // The delay happens inside the handler, before any headers are sent.
                    if (p.equals("/slow")) Thread.sleep(250);
                } catch (InterruptedException e) {
                    // The handler may throw only IOException, so the interrupt is wrapped.
                    throw new IOException(e);
                }
                // A length of -1 sends the 404 with no body. A length of 0 sends the 200 chunked,
                // so the size is not announced up front.
                x.sendResponseHeaders(p.equals("/missing") ? 404 : 200, p.equals("/missing") ? -1 : 0);
                // The bytes are all zero; only their count matters.
                if (!p.equals("/missing")) x.getResponseBody().write(new byte[p.equals("/slow") ? 20000 : 10000]);
                x.close();
            });
            s.start();
            // The URL uses the port actually bound, read back from the server.
            return "http://127.0.0.1:" + s.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Runs the tasks already due on the main looper without moving the simulated clock.
    public static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Runs the main looper until the player's load of its item is done. */
    public static void loaded() throws InterruptedException {
        // Up to 500 rounds with a real 10 ms sleep between them, about 5 s, so the player's own
        // threads can progress. On timeout it returns quietly and the next assertions fail
        // instead.
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            idle();
            // The check reaches through the activity's player wrapper to the inner player's
            // loading flag.
            if (!a.player.player.isLoading()) return;
        }
    }

    // Moves the simulated clock forward by ms and runs whatever falls due, which is how delayed
    // posts such as the 4 s offer are reached.
    public static void idleFor(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** The PIX_PLAYER_NATIVE events so far, each as "name json". */
    public static List<String> ev() throws Exception {
        // Everything between this prefix and the closing parenthesis is the argument list.
        String p = "window.PIX_PLAYER_NATIVE && window.PIX_PLAYER_NATIVE(";
        List<String> r = new ArrayList<>();
        for (String s : Js.all)
            if (s.startsWith(p)) {
                // Bracketing the arguments makes them one JSON array. For example, a script ending
                // in ("playing",{}) gives the entry "playing {}".
                JSONArray x = new JSONArray("[" + s.substring(p.length(), s.length() - 1) + "]");
                r.add(x.getString(0) + " " + x.getString(1));
            }
        return r;
    }

    // Sets only the four fields the track tests need and leaves the rest at their defaults.
    public static TrackFormat fmt(String lang, String label, String mime, int channels) {
        TrackFormat f = new TrackFormat();
        f.language = lang;
        f.label = label;
        f.sampleMimeType = mime;
        f.channelCount = channels;
        return f;
    }

    // Calls the player's listener set directly to fake a player callback, then idles so any
    // main-thread work it posts has run.
    public static void send(v.ListenerSet.Event e) {
        a.player.player.m.send(e);
        idle();
    }

    @Test public void launch() throws Exception {
        // Queues an apk at version 1.0, which is not newer than the app, to reach the drop path.
        Updater.writeState(RuntimeEnvironment.getApplication(), new JSONObject("{\"apk\":{\"ver\":\"1.0\",\"file\":\"x\"}}"));
        start();
        assertEquals("https://appassets.androidplatform.net/assets/index.html", shadowOf(a.web).getLastLoadedUrl());
        assertNotNull(b);
        // The watchdog is already posted on the root view's handler right after setup.
        assertTrue(a.root.getHandler().hasCallbacks(a.watchdog));
        // The install offer (TaskRunner 9) runs after 4 s: an apk not newer than the app is dropped.
        idleFor(3999);
        assertTrue(Updater.readState(a).has("apk"));
        idleFor(1);
        assertFalse(Updater.readState(a).has("apk"));
    }

    @Test public void keys() {
        start();
        // Channel up, the digit 7 and back are expected to be consumed; A is not.
        int[] k = {KeyEvent.KEYCODE_CHANNEL_UP, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_A};
        // Key-down only reports whether the key was handled. The list check that follows shows it
        // sends nothing to the page.
        for (int code : k) assertEquals(code != KeyEvent.KEYCODE_A, a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        idle();
        assertEquals(List.of(), Js.all);
        // The page calls come on key-up, in key order: 'chup', then 'd7', then PIX_BACK for back.
        // A produces nothing.
        for (int code : k) a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
        assertEquals(List.of("window.PIX_KEY && window.PIX_KEY('chup')", "window.PIX_KEY && window.PIX_KEY('d7')",
                "window.PIX_BACK && window.PIX_BACK()"), Js.all);
    }

    @Test public void voice() {
        start();
        // Starts the recognizer for a result, passing the page's language as EXTRA_LANGUAGE.
        b.voice("fr-CA");
        idle();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(7701, r.requestCode);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, r.intent.getAction());
        assertEquals("fr-CA", r.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The first result goes to the page as a JSON string, so its inner quotes arrive escaped.
        // The cancelled result with null data sends "".
        a.onActivityResult(7701, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("a \"b\""))));
        a.onActivityResult(7701, Activity.RESULT_CANCELED, null);
        // No recognizer installed: the start fails and the page gets null.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        b.voice("en");
        idle();
        assertEquals(List.of("window.PIX_VOICE && window.PIX_VOICE(\"a \\\"b\\\"\")", "window.PIX_VOICE && window.PIX_VOICE(\"\")",
                "window.PIX_VOICE && window.PIX_VOICE(null)"), Js.all);
    }

    @Test public void deviceFacts() throws Exception {
        start();
        // Clears the cached answer so caps() reads the codec list built here.
        CodecSupport.capabilities = null;
        // The only codec is one HEVC decoder with a 3840x2160 format. The expected JSON has hevc
        // true, k4 still false and weak true.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.hevc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setColorFormats(new int[] {0x7F420888})
                        .setMediaFormat(MediaFormat.createVideoFormat("video/hevc", 3840, 2160)).build()).build());
        String caps = b.caps();
        assertEquals("{\"hevc\":true,\"avc\":false,\"av1\":false,\"k4\":false,\"k8\":false,\"weak\":true}", caps);
        ShadowMediaCodecList.reset();
        // The list is now empty, yet the string is unchanged, so the first answer was kept in
        // CodecSupport.capabilities.
        assertEquals(caps, b.caps()); // cached
        // Cleared again so the cached answer does not carry into later tests.
        CodecSupport.capabilities = null;

        Settings.Secure.putString(a.getContentResolver(), "android_id", "abc");
        // The expected id is SHA-256 of "exampleiptv|" plus the android_id. Its first 8 bytes are
        // read as a big-endian long and printed as 16 hex digits.
        byte[] d = MessageDigest.getInstance("SHA-256").digest("exampleiptv|abc".getBytes("UTF-8"));
        String did = String.format("%016x", ByteBuffer.wrap(d).getLong());
        assertEquals("{\"platform\":\"android\",\"sdk\":35,\"did\":\"" + did + "\",\"store\":\"direct\"}", b.deviceInfo());
        // With this android_id value the did comes back empty.
        Settings.Secure.putString(a.getContentResolver(), "android_id", "9774d56d682e549c");
        // The leanback feature switches platform from "android" to "androidtv".
        shadowOf(a.getPackageManager()).setSystemFeature("android.software.leanback", true);
        assertEquals("{\"platform\":\"androidtv\",\"sdk\":35,\"did\":\"\",\"store\":\"direct\"}", b.deviceInfo());
        // The manufacturer then overrides the TV platform name again.
        ShadowBuild.setManufacturer("Amazon");
        assertEquals("firetv", new JSONObject(b.deviceInfo()).getString("platform"));
    }

    @Test public void play() throws Exception {
        start();
        // The second argument is the option JSON; "{}" asks for an ordinary, non-live item.
        b.play(U, "{}");
        loaded();
        assertEquals(View.VISIBLE, a.videoView.getVisibility());
        // On a fresh load: buffering on, then off, then playing, a stats report with the bandwidth
        // meter's current value, and playing again.
        assertEquals(List.of("buffering {\"on\":true}", "buffering {\"on\":false}", "playing {}",
                "stats {\"bw\":" + a.player.bandwidthMeter.l + "}", "playing {}"), ev());
    }

    @Test public void controls() throws Exception {
        start();
        b.play(U, "{}");
        loaded();
        // Drops the load's events so only the control events below are compared.
        Js.all.clear();
        // The first toggle pauses and the second resumes.
        b.toggle();
        idle();
        b.toggle();
        idle();
        b.stats();
        idle();
        assertEquals(List.of("paused {}", "playing {}", "stats {\"bw\":" + a.player.bandwidthMeter.l + "}"), ev());
        // The seek argument is in milliseconds and reads back unchanged as the position.
        b.seek(30000); // ms
        idle();
        assertEquals(30000, a.player.player.position());
        b.setMode("saver");
        idle();
        // "saver" sets a, b and d to 1280, 720 and 2,500,000 with C false. "best" raises a and d
        // to Integer.MAX_VALUE and sets C.
        o0.k_2 t = a.player.player.L();
        assertEquals(List.of(1280, 720, 2500000, 0), List.of(t.a, t.b, t.d, t.C ? 1 : 0));
        b.setMode("best");
        idle();
        t = a.player.player.L();
        assertEquals(List.of(Integer.MAX_VALUE, Integer.MAX_VALUE, 1), List.of(t.a, t.d, t.C ? 1 : 0));
        // Ids are "group:track". "1:2" stores {1, 2} under key 1, while "1:x" has no number after
        // the colon and leaves key 3 empty.
        b.selectTrack("audio", "1:2");
        b.selectTrack("text", "1:x");
        idle();
        assertArrayEquals(new int[] {1, 2}, a.player.player.L().overrides.get(1));
        assertNull(a.player.player.L().overrides.get(3));
        b.orient("play");
        // Of the three URLs only the https one on this host starts an activity; the http URL and
        // the other host start nothing.
        b.openUrl("https://vendor.example/help");
        b.openUrl("http://vendor.example/");
        b.openUrl("https://evil.example/");
        idle();
        assertEquals(6, a.getRequestedOrientation()); // sensor landscape on a small screen
        assertEquals("https://vendor.example/help", shadowOf(a).getNextStartedActivity().getDataString());
        assertNull(shadowOf(a).getNextStartedActivity());
        // For a live item the seek is ignored and the position stays 0.
        b.play(U, "{\"live\":true}");
        idle();
        b.seek(30000);
        idle();
        assertEquals(0, a.player.player.position());
        b.stop();
        idle();
        // Stop hides the video as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.videoView.getVisibility());
        assertFalse(a.player.player.getPlayWhenReady() && a.player.player.isPlaying());
        // Exit finishes the activity.
        b.exit();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test public void tracks() throws Exception {
        start();
        // Three groups: audio with one supported, selected track and one not, one with an empty
        // format, and an unselected English text track. Ids come from list position, not the group
        // number, so the third group, numbered 3, becomes "2:0". The empty group and the second
        // audio track are left out. The label is built from language, codec and a 6-channel count.
        Tracks t = new Tracks(new TrackGroupList(
                new TrackGroup(new MediaTrackGroup(1, fmt("fr", null, "audio/eac3", 6), fmt("de", null, "audio/x", 2)),
                        new boolean[] {true, false}, new boolean[] {true, false}),
                new TrackGroup(new MediaTrackGroup(2, new TrackFormat()), new boolean[] {true}, new boolean[] {true}),
                new TrackGroup(new MediaTrackGroup(3, fmt("en", null, null, 0)), new boolean[] {true}, new boolean[] {false})));
        send(l -> l.onTracksChanged(t));
        assertEquals(List.of("tracks {\"audio\":[{\"id\":\"0:0\",\"label\":\"French \u00b7 Dolby+ 5.1\",\"sel\":true,\"lang\":\"fr\"}],"
                + "\"text\":[{\"id\":\"2:0\",\"label\":\"English\",\"sel\":false,\"lang\":\"en\"}]}"), ev());
    }

    @Test public void subtitlesAndDialogue() throws Exception {
        start();
        // The cues buffered here come out first as the "cueahead" event once cue mode is on.
        new CueMerger(a.player).apply("en", List.of("hi")); // buffered while cue mode is off
        idle();
        b.setCueMode(true);
        idle();
        // In cue mode the player's own subtitle view is GONE, and turning the mode off shows it
        // again.
        assertEquals(View.GONE, a.videoView.getSubtitleView().getVisibility());
        // Cue texts are trimmed and the blank and null ones dropped, so " a ", " ", null and "b"
        // join to "a\nb". Turning cue mode off then sends an empty "cues".
        send(l -> l.onCues(new CueGroup(new CueList(new Cue(" a "), new Cue(" "), new Cue(null), new Cue("b")))));
        b.setCueMode(false);
        idle();
        assertEquals(View.VISIBLE, a.videoView.getSubtitleView().getVisibility());
        assertEquals(List.of("cueahead {\"lang\":\"en\",\"t\":[\"hi\"]}", "cues {\"t\":\"a\\nb\"}", "cues {\"t\":\"\"}"), ev());
        b.setDialogue(true);
        idle();
        assertTrue(a.player.dialogueEnhancer.enabled);
        // When on, the enhancer sits first among the player's audio processors.
        assertSame(a.player.dialogueEnhancer, a.player.player.audioProcessors[0]);
        b.setDialogue(false);
        idle();
        assertFalse(a.player.dialogueEnhancer.enabled);
    }

    @Test public void pictureInPicture() throws Exception {
        start();
        Pip.last = null;
        shadowOf(a.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
        // Set before play so the parameters from the load use 1280x720, giving 16:9.
        a.player.player.j0 = new s.r1_2(1280, 720);
        b.play(U, "{}");
        loaded();
        assertEquals(16 / 9f, Pip.last.getAspectRatio().floatValue(), 1e-4);
        // Auto-enter is on while playing and turns off after the toggle pauses.
        assertTrue(Pip.last.isAutoEnterEnabled());
        b.toggle();
        idle();
        assertFalse(Pip.last.isAutoEnterEnabled());
        // A 3000x1000 size is 3:1, yet the expected ratio is 2.39.
        a.player.player.j0 = new s.r1_2(3000, 1000);
        send(l -> l.onVideoSizeChanged(new VideoSize()));
        assertEquals(2.39f, Pip.last.getAspectRatio().floatValue(), 1e-4);
        // The page's web view is INVISIBLE in picture-in-picture and VISIBLE again after.
        a.onPictureInPictureModeChanged(true, new Configuration());
        assertEquals(View.INVISIBLE, a.web.getVisibility());
        a.onPictureInPictureModeChanged(false, new Configuration());
        assertEquals(View.VISIBLE, a.web.getVisibility());
    }

    @Test public void lifecycle() throws Exception {
        start();
        b.play(U, "{}");
        loaded();
        Js.all.clear();
        // The activity's pause and resume reach the web view in the same order.
        c.pause().resume();
        assertEquals(List.of("pause", "resume"), Js.all);
        // Stop leaves playWhenReady false.
        c.pause().stop();
        assertFalse(a.player.player.getPlayWhenReady());
        // The inner object is kept now because its field is checked after destroy.
        z.c0_2 internal = a.player.player.l;
        // A release that times out would report error 1003 to the player's listeners.
        a.player.player.m.a(new PlayerListener() {
            @Override public void onPlayerError(PlayerError e) { fail("release timed out"); }
        });
        // Destroy releases the player, which sets O on the kept object and h0 on the player, and
        // destroys the web view.
        c.destroy();
        assertTrue(internal.O);
        assertTrue(a.player.player.h0);
        assertTrue(shadowOf(a.web).wasDestroyCalled());
    }
}
