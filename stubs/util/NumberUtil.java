// Stand-in for the media player library's number helpers: only the members this app calls.
package util;

public class NumberUtil {
    public static long constrain(long value, long min, long max) { return Math.max(min, Math.min(value, max)); }
}
