// Stand-in for the media player library's timeline window: only the members this app calls.
package s;

public class f1_2 {
    /** The uid of the window of a single-window timeline. */
    public static final Object q = new Object();

    public Object a;    // uid
    public long l;      // default position, us
}
