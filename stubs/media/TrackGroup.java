// Stand-in for the media player library's group of current tracks (a track group with the
// support and selection of each track): only the members this app calls.
package media;

public class TrackGroup {
    public final MediaTrackGroup mediaTrackGroup;
    public final int length;
    public final boolean[] supported, selected;

    public TrackGroup(MediaTrackGroup mediaTrackGroup, boolean[] supported, boolean[] selected) {
        this.mediaTrackGroup = mediaTrackGroup;
        length = mediaTrackGroup.formats.length;
        this.supported = supported;
        this.selected = selected;
    }

    public boolean isSupported(int trackIndex) { return supported[trackIndex]; }
}
