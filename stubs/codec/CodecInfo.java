// Stand-in for the media player library's decoder description: only the members this app calls; no device is queried, so
// what the decoder supports is given when it is made.
package codec;

import common.TrackFormat;

public class CodecInfo {
    public final String mimeType;
    public final boolean supported;
    public final boolean compatible;

    public CodecInfo(String mimeType, boolean supported, boolean compatible) {
        this.mimeType = mimeType;
        this.supported = supported;
        this.compatible = compatible;
    }

    public boolean isFormatSupported(TrackFormat format, boolean checkPerformance) { return supported; }

    public boolean isCompatible(TrackFormat format) { return compatible; }
}
