// Stand-in for the media player library's listener event (as the metrics callbacks name it): only the members this app calls.
package util;

public interface ListenerEvent {
    void applyToState(Object state);
}
