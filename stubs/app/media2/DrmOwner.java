// Stand-in for the media player library's DRM session manager side of the event listener: only the members this app calls.
package app.media2;

import android.os.Handler;

public class DrmOwner {
    public final Core core = new Core();

    /** The session manager, whose handler takes the DRM events. */
    public static class Core {
        public Handler handler;
    }
}
