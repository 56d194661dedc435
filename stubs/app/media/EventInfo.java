// Stand-in for the media player library's analytics event time (timeline and media period id): only the members this app calls.
package app.media;

import player.source.PeriodKey;
import s.g1_2;

public class EventInfo {
    public g1_2 timeline;
    public PeriodKey periodId;
}
