/*
 * Checks playback rules through MainActivity using the shared helpers of MainActivityTest. Player
 * events are pushed to the listeners with send, time is advanced with idleFor, and what the page
 * was told is read back with ev. Every test except the loudness one calls start() first. play()
 * clears the recorded events once the item has loaded, so later assertions see only what follows.
 * The loudness test drives a LoudnessCompressor directly on a buffer of 16-bit stereo frames.
 */
package app.audio;

import static ca.alnetia.iptv.MainActivityTest.*;
import static org.junit.Assert.*;

import ca.alnetia.iptv.MainActivityTest;
import collect.TrackGroupList;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import media.MediaTrackGroup;
import media.PlayerError;
import media.TrackGroup;
import media.Tracks;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import t.f_2;

/** The rules that playback rests on: labels, errors and retries, start retries, seek, cue batching, dialogue. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.Js.class, MainActivityTest.Pip.class})
public class PlayerRulesTest {
    // Plays U with the given options, waits until it has loaded and clears the recorded events.
    static void play(String options) throws InterruptedException {
        b.play(U, options);
        loaded();
        Js.all.clear();
    }

    static void error(int code) { send(l -> l.onPlayerError(new PlayerError(code))); }

    @Test public void trackLabels() throws Exception {
        start();
        Tracks t = new Tracks(TrackGroupList.of(new TrackGroup(new MediaTrackGroup(1,
                fmt("de", "commentary", "audio/vnd.dts", 8), fmt("und", null, "audio/mp4a-latm", 2), fmt(null, null, "audio/ac3", 6)),
                new boolean[] {true, true, true}, new boolean[] {false, true, false})));
        send(l -> l.onTracksChanged(t));
        // Labels join the track label with codec and layout: DTS with 8 channels reads DTS 7.1 and
        // AC-3 with 6 reads Dolby 5.1. The unlabelled AAC track shows only #2, a null language
        // becomes an empty one, and sel follows the second flag array.
        assertEquals(List.of("tracks {\"audio\":[{\"id\":\"0:0\",\"label\":\"commentary \u00b7 DTS 7.1\",\"sel\":false,\"lang\":\"de\"},"
                + "{\"id\":\"0:1\",\"label\":\"#2\",\"sel\":true,\"lang\":\"und\"},"
                + "{\"id\":\"0:2\",\"label\":\"Dolby 5.1\",\"sel\":false,\"lang\":\"\"}],\"text\":[]}"), ev());
    }

    @Test public void errorsAndRetries() throws Exception {
        start();
        // A live stream that is not found: loaded again after 1.5 s and 3 s, then reported.
        b.play(BASE + "/missing", "{\"live\":true}");
        loaded();
        // At 1,499 ms only the first buffering event has happened; the reload comes at 1,500.
        idleFor(1499);
        assertEquals(List.of("buffering {\"on\":true}"), ev());
        idleFor(1);
        loaded();
        idleFor(3000);
        loaded();
        // Three loads (the first and retries after 1.5 s and 3 s) are followed by a single error
        // carrying the bad HTTP status.
        assertEquals(List.of("buffering {\"on\":true}", "buffering {\"on\":true}", "buffering {\"on\":true}",
                "error {\"code\":\"ERROR_CODE_IO_BAD_HTTP_STATUS\",\"format\":false}"), ev());
        Js.all.clear();
        error(4003);
        error(1000001);
        // 4003 is reported as a decoding failure with format true; a code with no name is reported
        // as "custom error code".
        assertEquals(List.of("error {\"code\":\"ERROR_CODE_DECODING_FAILED\",\"format\":true}",
                "error {\"code\":\"custom error code\",\"format\":false}"), ev());
        // Behind the live window: back to the default position, prepared again, nothing reported.
        play("{\"live\":true}");
        a.player.player.M0();
        error(1002);
        loaded();
        // No error reaches the page and playback resumes.
        assertFalse(ev().toString().contains("error"));
        assertTrue(a.player.player.isPlaying());
        // Not live: reported at once; an empty address cannot be loaded.
        Js.all.clear();
        b.play("", "{}");
        loaded();
        // Not being live, the empty address fails at once with an unspecified IO error and no
        // retry.
        assertEquals(List.of("buffering {\"on\":true}", "error {\"code\":\"ERROR_CODE_IO_UNSPECIFIED\",\"format\":false}"), ev());
    }

    @Test public void bandwidthIsMeasured() throws Exception {
        start();
        b.play(BASE + "/slow", "{}");
        loaded();
        // 20,000 bytes in 250 ms or more: at most 640 kbit/s.
        long bw = new JSONObject(ev().get(3).substring("stats ".length())).getLong("bw");
        // 20,000 bytes × 8 bits over 0.25 s is 640,000 bit/s, the most a transfer lasting at least
        // 250 ms can show.
        assertTrue(bw + " bit/s", bw > 0 && bw <= 640_000);
    }

    @Test public void startRetries() throws Exception {
        start();
        play("{}");
        PlayerController p = a.player;
        idleFor(5000);
        // A start that has not become ready: the start task restarts from the position, then from 1 s, then gives up.
        p.finished = false;
        p.startTask.run();
        assertEquals(1, p.startAttempts);
        assertEquals(5000, p.player.position());
        assertTrue(p.handler.hasCallbacks(p.startTask));
        p.startTask.run();
        // The second run restarts from 1,000 ms rather than from the 5,000 ms position.
        assertEquals(1000, p.player.position());
        p.startTask.run();
        assertEquals(2, p.startAttempts);
        idle();
        // Once the attempts run out, the page gets START_TIMEOUT.
        assertTrue(ev().contains("error {\"code\":\"START_TIMEOUT\"}"));
        // A live stream is not retried.
        play("{\"live\":true}");
        p.finished = false;
        p.startTask.run();
        // For a live stream the task leaves the attempt count at 0.
        assertEquals(0, p.startAttempts);
    }

    @Test public void seekClamp() throws Exception {
        start();
        play("{}");
        idleFor(3000);
        b.seek(-5000);
        idle();
        // A negative target is clamped to the start of the item.
        assertEquals(0, a.player.player.position());
    }

    @Test public void cueBatching() throws Exception {
        start();
        b.setCueMode(true);
        idle();
        List<String> many = new ArrayList<>();
        for (int i = 0; i < 450; i++) many.add("c" + i);
        CueMerger m = new CueMerger(a.player);
        m.apply("en", many);
        m.apply("fr", List.of("x"));
        m.apply("en", List.of("c0")); // already seen
        idleFor(399);
        // Nothing is sent before the 400 ms delay has passed.
        assertEquals(List.of(), ev());
        idleFor(1);
        List<String> sizes = new ArrayList<>();
        for (String e : ev()) {
            JSONObject o = new JSONObject(e.substring(e.indexOf(' ') + 1));
            sizes.add(e.substring(0, e.indexOf(' ')) + " " + o.getString("lang") + " " + o.getJSONArray("t").length());
        }
        // The 450 en cues go out in chunks of 200, 200 and 50, then the single fr cue; the
        // repeated c0 was dropped.
        assertEquals(List.of("cueahead en 200", "cueahead en 200", "cueahead en 50", "cueahead fr 1"), sizes);
    }

    @Test public void loudnessOnPcm() {
        LoudnessCompressor c = new LoudnessCompressor();
        assertSame(f_2.e, c.g(new f_2(48000, 2, 4))); // float PCM is left alone
        f_2 pcm = new f_2(48000, 2, 2);
        assertSame(pcm, c.g(pcm));
        ByteBuffer in = ByteBuffer.allocateDirect(4 * 20000).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 20000; i++) in.putShort((short) 8000).putShort((short) -3000);
        in.flip();
        // Off: the bytes pass through unchanged.
        c.f(in.duplicate().order(ByteOrder.nativeOrder()));
        // Disabled, the output equals the input byte for byte.
        assertEquals(in, c.getOutput());
        // On: the effect ramps in over 0.3 s (14,400 frames at 48 kHz).
        c.enabled = true;
        c.f(in.duplicate().order(ByteOrder.nativeOrder()));
        ByteBuffer out = c.getOutput();
        assertEquals(in.remaining(), out.remaining());
        // The first frame, at the start of the ramp, stays within 2 of its input.
        assertEquals(8000, out.getShort(0), 2);
        assertEquals(-3000, out.getShort(2), 2);
        assertEquals(1f, c.currentGain, 0f);
        // Byte offset 4 × 19,999 is the last frame, past the 14,400-frame ramp, and it differs
        // from 8,000 by more than 100.
        assertNotEquals(8000, out.getShort(4 * 19999), 100);
    }
}
