// Stand-in for the media player library's current tracks: only the members this app calls.
package media;

import collect.TrackGroupList;

public class Tracks {
    public final TrackGroupList groups;

    public Tracks(TrackGroupList groups) { this.groups = groups; }
}
