/*
 * Exposes a placeholder timeline built from the media item until A delivers a timeline, and ties
 * periods requested earlier to it. A period created through c before any timeline is kept as
 * pendingPeriod and triggers B once. When A arrives, that period's position is resolved and its id
 * remapped, with the placeholder period uid x_2.h swapped for the real period uid. Later c calls
 * translate ids directly, and z maps them back. q resets hasTimeline and isPrepareScheduled but
 * keeps hasRealTimeline, so the uid mapping survives a re-prepare.
 */
package player.source;

import android.util.Pair;

import player.source.a_2;
import player.source.c0_2;
import player.source.e0_2;
import player.source.o1_2;
import player.source.r1_2;
import player.source.w_2;
import player.source.x_2;
import player.source.y_2;

import s.d1_2;
import s.f1_2;
import s.g0_2;
import s.g1_2;

/**
 * A media source that wraps another media source and exposes a placeholder timeline until the
 * real timeline of the wrapped source is available.
 */
public final class PlaceholderTimelineSource extends r1_2 {

    /**
     * True only when timelineEnabled and mediaSource.j() both hold; in that case C does not call
     * B, and preparation waits for the first c.
     */
    public final boolean dynamicTimelineEnabled;
    public final f1_2 window;
    public final d1_2 period;

    /**
     * The period handed out before any timeline; a second c before A replaces it, and o clears it.
     */
    public w_2 pendingPeriod;
    public x_2 timeline;
    public boolean isPrepareScheduled;
    public boolean hasRealTimeline;
    public boolean hasTimeline;

    /**
     * Creates placeholder source that wraps existing media source.
     *
     * @param mediaSource The wrapped media source.
     * @param timelineEnabled Whether preparation of the wrapped source may be deferred until a
     *     period is created.
     */
    public PlaceholderTimelineSource(a_2 mediaSource, boolean timelineEnabled) {
        super(mediaSource);
        dynamicTimelineEnabled = timelineEnabled && mediaSource.j();
        window = new f1_2();
        period = new d1_2();
        // A timeline available up front is wrapped with null uids, so c and z pass ids through
        // unchanged.
        g1_2 initialTimeline = mediaSource.h();
        if (initialTimeline != null) {
            timeline =
                    new x_2(
                            initialTimeline, /* windowUid= */ null, /* periodUid= */ null);
            hasRealTimeline = true;
            return;
        }
        g0_2 mediaItem = mediaSource.i();
        timeline =
                new x_2(
                        new y_2(mediaItem),
                        f1_2.q,
                        x_2.h);
    }

    @Override
    public void A(g1_2 timeline) {
        e0_2 newMediaPeriodid = null;
        // After the first timeline, the existing uid pair is kept and the pending period's
        // position is clamped to the new period duration.
        if (hasTimeline) {
            this.timeline =
                    new x_2(timeline, this.timeline.f, this.timeline.g);
            if (pendingPeriod != null) {
                updatePeriodPosition(pendingPeriod.n);
            }
        } else if (timeline.p()) {
            this.timeline =
                    hasRealTimeline
                            ? new x_2(timeline, this.timeline.f, this.timeline.g)
                            : new x_2(timeline, f1_2.q, x_2.h);
        } else {
            long positionUs;
            timeline.n(0, window);
            long windowPositionUs = window.l;
            Object windowUid = this.window.a;
            if (pendingPeriod != null) {
                long windowOffsetUs = pendingPeriod.i;
                Object oldPeriodUid = pendingPeriod.h.a;
                this.timeline.g(oldPeriodUid, period);
                // If this sum matches the old window's l, the new window's l is used; otherwise
                // the sum is kept. For example, with l at 0 a sum of 5_000_000 stays 5_000_000.
                long periodPositionUs = windowOffsetUs + period.e;
                this.timeline.m(0, this.window, 0L);
                positionUs =
                        this.window.l == periodPositionUs ? windowPositionUs : periodPositionUs;
            } else {
                positionUs = windowPositionUs;
            }
            Pair<Object, Long> periodUidAndPositionUs =
                    timeline.i(window, period, 0, positionUs);
            Object periodUid = periodUidAndPositionUs.first;
            long initialPositionUs = periodUidAndPositionUs.second;
            // Only the first real timeline records uids: the resolved windowUid and periodUid
            // become the replacements for the placeholder uids. If a real timeline was already
            // seen, the old pair is kept.
            this.timeline =
                    hasRealTimeline
                            ? new x_2(timeline, this.timeline.f, this.timeline.g)
                            : new x_2(timeline, windowUid, periodUid);
            // This applies only if the pending period's uid is still in the new timeline; its id
            // then swaps x_2.h for the recorded period uid.
            if (pendingPeriod != null && updatePeriodPosition(initialPositionUs)) {
                e0_2 oldMediaPeriodId = this.pendingPeriod.h;
                Object oldPeriodUid = oldMediaPeriodId.a;
                Object newPeriodUid =
                        this.timeline.g != null && oldPeriodUid.equals(x_2.h)
                                ? this.timeline.g
                                : oldPeriodUid;
                newMediaPeriodid = oldMediaPeriodId.a(newPeriodUid);
            }
        }
        hasRealTimeline = true;
        hasTimeline = true;
        n(this.timeline);
        if (newMediaPeriodid != null) {
            pendingPeriod.a(newMediaPeriodid);
        }
    }

    @Override
    public void C() {
        // Without dynamic mode, preparation starts now, and the flag stops c from starting it
        // again.
        if (!dynamicTimelineEnabled) {
            isPrepareScheduled = true;
            B();
        }
    }

    @Override
    public w_2 c(e0_2 id, p0.d_2 allocator, long startPositionUs) {
        w_2 mediaPeriod = new w_2(id, allocator, startPositionUs);
        // The wrapped source must not have been set on the period yet.
        v.d_2.g(mediaPeriod.k == null);
        mediaPeriod.k = k;
        // Before any timeline the period is parked, and B runs at most once per preparation.
        if (!hasTimeline) {
            pendingPeriod = mediaPeriod;
            if (!isPrepareScheduled) {
                isPrepareScheduled = true;
                B();
            }
        } else {
            // For example, an id with uid x_2.h and a recorded uid P becomes an id with uid P; any
            // other uid passes through.
            Object oldPeriodUid = id.a;
            Object newPeriodUid =
                    timeline.g != null && oldPeriodUid.equals(x_2.h)
                            ? timeline.g
                            : oldPeriodUid;
            e0_2 wrappedMediaPeriodId = id.a(newPeriodUid);
            mediaPeriod.a(wrappedMediaPeriodId);
        }
        return mediaPeriod;
    }

    @Override
    public boolean a(g0_2 mediaItem) {
        return k.a(mediaItem);
    }

    @Override
    public void t(g0_2 mediaItem) {
        // With a real timeline, the uid mapping is kept and only the media item is swapped;
        // otherwise the placeholder is rebuilt from the new item.
        if (hasRealTimeline) {
            x_2 oldTimeline = timeline;
            o1_2 newTimeline =
                    new o1_2(
                            timeline.e, mediaItem);
            timeline =
                    new x_2(
                            newTimeline, oldTimeline.f, oldTimeline.g);
        } else {
            timeline =
                    new x_2(
                            new y_2(mediaItem),
                            f1_2.q,
                            x_2.h);
        }
        k.t(mediaItem);
    }

    @Override
    public void o(c0_2 mediaPeriod) {
        w_2 placeholderPeriod = (w_2) mediaPeriod;
        if (placeholderPeriod.l != null) {
            placeholderPeriod.k.o(placeholderPeriod.l);
        }
        if (mediaPeriod == pendingPeriod) {
            pendingPeriod = null;
        }
    }

    @Override
    public void q() {
        hasTimeline = false;
        isPrepareScheduled = false;
        super.q();
    }

    /** Maps a period id of the wrapped source back to the placeholder period uid. */
    @Override
    public e0_2 z(e0_2 id) {
        Object periodUid = id.a;
        // Inverse of the mapping in c: the recorded period uid P becomes x_2.h again, and other
        // uids are unchanged.
        Object replacedPeriodUid = timeline.g;
        return id.a(
                replacedPeriodUid != null && replacedPeriodUid.equals(periodUid)
                        ? x_2.h
                        : periodUid);
    }

    /**
     * Stores the position, limited to the period's duration, on the pending period. Returns false
     * if its period is not in the current timeline.
     */
    public boolean updatePeriodPosition(long positionUs) {
        w_2 placeholderPeriod = pendingPeriod;
        int oldPeriodIndex = timeline.b(placeholderPeriod.h.a);
        if (oldPeriodIndex == -1) {
            // Old period no longer in new timeline.
            return false;
        }
        timeline.f(oldPeriodIndex, period, false);
        // For example, a period duration of 10_000_000 and a position of 12_000_000 store
        // 9_999_999; a duration of 0 stores 0.
        if (period.d != -9223372036854775807L && positionUs >= period.d) {
            positionUs = Math.max(0L, period.d - 1L);
        }
        placeholderPeriod.n = positionUs;
        return true;
    }

}
