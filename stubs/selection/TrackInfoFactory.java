// Stand-in for the media player library's track info factory: only the members this app calls.
package selection;

import collect.CueList;
import common.TrackGroup;

public interface TrackInfoFactory {
    CueList buildTracks(int rendererIndex, TrackGroup group, int[] support);
}
