// Stand-in for the media player library's assertions: only the members this app calls.
package common;

public class Assert {
    public static <T> T notNull(T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }

    public static void state(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }
}
