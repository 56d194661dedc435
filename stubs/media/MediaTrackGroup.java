// Stand-in for the media player library's track group (a track type and its formats): only the
// members this app calls.
package media;

public class MediaTrackGroup {
    // 1 audio, 2 video, 3 text.
    public final int type;
    public final TrackFormat[] formats;

    public MediaTrackGroup(int type, TrackFormat... formats) {
        this.type = type;
        this.formats = formats;
    }
}
