// Stand-in for the media player library's immutable list: only the members this app calls.
package collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackGroupList {
    // An unmodifiable copy of the list.
    public static Object toFuture(List<Object> items) { return Collections.unmodifiableList(new ArrayList<>(items)); }
}
