// Stand-in for the media player library's listener set (the player's listeners): only the members
// this app calls. An event reaches every listener at once, on the calling thread.
package v;

import java.util.concurrent.CopyOnWriteArrayList;

import media.PlayerListener;

public class ListenerSet {
    public interface Event {
        void invoke(PlayerListener listener);
    }

    private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<>();

    public void a(PlayerListener listener) { listeners.add(listener); }

    // The flag names the event's kind; every listener gets every event.
    public void e(int eventFlag, Event event) { send(event); }

    public void send(Event event) {
        for (PlayerListener listener : listeners) event.invoke(listener);
    }

    // Release: later events reach no one.
    public void d() { listeners.clear(); }
}
