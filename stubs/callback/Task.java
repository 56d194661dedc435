// Stand-in for the media player library's supplier: only the members this app calls.
package callback;

public interface Task {
    Object execute();
}
