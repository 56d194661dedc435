// Stand-in for the media player library's video frame counter: only the members this app calls.
package video;

public class FrameCounter {
    public int pending;
}
