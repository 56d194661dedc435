// Stand-in for the media player library's player: only the members this app calls. It loads no
// media: it keeps the item, play-when-ready, the playback state and a position that runs while
// playing, and tells its listeners (m) of each change; buffering turns ready on the main looper.
// Tracks, cues, video size and errors reach the listeners only when reported through m.
package z;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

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
    // listeners what changed. Buffering turns ready once the main looper runs the posted update.
    private void update(int state, boolean playWhenReady, long positionMs) {
        v0_2 old = l0_3, info = u0(old.a(), state);
        info.l = playWhenReady;
        if (positionMs >= 0) info.s_3 = positionMs * 1000;
        l0_3 = info;
        if (old.e != state) m.send(listener -> listener.onPlaybackStateChanged(state));
        if (old.l != playWhenReady) m.send(listener -> listener.onPlayWhenReadyChanged(1, playWhenReady));
        if (old.playing() != info.playing()) m.send(listener -> listener.onIsPlayingChanged(info.playing()));
        if (state == 2) j.c(() -> {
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
        update(l0_3.e == 1 ? 1 : 2, l0_3.l, startMs);
    }

    // Clears the item.
    public void e0() {
        mediaItem = null;
        update(l0_3.e == 1 ? 1 : 4, l0_3.l, 0);
    }

    // Stops: back to idle, keeping the item and position.
    public void M0() { update(1, l0_3.l, -1); }

    public void prepare() {
        if (l0_3.e == 1) update(mediaItem == null ? 4 : 2, l0_3.l, -1);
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
