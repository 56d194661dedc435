// Stand-in for the media player library's period info (its loaded chunks): only the members this app calls.
package player.source;

import java.util.ArrayList;
import java.util.List;

public class PeriodInfo {
    public final List<Object> chunks = new ArrayList<>();
}
