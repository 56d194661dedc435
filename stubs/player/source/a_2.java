// Stand-in for the media player library's media source: only the members this app calls; a plain source that reports
// its timeline (when it has one) to the source that prepared it, and keeps the periods it has made.
package player.source;

import java.util.ArrayList;

import s.g0_2;
import s.g1_2;

public class a_2 {
    public g0_2 mediaItem;
    public g1_2 sourceTimeline;
    public r1_2 caller;
    public final ArrayList<c0_2> periods = new ArrayList<>();

    public void prepare(r1_2 caller) {
        this.caller = caller;
        C();
    }

    public void release() {
        caller = null;
        q();
    }

    /** Prepares: a known timeline is reported at once. */
    public void C() {
        if (sourceTimeline != null) n(sourceTimeline);
    }

    public void q() {}

    /** Takes a new timeline and tells the caller. */
    public void n(g1_2 timeline) {
        sourceTimeline = timeline;
        if (caller != null) caller.A(timeline);
    }

    /** Whether the source has a single window. */
    public boolean j() { return true; }

    /** The timeline known before preparing: none. */
    public g1_2 h() { return null; }

    public g0_2 i() { return mediaItem; }

    /** Whether t may replace the media item. */
    public boolean a(g0_2 item) { return false; }

    public void t(g0_2 item) { mediaItem = item; }

    public c0_2 c(e0_2 id, p0.d_2 allocator, long startPositionUs) {
        c0_2 period = new c0_2(id);
        periods.add(period);
        return period;
    }

    public void o(c0_2 period) { periods.remove(period); }
}
