// Stand-in for the media player library's util helpers: only the members this app calls.
package util;

import java.util.Locale;

public class MathUtils {
    public static String toUpperCase(String text) { return text == null ? null : text.toUpperCase(Locale.US); }
}
