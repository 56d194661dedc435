// Stand-in for the media player library's immutable list (of cues): only the members this app calls.
package collection;

public class CueList {
    public final Object[] items;
    public final int count;

    public CueList(Object... items) {
        this.items = items;
        count = items.length;
    }

    public CueListIterator listIterator(int index) { return new CueListIterator(this, index); }
}
