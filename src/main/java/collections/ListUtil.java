package collections;

import java.util.Arrays;
import java.util.List;

/** List helpers. */
public final class ListUtil {
    /** A fixed-size list view of items. */
    public static List<String> listOf(String... items) { return Arrays.asList(items); }
}
