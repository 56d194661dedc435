/*
 * Tests the updater against a local HTTP server whose status, body and optional hold latch each
 * test sets, while every request's path and query is recorded in asked. setUp points the
 * "updates.url" property at the server and resets the updater's static flags. Covered: a check run
 * through TaskRunner 10, the once-a-day check started by the activity's watchdog, download with
 * hash check and UI unpacking, dotted version comparison, the choice of an installed UI at launch
 * with its trial and bad list, and the queued apk offer.
 */
package update;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import app.media.TaskRunner;
import ca.alnetia.iptv.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;
import java.util.zip.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    private HttpServer server;
    private String base;
    /**
     * Server threads add while the test thread reads, hence a copy-on-write list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test thread writes these and the server thread reads them.
     */
    private volatile int status = 200;
    private volatile byte[] body = "{}".getBytes(UTF_8);
    /**
     * Null answers at once. A latch holds every request until it is counted down or 20 s pass.
     */
    private volatile CountDownLatch hold;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            asked.add(x.getRequestURI().toString());
            try { if (hold != null) hold.await(20, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            // Status and body are read per request, so a change between calls applies to the next
            // one.
            x.sendResponseHeaders(status, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("updates.url", base);
        // The statics outlive a test, so a previous check flag or version would carry over without
        // this reset.
        Updater.checking = false;
        Updater.activeVersion = "";
    }

    @After public void tearDown() {
        server.stop(0);
        // Cleared so tests outside this class do not reach a stopped server.
        System.clearProperty("updates.url");
    }

    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(f)) { o.write(text.getBytes(UTF_8)); }
    }

    /**
     * Arguments alternate entry name and text; an odd count throws on the missing text.
     */
    private static byte[] zip(String... nameText) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            for (int i = 0; i < nameText.length; i += 2) {
                z.putNextEntry(new ZipEntry(nameText[i]));
                z.write(nameText[i + 1].getBytes(UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // A manifest signed with a throwaway key, not the app's.
    private JSONObject signedElsewhere(KeyPair key, String kind) throws Exception {
        // The manifest claims version 9.0 with sha256 "00".
        String manifest = "{\"kind\":\"" + kind + "\",\"os\":\"android\",\"ver\":\"9.0\",\"sha256\":\"00\"}";
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(key.getPrivate());
        s.update(manifest.getBytes(UTF_8));
        // The url ends in the kind, so a download would ask for /ui or /app.
        return new JSONObject().put("manifest", manifest).put("url", base + "/" + kind)
                .put("sig", Base64.getEncoder().encodeToString(s.sign()));
    }

    @Test public void checkAgainstLocalServer() throws Exception {
        Updater.writeState(ctx, new JSONObject().put("ui", new JSONObject().put("ver", "1.11")));
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        body = new JSONObject().put("ui", signedElsewhere(key, "ui")).put("app", signedElsewhere(key, "app"))
                .toString().getBytes(UTF_8);
        long t = System.currentTimeMillis();
        // Runs on the test thread, so the request and the state write are done when it returns.
        new TaskRunner(10, ctx).run();
        JSONObject state = Updater.readState(ctx);
        // The check stamps "last" with a time no earlier than its start.
        assertTrue(state.getLong("last") >= t);
        // The installed UI is newer than the built-in 1.10.3; nothing downloaded nor installed.
        assertEquals(List.of("/wp-json/demo-tv/v1/desktop?os=android&arch=any&app=1.10.3&ui=1.11"), asked);
        assertFalse(state.has("apk"));
        assertFalse(new File(ctx.getFilesDir(), "ui/9.0").exists());

        // An older installed UI: the built-in version is sent. A non-200 answer fails the check.
        Updater.writeState(ctx, new JSONObject().put("ui", new JSONObject().put("ver", "1.9")));
        asked.clear();
        status = 500;
        // Set beforehand to show that a failed check clears it.
        Updater.checking = true;
        new TaskRunner(10, ctx).run();
        assertTrue(asked.get(0).endsWith("&ui=1.10.3"));
        assertTrue(ShadowLog.getLogsForTag("DemoTV").stream().anyMatch(l -> l.msg.equals("update: check failed http 500")));
        assertFalse(Updater.checking);
    }

    private static List<Thread> checkThreads() {
        // Threads named "update-check" that are still running.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(th -> th.getName().equals("update-check") && th.isAlive()).collect(Collectors.toList());
    }

    @Test public void watchdogStartsOneCheckADay() throws Exception {
        // The latch blocks the check's request, so the check stays in progress.
        hold = new CountDownLatch(1);
        MainActivity a = launch();
        // Two simulated minutes after launch the watchdog has started a check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(Updater.checking);
        // Running the watchdog again while a check is in progress adds no thread.
        a.watchdog.run();
        assertEquals(1, checkThreads().size());
        hold.countDown();
        for (Thread th : checkThreads()) th.join(20000);
        assertFalse(Updater.checking);
        // Once the check has ended, another run the same day starts nothing, and asked stays at
        // one request.
        a.watchdog.run();
        assertFalse(Updater.checking);
        assertEquals(1, asked.size());
    }

    @Test public void downloadAndInstallUi() throws Exception {
        body = zip("index.html", "<p>", "css/a.css", "b{}", "manifest.json", "{\"minApp\":\"1.9\"}");
        // Signum 1 keeps the digest positive, and %064x pads it to 64 lowercase hex digits.
        String sha = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(body)));
        File f = new File(ctx.getCacheDir(), "updates/ui.pixui");
        Updater.download(base + "/ui", f, new JSONObject().put("sha256", sha));
        // Returns the manifest's minApp and unpacks under files/ui/2.0.
        assertEquals("1.9", Updater.installUi(ctx, f, "2.0"));
        assertTrue(new File(ctx.getFilesDir(), "ui/2.0/css/a.css").isFile());

        File g = new File(ctx.getCacheDir(), "updates/bad.pixui");
        // A wrong hash throws IOException and removes the downloaded file.
        try { Updater.download(base + "/ui", g, new JSONObject().put("sha256", "00")); fail(); } catch (IOException e) { }
        assertFalse(g.exists());

        // An entry named with "../" makes the install throw, and nothing is written beside the
        // version folders.
        try (OutputStream o = new FileOutputStream(g)) { o.write(zip("../evil.html", "x")); }
        try { Updater.installUi(ctx, g, "2.1"); fail(); } catch (IOException e) { }
        assertFalse(new File(ctx.getFilesDir(), "ui/evil.html").exists());
    }

    @Test public void isNewerComparesDottedNumbers() {
        // Parts compare as numbers, so 10 beats 9 and an extra part wins. "1.10" equals "1.10.0",
        // and a non-numeric or empty version is not newer here.
        assertTrue(Updater.isNewer("1.10", "1.9"));
        assertTrue(Updater.isNewer("1.10.3.1", "1.10.3"));
        assertTrue(Updater.isNewer("2", "1.99.99"));
        assertFalse(Updater.isNewer("1.10.3", "1.10.3"));
        assertFalse(Updater.isNewer("1.10", "1.10.0"));
        assertFalse(Updater.isNewer("1.9", "1.10"));
        assertFalse(Updater.isNewer("1.x", "1.0"));
        assertFalse(Updater.isNewer("", "1.10.3"));
    }

    private static String served(MainActivity a) throws IOException {
        Uri uri = Uri.parse("https://appassets.androidplatform.net/assets/index.html");
        // The proxy answers getUrl, getRequestHeaders and getMethod. Every other method returns
        // false, which suits only the boolean ones.
        WebResourceRequest r = (WebResourceRequest) Proxy.newProxyInstance(UpdaterTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> m.getName().equals("getUrl") ? uri
                        : m.getName().equals("getRequestHeaders") ? Map.of() : m.getName().equals("getMethod") ? "GET" : false);
        // The body comes from whichever UI folder the activity chose.
        InputStream in = shadowOf(a.web).getWebViewClient().shouldInterceptRequest(a.web, r).getData();
        return new String(in.readAllBytes(), UTF_8);
    }

    @Test public void launchChoosesInstalledUiOnTrial() throws Exception {
        File dir = new File(ctx.getFilesDir(), "ui/1.11");
        write(new File(dir, "index.html"), "<p>1.11</p>");
        // Installed 1.11 needing app 1.10, which 1.10.3 satisfies.
        Updater.writeState(ctx, new JSONObject().put("ui", new JSONObject().put("ver", "1.11").put("minApp", "1.10")));
        MainActivity a = launch();
        assertEquals(dir, a.uiDir);
        assertEquals("<p>1.11</p>", served(a));
        // Loading an installed UI records its version as "trial".
        assertEquals("1.11", Updater.readState(ctx).getString("trial"));
        // The page defines PIX_KEY: the trial ends.
        WebViewClient client = shadowOf(a.web).getWebViewClient();
        client.onPageFinished(a.web, "https://appassets.androidplatform.net/assets/index.html");
        // When the page finishes, the activity asks for typeof PIX_KEY. The JSON-quoted answer
        // "function" ends the trial.
        assertEquals("typeof window.PIX_KEY", shadowOf(a.web).getLastEvaluatedJavascript());
        shadowOf(a.web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"function\"");
        assertFalse(Updater.readState(ctx).has("trial"));

        // Loaded again, this time not confirmed: on the bad list at the next launch.
        assertEquals(dir, launch().uiDir);
        // The launch just before started a new trial, left unconfirmed. This launch puts 1.11 on
        // the bad list and falls back to the built-in UI.
        a = launch();
        assertNull(a.uiDir);
        JSONObject state = Updater.readState(ctx);
        assertEquals("[\"1.11\"]", state.getJSONArray("bad").toString());
        assertFalse(state.has("trial"));
        assertTrue(served(a).contains("var VERSION = '1.10.3'"));

        // Older than the built-in UI, or needing a newer app: not loaded.
        write(new File(ctx.getFilesDir(), "ui/1.9/index.html"), "");
        Updater.writeState(ctx, new JSONObject().put("ui", new JSONObject().put("ver", "1.9")));
        assertNull(launch().uiDir);
        write(new File(ctx.getFilesDir(), "ui/1.12/index.html"), "");
        Updater.writeState(ctx, new JSONObject().put("ui", new JSONObject().put("ver", "1.12").put("minApp", "1.11")));
        assertNull(launch().uiDir);
        // A rejected UI leaves no trial behind.
        assertFalse(Updater.readState(ctx).has("trial"));
    }

    @Test public void queuedApkOfferedOnceADayOrDropped() throws Exception {
        // A newer apk, an older apk and a non-apk file, all in the updates folder.
        File apk = new File(ctx.getCacheDir(), "updates/DemoTV_1.11.0.apk");
        File other = new File(apk.getParentFile(), "DemoTV_1.9.apk");
        File keep = new File(apk.getParentFile(), "ui-2.0.pixui");
        write(apk, "a");
        write(other, "b");
        write(keep, "c");
        // Last asked two days ago, so the offer is due.
        Updater.writeState(ctx, new JSONObject().put("apk", new JSONObject().put("ver", "1.11.0")
                .put("file", apk.getPath()).put("asked", System.currentTimeMillis() - 2 * 86400000L)));
        MainActivity a = launch();
        // After 4 s the offer starts a view intent with the apk's content URI and package-archive
        // type.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("content://ca.alnetia.iptv.updates/updates/DemoTV_1.11.0.apk", i.getData().toString());
        assertEquals("application/vnd.android.package-archive", i.getType());
        // Run again at once, the offer starts nothing the same day.
        new TaskRunner(9, a).run();
        assertNull(shadowOf(a).getNextStartedActivity());

        // Not newer than 1.10.3: dropped with every cached .apk.
        Updater.writeState(ctx, new JSONObject().put("apk", new JSONObject().put("ver", "1.10.3").put("file", apk.getPath())));
        new TaskRunner(9, a).run();
        assertFalse(Updater.readState(ctx).has("apk"));
        // Both cached .apk files go, and the .pixui file stays.
        assertFalse(apk.exists() || other.exists());
        assertTrue(keep.exists());
        // Newer but its file missing: dropped.
        Updater.writeState(ctx, new JSONObject().put("apk", new JSONObject().put("ver", "1.12").put("file", apk.getPath())));
        new TaskRunner(9, a).run();
        assertFalse(Updater.readState(ctx).has("apk"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
