// Stand-in for the media player library's track selector: only the members this app calls. It
// keeps the track selection parameters the player gets and sets.
package o0;

import android.content.Context;

public class q_2 {
    public k_2 parameters = new k_2(new j_2());

    public q_2(Context context) {}
}
