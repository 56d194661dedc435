// Stand-in for the media player library's named value (a metadata entry): only the members this app calls.
package media;

public class NamedValue {
    public String name;
    public Object value;
}
