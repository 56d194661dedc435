// Stand-in for the media player library's function: only the members this app calls.
package base;

public interface Mapper {
    Object apply(Object value);
}
