package text;

/** String helpers. */
public final class TextTools {
    /** The first n characters of s, or all of s when it is shorter. */
    public static String take(int n, String s) { return s.length() > n ? s.substring(0, n) : s; }

    /** s without leading and trailing whitespace. */
    public static String trim(String s) {
        int start = 0, end = s.length();
        while (start < end && isSpace(s.charAt(start))) start++;
        while (end > start && isSpace(s.charAt(end - 1))) end--;
        return s.substring(start, end);
    }

    /** s without leading and trailing characters from chars. */
    public static String trimChars(String s, char... chars) {
        int start = 0, end = s.length();
        while (start < end && String.valueOf(chars).indexOf(s.charAt(start)) >= 0) start++;
        while (end > start && String.valueOf(chars).indexOf(s.charAt(end - 1)) >= 0) end--;
        return s.substring(start, end);
    }

    private static boolean isSpace(char c) { return Character.isWhitespace(c) || Character.isSpaceChar(c); }
}
