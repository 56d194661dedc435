// Stand-in for the media player library's listener event: only the members this app calls.
package common;

public interface ListenerEvent {
    void invoke(Object listener);
}
