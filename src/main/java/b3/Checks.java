package b3;

public final class Checks {
    /** Null-safe equality. */
    public static boolean equal(Object a, Object b) { return java.util.Objects.equals(a, b); }

    /** Throws for a late-initialised property read before it was set. */
    public static void uninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    /** Always throws. */
    public static void fail(String message) { throw new IllegalArgumentException(message); }
}
