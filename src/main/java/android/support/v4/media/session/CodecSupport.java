package android.support.v4.media.session;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/** Decoder probes for caps(). */
public final class CodecSupport {
    /** The caps() JSON, once probed. */
    public static JSONObject capabilities;

    /** The first decoder for the MIME type, or null. */
    public static MediaCodecInfo firstDecoder(String mime) {
        List<MediaCodecInfo> found = decoders(MediaCodecList.REGULAR_CODECS, mime);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every decoder for the MIME type, among all codecs. */
    public static List<MediaCodecInfo> allDecoders(String mime) { return decoders(MediaCodecList.ALL_CODECS, mime); }

    /** Whether a decoder of one of the types supports a w x h video. */
    public static boolean supportsSize(int w, int h, List<String> mimes) {
        for (String mime : mimes)
            for (MediaCodecInfo info : allDecoders(mime)) {
                MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(mime).getVideoCapabilities();
                if (video != null && video.isSizeSupported(w, h)) return true;
            }
        return false;
    }

    private static List<MediaCodecInfo> decoders(int kind, String mime) {
        ArrayList<MediaCodecInfo> found = new ArrayList<>();
        for (MediaCodecInfo info : new MediaCodecList(kind).getCodecInfos())
            if (!info.isEncoder() && Arrays.stream(info.getSupportedTypes()).anyMatch(mime::equalsIgnoreCase)) found.add(info);
        return found;
    }
}
