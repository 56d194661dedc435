package i2;

/** Number ranges. */
public final class MathUtils {
    /** value limited to min..max. */
    public static int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }
}
