package app.media2;

public final class KeyNames {
    /** The prefix followed by the number, e.g. (5, "d") gives "d5". */
    public static String concat(int n, String prefix) { return prefix + n; }
}
