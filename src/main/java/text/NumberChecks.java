package text;

/** Number syntax checks. */
public final class NumberChecks {
    /** Whether s reads as a double (the syntax of Double.parseDouble). */
    public static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
