// Stand-in for the media player library's buffer allocator: only the members this app calls. The
// stand-in loads no media, so it allocates nothing.
package p0;

public class d_2 {
}
