// Stand-in for the media player library's placeholder timeline: one window of unknown duration for the media item.
package player.source;

import s.f1_2;
import s.g0_2;
import s.g1_2;

public class y_2 extends g1_2 {
    public y_2(g0_2 mediaItem) { super(f1_2.q, x_2.h, -9223372036854775807L, 0L, mediaItem); }
}
