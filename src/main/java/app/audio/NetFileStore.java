/*
 * Downloads a URL and turns the body into a compact cache file, choosing the format by sniffing
 * the first bytes rather than trusting headers. download follows up to five http(s) redirects by
 * hand, undoes gzip, and passes a mark-capable stream to convertToJson. convertToJson picks one of
 * four outputs: an XMLTV guide becomes a JSON object of in-window programmes and channel names, a
 * JSON array is reduced to known columns with length caps, an M3U playlist is rebuilt with four
 * attributes per entry, and anything else is copied raw up to a size cap. parseTime turns XMLTV
 * timestamps into epoch seconds for the guide branch, and the static patterns and limit maps are
 * built once at class load.
 */
package app.audio;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;
import android.util.Xml;

import ca.alnetia.iptv.MainActivity;

import regex.MatchResult;

import java.nio.charset.StandardCharsets;
import text.TextTools;
import text.NumberChecks;
import text.RegexPattern;

import s2.Pair;

import files.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Instances hold a worker pool, the bridge and a per-instance cache directory, while every
 * conversion step is a static method that works only on the stream and file passed in.
 */
public final class NetFileStore {

    public final ExecutorService executor;
    public final WebBridge sink;
    public final File cacheDir;

    /**
     * Group 1 captures the quoted value after any of the three spellings url-tvg, x-tvg-url or
     * tvg-url, and it stops at the first closing quote because quotes are excluded from the value.
     */
    public static final RegexPattern tvgUrlPattern = new RegexPattern(0, "(?:url-tvg|x-tvg-url|tvg-url)=\"([^\"]+)\"");

    /**
     * The constructor wipes the "net" folder under the activity cache directory and recreates it
     * empty, so files from earlier runs never survive a new instance; the pool runs at most three
     * tasks at once.
     */
    public NetFileStore(MainActivity activity, WebBridge sink) {
        this.sink = sink;
        this.executor = Executors.newFixedThreadPool(3);
        this.cacheDir = new File(activity.getCacheDir(), "net");
        // Deleting must come before mkdirs, otherwise the freshly created directory would be
        // removed again.
        FileUtil.deleteRecursively(cacheDir);
        cacheDir.mkdirs();
    }

    /**
     * A UTF-8 byte-order mark would otherwise sit in front of "#EXTM3U", "[" or "<tv" and defeat
     * the prefix checks, so it is stripped wherever text is sniffed or read line by line.
     */
    private static final char BOM_CHAR = '\uFEFF';

    /**
     * These character caps are shared by several JSON columns through columnLimits; identifiers,
     * numbers, short flags, names, URLs and long text each get their own cap.
     */
    private static final int CACHE_LIMIT = 40;
    private static final int NUM_LIMIT = 20;
    private static final int FIELD_LIMIT = 200;
    private static final int URL_LIMIT = 600;
    private static final int REF_LIMIT = 120;
    private static final int SHORT_LIMIT = 10;
    private static final int LONG_LIMIT = 400;
    private static final int EPG_ID_LIMIT = 100;
    private static final int EPG_DISPLAYNAME_LIMIT = 80;
    private static final int EPG_TITLE_LIMIT = 160;
    private static final int EPG_DESC_LIMIT = 300;
    /**
     * The guide keeps programmes that end after one hour before now and start before 108000
     * seconds, that is 30 hours, after now.
     */
    private static final long EPG_PAST_MS = 3600_000L;
    private static final long EPG_FUTURE_MS = 108000_000L;

    /**
     * Maps each accepted JSON key to its Integer character cap; keys absent here are dropped from
     * converted JSON arrays, and insertion order follows the list below.
     */
    public static final LinkedHashMap columnLimits;

    static {
        // Twenty-two entries are sized in advance, and the cast to Integer when reading depends on
        // each second value being the boxed int given here.
        List<Pair> limits = new java.util.ArrayList<>(22);
        limits.add(new Pair("stream_id", CACHE_LIMIT));
        limits.add(new Pair("series_id", CACHE_LIMIT));
        limits.add(new Pair("num", NUM_LIMIT));
        limits.add(new Pair("name", FIELD_LIMIT));
        limits.add(new Pair("category_id", CACHE_LIMIT));
        limits.add(new Pair("category_name", FIELD_LIMIT));
        limits.add(new Pair("stream_icon", URL_LIMIT));
        limits.add(new Pair("cover", URL_LIMIT));
        limits.add(new Pair("epg_channel_id", REF_LIMIT));
        limits.add(new Pair("tv_archive", SHORT_LIMIT));
        limits.add(new Pair("rating", SHORT_LIMIT));
        limits.add(new Pair("added", NUM_LIMIT));
        limits.add(new Pair("last_modified", NUM_LIMIT));
        limits.add(new Pair("year", SHORT_LIMIT));
        limits.add(new Pair("releaseDate", NUM_LIMIT));
        limits.add(new Pair("release_date", NUM_LIMIT));
        limits.add(new Pair("container_extension", SHORT_LIMIT));
        limits.add(new Pair("plot", LONG_LIMIT));
        limits.add(new Pair("cast", FIELD_LIMIT));
        limits.add(new Pair("director", REF_LIMIT));
        limits.add(new Pair("genre", REF_LIMIT));
        limits.add(new Pair("backdrop_path", URL_LIMIT));
        // With 22 entries the capacity is 22 / 0.75 + 1, about 30.3, truncated to 30, so the map
        // holds every entry without resizing.
        LinkedHashMap allMap = new LinkedHashMap((int) (limits.size() / 0.75F + 1.0F));
        for (Pair entry : limits) {
            allMap.put(entry.first, entry.second);
        }
        columnLimits = allMap;
    }

    /**
     * Returns the final HTTP status after writing the converted body to outputFile, including
     * error bodies for 4xx and 5xx. It returns 0 when a URL in the chain is not http or https, or
     * when all six attempts are redirects.
     */
    public static int download(String source, int timeout, File outputFile) throws IOException,
            IllegalAccessException, InvocationTargetException, XmlPullParserException {
        int redirects = 0;
        String currentUrl = source;
        // The counter allows six requests in total: the first one plus up to five redirects, and a
        // sixth redirect ends the loop.
        while (redirects < 6) {
            URL url = new URL(currentUrl);
            if (!Objects.equals(url.getProtocol(), "http") && !Objects.equals(url.getProtocol(), "https")) {
                break;
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                // Redirects are followed by hand so that only http(s) targets are accepted
                connection.setInstanceFollowRedirects(false);
                // The caller's timeout only lowers these ceilings, so a timeout of 30000 gives a
                // 15000 ms connect timeout and a 30000 ms read timeout.
                connection.setConnectTimeout(Math.min(timeout, 15000));
                connection.setReadTimeout(Math.min(timeout, 60000));
                connection.setRequestProperty("User-Agent", "StreamApp/1.0 (Android; +https://app.example/)");
                connection.setRequestProperty("Accept", "*/*");
                // Because gzip is requested explicitly, the body is checked for a gzip
                // Content-Encoding below and unwrapped here.
                connection.setRequestProperty("Accept-Encoding", "gzip");
                int responseCode = connection.getResponseCode();
                // A redirect with no Location header returns its 3xx code and leaves outputFile
                // untouched.
                if (300 <= responseCode && responseCode < 400) {
                    String redirectHeader = connection.getHeaderField("Location");
                    if (redirectHeader == null) {
                        return responseCode;
                    }
                    // Resolving against the current URL lets a relative Location such as
                    // "/list.m3u" keep the scheme and host of the request that returned it.
                    currentUrl = new URL(url, redirectHeader).toString();
                    redirects++;
                } else {
                    InputStream rawStream;
                    // Error responses read from the error stream so their bodies are still saved;
                    // if that stream is null the status is returned with nothing written.
                    if (responseCode >= 400) {
                        rawStream = connection.getErrorStream();
                    } else {
                        rawStream = connection.getInputStream();
                    }
                    if (rawStream == null) {
                        return responseCode;
                    }
                    InputStream decompressed;
                    if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                        decompressed = new GZIPInputStream(rawStream);
                    } else {
                        decompressed = rawStream;
                    }
                    // Buffering gives convertToJson the mark and reset support it needs to sniff
                    // the first 4096 bytes.
                    BufferedInputStream buffered = new BufferedInputStream(decompressed, 64 * 1024);
                    try {
                        convertToJson(buffered, outputFile);
                    } catch (Throwable e) {
                        FileUtil.closeAfterFailure(buffered, e);
                        throw e;
                    }
                    buffered.close();
                    return responseCode;
                }
            } finally {
                // The connection is released on every path, including each redirect hop before the
                // loop opens the next one.
                connection.disconnect();
            }
        }
        return 0;
    }

    /**
     * Requires a stream that supports mark and reset. Sniffing uses a single read, so the prefix
     * is whatever that read returned, up to 4096 bytes. An empty stream leaves the prefix empty
     * and falls through to the raw copy, which produces an empty file.
     */
    public static void convertToJson(BufferedInputStream input, File outputFile) throws IOException,
            IllegalAccessException, InvocationTargetException, XmlPullParserException {
        // The mark limit equals the buffer size, so reset stays valid after the sniffing read.
        input.mark(4096);
        byte[] buffer = new byte[4096];
        int read = input.read(buffer);
        if (read < 0) {
            read = 0;
        }
        input.reset();
        if (read >= 2) {
            // gzip magic bytes: the body is compressed even though no Content-Encoding said so
            if ((buffer[0] & 0xFF) == 0x1f && (buffer[1] & 0xFF) == 0x8b) {
                BufferedInputStream decoded = new BufferedInputStream(new GZIPInputStream(input), 64 * 1024);
                try {
                    convertToJson(decoded, outputFile);
                } catch (Throwable e) {
                    FileUtil.closeAfterFailure(decoded, e);
                    throw e;
                }
                decoded.close();
                return;
            }
        }
        Charset charset = StandardCharsets.UTF_8;
        // The prefix is decoded as UTF-8 only for detection; a multibyte character cut at the end
        // of the buffer can only affect the tail of the prefix, not the leading markers.
        String prefix = TextTools.trimChars(new String(buffer, 0, read, charset), BOM_CHAR, ' ', '\n', '\r', '\t');
        // An XML declaration counts as a guide only if "<tv" also appears within the sniffed
        // bytes, so other XML files go to the raw copy.
        if ((prefix.startsWith("<?xml") && prefix.contains("<tv"))
                || prefix.startsWith("<tv")
                || prefix.startsWith("<!DOCTYPE tv")) {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns tag names exactly as written, which
            // the name checks below depend on, and the null encoding lets the parser work out the
            // charset itself.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            parser.setInput(input, null);
            // Times are compared in seconds; with now = 1000000 the window is minTs 996400 to
            // maxTs 1108000.
            long now = System.currentTimeMillis() / 1000;
            long minTs = now - (EPG_PAST_MS / 1000);
            long maxTs = now + (EPG_FUTURE_MS / 1000);
            // Maps each channel id to a list of up to three display names, kept in first-seen
            // order and written after the programmes under "c".
            LinkedHashMap channelNames = new LinkedHashMap();
            // Parsing stops once this many programmes have been written, so channel elements after
            // that point are never collected.
            int maxProgrammes = 400000;
            // The output has the shape {"p":[[channelId, start, end, title, desc], ...],
            // "c":{channelId:[names]}}, with times in epoch seconds.
            JsonWriter writer = new JsonWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), charset), 64 * 1024));
            try {
                writer.beginObject();
                writer.name("p");
                writer.beginArray();
                int count = 0;
                // Non-zero while the current programme lies in the kept time window
                long startTs = 0L;
                String currentChannelId = "";
                String currentTitle = "";
                String currentDesc = "";
                long progStart = 0L;
                long progEnd = 0L;
                String currentChannel = "";

                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && count < maxProgrammes; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        String name = parser.getName();
                        if (name != null) {
                            // Each case constant is paired with the equals check inside it, so a
                            // name whose hash collides with a case still falls through without
                            // matching.
                            switch (name.hashCode()) {
                                case -968778980:
                                    if (name.equals("programme")) {
                                        String ch = parser.getAttributeValue(null, "channel");
                                        currentChannelId = (ch == null) ? "" : ch;
                                        startTs = parseTime(parser.getAttributeValue(null, "start"));
                                        long endTs = parseTime(parser.getAttributeValue(null, "stop"));
                                        // Times are always recorded, but startTs stays non-zero
                                        // only for programmes that overlap the window. For
                                        // example, start now-7200 and stop now-3000 is kept
                                        // because the stop is after minTs. With no stop, the end
                                        // counts as now-5400, which is before minTs, so the
                                        // programme is dropped.
                                        if (currentChannelId.length() > 0 && startTs > 0) {
                                            progStart = startTs;
                                            progEnd = endTs;
                                            // A missing stop takes the 30-minute default here too.
                                            startTs = ((endTs > startTs ? endTs : startTs + 1800) > minTs && startTs < maxTs) ? startTs : 0L;
                                        } else {
                                            progStart = startTs;
                                            progEnd = endTs;
                                            startTs = 0L;
                                        }
                                        // Clearing these per programme means only the first title
                                        // and first description inside each programme are kept.
                                        currentTitle = "";
                                        currentDesc = "";
                                    }
                                    break;
                                case 738950403:
                                    if (name.equals("channel")) {
                                        String attr = parser.getAttributeValue(null, "id");
                                        currentChannel = (attr == null) ? "" : attr;
                                    }
                                    break;
                                case 3079825:
                                    // nextText consumes the text and moves the parser onto the
                                    // closing tag, so the loop's next() continues after the
                                    // element; descriptions are read only for in-window
                                    // programmes.
                                    if (name.equals("desc") && startTs > 0 && currentDesc.length() == 0) {
                                        String clean = TextTools.trim(parser.nextText());
                                        currentDesc = TextTools.take(EPG_DESC_LIMIT, clean);
                                    }
                                    break;
                                case 110371416:
                                    if (name.equals("title") && startTs > 0 && currentTitle.length() == 0) {
                                        String clean = TextTools.trim(parser.nextText());
                                        currentTitle = TextTools.take(EPG_TITLE_LIMIT, clean);
                                    }
                                    break;
                                case 1568910518:
                                    // Display names count only between a channel start and end
                                    // tag; blank names are skipped, and a channel id seen twice
                                    // adds to the same list up to three names.
                                    if (name.equals("display-name") && currentChannel.length() > 0) {
                                        String value = TextTools.trim(parser.nextText());
                                        if (value.length() > 0) {
                                            List names = (List) channelNames.get(currentChannel);
                                            if (names == null) {
                                                names = new java.util.ArrayList(2);
                                                channelNames.put(currentChannel, names);
                                            }
                                            if (names.size() < 3) {
                                                names.add(TextTools.take(EPG_DISPLAYNAME_LIMIT, value));
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    } else if (event == XmlPullParser.END_TAG) {
                        String name = parser.getName();
                        if (Objects.equals(name, "channel")) {
                            currentChannel = "";
                        } else if (Objects.equals(name, "programme")) {
                            // Programmes outside the window or without a non-empty title are never
                            // written.
                            if (startTs > 0 && currentTitle.length() > 0) {
                                String idTrim = TextTools.take(EPG_ID_LIMIT, currentChannelId);
                                // A missing or non-increasing stop gets a 30-minute default, so
                                // start 1000 with stop 0 is written as 1000 to 2800.
                                long finalEnd = progEnd > progStart ? progEnd : progStart + 1800;
                                writer.beginArray();
                                writer.value(idTrim);
                                writer.value(progStart);
                                writer.value(finalEnd);
                                writer.value(currentTitle);
                                writer.value(currentDesc);
                                writer.endArray();
                                count++;
                                // Resetting the flag stops title or desc tags that appear after
                                // this programme from being captured until the next programme
                                // starts.
                                startTs = 0L;
                            }
                        }
                    }
                }
                writer.endArray();
                writer.name("c");
                writer.beginObject();

                for (Map.Entry entry : (Set<Map.Entry>) channelNames.entrySet()) {
                    String channelId = (String) entry.getKey();
                    List names = (List) entry.getValue();
                    // Channel ids are capped to the same length as the programme channel ids, so
                    // keys in "c" line up with the ids in "p".
                    String idCut = TextTools.take(EPG_ID_LIMIT, channelId);
                    writer.name(idCut);
                    writer.beginArray();
                    for (Object nameObj : names) {
                        String name = (String) nameObj;
                        writer.value(name);
                    }
                    writer.endArray();
                }
                writer.endObject();
                writer.endObject();
            } catch (Throwable e) {
                // A failure closes the writer while keeping the original error; outputFile may be
                // left holding partial JSON.
                FileUtil.closeAfterFailure(writer, e);
                throw e;
            }
            writer.close();
            return;
        }
        // The JSON branch expects a top-level array; lenient mode also accepts input that strict
        // parsing would reject, such as unquoted names.
        if (prefix.startsWith("[")) {
            JsonReader reader = new JsonReader(new InputStreamReader(input, charset));
            reader.setLenient(true);
            JsonWriter writer = new JsonWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), charset), 64 * 1024));
            try {
                writer.beginArray();
                reader.beginArray();

                while (reader.hasNext()) {
                    // Array elements that are not objects are skipped, so the output array
                    // contains only the filtered objects.
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        reader.skipValue();
                    } else {
                        reader.beginObject();
                        writer.beginObject();

                        while (reader.hasNext()) {
                            String key = reader.nextName();
                            // Keys with no entry in columnLimits are dropped along with their
                            // whole value, nested objects included.
                            Integer limit = (Integer) columnLimits.get(key);
                            if (limit == null) {
                                reader.skipValue();
                            } else {
                                JsonToken type = reader.peek();
                                if (type == JsonToken.STRING) {
                                    String value = reader.nextString();
                                    String shortened;
                                    // Over-long strings are passed through TextTools.take with the
                                    // column's limit and an ellipsis is appended, so the result
                                    // can be one character longer than the limit.
                                    if (value.length() > limit) {
                                        shortened = TextTools.take(limit, value) + "…";
                                    } else {
                                        shortened = value;
                                    }
                                    writer.name(key).value(shortened);
                                } else if (type == JsonToken.NUMBER) {
                                    // Numbers are read as text and parsed by hand, so large
                                    // integer IDs keep full precision instead of going through
                                    // double.
                                    String numValue = reader.nextString();
                                    long n = 0L;
                                    boolean valid = true;

                                    // Parses a whole number without exceptions; overflow or a non-digit marks it invalid
                                    long limitValue = -Long.MAX_VALUE;
                                    long threshold = -256204778801521550L;
                                    if (numValue.length() > 0) {
                                        char firstChar = numValue.charAt(0);
                                        // Only characters below '0', meaning signs, are handled
                                        // here; other non-digits reach the digit loop and fail
                                        // there, and a lone "+" or "-" is invalid.
                                        int comparedToZero = firstChar >= '0' ? (firstChar == '0' ? 0 : 1) : -1;
                                        int i = 0;
                                        boolean negative = false;
                                        if (comparedToZero < 0) {
                                            if (numValue.length() == 1) {
                                                valid = false;
                                            } else if (firstChar == '+') {
                                                i = 1;
                                            } else if (firstChar == '-') {
                                                negative = true;
                                                limitValue = Long.MIN_VALUE;
                                                i = 1;
                                            } else {
                                                valid = false;
                                            }
                                        }

                                        if (valid) {
                                            int len = numValue.length();

                                            long acc = 0L;
                                            for (; i < len; i++) {
                                                int digit = Character.digit((int) numValue.charAt(i), 10);
                                                if (digit < 0) {
                                                    valid = false;
                                                    break;
                                                }
                                                // While acc is not below the starting threshold, no
                                                // overflow check is needed. The first time it drops
                                                // below, the threshold is replaced with limitValue /
                                                // 10, and the number is rejected if acc is already
                                                // past that.
                                                if (acc < threshold) {
                                                    if (threshold != -256204778801521550L || (threshold = limitValue / 10) > acc) {
                                                        valid = false;
                                                        break;
                                                    }
                                                }
                                                // After multiplying by ten, the digit is subtracted
                                                // only if the result would not pass the limit. For
                                                // "123", acc goes 0, -1, -12, -123, which is then
                                                // negated to 123.
                                                acc *= 10L;
                                                long limitWithSign = limitValue + digit;
                                                if (acc < limitWithSign) {
                                                    valid = false;
                                                    break;
                                                }
                                                acc -= digit;
                                            }

                                            if (negative) {
                                                n = acc;
                                            } else {
                                                n = -acc;
                                            }
                                        }
                                    } else {
                                        valid = false;
                                    }

                                    // Values that are not plain integers, such as "1.5", "1e3" or
                                    // out-of-range digit strings, fall back to a double when
                                    // NumberChecks.isNumber accepts them and parsing succeeds;
                                    // anything else is written as 0.
                                    Long resultLong = valid ? n : null;
                                    Object finalValue = resultLong;

                                    if (resultLong == null) {
                                        Double resultDouble;
                                        try {
                                            if (NumberChecks.isNumber(numValue)) {
                                                resultDouble = Double.parseDouble(numValue);
                                            } else {
                                                resultDouble = null;
                                            }
                                        } catch (NumberFormatException e) {
                                            resultDouble = null;
                                        }

                                        Object doubleObj = resultDouble;
                                        if (resultDouble == null) {
                                            doubleObj = 0;
                                        }

                                        finalValue = doubleObj;
                                    }

                                    writer.name(key).value((Number) finalValue);
                                } else if (type == JsonToken.BOOLEAN) {
                                    boolean boolValue = reader.nextBoolean();
                                    writer.name(key).value(boolValue);
                                } else if (type == JsonToken.BEGIN_ARRAY) {
                                    // Arrays shrink to at most their first string element, so
                                    // ["Drama", 2, "Comedy"] becomes ["Drama"] and an array with
                                    // no strings becomes [].
                                    reader.beginArray();
                                    String firstValue = null;
                                    while (reader.hasNext()) {
                                        if (firstValue == null && reader.peek() == JsonToken.STRING) {
                                            firstValue = reader.nextString();
                                        } else {
                                            reader.skipValue();
                                        }
                                    }
                                    reader.endArray();

                                    writer.name(key).beginArray();
                                    if (firstValue != null) {
                                        writer.value(firstValue);
                                    }
                                    writer.endArray();
                                } else {
                                    // Objects and JSON null are skipped, so such a key is left out
                                    // of the output object entirely.
                                    reader.skipValue();
                                }
                            }
                        }
                        reader.endObject();
                        writer.endObject();
                    }
                }
                reader.endArray();
                writer.endArray();
            } catch (Throwable e) {
                FileUtil.closeAfterFailure(writer, e);
                throw e;
            }
            writer.close();
            return;
        }

        // The playlist branch writes one header line, a rebuilt #EXTINF line for each entry, and
        // every line that does not start with "#", such as stream URLs; all other "#" directives
        // are dropped.
        if (prefix.startsWith("#EXTM3U") || prefix.startsWith("#EXTINF")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, charset), 64 * 1024);
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), charset), 64 * 1024);
            try {
                boolean isFirstLine = true;
                String line;
                while ((line = reader.readLine()) != null) {
                    String trimmed = TextTools.trim(line);
                    if (trimmed == null) {
                        break;
                    }
                    trimmed = TextTools.trimChars(trimmed, BOM_CHAR);
                    if (trimmed == null) {
                        break;
                    }
                    if (trimmed.length() != 0) {
                        // The header is written on the first non-empty line whatever it contains.
                        // The url-tvg value is taken from it only if it starts with #EXTM3U, so a
                        // playlist that opens with #EXTINF gets a bare header and that line is
                        // then processed as an entry.
                        if (isFirstLine) {
                            String epgUrl = null;
                            if (trimmed.startsWith("#EXTM3U")) {
                                MatchResult match = RegexPattern.find(tvgUrlPattern, trimmed);
                                if (match != null) {
                                    epgUrl = match.getGroupValues().get(1);
                                }
                            }

                            if (epgUrl != null) {
                                // The pattern's value cannot contain a quote, so the rewritten
                                // attribute stays a single quoted value.
                                writer.write("#EXTM3U url-tvg=\"" + epgUrl + "\"\n");
                            } else {
                                writer.write("#EXTM3U\n");
                            }
                            isFirstLine = false;
                        }

                        if (trimmed.startsWith("#EXTINF")) {
                            // The duration is always rewritten as -1, and attributes follow in
                            // attributeNames order, each only if it appears on the line; an empty
                            // quoted value is kept.
                            StringBuilder builder = new StringBuilder("#EXTINF:-1");

                            for (String attrName : attributeNames) {
                                RegexPattern pattern = attributePatterns.get(attrName);
                                if (pattern == null && !attributePatterns.containsKey(attrName)) {
                                    throw new NoSuchElementException("Key " + attrName + " is missing in the map.");
                                }
                                MatchResult match = RegexPattern.find(pattern, trimmed);
                                if (match != null) {
                                    String value = match.getGroupValues().get(1);
                                    if (value != null) {
                                        builder.append(' ').append(attrName).append("=\"").append(value).append('"');
                                    }
                                }
                            }

                            // The title is everything after the last comma, so a line ending in
                            // "Show, Part 2" gets the title "Part 2"; with no comma the title is
                            // empty.
                            int commaIndex = trimmed.lastIndexOf(',', trimmed.length() - 1);
                            String title = "";
                            if (commaIndex >= 0) {
                                title = TextTools.trim(trimmed.substring(commaIndex + 1));
                            }

                            builder.append(',').append(title);
                            writer.write(builder.toString());
                            writer.write("\n");
                        } else if (!trimmed.startsWith("#")) {
                            writer.write(trimmed);
                            writer.write("\n");
                        }
                    }
                }
            } catch (Throwable e) {
                FileUtil.closeAfterFailure(writer, e);
                throw e;
            }
            writer.close();
            return;
        }

        // Anything not recognised as gzip, XMLTV, JSON array or M3U is copied byte for byte.
        FileOutputStream outputStream = new FileOutputStream(outputFile);

        try {
            byte[] chunkBuffer = new byte[64 * 1024];
            long totalWritten = 0L;
            int chunkRead;
            while ((chunkRead = input.read(chunkBuffer)) >= 0) {
                outputStream.write(chunkBuffer, 0, chunkRead);
                totalWritten += chunkRead;
                // Stop copying once more than 200 MiB have been written
                if (totalWritten > 200L * 1024 * 1024) {
                    break;
                }
            }
        } catch (Throwable e) {
            FileUtil.closeAfterFailure(outputStream, e);
            throw e;
        }
        outputStream.close();
    }

    /**
     * Parses an XMLTV time of 12 to 14 digits (year, month, day, hour, minute and optional
     * seconds) with an optional ±hhmm offset into epoch seconds in UTC. It returns 0 for null, a
     * non-matching string or a parse failure, and the guide code treats 0 as a missing time.
     */
    public static long parseTime(String timeString) {
        if (timeString != null) {
            String timeValue = TextTools.trim(timeString);

            MatchResult match = RegexPattern.find(epgTimePattern, timeValue);
            if (match != null) {
                String baseTime = match.getGroupValues().get(1);

                try {
                    // clear() zeroes milliseconds and other leftover fields; Calendar is lenient
                    // by default, so out-of-range fields such as minute 75 roll over instead of
                    // failing.
                    java.util.Calendar calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
                    calendar.clear();

                    int year = Integer.parseInt(baseTime.substring(0, 4));
                    int month = Integer.parseInt(baseTime.substring(4, 6)) - 1;
                    int day = Integer.parseInt(baseTime.substring(6, 8));
                    int hour = Integer.parseInt(baseTime.substring(8, 10));
                    int minute = Integer.parseInt(baseTime.substring(10, 12));

                    int second = 0;
                    // With exactly 13 digits the last digit is ignored and seconds stay 0.
                    if (baseTime.length() >= 14) {
                        second = Integer.parseInt(baseTime.substring(12, 14));
                    }

                    calendar.set(year, month, day, hour, minute, second);
                    long timeInSeconds = calendar.getTimeInMillis() / 1000;

                    String offsetString = match.getGroupValues().get(2);
                    if (offsetString.length() > 0) {
                        int sign;
                        if (offsetString.charAt(0) == '-') {
                            sign = -1;
                        } else {
                            sign = 1;
                        }

                        int offsetHours = Integer.parseInt(offsetString.substring(1, 3));
                        int offsetMinutes = Integer.parseInt(offsetString.substring(3, 5));

                        // Subtracting the offset converts local time to UTC: 12:00 at +0130 gives
                        // an offset of 5400 seconds and becomes 10:30 UTC.
                        int offsetInSeconds = sign * (offsetHours * 3600 + offsetMinutes * 60);
                        timeInSeconds -= offsetInSeconds;
                    }

                    return timeInSeconds;
                } catch (Exception unused) {
                    return 0L;
                }
            }
        }
        return 0L;
    }

    /**
     * Accepts 1 to 40 letters, digits, underscores or hyphens spanning the whole string.
     */
    public static final RegexPattern idPattern = new RegexPattern("^[A-Za-z0-9_-]{1,40}$");
    /**
     * Group 1 holds the digits and group 2 the optional offset; whitespace between them is allowed
     * and any trailing text is ignored.
     */
    public static final RegexPattern epgTimePattern = new RegexPattern("^(\\d{12,14})\\s*([+-]\\d{4})?");

    /**
     * This order sets the order of attributes in every rewritten #EXTINF line.
     */
    public static final List<String> attributeNames = Arrays.asList(
            "tvg-id",
            "tvg-name",
            "tvg-logo",
            "group-title"
    );

    public static final LinkedHashMap<String, RegexPattern> attributePatterns;

    static {
        int size = attributeNames.size();
        // For the four names the sizing gives 4 / 0.75 + 1, about 6.3, truncated to 6, which the
        // next line raises to the floor of 16.
        int capacity = size < 0 ? size
                : size < 3 ? size + 1
                : size < 1073741824 ? (int) (size / 0.75F + 1.0F) : Integer.MAX_VALUE;
        LinkedHashMap attrs = new LinkedHashMap(capacity >= 16 ? capacity : 16);
        for (String name : attributeNames) {
            // Each pattern captures the quoted value after its attribute name and allows an empty
            // value; the leading 0 argument is passed as given.
            RegexPattern pattern = new RegexPattern(0, name + "=\"([^\"]*)\"");
            attrs.put(name, pattern);
        }
        attributePatterns = attrs;
    }
}
