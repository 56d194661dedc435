// Stand-in for the media player library's bandwidth meter: only the members this app calls.
package p0;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class f_2 {
    private static f_2 instance;
    // Bitrate estimate in bits per second: the library's initial estimate until the player measures
    // a load.
    public long l = 1_000_000L;
    public final Listeners c = new Listeners();

    public static synchronized f_2 b(Context context) {
        if (instance == null) instance = new f_2();
        return instance;
    }

    public static final class Listeners {
        public final CopyOnWriteArrayList<c_2> i = new CopyOnWriteArrayList<>();
    }
}
