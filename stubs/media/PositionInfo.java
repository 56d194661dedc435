// Stand-in for the media player library's position info, a listener callback argument: no member is used.
package media;

public class PositionInfo {
}
