// Stand-in for the media player library's immutable list: only the members this app calls.
package n2;

public class y0_2 extends f0_2 {
    // The empty list.
    public static final y0_2 l = new y0_2();

    @Override public Object get(int index) { throw new IndexOutOfBoundsException("Index: " + index); }

    @Override public int size() { return 0; }
}
