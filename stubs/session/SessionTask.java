// Stand-in for the media player library's session task: only the members this app calls.
package session;

public interface SessionTask {
    Object process(SessionImpl session, ControllerRef controller, int sequence);
}
