// Stand-in for the media player library's analytics collector: only the members this app calls.
package a0;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

import app.media.EventCallback;

public class k_2 {
    // Its handler, on the main looper.
    public final v.y_2 h = new v.y_2(new Handler(Looper.getMainLooper()));
    // Analytics listeners: each gets every event sent until the set is released.
    public final Listeners listeners = new Listeners();

    // An event's time: the elapsed real time when it happens.
    public Object currentEventInfo() { return SystemClock.elapsedRealtime(); }

    public void sendEvent(Object eventTime, int eventId, EventCallback event) {
        for (Listener listener : listeners.list) listener.onEvent(eventTime, eventId, event);
    }

    public interface Listener {
        void onEvent(Object eventTime, int eventId, EventCallback event);
    }

    public static class Listeners {
        public final CopyOnWriteArrayList<Listener> list = new CopyOnWriteArrayList<>();

        public void release() { list.clear(); }
    }
}
