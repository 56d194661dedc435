package h0;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

/** Reads the app's built-in assets. */
public final class AssetPathHandler {
    public final Context context;

    public AssetPathHandler(Context context) { this.context = context; }

    /** The canonical path of dir, ending in "/". */
    public static String canonicalRoot(File dir) throws IOException {
        String path = dir.getCanonicalPath();
        return path.endsWith("/") ? path : path + "/";
    }

    /** The MIME type for the file name in path ("text/plain" when unknown); .svgz is SVG. */
    public static String mimeType(String path) {
        String type = URLConnection.guessContentTypeFromName(path.endsWith(".svgz") ? path.substring(0, path.length() - 1) : path);
        return type != null ? type : "text/plain";
    }
}
