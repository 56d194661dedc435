// Stand-in for the media player library's track selection parameters, a listener callback argument: no member is used.
package media;

public class TrackParameters {
}
