// Stand-in for the media player library's cue group (the player's current cues): only the members
// this app calls.
package u;

public class c_2 {
    // No cues, at time zero.
    public static final c_2 d = new c_2();
}
