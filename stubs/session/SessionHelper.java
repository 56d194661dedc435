// Stand-in for the media player library's session stub helpers: only the members this app calls.
package session;

public class SessionHelper {
    /** Sends the result for the sequence number to the controller (kept on the session). */
    public static void sendResult(SessionImpl session, ControllerRef controller, int sequence, ResultInfo result) {
        session.results.put(sequence, result);
    }
}
