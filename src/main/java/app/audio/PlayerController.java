/*
 * Builds a media player around a main-looper Handler, the given video view and a WebBridge sink,
 * and reports to the sink through invokePlayerNative. Cue texts arrive through CueMerger instances
 * given to two PlayerFactory objects and are kept per language in cueMap and cueQueue under
 * queueLock. A delayed PlayerTask of kind 1 later drains them in flushCueAhead. The active flag
 * gates sendStats and the PlayerTask start and retry paths, and stop clears it before cancelling
 * its handler callbacks.
 */
package app.audio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ca.alnetia.iptv.MainActivity;

import e2.PlayerFactory;

import f2.e0_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.RandomAccess;

import n2.f0_2;
import n2.h0_2;
import n2.y0_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s.g0_2;

import z.v_2;

/**
 * In this code, cueMap, cueQueue and cuePosted are read and written only inside synchronized
 * (queueLock); the other mutable fields take no lock.
 */
public final class PlayerController {
    public boolean active;
    public final MainActivity activity;
    public final p0.f_2 bandwidthMeter;
    public boolean cueAheadEnabled;
    /**
     * Maps each language to a LinkedHashSet of the cue texts seen so far; CueMerger caps each set
     * at 5000 and uses it to drop duplicates.
     */
    public final LinkedHashMap cueMap;
    public final ArrayList cueQueue;
    /**
     * True while a flush task is posted and has not yet run, so a burst of CueMerger calls posts
     * only one delayed flush.
     */
    public boolean cuePosted;
    public int errorCount;
    public boolean finished;
    public final Handler handler;
    public final v_2 player;
    public d2.t_2 mediaSession;
    public g0_2 mediaItem;
    public volatile boolean live;
    public final LoudnessCompressor dialogueEnhancer;
    public final Object queueLock;
    public final PlayerTask startTask;
    /**
     * Counts runs of startTask that actually restarted playback; once it reaches two, the next run
     * reports START_TIMEOUT instead of retrying.
     */
    public int startAttempts;
    public final h2.j_2 stallCheck;
    public final WebBridge sink;
    public final e0_2 videoView;

    public PlayerController(MainActivity activity, e0_2 videoView, WebBridge sink) {
        this.activity = activity;
        this.videoView = videoView;
        this.sink = sink;
        // Bound to the main looper, so Runnables posted here, such as startTask and the cue flush,
        // run on the main thread one at a time.
        this.handler = new Handler(Looper.getMainLooper());
        this.bandwidthMeter = p0.f_2.b(activity);
        o0.q_2 trackSelector = new o0.q_2(activity);
        this.startTask = new PlayerTask(this, 0);
        this.dialogueEnhancer = new LoudnessCompressor();
        this.cueMap = new LinkedHashMap();
        this.cueQueue = new ArrayList();
        this.queueLock = new Object();
        o1.e_2 httpDataSourceFactoryBuilder = new o1.e_2(1);
        httpDataSourceFactoryBuilder.l = "PixelIPTV/1.0 (Linux; Android) ExoPlayerLib";
        httpDataSourceFactoryBuilder.j = true;
        httpDataSourceFactoryBuilder.h = 15000;
        httpDataSourceFactoryBuilder.i = 20000;
        // Both CueMerger instances created in this constructor refer back to this controller, so
        // cues from both factories meet in the same cueMap and cueQueue.
        PlayerFactory cueDataSourceFactory = new PlayerFactory(httpDataSourceFactoryBuilder, new CueMerger(this), 28);
        PlayerFactory dataSourceFactory = new PlayerFactory(activity, cueDataSourceFactory);
        t0.m_2 extractorsFactory = new t0.m_2();
        synchronized (extractorsFactory) {
            extractorsFactory.i = 9;
        }
        extractorsFactory.b();
        // The labels name the four numbers that are passed again, with the same values, to the
        // z.i_2 constructor below; change them in both places together.
        z.i_2.a(1500, 0, "bufferForPlaybackMs", "0");
        z.i_2.a(3000, 0, "bufferForPlaybackAfterRebufferMs", "0");
        z.i_2.a(20000, 1500, "minBufferMs", "bufferForPlaybackMs");
        z.i_2.a(20000, 3000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        z.i_2.a(60000, 20000, "maxBufferMs", "minBufferMs");
        p0.d_2 allocator = new p0.d_2();
        z.i_2 loadControl = new z.i_2(allocator, 20000, 60000, 1500, 3000);
        v.t_2 renderersFactory = new v.t_2(this, activity);
        renderersFactory.b = true;
        renderersFactory.a = 1;
        z.n_2 playerBuilder = new z.n_2(activity, renderersFactory);
        l0.r_2 mediaSourceFactory = new l0.r_2(dataSourceFactory, extractorsFactory);
        mediaSourceFactory.f(new PlayerFactory(new c0.j_2(21), new CueMerger(this), 18));
        // Every assignment on playerBuilder follows the same v.d_2.g(!v_3) call, and v_3 becomes
        // true only after the last one; further assignments belong before that point.
        v.d_2.g(!playerBuilder.v_3);
        playerBuilder.d = new l0.p_2(5, mediaSourceFactory);
        v.d_2.g(!playerBuilder.v_3);
        playerBuilder.e = new l0.p_2(4, trackSelector);
        v.d_2.g(!playerBuilder.v_3);
        playerBuilder.g = new l0.p_2(3, this.bandwidthMeter);
        v.d_2.g(!playerBuilder.v_3);
        playerBuilder.f = new l0.p_2(2, loadControl);
        v.d_2.g(!playerBuilder.v_3);
        playerBuilder.v_3 = true;
        this.player = new v_2(playerBuilder);
        this.player.H0(new s.c_2(3, 0, 1, 1, 0, false), true);
        o0.k_2 trackParameters = (o0.k_2) this.player.L();
        o0.j_2 trackParametersBuilder = new o0.j_2(trackParameters);
        trackParametersBuilder.m(new String[]{Locale.getDefault().getLanguage()});
        this.player.E(trackParametersBuilder.b());
        videoView.setPlayer(this.player);
        d2.t_2 session = null;
        try {
            c0.j_2 sessionCallback = new c0.j_2(1);
            Bundle bundle = new Bundle();
            Bundle extras = new Bundle();
            f0_2 sessionList = h0_2.i;
            y0_2 emptyList = y0_2.l;
            PlayerFactory bitmapLoader = new PlayerFactory(new x.j_2(activity));
            session = new d2.t_2(activity, this.player, emptyList, emptyList, emptyList, sessionCallback, bundle, extras, bitmapLoader);
        } catch (Exception e) {
            // A failed session leaves mediaSession null.
        }
        this.mediaSession = session;
        this.player.m.a(new PlayerEventRelay(this, 0));
        this.player.m.a(new PlayerEventRelay(this, 1));
        this.stallCheck = new h2.j_2(4, this);
    }

    /**
     * Sends a "stats" message with bandwidthMeter.l as "bw", plus "height" only when R is non-null
     * with v_3 above zero; with R null the payload is just {"bw": j}. Nothing is sent while
     * inactive.
     */
    public final void sendStats() {
        try {
            if (!this.active) {
                return;
            }
            JSONObject jSONObject = new JSONObject();
            long j;
            synchronized (this.bandwidthMeter) {
                j = this.bandwidthMeter.l;
            }
            jSONObject.put("bw", j);
            this.player.S0();
            s.p_2 trackFormat = this.player.R;
            if (trackFormat != null && trackFormat.v_3 > 0) {
                jSONObject.put("height", trackFormat.v_3);
            }
            this.sink.invokePlayerNative("stats", jSONObject);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * "best" and any other string run the same e() and j(Integer.MAX_VALUE) steps and differ only
     * in the flag passed to h. A null str throws NullPointerException at the first equals.
     */
    public final void setQuality(String str) {
        o0.k_2 trackParameters = (o0.k_2) this.player.L();
        o0.j_2 trackParametersBuilder = new o0.j_2(trackParameters);
        if (str.equals("best")) {
            trackParametersBuilder.e();
            trackParametersBuilder.j(Integer.MAX_VALUE);
            trackParametersBuilder.h(true);
        } else if (str.equals("saver")) {
            trackParametersBuilder.a = 1280;
            trackParametersBuilder.b = 720;
            trackParametersBuilder.d = 2500000;
            trackParametersBuilder.C = false;
        } else {
            trackParametersBuilder.e();
            trackParametersBuilder.j(Integer.MAX_VALUE);
            trackParametersBuilder.h(false);
        }
        this.player.E(new o0.k_2(trackParametersBuilder));
    }

    /**
     * Clears active first, so a startTask, retry PlayerTask or sendStats call that runs afterwards
     * returns at once. Only startTask and stallCheck are removed; a cue flush already posted by
     * CueMerger is a separate PlayerTask and still runs.
     */
    public final void stop() {
        this.active = false;
        this.handler.removeCallbacks(this.startTask);
        this.handler.removeCallbacks(this.stallCheck);
        this.player.M0();
        this.player.e0();
        // When the activity's view is null, the else branch cannot complete normally, but M0 and
        // e0 have already run on the player.
        e0_2 playerView = this.activity.videoView;
        if (playerView != null) {
            // This is the activity's view, not the one passed to the constructor.
            playerView.setVisibility(View.INVISIBLE);
        } else {
            b3.Checks.uninitialized("videoView");
            throw null;
        }
    }

    /**
     * Sends every queued cue as "cueahead" messages, grouped by language in first-seen order, with
     * texts kept in queue order. Resetting cuePosted inside the lock lets the next CueMerger call
     * post a new flush, which picks up cues queued after the copy.
     */
    public final void flushCueAhead() throws JSONException {
        // Drain under the lock, re-emit grouped by lang outside it.
        ArrayList list;
        synchronized (this.queueLock) {
            list = new ArrayList(this.cueQueue);
            this.cueQueue.clear();
            this.cuePosted = false;
        }
        if (list.isEmpty()) {
            return;
        }
        LinkedHashMap byLang = new LinkedHashMap();
        Iterator entries = list.iterator();
        while (entries.hasNext()) {
            s2.Pair entry = (s2.Pair) entries.next();
            String lang = (String) entry.first;
            Object texts = byLang.get(lang);
            if (texts == null) {
                texts = new ArrayList();
                byLang.put(lang, texts);
            }
            ((List) texts).add((String) entry.second);
        }
        Iterator groups = byLang.entrySet().iterator();
        while (groups.hasNext()) {
            Map.Entry group = (Map.Entry) groups.next();
            String key = (String) group.getKey();
            List value = (List) group.getValue();
            // Split the cues into batches of at most 200.
            ArrayList batches;
            if (value instanceof RandomAccess) {
                int size = value.size();
                // Example: 450 cues give a capacity of 450/200 + 1 = 3 and batches of 200, 200 and
                // 50; 400 cues give exactly two batches of 200.
                batches = new ArrayList(size / 200 + (size % 200 == 0 ? 0 : 1));
                // The start >= 0 test ends the loop if start += 200 ever wraps past
                // Integer.MAX_VALUE.
                for (int start = 0; start >= 0 && start < size; start += 200) {
                    int count = size - start;
                    if (200 <= count) {
                        count = 200;
                    }
                    ArrayList batch = new ArrayList(count);
                    for (int offset = 0; offset < count; offset++) {
                        batch.add(value.get(offset + start));
                    }
                    batches.add(batch);
                }
            } else {
                batches = new ArrayList();
                Iterator iterator = value.iterator();
                Iterator windows;
                if (!iterator.hasNext()) {
                    windows = Collections.emptyIterator();
                } else {
                    d3.WindowIterator windowIterator = new d3.WindowIterator();
                    m.WindowStep step = new m.WindowStep(iterator, windowIterator);
                    step.iterator = windowIterator;
                    windowIterator.step = step;
                    windows = windowIterator;
                }
                while (windows.hasNext()) {
                    batches.add((List) windows.next());
                }
            }
            Iterator batchIterator = batches.iterator();
            while (batchIterator.hasNext()) {
                List batch = (List) batchIterator.next();
                // Sends one message per batch, with at most 200 texts under "t". A JSONException
                // here leaves the method, and the rest of the drained list is dropped because the
                // queue was already cleared.
                this.sink.invokePlayerNative("cueahead", new JSONObject().put("lang", key).put("t", new JSONArray(batch)));
            }
        }
    }

    // Rethrows checked exceptions (JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged, checked or not; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
