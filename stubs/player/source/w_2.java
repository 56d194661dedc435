// Stand-in for the media player library's masking media period: only the members this app calls.
package player.source;

public class w_2 extends c0_2 {
    public final p0.d_2 allocator;
    public final long i;    // prepare position, us
    public a_2 k;           // the source that makes the real period
    public c0_2 l;          // the real period
    public long n = -9223372036854775807L;  // prepare position override, us

    public w_2(e0_2 id, p0.d_2 allocator, long preparePositionUs) {
        super(id);
        this.allocator = allocator;
        i = preparePositionUs;
    }

    /** Makes the real period for the id, at the override position when one is set. */
    public void a(e0_2 id) { l = k.c(id, allocator, n != -9223372036854775807L ? n : i); }
}
