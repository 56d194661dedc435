// Stand-in for the media player library's custom span bundle keys: only the members this app calls.
package subtitle;

public class SpanKeys {
    public static final String KEY_START = "start";
    public static final String KEY_END = "end";
    public static final String KEY_FLAGS = "flags";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
}
