package m;

import java.util.Iterator;

/** The step of a window iterator: the source it reads and the iterator that drives it. */
public final class WindowStep {
    public final Iterator source;
    public d3.WindowIterator iterator;

    public WindowStep(Iterator source, d3.WindowIterator iterator) { this.source = source; this.iterator = iterator; }
}
