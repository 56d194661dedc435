// Stand-in for the media player library's playback error: a type only, no member is called.
package common;

public class PlaybackError {
}
