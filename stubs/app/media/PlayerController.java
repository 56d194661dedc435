// Stand-in for the media player library's pending format update (format, selection reason, session id); not app.audio.PlayerController.
package app.media;

import format.TrackFormat;

public class PlayerController {
    public final TrackFormat format;
    public final int reason;
    public final String sessionId;

    public PlayerController(TrackFormat format, int reason, String sessionId) {
        this.format = format;
        this.reason = reason;
        this.sessionId = sessionId;
    }
}
