// Stand-in for the media player library's util: only the members this app calls.
package v;

import android.os.Build;

public class c0_2 {
    // The device, for log lines.
    public static final String a =
            Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;
}
