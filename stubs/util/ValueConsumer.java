// Stand-in for the media player library's consumer: only the members this app calls.
package util;

public interface ValueConsumer {
    void accept(Object value);
}
