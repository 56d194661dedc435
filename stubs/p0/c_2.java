// Stand-in for the media player library's bandwidth meter listener entry: only the members this app
// calls.
package p0;

public class c_2 {
    public final Object b;
    // Set when the listener is removed.
    public boolean c;

    public c_2(Object listener) { b = listener; }
}
