package b3;

public final class Checks {
    /** Throws for a late-initialised property read before it was set. */
    public static void uninitialized(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    /** Always throws. */
    public static void fail(String message) { throw new IllegalArgumentException(message); }
}
