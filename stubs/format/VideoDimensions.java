// Stand-in for the media player library's video size: only the members this app calls.
package format;

public class VideoDimensions {
    public int width;
    public int height;
}
