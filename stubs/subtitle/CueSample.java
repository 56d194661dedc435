// Stand-in for the media player library's subtitle extractor sample: only the members this app calls.
package subtitle;

public class CueSample {
    public final long timeUs;
    public final byte[] data;

    public CueSample(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }
}
