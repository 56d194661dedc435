// Stand-in for the media player library's subtitle extractor: keeps its samples and those it has written out.
package subtitle;

import java.util.ArrayList;

public class CueSampleSink {
    public final ArrayList<CueSample> samples = new ArrayList<>();
    public final ArrayList<CueSample> written = new ArrayList<>();
    // -9223372036854775807: no seek.
    public long seekTimeUs = -9223372036854775807L;

    public void output(CueSample sample) { written.add(sample); }
}
