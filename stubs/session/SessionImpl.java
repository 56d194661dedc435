// Stand-in for the media player library's session implementation: only the members this app calls.
package session;

import java.util.HashMap;

import collect.TrackGroupList;

public class SessionImpl {
    public final PlayerWrapper player = new PlayerWrapper();
    public final HashMap<Integer, ResultInfo> results = new HashMap<>();
    public TrackGroupList items;
    public boolean released;

    /** Sets the items on the session's player; the result is success. */
    public ResultInfo applyList(ControllerRef controller, TrackGroupList items) {
        this.items = items;
        return new ResultInfo(0);
    }

    public boolean isReleased() { return released; }
}
