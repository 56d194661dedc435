// Stand-in for the media player library's playback error: only the members this app calls.
package media;

public class PlayerError {
    public final int errorCode;

    public PlayerError(int errorCode) { this.errorCode = errorCode; }
}
