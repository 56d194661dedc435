// Stand-in for the media player library's analytics listener event: only the members this app calls.
package app.media;

public class EventCallback {
    // 24: the player was released.
    public final int kind;

    public EventCallback(int kind) { this.kind = kind; }
}
