// Stand-in for the media player library's video size, a listener callback argument: no member is used.
package media;

public class VideoSize {
}
