/*
 * Runs MainActivity under Robolectric against a local HttpServer whose replies come from the
 * bodies map and whose request counts go into hits. The tests drive the app through the JavaScript
 * bridge and through the WebView client's request interception. Each test fills bodies before
 * calling start(), so the activity is built only once the server is listening. The server is bound
 * and stopped again for every test. Background results are awaited by idling the main looper until
 * the last evaluated script contains an expected piece, and hit counts show what was fetched once,
 * cached or never fetched.
 */
package app.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.*;
import ca.alnetia.iptv.MainActivity;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import o1.DataSource;
import o1.DataSpec;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Playlists, images, assets and the cue taps, through MainActivity against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    static final String HOST = "https://appassets.androidplatform.net";
    static final String VTT = "WEBVTT\n\n00:00.000 --> 00:01.000\n<b>Hello</b>\n\n1\n00:01.000 --> 00:02.000\nWorld\n";
    /**
     * Maps a path to its response body; a path with no entry is answered 404 with no body. It is
     * filled before start() and only read by the server afterwards.
     */
    final Map<String, byte[]> bodies = new HashMap<>();
    /**
     * Counts requests per path on the server's threads, so every access locks the map.
     */
    final Map<String, Integer> hits = new HashMap<>();
    HttpServer server;
    String base;
    MainActivity a;

    @Before public void serve() throws IOException {
        // Port 0 lets the system pick a free port, which is read back into base once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            synchronized (hits) { hits.merge(p, 1, Integer::sum); }
            byte[] b = bodies.get(p);
            // /r always answers 302 toward /p.png with no body, so the image test can check that
            // redirects are followed.
            if (p.equals("/r")) x.getResponseHeaders().add("Location", "/p.png");
            // A length of -1 tells HttpServer there is no response body, which the 404 case needs
            // because b is null.
            x.sendResponseHeaders(p.equals("/r") ? 302 : b == null ? 404 : 200, b == null ? -1 : b.length);
            if (b != null) x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After public void end() { server.stop(0); }

    /**
     * Builds the activity through its whole setup, which registers the bridge and the WebView
     * client that the helpers below read.
     */
    void start() { a = Robolectric.buildActivity(MainActivity.class).setup().get(); }

    PlayerBridge bridge() { return (PlayerBridge) shadowOf(a.web).getJavascriptInterface("AndroidPix"); }

    int hits(String p) { synchronized (hits) { return hits.getOrDefault(p, 0); } }

    /**
     * A bare main-frame GET with no headers is enough for shouldInterceptRequest and
     * shouldOverrideUrlLoading to route on the URL.
     */
    static WebResourceRequest req(String url) {
        Uri u = Uri.parse(url);
        return new WebResourceRequest() {
            public Uri getUrl() { return u; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    WebViewClient client() { return shadowOf(a.web).getWebViewClient(); }

    WebResourceResponse get(String url) { return client().shouldInterceptRequest(a.web, req(url)); }

    static byte[] read(WebResourceResponse r) throws IOException {
        try (InputStream in = r.getData()) { return in.readAllBytes(); }
    }

    /**
     * Asks the page host's /img route for the server path, URL-encoded as its u parameter, at
     * width w.
     */
    WebResourceResponse image(String path, int w) throws Exception {
        return get(HOST + "/img?u=" + URLEncoder.encode(base + path, "UTF-8") + "&w=" + w);
    }

    /** Runs the main looper until the page's last script contains s (background work included). */
    String await(String s) throws InterruptedException {
        String j = null;
        // 500 rounds of 20 ms give about ten seconds before the wait fails with the last script
        // seen.
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            // Idling runs posted tasks, including evaluateJavascript calls queued by background
            // threads since the previous round.
            shadowOf(Looper.getMainLooper()).idle();
            j = shadowOf(a.web).getLastEvaluatedJavascript();
            if (j != null && j.contains(s)) return j;
        }
        throw new AssertionError("last script: " + j);
    }

    @Test public void playlistComesBackThroughTheCallbackAndIsServedOnce() throws Exception {
        bodies.put("/l.m3u", ("#EXTM3U url-tvg=\"http://g/e.xml\" x-tvg-shift=\"1\"\n\n# note\n"
            + "#EXTINF:5 tvg-id=\"a\" tvg-chno=\"3\" tvg-logo=\"\" group-title=\"News\",A One\n http://s/1 \n")
            .getBytes(StandardCharsets.UTF_8));
        start();
        PlayerBridge b = bridge();
        // Callback names that could break out of the page script are refused before any fetch.
        b.httpGet(base + "/l.m3u", "a.b", 1);
        b.httpGet(base + "/l.m3u", "a\"b", 2);
        b.httpGet(base + "/l.m3u", "cb", 7);
        // The callback receives the request id, the HTTP status and a one-time /net/ path under
        // the page host where the body can be read.
        Matcher m = Pattern.compile("^window\\.cb && window\\.cb\\(7, 200, \"(/net/[\\w-]+)\"\\)$").matcher(await("cb(7,"));
        assertTrue(m.find());
        WebResourceResponse r = get(HOST + m.group(1));
        assertEquals(200, r.getStatusCode());
        // The served playlist is rewritten. The header keeps url-tvg but drops x-tvg-shift, the
        // blank and "# note" lines go, duration 5 becomes -1, tvg-chno is dropped while the empty
        // tvg-logo stays, and the spaces around the stream URL are trimmed.
        assertEquals("#EXTM3U url-tvg=\"http://g/e.xml\"\n#EXTINF:-1 tvg-id=\"a\" tvg-logo=\"\" group-title=\"News\",A One\nhttp://s/1\n",
            new String(read(r), StandardCharsets.UTF_8));
        // A second read of the same path is 404, so each fetched body can be read only once.
        assertEquals(404, get(HOST + m.group(1)).getStatusCode());
        // An encoded ../ in the id is refused rather than resolved outside the stored bodies.
        assertEquals(404, get(HOST + "/net/..%2Fx").getStatusCode());
        b.httpGet(base + "/gone", "cb", 8);
        // The server's 404 is passed through as the status, still with a /net/ path.
        assertTrue(await("cb(8,").contains("(8, 404, \"/net/"));
        b.httpGet("no url", "cb", 9);
        // An address that cannot be fetched reports status 0.
        assertTrue(await("cb(9,").contains("(9, 0, \"/net/"));
        // Draining the executor makes the count final: only the cb request reached /l.m3u, so
        // neither refused call fetched anything.
        a.net.executor.shutdown();
        assertTrue(a.net.executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(1, hits("/l.m3u"));
    }

    static byte[] png(int w, int h) throws IOException {
        // A blank RGB image; only its size matters to the resize checks.
        BufferedImage i = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(i, "png", out);
        return out.toByteArray();
    }

    @Test public void imageIsResizedCachedAndAFailureIsRemembered() throws Exception {
        bodies.put("/p.png", png(1000, 500));
        start();
        // /r redirects to /p.png
        WebResourceResponse r = image("/r", 300);
        // Resized images come back as JPEG even though the source is PNG.
        assertEquals("image/jpeg", r.getMimeType());
        BufferedImage i = ImageIO.read(new ByteArrayInputStream(read(r)));
        assertEquals(300, i.getWidth());
        // Width 300 from 1000 keeps the 2:1 ratio: 500 × 300 / 1000 = 150.
        assertEquals(150, i.getHeight());
        assertEquals("image/jpeg", image("/r", 300).getMimeType());
        // The repeat request for the same URL and width is served from the cache, so /p.png was
        // fetched only once.
        assertEquals(1, hits("/p.png"));
        for (int n = 0; n < 2; n++) {
            r = image("/x", 300);
            assertEquals(404, r.getStatusCode());
            // A failed image is an empty 404 response rather than a null one.
            assertEquals(0, read(r).length);
        }
        // Both requests for /x count once at the server, so the failure is remembered and not
        // retried.
        assertEquals(1, hits("/x"));
    }

    static File sparse(File dir, String name, long size, long age) throws IOException {
        File f = new File(dir, name);
        // setLength makes large files without writing their bytes, so 260 MB costs little real
        // disk.
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.setLength(size); }
        // Backdating sets the oldest-first order: a.jpg is 3,000 s old, b.jpg 2,000 s and c.jpg
        // 1,000 s.
        f.setLastModified(System.currentTimeMillis() - age);
        return f;
    }

    @Test public void cacheIsTrimmedOldestFirstOnThe201stWrite() throws Exception {
        bodies.put("/p.png", png(200, 100));
        start();
        File d = a.cache.cacheDir;
        long mb = 1 << 20;
        File old = sparse(d, "a.jpg", 100 * mb, 3_000_000), mid = sparse(d, "b.jpg", 100 * mb, 2_000_000),
            young = sparse(d, "c.jpg", 60 * mb, 1_000_000);
        // The cache counts its writes in generation; at 199 the next write is the 200th, which
        // trims nothing.
        a.cache.generation = 199;
        assertTrue(read(image("/p.png", 100)).length > 0);
        assertTrue(old.exists());
        // The 201st write finds 260 MB and deletes the least recently used file until under 200 MB.
        assertTrue(read(image("/p.png", 120)).length > 0);
        assertFalse(old.exists());
        assertTrue(mid.exists() && young.exists());
        // Trimming resets the write count to 0.
        assertEquals(0, a.cache.generation);
    }

    @Test public void routerServesTheBuiltInPageAndReplacesADeadRenderer() throws Exception {
        start();
        WebResourceResponse r = get(HOST + "/assets/index.html");
        assertEquals("text/html", r.getMimeType());
        assertTrue(new String(read(r), StandardCharsets.UTF_8).contains("var VERSION = '1.10.3'"));
        // A ../ that leaves the assets folder yields a response with no data.
        assertNull(get(HOST + "/assets/../AndroidManifest.xml").getData());
        // Other hosts are kept out of the WebView (true), while the page host loads inside it
        // (false).
        assertTrue(client().shouldOverrideUrlLoading(a.web, req("https://example.com/")));
        assertFalse(client().shouldOverrideUrlLoading(a.web, req(HOST + "/assets/index.html")));
        WebView old = a.web;
        // Returning true reports that the app handled the dead renderer itself.
        assertTrue(client().onRenderProcessGone(old, new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        }));
        // The old view is replaced in a.root by a fresh one, which reloads the page with
        // recovered=1 and gets the AndroidPix bridge again.
        assertNotSame(old, a.web);
        assertSame(a.root, a.web.getParent());
        assertNull(old.getParent());
        assertEquals(HOST + "/assets/index.html?recovered=1", shadowOf(a.web).getLastLoadedUrl());
        assertNotNull(shadowOf(a.web).getJavascriptInterface("AndroidPix"));
    }

    @Test public void installedUiFolderIsServedAndGuarded() throws Exception {
        File files = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir();
        // The sibling shares the 9.0.0 prefix, so it checks that the folder guard is not a plain
        // string-prefix match.
        File ui = new File(files, "ui/9.0.0"), sibling = new File(files, "ui/9.0.0x");
        ui.mkdirs();
        sibling.mkdirs();
        Files.write(new File(ui, "index.html").toPath(), "<p>new".getBytes());
        Files.write(new File(sibling, "index.html").toPath(), "<p>other".getBytes());
        // An update.json naming ver 9.0.0 makes files/ui/9.0.0 the folder served for /assets/.
        Files.write(new File(files, "update.json").toPath(), "{\"ui\":{\"ver\":\"9.0.0\",\"minApp\":\"1.0\"}}".getBytes());
        start();
        assertEquals("<p>new", new String(read(get(HOST + "/assets/index.html"))));
        // Paths climbing out of the installed folder, either into files/ or into the sibling, give
        // no data.
        assertNull(get(HOST + "/assets/../../update.json").getData());
        assertNull(get(HOST + "/assets/../9.0.0x/index.html").getData());
    }

    static void readAll(DataSource s, String url) throws IOException {
        s.open(new DataSpec(Uri.parse(url)));
        byte[] buf = new byte[5];
        // Five-byte reads drive the source in many small steps until it returns a count of zero or
        // less.
        while (s.read(buf, 0, buf.length) > 0) { }
        s.close();
    }

    @Test public void cueTapsFillTheCueMapAndReachThePageAhead() throws Exception {
        bodies.put("/s.vtt", VTT.getBytes(StandardCharsets.UTF_8));
        bodies.put("/t.txt", "WEBVTTX is not a subtitle".getBytes(StandardCharsets.UTF_8));
        start();
        PlayerController p = a.player;
        // A WebVTT item played in cue mode: the player reads it through the cue taps.
        bridge().setCueMode(true);
        bridge().play(base + "/s.vtt", "{}");
        // The page is told playback started before any cue check.
        await("playing");
        // 400 ms is the delay before queued cues are sent, as the batching test shows at 399 and
        // 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The bold tags are stripped, and the cues from the tapped file go out with an empty
        // language.
        assertEquals("window.PIX_PLAYER_NATIVE && window.PIX_PLAYER_NATIVE(\"cueahead\", \"{\\\"lang\\\":\\\"\\\",\\\"t\\\":[\\\"Hello\\\",\\\"World\\\"]}\")",
            shadowOf(a.web).getLastEvaluatedJavascript());
        // A body that only starts like WebVTT is not tapped.
        readAll(p.player.mediaSourceFactory.dataSourceFactory.createDataSource(), base + "/t.txt");
        // The cue map still holds only the entries from s.vtt, so the WEBVTTX body added nothing.
        assertEquals("{=[Hello, World]}", p.cueMap.toString());
        media.TrackFormat f = new media.TrackFormat();
        f.language = "en";
        f.sampleMimeType = "text/vtt";
        List<String> shown = new ArrayList<>();
        // Parsing through the player's own subtitle parser with language en yields the same two
        // texts and queues them under en.
        p.player.mediaSourceFactory.subtitleParserFactory.create(f).parse(VTT.getBytes(StandardCharsets.UTF_8), c -> shown.addAll(c.texts));
        assertEquals(Arrays.asList("Hello", "World"), shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After the next 400 ms the same cues reach the page again, this time tagged en.
        await("{\\\"lang\\\":\\\"en\\\",\\\"t\\\":[\\\"Hello\\\",\\\"World\\\"]}");
    }
}
