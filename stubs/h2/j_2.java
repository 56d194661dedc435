// Stand-in for the media player library's runnable of kind 4 (the stall check the controller makes
// but never posts): only the members this app calls.
package h2;

import app.audio.PlayerController;

public class j_2 implements Runnable {
    public j_2(int kind, PlayerController controller) {}

    // Never posted, so it has nothing to do.
    @Override public void run() {}
}
