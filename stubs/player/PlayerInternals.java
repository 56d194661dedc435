// Stand-in for the media player library's internal player (playback thread side): only the members this app calls.
package player;

public class PlayerInternals {
}
