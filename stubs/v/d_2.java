// Stand-in for the media player library's assertions: only the members this app calls.
package v;

public class d_2 {
    public static void g(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }

    public static <T> T h(T reference) {
        if (reference == null) throw new IllegalStateException();
        return reference;
    }
}
