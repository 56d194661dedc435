// Stand-in for the media player library's playback state, a listener callback argument: no member is used.
package media;

public class PlaybackState {
}
