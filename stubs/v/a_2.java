// Stand-in for the media player library's log: only the members this app calls.
package v;

import android.util.Log;

public class a_2 {
    public static void j(String tag, String message) { Log.i(tag, message); }
}
