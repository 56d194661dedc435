// Stand-in for the media player library's unmodifiable list iterator: only the members this app calls.
package collection;

public class CueListIterator {
    private final CueList list;
    private int index;

    public CueListIterator(CueList list, int index) {
        this.list = list;
        this.index = index;
    }

    public boolean hasNext() { return index < list.count; }

    public Object next() { return list.items[index++]; }
}
