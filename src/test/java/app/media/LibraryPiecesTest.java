/*
 * Exercises bundled library classes one at a time by building their inputs by hand and asserting
 * on the fields or values they produce. Dispatcher, TaskRunner, ValueCallback2 and MultiAdapter
 * are each built with integers next to their argument, and each test uses the fixed values that
 * give the behaviour it checks. The tests share no state; each one constructs everything it needs,
 * so they can run in any order.
 */
package app.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;

import app.media2.DrmEventForwarder;
import app.media2.DrmOwner;
import app.media2.MultiAdapter;
import bandwidth.BandwidthEstimator;
import bandwidth.MeterListener;
import codec.CodecInfo;
import common.ListenerEntry;
import common.NetworkTypeObserver;
import common.PlaybackError;
import engine.DecoderCounts;
import extractor.StreamInfo;
import format.FormatBuilder;
import format.VideoDimensions;
import future.CountdownFuture;
import media.MediaItem;
import media.MediaItemBuilder;
import media.ebml.EbmlReader;
import media.ebml.VarintReader;
import player.source.*;
import s.g0_2;
import s.g1_2;
import subtitle.*;
import t0.p_2;
import tuple.ValuePair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bundled library pieces, each called as the library calls it. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test public void ebmlVarintAndElementReads() {
        VarintReader r = new VarintReader();
        p_2 in = new p_2(new byte[]{0x41, 0x23, (byte) 0x81});
        // 0x41 carries its length marker in the second bit, so the varint is two bytes; with the
        // marker removed, 0x01 0x23 is 291.
        assertEquals(291, r.readVarint(in, false, true, 8));
        // The next byte, read with its marker kept, is 0x81, that is 129.
        assertEquals(0x81, r.readVarint(in, true, false, 8));
        // With no bytes left the read returns -1.
        assertEquals(-1, r.readVarint(in, true, true, 8));
        // A two-byte varint read against a length limit of 1 returns -2.
        assertEquals(-2, new VarintReader().readVarint(new p_2(new byte[]{0x41, 0x23}), false, true, 1));
        // The big-endian bytes 1 and 2 give 1 × 256 + 2 = 258.
        assertEquals(258, new EbmlReader().readBe(new p_2(new byte[]{1, 2}), 2));
    }

    @Test public void placeholderTimelineReplacedByRealOne() {
        a_2 child = new a_2();
        child.mediaItem = new g0_2("http://x/a.m3u8");
        PlaceholderTimelineSource src = new PlaceholderTimelineSource(child, true);
        src.C();
        assertNull(child.caller);
        w_2 pending = src.c(new e0_2(x_2.h), new p0.d_2(), 6_000_000);
        Object windowUid = new Object(), periodUid = new Object();
        g1_2 real = new g1_2(windowUid, periodUid, 5_000_000, 0, child.mediaItem);
        child.n(real);
        assertSame(real, src.timeline.e);
        // The period requested at 6,000,000 before the replacement arrived is pulled back to
        // 4,999,999, one below the 5,000,000 the replacement was built with, and it takes the new
        // period uid.
        assertEquals(4_999_999, pending.n);
        assertSame(periodUid, pending.l.h.a);
        // The child holds exactly that one period.
        assertEquals(List.of(pending.l), child.periods);
        // The real period uid maps back to the placeholder uid x_2.h, and a period created after
        // the swap carries the real uid at once.
        assertSame(x_2.h, src.z(new e0_2(periodUid)).a);
        assertSame(periodUid, src.c(new e0_2(x_2.h), new p0.d_2(), 0).l.h.a);
    }

    @Test public void statsCallbacksFillState() {
        MetricsState state = new MetricsState();
        DecoderCounts counts = new DecoderCounts();
        counts.droppedBuffers = 2;
        counts.renderedBuffers = 30;
        new Dispatcher(1, counts).applyToState(state);
        new Dispatcher(1, counts).applyToState(state);
        // Each application adds the counts, so two applications of 2 and 30 give 4 and 60.
        assertEquals(4, state.droppedFrames);
        assertEquals(60, state.playedFrames);
        PlaybackError error = new PlaybackError();
        new Dispatcher(0, error).applyToState(state);
        assertSame(error, state.pendingError);
        LoadData load = new LoadData();
        load.dataType = 2;
        // The load's data type of 2 ends up as the IO error type.
        new Dispatcher(null, null, load, null, false).applyToState(state);
        assertEquals(2, state.ioErrorType);
        // Reason 4 leaves seeking false and reason 1 sets it; the reason itself is stored either
        // way.
        new IndexedAction(null, 4, null, null).applyToState(state);
        assertFalse(state.seeking);
        assertEquals(4, state.discontinuityReason);
        new IndexedAction(null, 1, null, null).applyToState(state);
        assertTrue(state.seeking);
        assertEquals(1, state.discontinuityReason);

        // Load totals by session, and the pending video format taking the reported size.
        MetricsCollector collector = new MetricsCollector();
        EventInfo info = new EventInfo();
        info.periodId = new PeriodKey();
        new ValueCallback2(info, 8, 100L, 0).invoke(collector);
        new ValueCallback2(info, 12, 500L, 0).invoke(collector);
        // Both loads fall under session-0: bytes 100 + 500 = 600 and times 8 + 12 = 20.
        assertEquals(600L, (long) collector.loadedBytes.get("session-0"));
        assertEquals(20L, (long) collector.loadTimes.get("session-0"));
        collector.pendingVideo = new PlayerController(new format.TrackFormat(new FormatBuilder()), 3, "s");
        VideoDimensions size = new VideoDimensions();
        size.width = 1280;
        size.height = 720;
        new ActionHandler(null, size).invoke(collector);
        // The pending format takes the reported height of 720, while its reason of 3 is kept.
        assertEquals(720, collector.pendingVideo.format.height);
        assertEquals(3, collector.pendingVideo.reason);
    }

    @Test public void cueCallbacksWriteSamplesAtTheirTimes() {
        TranscodingOutput out = new TranscodingOutput();
        out.format = new common.TrackFormat();
        List<String> cues = List.of("hello");
        new ValueCallback2(out, 1000, 0).accept(new TimedCues(cues, 500, 2000));
        out.format.offsetUs = 2000;
        new ValueCallback2(out, 1000, 0).accept(new TimedCues(cues, 500, 2000));
        long[] first = out.delegate.samples.get(0);
        // The first sample sits at 1,500, its second field is 1, and its size is half the written
        // data, because both writes carry the same cues.
        assertEquals(List.of(1500L, 1L, out.delegate.data.size() / 2L), List.of(first[0], first[1], first[2]));
        // With the format's offset set to 2,000, the same cue is written at 2,500.
        assertEquals(2500, out.delegate.samples.get(1)[0]);

        CueSampleSink sink = new CueSampleSink();
        sink.seekTimeUs = 5_000_000;
        new Dispatcher(18, sink).accept(new TimedCues(cues, 0, 4_000_000));
        new Dispatcher(18, sink).accept(new TimedCues(cues, 3_000_000, 2_000_000));
        assertEquals(2, sink.samples.size());
        assertEquals(1, sink.written.size());
        // With the seek at 5,000,000 both cues are collected, but only the one starting at
        // 3,000,000 is written.
        assertEquals(3_000_000, sink.written.get(0).timeUs);
    }

    @Test public void charSearchSeekClampAndCodecScore() {
        ValuePair p = (ValuePair) new Dispatcher(0, new char[]{',', ';'}).invoke("a;b", 0);
        // Searching from 0 finds ';' at index 1.
        assertEquals(List.of(1, 1), List.of(p.first, p.second));
        // A start of -3 searches from 0 and finds 'a'.
        assertEquals(0, ((ValuePair) new Dispatcher(0, new char[]{'a', ';'}).invoke("a;b", -3)).first);
        assertEquals(2, ((ValuePair) new Dispatcher(0, new char[]{'b'}).invoke("a;b", 0)).first);
        // When none of the listed characters is present, the result is null.
        assertNull(new Dispatcher(0, new char[]{'x', 'y'}).invoke("a;b", 0));

        StreamInfo flac = new StreamInfo();
        flac.sampleRate = 44100;
        flac.totalSamples = 100_000;
        Dispatcher seek = new Dispatcher(0, flac);
        // 2,000,000 µs at 44,100 Hz is 88,200 samples.
        assertEquals(88_200, seek.clampSeekIndex(2_000_000));
        // 5 s would be 220,500 samples, past the 100,000 total, so the index clamps to the last
        // one, 99,999.
        assertEquals(99_999, seek.clampSeekIndex(5_000_000));
        assertEquals(0, seek.clampSeekIndex(-1));

        common.TrackFormat dolby = new common.TrackFormat();
        dolby.sampleMimeType = "video/dolby-vision";
        Dispatcher score = new Dispatcher(0, dolby);
        // The Dolby Vision format scores 1 only on an HEVC codec with both flags set; every other
        // case shown scores 0.
        assertEquals(1, score.matchScore(new CodecInfo("video/hevc", true, true)));
        assertEquals(0, score.matchScore(new CodecInfo("video/hevc", true, false)));
        assertEquals(0, score.matchScore(new CodecInfo("video/avc", true, true)));
    }

    @Test public void taskRunnerLatchAndRegionRefresh() throws Exception {
        CountdownFuture latch = new CountdownFuture();
        latch.remaining = 2;
        new TaskRunner(8, latch).run();
        // Each run counts down by one, and the future completes after the second run.
        assertFalse(latch.isDone());
        new TaskRunner(8, latch).run();
        assertTrue(latch.isDone());
        CountdownFuture below = new CountdownFuture();
        new TaskRunner(8, below).run();
        // A latch with no count set fails with IllegalStateException when run.
        try { below.get(); fail(); } catch (ExecutionException e) { assertTrue(e.getCause() instanceof IllegalStateException); }

        BandwidthEstimator meter = new BandwidthEstimator();
        meter.bitrateEstimate = 7;
        meter.sampleBytes = 99;
        meter.window.samples.add("s");
        meter.initialBitrates.put(2, 5_000_000L);
        MeterListener listener = new MeterListener();
        listener.meter = meter;
        ListenerEntry entry = new ListenerEntry();
        entry.listenerRef = new WeakReference<>(listener);
        entry.observer = new NetworkTypeObserver();
        entry.observer.type = 8;
        new TaskRunner(14, entry).run();
        // Type 8 is taken without touching the bitrate estimate.
        assertEquals(8, meter.networkType);
        assertEquals(7, meter.bitrateEstimate);
        entry.observer.type = 2;
        new TaskRunner(14, entry).run();
        // Without resetOnNetworkChange, the change to type 2 is ignored.
        assertEquals(8, meter.networkType);
        meter.resetOnNetworkChange = true;
        new TaskRunner(14, entry).run();
        // With resetOnNetworkChange set, type 2 is taken, both bitrates start from the 5,000,000
        // stored for that type, a country is set and the sample state is cleared.
        assertEquals(2, meter.networkType);
        assertEquals(5_000_000, meter.bitrateEstimate);
        assertEquals(5_000_000, meter.reportedBitrate);
        assertNotNull(meter.country);
        assertEquals(0, meter.sampleBytes);
        assertTrue(meter.window.samples.isEmpty());
    }

    @Test public void multiAdapterBundlesAndConversions() {
        MediaItemBuilder b = new MediaItemBuilder();
        b.uri = Uri.parse("http://x/sub.vtt");
        b.id = "TEXT/VTT";
        b.title = "English";
        b.tag = 4;
        // The round trip through 28 and then 0 lowercases the id, leaves label null and sets index
        // 0.
        MediaItem item = (MediaItem) new MultiAdapter(0).apply(new MultiAdapter(28).apply(new MediaItem(b)));
        assertEquals(List.of(b.uri, "text/vtt", "English", 4, 0), List.of(item.uri, item.id, item.title, item.tag, item.index));
        assertNull(item.label);

        SpannableString text = new SpannableString("hi there");
        text.setSpan(new UrlSpan("voice"), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new MarkerSpan(), 3, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CueSet set = new CueSet();
        set.cues = new collection.CueList(new Cue(text, Layout.Alignment.ALIGN_CENTER, null, null,
                0.8f, 0, 1, 0.5f, 1, 0, 0.05f, -Float.MAX_VALUE, 0.9f, false, 0xFF000000, 0, 0f, 0));
        // The cue set becomes a bundle holding a list of cue bundles under KEY_CUES.
        ArrayList<Bundle> bundles = ((Bundle) new MultiAdapter(19).apply(set)).getParcelableArrayList(CueSet.KEY_CUES);
        Cue cue = (Cue) new MultiAdapter(22).apply(bundles.get(0));
        Spanned back = (Spanned) cue.text;
        assertEquals("hi there", back.toString());
        // Span kinds, their ranges and their payloads survive the round trip, as do alignment,
        // line and size.
        assertEquals("voice", back.getSpans(0, 8, UrlSpan.class)[0].url);
        assertEquals(3, back.getSpanStart(back.getSpans(0, 8, MarkerSpan.class)[0]));
        assertEquals(Layout.Alignment.ALIGN_CENTER, cue.textAlignment);
        assertEquals(0.8f, cue.line, 0f);
        assertEquals(0.9f, cue.size, 0f);

        // A byte gives two lowercase hex digits, with -1 giving ff.
        assertEquals("0a", new MultiAdapter(11).convert((byte) 10));
        assertEquals("ff", new MultiAdapter(11).convert((byte) -1));
        // Only the first VERSION value is taken.
        assertEquals("1.2.3", new MultiAdapter(12).convert("x; var VERSION = '1.2.3'; var VERSION = '4'"));
        // A value that is not plain dot-separated numbers gives null.
        assertNull(new MultiAdapter(12).convert("var VERSION = '1.2-beta'"));
    }

    @Test public void drmEventReachesHandlerAsMessage() {
        List<Object> got = new ArrayList<>();
        DrmOwner owner = new DrmOwner();
        owner.core.handler = new Handler(Looper.getMainLooper(), m -> got.add(Arrays.asList(m.what, m.obj)));
        byte[] session = {7};
        // Event type 3 and the session bytes become the message's what and obj once the main
        // looper runs.
        new DrmEventForwarder(null, owner).onEvent(null, session, 3, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Arrays.asList(3, session)), got);
    }
}
