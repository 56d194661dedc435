// Stand-in for the media player library's subtitle-parser factory (kind 21) and media session
// callback (kind 1): only the members this app uses.
package c0;

public final class j_2 implements SubtitleParser.Factory {
    public j_2(int kind) {
    }

    /** A WebVTT parser for "text/vtt", the one format this stand-in parses. */
    @Override
    public SubtitleParser create(media.TrackFormat format) {
        if (!"text/vtt".equals(format.sampleMimeType))
            throw new IllegalArgumentException("Unsupported subtitle format: " + format.sampleMimeType);
        return new WebvttParser();
    }
}
