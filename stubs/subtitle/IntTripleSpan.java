// Stand-in for the media player library's text emphasis span: only the members this app calls.
package subtitle;

public class IntTripleSpan {
    public static final String KEY_FIRST = "shape";
    public static final String KEY_SECOND = "fill";
    public static final String KEY_THIRD = "position";
    public final int first;
    public final int second;
    public final int third;

    public IntTripleSpan(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
