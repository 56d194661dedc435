// Stand-in for the media player library's state update posted to the foreground thread: only the members this app calls.
package common;

public class SessionTask implements Runnable {
    private final SessionListeners listeners;
    private final Object value;

    // Kind 0 (the only one) hands the value to the foreground state.
    public SessionTask(SessionListeners listeners, Integer value, int kind) {
        this.listeners = listeners;
        this.value = value;
    }

    @Override
    public void run() { listeners.foregroundId = value; }
}
