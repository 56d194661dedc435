// Stand-in for the media player library's wrapping media source: only the members this app calls.
package player.source;

import s.g1_2;

public abstract class r1_2 extends a_2 {
    public final a_2 k;     // the wrapped source

    protected r1_2(a_2 mediaSource) { k = mediaSource; }

    /** The wrapped source's timeline changed. */
    public void A(g1_2 timeline) { n(timeline); }

    /** Prepares the wrapped source, which reports its timeline through A. */
    public void B() { k.prepare(this); }

    @Override
    public void C() { B(); }

    @Override
    public void q() { k.release(); }

    /** Maps a period id of the wrapped source to this source's. */
    public e0_2 z(e0_2 id) { return id; }
}
