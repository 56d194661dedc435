// Stand-in for the media player library's seek timestamp converter: only the members this app calls.
package extractor;

public interface SeekIndexer {
    long clampSeekIndex(long timeUs);
}
