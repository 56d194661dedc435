// Stand-in for the media player library's one-argument function: only the members this app calls.
package callback;

public interface Converter {
    Object convert(Object value);
}
