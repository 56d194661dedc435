// Stand-in for the media player library's audio attributes: only the members this app calls. The
// stand-in plays no sound, so nothing is kept.
package s;

public class c_2 {
    public c_2(int contentType, int flags, int usage, int allowedCapturePolicy, int spatializationBehavior,
            boolean isContentSpatialized) {}
}
