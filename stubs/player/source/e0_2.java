// Stand-in for the media player library's media period id: only the members this app calls.
package player.source;

public class e0_2 {
    public final Object a;  // period uid

    public e0_2(Object periodUid) { a = periodUid; }

    /** This id with another period uid. */
    public e0_2 a(Object periodUid) { return a.equals(periodUid) ? this : new e0_2(periodUid); }
}
