// Stand-in for the media player library's format: only the members this app calls.
package s;

public class p_2 {
    // Height in pixels.
    public int v_3;
}
