// Stand-in for the media player library's timeline: one window holding one period that starts with it.
package s;

import android.util.Pair;

public class g1_2 {
    public final Object windowUid;
    public final Object periodUid;
    public final long durationUs;
    public final long defaultPositionUs;
    public final g0_2 mediaItem;

    public g1_2(Object windowUid, Object periodUid, long durationUs, long defaultPositionUs, g0_2 mediaItem) {
        this.windowUid = windowUid;
        this.periodUid = periodUid;
        this.durationUs = durationUs;
        this.defaultPositionUs = defaultPositionUs;
        this.mediaItem = mediaItem;
    }

    /** Whether the timeline has no window: never, here. */
    public boolean p() { return false; }

    public f1_2 n(int windowIndex, f1_2 window) { return m(windowIndex, window, 0L); }

    public f1_2 m(int windowIndex, f1_2 window, long defaultPositionProjectionUs) {
        window.a = windowUid;
        window.l = defaultPositionUs;
        return window;
    }

    public d1_2 f(int periodIndex, d1_2 period, boolean setIds) {
        period.b = setIds ? periodUid : null;
        period.d = durationUs;
        period.e = 0L;
        return period;
    }

    public d1_2 g(Object periodUid, d1_2 period) { return f(b(periodUid), period, true); }

    /** The index of the period with this uid, or -1. */
    public int b(Object periodUid) { return this.periodUid.equals(periodUid) ? 0 : -1; }

    /** The uid of the period at the window position and the position in that period. */
    public Pair<Object, Long> i(f1_2 window, d1_2 period, int windowIndex, long windowPositionUs) {
        m(windowIndex, window, 0L);
        f(0, period, true);
        return Pair.create(period.b, windowPositionUs - period.e);
    }
}
