// Stand-in for the media player library's timeline with an updated media item.
package player.source;

import s.g0_2;
import s.g1_2;

public class o1_2 extends g1_2 {
    public o1_2(g1_2 timeline, g0_2 mediaItem) {
        super(timeline.windowUid, timeline.periodUid, timeline.durationUs, timeline.defaultPositionUs, mediaItem);
    }
}
