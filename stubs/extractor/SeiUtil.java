// Stand-in for the media player library's SEI caption helper: only the members this app calls; the payload is passed on
// whole, as one key-frame sample per output, not parsed.
package extractor;

import util.ParsableBytes;

public class SeiUtil {
    public static void consume(long timeUs, ParsableBytes payload, TrackOutput[] outputs) {
        int size = payload.limit - payload.position;
        for (TrackOutput output : outputs) {
            output.data.write(payload.data, payload.position, size);
            output.sampleMetadata(timeUs, 1, size, 0, null);
        }
        payload.position = payload.limit;
    }

    public static void consumeUserData(long timeUs, ParsableBytes userData, TrackOutput[] outputs) {
        consume(timeUs, userData, outputs);
    }
}
