// Stand-in for the media player library's pending receiver unregistration: only the members this app calls.
package app.media2;

public class ReceiverRegistration {
    public Object context;
    public Object receiver;
}
