// Stand-in for the media player library's settable future: only the members this app calls.
package app.media2;

public class PendingResult {
    public boolean done;
    public Object value;

    public void complete(Object value) { this.value = value; done = true; }
}
