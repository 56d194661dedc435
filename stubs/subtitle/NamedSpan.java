// Stand-in for the media player library's ruby span: only the members this app calls.
package subtitle;

public class NamedSpan {
    public static final String KEY_VALUE = "position";
    public static final String KEY_NAME = "text";
    public final int value;
    public final String name;

    public NamedSpan(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
