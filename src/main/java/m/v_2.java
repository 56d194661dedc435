package m;

import java.util.Iterator;

/** The step of a window iterator: the source it reads and the iterator that drives it. */
public final class v_2 {
    public final Iterator source;
    public d3.e_2 o;

    public v_2(Iterator source, d3.e_2 o) { this.source = source; this.o = o; }
}
