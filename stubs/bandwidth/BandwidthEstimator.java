// Stand-in for the media player library's bandwidth meter: only the members this app calls.
package bandwidth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BandwidthEstimator {
    public Context context;
    public int networkType;
    public boolean resetOnNetworkChange;
    public String country;
    public long bitrateEstimate;
    public int streamCount;
    public long sampleStartMs;
    public long sampleBytes;
    public long totalElapsedMs;
    public long totalBytes;
    public final SampleWindow window = new SampleWindow();
    // Initial estimates by network type, as the builder sets them; others get 1 Mbit/s.
    public final Map<Integer, Long> initialBitrates = new HashMap<>();
    public long reportedBitrate;

    public long initialBitrate(int networkType) {
        Long bitrate = initialBitrates.get(networkType);
        return bitrate != null ? bitrate : 1000000L;
    }

    // Tells the listeners of the sample; here it keeps the reported estimate.
    public void report(int elapsedMs, long bytes, long bitrate) { reportedBitrate = bitrate; }
}
