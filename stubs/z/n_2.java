// Stand-in for the media player library's player builder: only the members this app calls.
package z;

import android.content.Context;

public class n_2 {
    public final v.t_2 c;
    // Suppliers of the media source factory (d), track selector (e), load control (f) and bandwidth
    // meter (g); v_3 is set once the player is built.
    public l0.p_2 d, e, f, g;
    public boolean v_3;

    public n_2(Context context, v.t_2 renderersFactory) { c = renderersFactory; }
}
