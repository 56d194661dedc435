package collections;

import java.util.Collection;

/** Collection size helper. */
public final class ListSize {
    public static int sizeOf(Collection<?> items) { return items.size(); }
}
