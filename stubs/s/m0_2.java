// Stand-in for the media player library's player event of kind 10: the release timed out (error
// 1003). Only the members this app calls.
package s;

import media.PlayerError;
import media.PlayerListener;

public class m0_2 implements v.ListenerSet.Event {
    public m0_2(int kind) {}

    @Override public void invoke(PlayerListener listener) { listener.onPlayerError(new PlayerError(1003)); }
}
