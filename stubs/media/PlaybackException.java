// Stand-in for the media player library's playback exception, a listener callback argument: no member is used.
package media;

public class PlaybackException {
}
