// Stand-in for the media player library's consumer: only the members this app calls.
package consumer;

public interface Acceptor {
    void accept(Object value);
}
