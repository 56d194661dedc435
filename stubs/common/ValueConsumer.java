// Stand-in for the media player library's consumer: only the members this app calls.
package common;

public interface ValueConsumer {
    void accept(Object value);
}
