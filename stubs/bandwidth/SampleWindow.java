// Stand-in for the media player library's sliding percentile of bandwidth samples: only the members this app calls.
package bandwidth;

import java.util.ArrayList;

public class SampleWindow {
    public final ArrayList<Object> samples = new ArrayList<>();
    public int sortOrder = -1;
    public int nextIndex;
    public int totalWeight;
}
