// Stand-in for the media player library's metadata, a listener callback argument: no member is used.
package media;

public class Metadata {
}
