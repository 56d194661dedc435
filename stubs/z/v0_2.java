// Stand-in for the media player library's playback info: only the members this app calls. The
// player replaces it with changed copies.
package z;

import android.os.SystemClock;

public class v0_2 implements Cloneable {
    // The playing and the loading period (none here).
    public Object b, k;
    // Playback state: 1 idle, 2 buffering, 3 ready, 4 ended.
    public int e = 1;
    // Play when ready.
    public boolean l;
    // Sleeping for offload (never here).
    public boolean p;
    // Buffered position, total buffered duration and position in µs; t is when the position was
    // taken (elapsed realtime, ms).
    public long q, r, s_3, t;

    boolean playing() { return e == 3 && l; }

    // The position now, in ms: it runs while playing.
    long positionMs() { return s_3 / 1000 + (playing() ? SystemClock.elapsedRealtime() - t : 0); }

    v0_2 copy() {
        try {
            return (v0_2) clone();
        } catch (CloneNotSupportedException impossible) {
            throw new AssertionError(impossible);
        }
    }

    // A copy with the position taken now.
    public v0_2 a() {
        v0_2 info = copy();
        info.s_3 = positionMs() * 1000;
        info.t = SystemClock.elapsedRealtime();
        return info;
    }

    public v0_2 c(Object loadingPeriod) {
        v0_2 info = copy();
        info.k = loadingPeriod;
        return info;
    }
}
