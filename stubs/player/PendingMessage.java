// Stand-in for the media player library's player message: only the members this app calls.
package player;

public class PendingMessage {
    public Target target;
    public int type;
    public Object payload;
    public boolean delivered;
    public boolean processed;

    public synchronized void markProcessed(boolean delivered) {
        this.delivered |= delivered;
        processed = true;
        notifyAll();
    }

    public interface Target {
        void handle(int type, Object payload) throws PlaybackFailure;
    }
}
