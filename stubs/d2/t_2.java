// Stand-in for the media player library's media session: only the members this app calls. A session
// is listed by its id until released.
package d2;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

public class t_2 {
    public static final Object b = new Object();
    public static final HashMap<String, t_2> c = new HashMap<>();
    public final Impl a = new Impl("");

    public t_2(Context context, z.v_2 player, n2.y0_2 customLayout, n2.y0_2 mediaButtonPreferences,
            n2.y0_2 commandButtons, c0.j_2 callback, Bundle tokenExtras, Bundle sessionExtras, e2.PlayerFactory bitmapLoader) {
        synchronized (b) {
            if (c.containsKey(a.i)) throw new IllegalStateException("Session ID must be unique. ID=" + a.i);
            c.put(a.i, this);
        }
    }

    public static final class Impl {
        // The session id.
        public final String i;

        Impl(String id) { i = id; }

        // Release: the session leaves the list.
        public void r() {
            synchronized (b) {
                c.remove(i);
            }
        }
    }
}
