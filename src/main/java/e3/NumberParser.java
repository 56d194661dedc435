package e3;

/** Number parsing. */
public final class NumberParser {
    /** s as a decimal int (an optional sign, then digits), or null. */
    public static Integer toIntOrNull(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
