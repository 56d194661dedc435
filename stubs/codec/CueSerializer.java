// Stand-in for the media player library's cue encoder (as the transcoding output names it): encodes as encoding.CueEncoder.
package codec;

import java.util.List;

import encoding.CueEncoder;

public class CueSerializer {
    public static byte[] encode(List<?> cues, long durationUs) { return CueEncoder.encode(cues, durationUs); }
}
