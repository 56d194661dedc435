// Stand-in for the media player library's media metrics state: only the fields this app's callbacks write.
package app.media;

import common.PlaybackError;

public class MetricsState {
    public int droppedFrames;
    public int playedFrames;
    public int ioErrorType;
    public PlaybackError pendingError;
    public boolean seeking;
    public int discontinuityReason;
}
