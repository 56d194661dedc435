// Stand-in for the library's two-argument function: only the members this app calls.
package function;

public interface TwoArgFunction {
    Object invoke(Object first, Object second);
}
