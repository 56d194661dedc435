// Stand-in for the media player library's codec MIME helper: only the members this app calls.
package codec;

import common.TrackFormat;

public class MimeUtil {
    /** The MIME type of a decoder that can also play the format (Dolby Vision as HEVC, E-AC-3 JOC as E-AC-3), or null. */
    public static String alternativeMimeType(TrackFormat format) {
        if ("video/dolby-vision".equals(format.sampleMimeType)) return "video/hevc";
        return "audio/eac3-joc".equals(format.sampleMimeType) ? "audio/eac3" : null;
    }
}
