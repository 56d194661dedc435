// Stand-in for the media player library's video size listener: only the members this app calls.
package format;

public interface SizeListener {
    void onSize(VideoDimensions size);
}
