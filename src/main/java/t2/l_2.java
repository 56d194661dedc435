package t2;

import java.util.Collections;
import java.util.Iterator;

public final class l_2 {
    /** An iterator with no elements. */
    public static final Iterator h = Collections.emptyIterator();
}
