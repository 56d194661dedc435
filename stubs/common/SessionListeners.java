// Stand-in for the media player library's background-thread state (the audio session id): only the members this app calls.
package common;

public class SessionListeners {
    // The state set on the background thread, and the one its handler's thread has taken.
    public Object audioSessionId;
    public Object foregroundId;
    public LooperHandler handler;
}
