// Stand-in for the media player library's player: only the members this app calls. It decodes and
// renders nothing: it keeps the item, play-when-ready, the playback state and a position that runs
// while playing, and tells its listeners (m) of each change. prepare() (or an item set on a prepared
// player) loads the item off the main thread through the app's data sources, at most 4 MiB, times
// that read for the bandwidth meter and parses a WebVTT body with the app's subtitle parser; on the
// main looper buffering then turns ready, or an IOException becomes onPlayerError with the state
// idle. A load whose item was replaced, stopped, cleared or released meanwhile is dropped. Tracks,
// cues and video size reach the listeners only when reported through m.
package z;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class v_2 {
    public final VolumeManager A = new VolumeManager();
    // Wake and wifi lock managers.
    public final LockManager B = new LockManager(), C = new LockManager();
    public final c0_2 l = new c0_2();
    public final v.ListenerSet m = new v.ListenerSet();
    // Posts the playback info updates on the main looper.
    public final v.y_2 j = new v.y_2(new Handler(Looper.getMainLooper()));
    public final p0.f_2 u_3;
    public final a0.k_2 s_3 = new a0.k_2();
    public v0_2 l0_3 = new v0_2();
    public Surface T;
    public u.c_2 d0 = u.c_2.d;
    // Released.
    public boolean h0;
    // Video size and video format, as the engine finds them.
    public s.r1_2 j0 = new s.r1_2(0, 0);
    public s.p_2 R;
    public final o0.q_2 trackSelector;
    public final l0.r_2 mediaSourceFactory;
    public final t.i_2[] audioProcessors;
    private s.g0_2 mediaItem;
    // The load in progress, or null.
    private Object loading;

    public v_2(n_2 builder) {
        mediaSourceFactory = (l0.r_2) builder.d.get();
        trackSelector = (o0.q_2) builder.e.get();
        u_3 = (p0.f_2) builder.g.get();
        // The analytics collector listens to the bandwidth meter until release.
        u_3.c.i.add(new p0.c_2(s_3));
        audioProcessors = builder.c.audioProcessors();
    }

    public static v0_2 u0(v0_2 info, int state) {
        v0_2 masked = info.copy();
        masked.e = state;
        return masked;
    }

    // Moves to the state, play-when-ready and position (ms; -1 keeps the running one) and tells the
    // listeners what changed. Buffering with no load in progress turns ready once the main looper
    // runs the posted update.
    private void update(int state, boolean playWhenReady, long positionMs) {
        v0_2 old = l0_3, info = u0(old.a(), state);
        info.l = playWhenReady;
        if (positionMs >= 0) info.s_3 = positionMs * 1000;
        l0_3 = info;
        if (old.e != state) m.send(listener -> listener.onPlaybackStateChanged(state));
        if (old.l != playWhenReady) m.send(listener -> listener.onPlayWhenReadyChanged(1, playWhenReady));
        if (old.playing() != info.playing()) m.send(listener -> listener.onIsPlayingChanged(info.playing()));
        if (state == 2 && loading == null) j.c(() -> {
            if (l0_3.e == 2) update(3, l0_3.l, -1);
        });
    }

    // Checks that the player is used on its (main) thread.
    public void S0() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    // Audio attributes and focus: the stand-in plays no sound.
    public void H0(s.c_2 audioAttributes, boolean handleAudioFocus) {}

    public o0.k_2 L() { return trackSelector.parameters; }

    public void E(o0.k_2 parameters) { trackSelector.parameters = parameters; }

    // Sets the item to play from startMs.
    public void S(s.g0_2 item, long startMs) {
        mediaItem = item;
        loading = null;
        if (l0_3.e != 1) load();
        update(l0_3.e == 1 ? 1 : 2, l0_3.l, startMs);
    }

    // Clears the item.
    public void e0() {
        mediaItem = null;
        loading = null;
        update(l0_3.e == 1 ? 1 : 4, l0_3.l, 0);
    }

    // Stops: back to idle, keeping the item and position.
    public void M0() {
        loading = null;
        update(1, l0_3.l, -1);
    }

    public void prepare() {
        if (l0_3.e != 1) return;
        if (mediaItem != null) load();
        update(mediaItem == null ? 4 : 2, l0_3.l, -1);
    }

    // Loads the item on a thread of its own; the outcome comes back on the main looper.
    private void load() {
        Object load = loading = new Object();
        Uri uri = Uri.parse(mediaItem.uri);
        Thread thread = new Thread(() -> {
            int code = 0;
            try {
                read(uri);
            } catch (IOException e) {
                code = e instanceof o1.e_2.InvalidResponseCodeException ? 2004
                    : e instanceof ConnectException || e instanceof UnknownHostException ? 2001
                    : e instanceof SocketTimeoutException ? 2002 : 2000;
            }
            int error = code;
            j.c(() -> {
                if (loading != load || h0) return;
                loading = null;
                if (error == 0) {
                    update(3, l0_3.l, -1);
                } else {
                    update(1, l0_3.l, -1);
                    m.send(listener -> listener.onPlayerError(new media.PlayerError(error)));
                }
            });
        }, "ExoPlayer:Load");
        thread.setDaemon(true);
        thread.start();
    }

    private void read(Uri uri) throws IOException {
        o1.DataSource source = mediaSourceFactory.dataSourceFactory.createDataSource();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        long start = System.nanoTime(), time;
        try {
            source.open(new o1.DataSpec(uri));
            byte[] buffer = new byte[16384];
            for (int n; body.size() < 4 << 20
                    && (n = source.read(buffer, 0, Math.min(buffer.length, (4 << 20) - body.size()))) != -1; ) {
                body.write(buffer, 0, n);
            }
            time = System.nanoTime() - start;
        } finally {
            source.close();
        }
        if (time > 0) {
            synchronized (u_3) {
                u_3.l = body.size() * 8_000_000_000L / time;
            }
        }
        byte[] bytes = body.toByteArray();
        if (c0.WebvttParser.isWebVtt(bytes, bytes.length)) {
            media.TrackFormat format = new media.TrackFormat();
            format.sampleMimeType = "text/vtt";
            mediaSourceFactory.subtitleParserFactory.create(format).parse(bytes, cues -> {});
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) { update(l0_3.e, playWhenReady, -1); }

    public boolean getPlayWhenReady() { return l0_3.l; }

    public boolean isPlaying() { return l0_3.playing(); }

    public boolean isLoading() { return l0_3.e == 2; }

    public long position() { return l0_3.positionMs(); }

    // Unknown: the stand-in reads no media.
    public long duration() { return -9223372036854775807L; }

    public int currentWindowIndex() { return 0; }

    // A seek buffers again, unless the player is idle or has nothing to play.
    public void seekTo(int windowIndex, long positionMs, boolean repeatingCurrentItem) {
        int state = l0_3.e;
        update(state == 1 || mediaItem == null ? state : 2, l0_3.l, positionMs);
    }

    public void seekToDefaultPosition() { seekTo(0, 0, false); }

    // Removes the surface callbacks: the stand-in registers none.
    public void C0() {}

    // The stand-in registers no volume receiver.
    public static final class VolumeManager {
        public void d() {}
    }

    // The stand-in holds no lock.
    public static final class LockManager {
        public void a(boolean stayAwake) {}
    }
}
