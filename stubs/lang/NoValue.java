// Stand-in for the library's "done, no value" result: only the members this app calls.
package lang;

public final class NoValue {
    public static final NoValue INSTANCE = new NoValue();
}
