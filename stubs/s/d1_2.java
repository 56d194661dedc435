// Stand-in for the media player library's timeline period: only the members this app calls.
package s;

public class d1_2 {
    public Object b;    // uid
    public long d;      // duration, us
    public long e;      // position in the window, us
}
