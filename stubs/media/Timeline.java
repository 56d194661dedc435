// Stand-in for the media player library's timeline, a listener callback argument: no member is used.
package media;

public class Timeline {
}
