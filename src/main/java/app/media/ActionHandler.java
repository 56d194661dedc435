/*
 * Hands a reported video size to whatever object invoke is given, with the branch fixed at
 * construction. The two-argument constructor sets mode 0, where the object is a metrics collector
 * whose pending video format is rebuilt with the size. The one-argument constructor sets mode 1,
 * where the object is a size listener that receives the size unchanged.
 */
package app.media;

import common.ListenerEvent;

import format.FormatBuilder;
import format.SizeListener;
import format.TrackFormat;
import format.VideoDimensions;

// One-arg callback carrying a video size; mode selects what is done with it.
public final class ActionHandler implements ListenerEvent {
    public final VideoDimensions arg;
    public final int mode;

    public ActionHandler(EventInfo capture, VideoDimensions dimensions) {
        this.mode = 0;
        this.arg = dimensions;
    }

    public ActionHandler(VideoDimensions arg) {
        this.mode = 1;
        this.arg = arg;
    }

    @Override
    public final void invoke(Object object) {
        switch (mode) {
            case 0:
                // A pending video format that has no height yet takes the reported size
                MetricsCollector collector = (MetricsCollector) object;
                PlayerController pending = collector.pendingVideo;
                VideoDimensions size = arg;
                if (pending != null) {
                    TrackFormat format = (TrackFormat) pending.format;
                    // Only a format whose height is still -1 gets replaced. A null pending entry,
                    // or one that already has a height, leaves the collector as it is. The new
                    // entry keeps the old reason and session id.
                    if (format.height == -1) {
                        FormatBuilder builder = format.toBuilder();
                        builder.width = size.width;
                        builder.height = size.height;
                        TrackFormat sized = new TrackFormat(builder);
                        collector.pendingVideo = new PlayerController(sized, pending.reason, (String) pending.sessionId);
                    }
                }
                return;
            // Any mode other than 0 lands here, so the object must be a SizeListener.
            default:
                ((SizeListener) object).onSize(arg);
                return;
        }
    }
}
