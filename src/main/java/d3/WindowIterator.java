/*
 * Cuts the step's source into lists of up to 200 elements in source order; only the final list can
 * be shorter.
 */
package d3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Iterates over windows of up to 200 elements of its step's source. */
public final class WindowIterator implements Iterator<List> {
    /**
     * Must be set before hasNext or next is called, since both read step.source.
     */
    public m.WindowStep step;

    @Override public boolean hasNext() { return step.source.hasNext(); }

    @Override public List next() {
        if (!hasNext()) throw new NoSuchElementException();
        ArrayList window = new ArrayList(200);
        while (window.size() < 200 && step.source.hasNext()) window.add(step.source.next());
        return window;
    }
}
