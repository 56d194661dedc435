// Stand-in for the media player library's MIME type helpers: only the members this app calls.
package media;

import java.util.Locale;

public class Strings {
    // MIME types compare in lower case.
    public static String normalize(String mimeType) { return mimeType == null ? null : mimeType.toLowerCase(Locale.US); }
}
