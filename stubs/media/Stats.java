// Stand-in for the media player library's device info (playback type, volume range): only the members this app calls.
package media;

public class Stats {
    public static final String KEY_FIRST = "0", KEY_SECOND = "1", KEY_THIRD = "2";
    public int first;
    public int second;
    public int third;
}
