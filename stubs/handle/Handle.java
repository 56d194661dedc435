// Stand-in for the media player library's value handle: only the members this app calls.
package handle;

public interface Handle {
    Object get();
}
