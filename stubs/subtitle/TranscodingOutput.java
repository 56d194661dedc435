// Stand-in for the media player library's subtitle transcoding track output: only the members this app calls.
package subtitle;

import common.ByteReader;
import common.TrackFormat;
import extractor.TrackOutput;

public class TranscodingOutput {
    public TrackFormat format;
    public final ByteReader buffer = new ByteReader();
    public final TrackOutput delegate = new TrackOutput();
}
