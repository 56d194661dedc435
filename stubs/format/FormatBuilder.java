// Stand-in for the media player library's format builder: only the members this app calls.
package format;

public class FormatBuilder {
    // -1: not known.
    public int width = -1;
    public int height = -1;
}
