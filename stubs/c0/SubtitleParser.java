// Stand-in for the media player library's subtitle parser and its factory: only the members this
// app uses.
package c0;

import java.util.function.Consumer;

public interface SubtitleParser {
    /** Parses a whole subtitle file, giving output each cue list in file order. */
    void parse(byte[] data, Consumer<CuesWithTiming> output);

    interface Factory {
        /** A parser for format's sampleMimeType; throws IllegalArgumentException for an unsupported one. */
        SubtitleParser create(media.TrackFormat format);
    }
}
