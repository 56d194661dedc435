// Stand-in for the media player library's masking timeline: the given timeline with its window uid f shown as the
// single-window uid and its period uid g as h.
package player.source;

import java.util.Objects;

import s.f1_2;
import s.g1_2;

public class x_2 extends g1_2 {
    /** The period uid shown in place of g. */
    public static final Object h = new Object();

    public final g1_2 e;
    public final Object f;
    public final Object g;

    public x_2(g1_2 timeline, Object windowUid, Object periodUid) {
        super(Objects.equals(timeline.windowUid, windowUid) ? f1_2.q : timeline.windowUid,
                Objects.equals(timeline.periodUid, periodUid) ? h : timeline.periodUid,
                timeline.durationUs, timeline.defaultPositionUs, timeline.mediaItem);
        e = timeline;
        f = windowUid;
        g = periodUid;
    }

    @Override
    public int b(Object periodUid) { return e.b(h.equals(periodUid) && g != null ? g : periodUid); }
}
