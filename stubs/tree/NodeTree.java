// Stand-in for the media player library's node tree: keeps the items inserted and where; the cursor is the current place.
package tree;

import java.util.List;

public class NodeTree {
    public final Cursor cursor = new Cursor();
    public List<?> items;
    public int index;
    public long position;

    public NodeTree insert(NodeKey key, List<?> items, int index, long position) {
        this.items = items;
        this.index = index;
        this.position = position;
        return this;
    }

    /** The current index and position. */
    public static class Cursor {
        public int index;
        public long position;

        public int index() { return index; }

        public long position() { return position; }
    }
}
