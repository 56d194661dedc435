// Stand-in for the media player library's decoder score provider: only the members this app calls.
package codec;

public interface ScoreProvider {
    int matchScore(Object codecInfo);
}
