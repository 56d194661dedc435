// Stand-in for the media player library's playback session: only the members this app calls.
package playback;

import player.source.PeriodInfo;

public class Session {
    public PeriodInfo holder;
    public boolean prepared;

    public void prepare() { prepared = true; }
}
