// Stand-in for the media player library's log: only the members this app calls.
package common;

import android.util.Log;

public class Logger {
    public static void error(String tag, String message, Throwable error) { Log.e(tag, message, error); }
}
