// Stand-in for the media player library's session player wrapper: only the members this app calls; keeps what is set.
package session;

import common.PlayerState;
import engine.PlayerEngine;

public class PlayerWrapper {
    public final PlayerEngine engine = new PlayerEngine();
    public PlayerState state;
    public int value;

    public void setState(PlayerState state) { this.state = state; }

    public void checkThread() { engine.verifyThread(); }

    public void applyValue(int value) { this.value = value; }
}
