// Stand-in for the media player library's cues with timing: only the members this app calls (the start time is read as
// both startTimeUs and startUs).
package subtitle;

import java.util.List;

public class TimedCues {
    public final List<?> cues;
    public final long startTimeUs;
    public final long startUs;
    public final long durationUs;
    public final long endTimeUs;

    public TimedCues(List<?> cues, long startTimeUs, long durationUs) {
        this.cues = cues;
        this.startTimeUs = startUs = startTimeUs;
        this.durationUs = durationUs;
        long unset = -9223372036854775807L;
        endTimeUs = startTimeUs == unset || durationUs == unset ? unset : startTimeUs + durationUs;
    }
}
