// Stand-in for the media player library's track group: only the members this app calls.
package common;

public class TrackGroup {
    public int length;
}
