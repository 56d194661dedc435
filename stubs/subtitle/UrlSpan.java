// Stand-in for the media player library's voice span: only the members this app calls.
package subtitle;

public class UrlSpan {
    public static final String KEY_URL = "name";
    public final String url;

    public UrlSpan(String url) { this.url = url; }
}
