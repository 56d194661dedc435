// Stand-in for the library's one-argument function: only the members this app calls.
package function;

public interface OneArgFunction {
    Object describe(Object value);
}
