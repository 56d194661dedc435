// Stand-in for the media player library's immutable list (of track groups and of track infos):
// only the members this app calls.
package collect;

public class TrackGroupList extends CueList {
    public TrackGroupList(Object... items) { super(items); }

    public static ListBuilder builder() { return new ListBuilder(); }

    // A list of the one item.
    public static TrackGroupList of(Object item) { return new TrackGroupList(item); }

    public int size() { return count; }
}
