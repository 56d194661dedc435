// Stand-in for the media player library's media metrics listener (load totals, sessions, pending video format): only the members this app calls.
package app.media;

import java.util.HashMap;

import player.source.PeriodKey;
import s.g1_2;

public class MetricsCollector {
    public final HashMap<String, Long> loadTimes = new HashMap<>();
    public final HashMap<String, Long> loadedBytes = new HashMap<>();
    public final Sessions sessions = new Sessions();
    public PlayerController pendingVideo;

    /** Playback sessions: each media period id gets its own session id, kept for later events. */
    public static class Sessions {
        public final HashMap<PeriodKey, String> ids = new HashMap<>();

        public String sessionId(g1_2 timeline, PeriodKey periodId) {
            String id = ids.get(periodId);
            if (id == null) ids.put(periodId, id = "session-" + ids.size());
            return id;
        }
    }
}
