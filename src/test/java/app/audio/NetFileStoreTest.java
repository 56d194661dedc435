/*
 * Runs M3U playlists, XMLTV guides wrapped in gzip, catalogue JSON arrays and other bodies through
 * NetFileStore.convertToJson and compares the written file with the expected text. XMLTV
 * programmes are placed relative to the current clock, while parseTime is checked against a fixed
 * instant.
 */
package app.audio;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rewrites of NetFileStore.convertToJson and its XMLTV times. */
@RunWith(RobolectricTestRunner.class)
public class NetFileStoreTest {
    final File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out");

    /**
     * Wraps the input in a 64 KiB buffer before converting, then returns the whole written file as
     * UTF-8 text.
     */
    String convert(InputStream in) throws Exception {
        NetFileStore.convertToJson(new BufferedInputStream(in, 65536), out);
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    String convert(String s) throws Exception { return convert(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8))); }

    static byte[] gzip(byte[] b) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (GZIPOutputStream g = new GZIPOutputStream(o)) { g.write(b); }
        return o.toByteArray();
    }

    @Test public void m3uKeepsTheGuideFourAttributesAndTheLastTitle() throws Exception {
        // The BOM and CRLF disappear, and durations become -1. x-tvg-url is dropped from EXTINF,
        // and the text after the last comma becomes the title. The EXTVLCOPT line is removed, and
        // an EXTINF with no comma gets an empty title.
        assertEquals("#EXTM3U\n#EXTINF:-1 tvg-name=\"N\",B\nhttp://x\n#EXTINF:-1 tvg-id=\"i\",\n",
            convert("\uFEFF#EXTINF:3 tvg-name=\"N\" x-tvg-url=\"u\",A, B\r\nhttp://x\n#EXTVLCOPT:x=1\n#EXTINF:0 tvg-id=\"i\"\n"));
        // A leading space is accepted, the header's x-tvg-url becomes url-tvg, y is dropped and
        // the unterminated last line gains a newline.
        assertEquals("#EXTM3U url-tvg=\"g\"\n#EXTINF:-1,T\nu\n", convert(" #EXTM3U x-tvg-url=\"g\" y=\"1\"\n#EXTINF:-1,T\nu"));
    }

    static String at(long s, String zone) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss Z");
        f.setTimeZone(TimeZone.getTimeZone(zone));
        return f.format(new Date(s * 1000));
    }

    /**
     * Start is written in UTC and stop in GMT+01:30, so the converter has to undo both offsets to
     * produce the expected seconds.
     */
    static String prog(String ch, long start, long stop, String inner) {
        return "<programme channel=\"" + ch + "\" start=\"" + at(start, "UTC") + "\" stop=\"" + at(stop, "GMT+01:30") + "\""
            + ">" + inner + "</programme>";
    }

    @Test public void xmltvKeepsThe30HourWindowNamesAndTimes() throws Exception {
        long now = System.currentTimeMillis() / 1000, h = 3600;
        // c1's blank name is skipped and Un is left out. Gone ended too early and Far starts
        // beyond 30 hours. The untitled and channel-less programmes disappear. Next keeps only its
        // first title and, like Open, gets a stop 1800 s after its start.
        String xml = "<?xml version=\"1.0\"?>\n<tv><channel id=\"c1\"><display-name> </display-name><display-name>One</display-name>"
            + "<display-name>Uno</display-name><display-name>Eins</display-name><display-name>Un</display-name></channel>"
            + "<channel id=\"c2\"><display-name>Two</display-name></channel>"
            + prog("c1", now - 2 * h, now - h / 2, "<title> Old news </title><desc>D</desc>")
            + prog("c1", now - 3 * h, now - 2 * h, "<title>Gone</title>")
            + prog("c2", now + 31 * h, now + 32 * h, "<title>Far</title>")
            + prog("c2", now + h, now + h, "<title>Next</title><title>Ignored</title>")
            + prog("c2", now, now + h, "<desc>untitled</desc>")
            + prog("", now, now + h, "<title>No channel</title>")
            + "<programme channel=\"c2\" start=\"" + at(now, "UTC") + "\"><title>Open</title></programme></tv>";
        // Two gzip layers, neither declared: each is sniffed and unwrapped.
        assertEquals("{\"p\":[[\"c1\"," + (now - 2 * h) + "," + (now - h / 2) + ",\"Old news\",\"D\"],[\"c2\"," + (now + h) + ","
                + (now + h + 1800) + ",\"Next\",\"\"],[\"c2\"," + now + "," + (now + 1800) + ",\"Open\",\"\"]],\"c\":{\"c1\":[\"One\",\"Uno\",\"Eins\"],\"c2\":[\"Two\"]}}",
            convert(new ByteArrayInputStream(gzip(gzip(xml.getBytes(StandardCharsets.UTF_8))))));
        long noon = 1704110400L; // 2024-01-01 12:00 UTC
        // Seconds may be missing, and +0130 lies 5400 s ahead of UTC, so the instant is 5400 s
        // earlier.
        assertEquals(noon - 5400, NetFileStore.parseTime(" 202401011200 +0130"));
        // -0100 adds an hour and the trailing text is ignored.
        assertEquals(noon + 30 + 3600, NetFileStore.parseTime("20240101120030-0100 x"));
        // A lone thirteenth digit is not read as seconds.
        assertEquals(noon, NetFileStore.parseTime("2024010112003"));
        assertEquals(0, NetFileStore.parseTime("2024-01-01"));
        assertEquals(0, NetFileStore.parseTime(null));
    }

    @Test public void catalogueJsonKeepsListedFieldsCutAndNumbersParsed() throws Exception {
        // Non-object items and the cover, plot and extra keys drop out. The extension is cut to
        // ten characters plus an ellipsis, and a value past Long.MAX_VALUE becomes a double. genre
        // keeps only Drama and director ends up empty.
        assertEquals("[{\"stream_id\":123,\"container_extension\":\"abcdefghij…\",\"rating\":1.5,\"added\":9.223372036854776E18,"
                + "\"num\":-9223372036854775808,\"tv_archive\":true,\"genre\":[\"Drama\"],\"director\":[]},{}]",
            convert(" [1,\"s\",{\"stream_id\":123,\"container_extension\":\"abcdefghijklmno\",\"rating\":1.5,"
                + "\"added\":9223372036854775808,\"num\":-9223372036854775808,\"tv_archive\":true,\"genre\":[3,\"Drama\",\"Comedy\"],"
                + "\"director\":[1],\"cover\":{\"a\":1},\"plot\":null,\"extra\":\"x\"},{\"x\":1}]"));
    }

    @Test public void otherBodiesAreCopiedRawUpTo200MiB() throws Exception {
        assertEquals("<?xml version=\"1.0\"?><rss/>", convert("<?xml version=\"1.0\"?><rss/>"));
        assertEquals("hello\0 world", convert("hello\0 world"));
        // Written to /dev/null: the copy reads what it keeps, plus at most the 64 KiB buffered ahead.
        long[] left = {300L << 20};
        // Supplies 300 MiB of zero bytes, counting down in left so the test can tell how much was
        // read.
        InputStream zeros = new InputStream() {
            @Override public int read() { return left[0]-- > 0 ? 0 : -1; }
            @Override public int read(byte[] b, int o, int n) {
                if (left[0] <= 0) return -1;
                int k = (int) Math.min(n, left[0]);
                left[0] -= k;
                return k;
            }
        };
        NetFileStore.convertToJson(new BufferedInputStream(zeros, 65536), new File("/dev/null"));
        long size = (300L << 20) - left[0];
        // More than 200 MiB must be read, and 128 KiB of slack covers buffered read-ahead.
        assertTrue(size > 200L << 20 && size <= (200L << 20) + (128 << 10));
    }
}
