// Stand-in for the media player library's playback exception: only the members this app calls.
package player;

public class PlaybackFailure extends Exception {
}
