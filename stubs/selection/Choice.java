// Stand-in for the media player library's holder of a list of items: only the members this app calls.
package selection;

import java.util.List;

public class Choice {
    public List<?> items;
}
