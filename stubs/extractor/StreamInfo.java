// Stand-in for the media player library's FLAC stream metadata: only the members this app calls.
package extractor;

public class StreamInfo {
    public int sampleRate;
    public long totalSamples;
}
