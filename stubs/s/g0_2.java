// Stand-in for the media player library's media item: only the members this app calls.
package s;

public class g0_2 {
    public final String uri;

    public g0_2(String uri) { this.uri = uri; }
}
