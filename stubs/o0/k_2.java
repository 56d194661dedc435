// Stand-in for the media player library's track selection parameters: only the members this app
// calls. Made from a builder (o0.j_2).
package o0;

import java.util.HashMap;
import java.util.Map;

public class k_2 {
    // Maximum video width, height and bitrate.
    public final int a, b, d;
    // Force the highest supported bitrate.
    public final boolean C;
    public final String[] audioLanguages;
    // Track type (1 audio, 3 text) -> {group index, track index} of the track chosen for it.
    public final Map<Integer, int[]> overrides;

    public k_2(j_2 builder) {
        a = builder.a;
        b = builder.b;
        d = builder.d;
        C = builder.C;
        audioLanguages = builder.audioLanguages;
        overrides = new HashMap<>(builder.overrides);
    }
}
