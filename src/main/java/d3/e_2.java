package d3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Iterates over windows of up to 200 elements of its step's source. */
public final class e_2 implements Iterator<List> {
    public m.v_2 k;

    @Override public boolean hasNext() { return k.source.hasNext(); }

    @Override public List next() {
        if (!hasNext()) throw new NoSuchElementException();
        ArrayList window = new ArrayList(200);
        while (window.size() < 200 && k.source.hasNext()) window.add(k.source.next());
        return window;
    }
}
