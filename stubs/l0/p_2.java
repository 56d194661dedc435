// Stand-in for the media player library's supplier of one value: only the members this app calls.
package l0;

public class p_2 {
    private final Object value;

    // The kind says what the value is (5 media source factory, 4 track selector, 3 bandwidth meter,
    // 2 load control).
    public p_2(int kind, Object value) { this.value = value; }

    public Object get() { return value; }
}
