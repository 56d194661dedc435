package collections;

import callback.Converter;

/** Joins items into one string. */
public final class StringUtil {
    /**
     * Each item, through transform when one is given, as text, with separator between them.
     * defaults is the caller's mask of defaulted arguments: the result does not depend on it.
     */
    public static String joinToString(Iterable<?> items, String separator, Converter transform, int defaults) {
        StringBuilder out = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) out.append(separator);
            out.append(transform != null ? transform.convert(item) : item);
            first = false;
        }
        return out.toString();
    }
}
