// Stand-in for the media player library's payload type: only the members this app calls.
package payload;

public interface Payload {
}
