// Stand-in for the media player library's immutable list: only the members this app calls.
package collect;

public class CueList {
    public final Object[] items;
    public final int count;

    public CueList(Object... items) {
        this.items = items;
        count = items.length;
    }

    public Object get(int index) { return items[index]; }
}
