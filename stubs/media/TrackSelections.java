// Stand-in for the media player library's track selections, a listener callback argument: no member is used.
package media;

public class TrackSelections {
}
