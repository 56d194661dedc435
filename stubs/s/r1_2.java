// Stand-in for the media player library's video size: only the members this app calls.
package s;

public class r1_2 {
    // Width and height in pixels; 0 while unknown.
    public final int a, b;

    public r1_2(int width, int height) {
        a = width;
        b = height;
    }
}
