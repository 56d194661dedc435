// Stand-in for the media player library's internal player: only the members this app calls. It runs
// on its own thread, which message 7 (release) wakes the waiting player from and ends.
package z;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class c0_2 implements Handler.Callback {
    // Released.
    public boolean O;
    public final Looper q;
    public final v.Clock w = new v.Clock();
    public final v.y_2 o;
    // Release timeout in ms.
    public final long B = 500;

    public c0_2() {
        HandlerThread thread = new HandlerThread("ExoPlayer:Playback");
        thread.start();
        q = thread.getLooper();
        o = new v.y_2(new Handler(q, this));
    }

    @Override public boolean handleMessage(Message message) {
        if (message.what != 7) return false;
        ((v.g_2) message.obj).open();
        q.quit();
        return true;
    }
}
