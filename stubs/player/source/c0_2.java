// Stand-in for the media player library's media period: a period made for an id.
package player.source;

public class c0_2 {
    public final e0_2 h;    // id

    public c0_2(e0_2 id) { h = id; }
}
