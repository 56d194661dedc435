/*
 * Stores downloaded images as files in an "img" folder under the app cache directory and trims
 * that folder by age once it grows too large. It downloads image bytes over HTTP, following
 * redirects by hand and capping the body size, and guesses a MIME type from a path's extension. It
 * also builds an empty 404 response for a WebView. The constructor creates the folder, so every
 * other instance method can assume it exists.
 */
package app.audio;

import android.webkit.WebResourceResponse;

import ca.alnetia.iptv.MainActivity;

import files.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public final class ImageCache {
    public final File cacheDir;
    public volatile int generation;

    /**
     * Lowercases the path and cuts it at the first '?', then picks the type by extension; anything
     * else, including no extension, becomes image/jpeg. Example: "Logo.PNG?v=2" becomes
     * "logo.png", which gives image/png.
     */
    public static String mimeTypeOf(String path) {
        String lowerCase = path.toLowerCase(Locale.ROOT);
        int queryIndex = lowerCase.indexOf('?', 0);
        String withoutQuery = lowerCase;
        if (queryIndex != -1) {
            withoutQuery = lowerCase.substring(0, queryIndex);
        }
        return withoutQuery.endsWith(".svg") ? "image/svg+xml" : withoutQuery.endsWith(".png") ? "image/png" : withoutQuery.endsWith(".webp") ? "image/webp" : withoutQuery.endsWith(".gif") ? "image/gif" : "image/jpeg";
    }

    /**
     * Sums the lengths of the folder's direct entries; listFiles returns null when the folder
     * can't be read, and then nothing is deleted.
     */
    public final void trimCache() {
        File[] files = this.cacheDir.listFiles();
        if (files != null) {
            long totalSize = 0;
            for (File file : files) {
                totalSize += file.length();
            }
            // Once the cache reaches 250 MB, delete files in comparator order until it is under 200 MB
            if (totalSize >= 262144000) {
                // Sorting by ascending lastModified puts the oldest files first, so they are
                // removed first.
                Comparator<File> fileAgeComparator = Comparator.comparingLong(File::lastModified);
                File[] sortedFiles = files;
                if (files.length != 0) {
                    sortedFiles = Arrays.copyOf(files, files.length);
                    if (sortedFiles.length > 1) {
                        Arrays.sort(sortedFiles, fileAgeComparator);
                    }
                }
                // The running total is reduced by each file's length as it goes, and the loop
                // stops as soon as the total is under the lower limit. Example: a 260 MB total
                // deletes oldest files until it drops below 200 MB.
                for (File file : Arrays.asList(sortedFiles)) {
                    if (totalSize < 209715200) {
                        return;
                    }
                    totalSize -= file.length();
                    file.delete();
                }
            }
        }
    }

    /**
     * mkdirs creates the "img" folder if it is missing; its result is not checked.
     */
    public ImageCache(MainActivity mainActivity) {
        File file = new File(mainActivity.getCacheDir(), "img");
        file.mkdirs();
        this.cacheDir = file;
    }

    /**
     * Returns the whole body only for a final 200 response. It returns null for other non-3xx
     * codes, a redirect without Location, a body over 12582912 bytes (12 MiB, declared or actually
     * read), or when the fifth attempt is still a redirect. At most four redirects are therefore
     * followed.
     */
    public static byte[] fetchBytes(String url) throws IOException, IllegalAccessException, InvocationTargetException {
        for (int attempt = 0; attempt < 5; attempt++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Automatic redirects are off, so each hop uses one loop attempt and a relative
                // Location can be resolved against the current URL.
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("User-Agent", "ExampleIPTV/1.0 (Android; +https://vendor.example/iptv/)");
                int responseCode = connection.getResponseCode();
                // Every 3xx code is treated as a redirect, 304 included.
                if (300 <= responseCode && responseCode < 400) {
                    URL baseUrl = new URL(url);
                    String location = connection.getHeaderField("Location");
                    if (location == null) {
                        return null;
                    }
                    // Redirects are followed by hand, resolving relative locations
                    url = new URL(baseUrl, location).toString();
                } else {
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    // getContentLength gives -1 when the length is unknown, so only a declared
                    // length above the limit is rejected here.
                    int contentLength = connection.getContentLength();
                    if (contentLength > 12582912) {
                        return null;
                    }
                    // The buffer starts at the declared length, or at 64 KiB when the length is
                    // unknown or zero.
                    ByteArrayOutputStream output = new ByteArrayOutputStream(contentLength <= 0 ? 65536 : contentLength);
                    byte[] buffer = new byte[32768];
                    InputStream inputStream = connection.getInputStream();
                    boolean complete = false;
                    try {
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read < 0) {
                                complete = true;
                                break;
                            }
                            output.write(buffer, 0, read);
                            // This check also covers a missing or understated Content-Length:
                            // reading stops once the limit is passed, complete stays false, and
                            // null is returned.
                            if (output.size() > 12582912) {
                                break;
                            }
                        }
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            // On a read failure, the stream and the first throwable go to
                            // FileUtil.closeAfterFailure before the throwable is rethrown; the
                            // finally block still disconnects.
                            FileUtil.closeAfterFailure(inputStream, th);
                            throw th2;
                        }
                    }
                    inputStream.close();
                    return complete ? output.toByteArray() : null;
                }
            } finally {
                // Runs for every attempt, including redirect hops and early null returns, so each
                // connection is released before the next is opened.
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Status 404 "Not Found" with an empty body and the image/png type; each call creates a new
     * empty stream.
     */
    public static WebResourceResponse notFoundResponse() {
        return new WebResourceResponse("image/png", null, HttpURLConnection.HTTP_NOT_FOUND, "Not Found", Collections.emptyMap(), new ByteArrayInputStream(new byte[0]));
    }
}
