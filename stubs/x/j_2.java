// Stand-in for the media player library's bitmap loader: only the members this app calls. The
// stand-in loads no artwork.
package x;

import android.content.Context;

public class j_2 {
    public j_2(Context context) {}
}
