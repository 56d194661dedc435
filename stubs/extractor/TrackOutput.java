// Stand-in for the media player library's track output: keeps the sample bytes and each sample's time, flags, size, offset.
package extractor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import common.ByteReader;

public class TrackOutput {
    public final ByteArrayOutputStream data = new ByteArrayOutputStream();
    public final ArrayList<long[]> samples = new ArrayList<>();

    public void sampleData(int length, ByteReader source) {
        data.write(source.data, source.position, length);
        source.position += length;
    }

    public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
        samples.add(new long[]{timeUs, flags, size, offset});
    }
}
