// Stand-in for the media player library's immutable list builder: only the members this app calls.
package collect;

import java.util.ArrayList;

public class ListBuilder {
    private final ArrayList<Object> items = new ArrayList<>();

    public ListBuilder add(Object item) {
        items.add(item);
        return this;
    }

    public CueList build() { return new TrackGroupList(items.toArray()); }
}
