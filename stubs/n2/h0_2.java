// Stand-in for the media player library's immutable list holder: only the members this app calls.
package n2;

public class h0_2 {
    // The empty list.
    public static final f0_2 i = y0_2.l;
}
