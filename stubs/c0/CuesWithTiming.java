// Stand-in for the media player library's timed cue list: only the members this app uses.
package c0;

import java.util.List;

/** The cue texts shown from startUs to endUs. */
public final class CuesWithTiming {
    public final List<String> texts;
    public final long startUs, endUs;

    public CuesWithTiming(List<String> texts, long startUs, long endUs) {
        this.texts = texts;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
