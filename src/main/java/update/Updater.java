package update;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import app.media2.MultiAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The self-update store: the state file update.json (last, ui {ver, minApp}, apk {ver, file,
 * asked}, bad [], trial), version checks, signed manifests and the packages they describe.
 */
public final class Updater {
    // The update server; the system property updates.url replaces it (e.g. http://127.0.0.1:8080).
    private static final String BASE = "https://updates.example";
    // The built-in UI's version, read once by uiVersion.
    public static String bundledUiVersion;
    // The installed UI on trial in this run; the page clears the trial by defining PIX_KEY.
    public static String activeVersion = "";
    // True while a check runs: the watchdog sets it, TaskRunner case 10 clears it.
    public static volatile boolean checking;

    public static File baseDir(Context context) { return context.getFilesDir(); }

    // A missing or unreadable state file reads as an empty state.
    public static synchronized JSONObject readState(Context context) {
        try {
            return new JSONObject(readText(new FileInputStream(new File(baseDir(context), "update.json"))));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    public static synchronized void writeState(Context context, JSONObject state) {
        try (OutputStream out = new FileOutputStream(new File(baseDir(context), "update.json"))) {
            out.write(state.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("DemoTV", "update: state not saved " + e.getMessage());
        }
    }

    // Whether dotted version a is newer than b; a missing or non-numeric part counts as 0.
    public static boolean isNewer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c > 0;
        }
        return false;
    }

    private static long part(String[] parts, int i) {
        try { return i < parts.length ? Long.parseLong(parts[i].trim()) : 0; } catch (NumberFormatException e) { return 0; }
    }

    // The built-in UI's version: var VERSION = '…' in assets/index.html, or "" when absent.
    public static synchronized String uiVersion(Context context) {
        if (bundledUiVersion == null) {
            try {
                // Kind 12 takes convert's default branch, the VERSION match.
                Object v = new MultiAdapter(12).convert(readText(context.getAssets().open("index.html")));
                bundledUiVersion = v != null ? (String) v : "";
            } catch (IOException e) {
                return "";
            }
        }
        return bundledUiVersion;
    }

    public static HttpURLConnection open(String url) throws IOException {
        String base = System.getProperty("updates.url");
        if (base != null && url.startsWith(BASE)) url = base + url.substring(BASE.length());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    // The manifest JSON in info.manifest when info.sig (Base64 SHA256withRSA over that text)
    // verifies with the app's public key; else null.
    public static JSONObject manifest(JSONObject info) {
        if (info == null) return null;
        try {
            String text = info.getString("manifest");
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify((PublicKey) new MultiAdapter(12).execute());
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(info.getString("sig"), Base64.DEFAULT)) ? new JSONObject(text) : null;
        } catch (Exception e) {
            return null;
        }
    }

    // Writes the body at url to file; one whose SHA-256 is not the manifest's sha256 is deleted.
    public static void download(String url, File file, JSONObject manifest) throws IOException, GeneralSecurityException {
        file.getParentFile().mkdirs();
        HttpURLConnection connection = open(url);
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        try {
            if (connection.getResponseCode() != 200) throw new IOException("http " + connection.getResponseCode());
            try (InputStream in = new DigestInputStream(connection.getInputStream(), sha);
                 OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
            }
        } finally {
            connection.disconnect();
        }
        if (!String.format("%064x", new BigInteger(1, sha.digest())).equalsIgnoreCase(manifest.optString("sha256"))) {
            file.delete();
            throw new IOException("sha256 mismatch " + file.getName());
        }
    }

    // Unpacks a UI package into ui/<ver>/ under baseDir, refusing any entry that would leave it;
    // returns the minApp of its manifest.json, or "".
    public static String installUi(Context context, File file, String ver) throws IOException, JSONException {
        File root = new File(baseDir(context), "ui/" + ver).getCanonicalFile();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File out = new File(root, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root.getPath() + File.separator))
                    throw new IOException("entry outside the package folder: " + entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream o = new FileOutputStream(out)) { copy(zip, o); }
            }
        }
        File manifest = new File(root, "manifest.json");
        return manifest.exists() ? new JSONObject(readText(new FileInputStream(manifest))).optString("minApp") : "";
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
    }

    // Reads the stream whole as UTF-8 and closes it.
    private static String readText(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(i, bytes);
            return bytes.toString("UTF-8");
        }
    }
}
