// Stand-in for the media player library's player: only the members this app calls.
package player;

import android.content.Context;

import common.SessionListeners;

public class PlayerEngine {
    public Context context;
    public SessionListeners sessionListeners;
    public boolean playWhenReady;
    public int playWhenReadyReason;
    public Object videoOutput;

    public void changePlayWhenReady(int reason, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        playWhenReadyReason = reason;
    }

    public void setVideoOutput(Object output) { videoOutput = output; }
}
