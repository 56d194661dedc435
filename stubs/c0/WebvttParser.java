// Stand-in for the media player library's WebVTT parser: cue times and plain cue texts (tags
// dropped, the common entities decoded); styles, regions and positions are not read.
package c0;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebvttParser implements SubtitleParser {
    private static final Pattern TIMING =
        Pattern.compile("^((?:\\d+:)?\\d{2}:\\d{2}\\.\\d{3})\\s+-->\\s+((?:\\d+:)?\\d{2}:\\d{2}\\.\\d{3})");

    /** Whether data starts as a WebVTT file does (an optional BOM, then "WEBVTT"). */
    public static boolean isWebVtt(byte[] data, int length) {
        String head = new String(data, 0, Math.min(length, 12), StandardCharsets.UTF_8);
        if (head.startsWith("\uFEFF")) head = head.substring(1);
        return head.startsWith("WEBVTT") && (head.length() == 6 || Character.isWhitespace(head.charAt(6)));
    }

    @Override
    public void parse(byte[] data, Consumer<CuesWithTiming> output) {
        if (!isWebVtt(data, data.length)) throw new IllegalArgumentException("Not a WebVTT file");
        // Blocks are separated by blank lines; the first is the header.
        String[] blocks = new String(data, StandardCharsets.UTF_8).replace("\r\n", "\n").replace('\r', '\n')
            .split("\n[ \t]*\n+");
        for (int b = 1; b < blocks.length; b++) {
            String[] lines = blocks[b].split("\n");
            // A cue's timing line comes first or after its identifier; NOTE, STYLE and REGION blocks have none.
            int t = lines[0].contains("-->") ? 0 : lines.length > 1 && lines[1].contains("-->") ? 1 : -1;
            Matcher timing = t < 0 ? null : TIMING.matcher(lines[t].trim());
            if (timing == null || !timing.find()) continue;
            String plain = String.join("\n", Arrays.copyOfRange(lines, t + 1, lines.length)).replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&nbsp;", "\u00A0").replace("&lrm;", "\u200E").replace("&rlm;", "\u200F").replace("&amp;", "&");
            // A cue without text shows nothing.
            if (!plain.isEmpty())
                output.accept(new CuesWithTiming(Collections.singletonList(plain), timeUs(timing.group(1)), timeUs(timing.group(2))));
        }
    }

    /** "[hh:]mm:ss.ttt" in microseconds. */
    private static long timeUs(String time) {
        String[] parts = time.split("[:.]");
        long ms = 0;
        for (int i = 0; i < parts.length - 1; i++) ms = ms * 60 + Long.parseLong(parts[i]);
        return (ms * 1000 + Long.parseLong(parts[parts.length - 1])) * 1000;
    }
}
