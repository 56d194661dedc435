// Stand-in for the media player library's "audio becoming noisy" receiver: only the members this app calls.
package player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NoisyReceiver extends BroadcastReceiver {
    public Manager manager;
    public Callback callback;

    @Override
    public void onReceive(Context context, Intent intent) {}

    public static class Manager {
        public boolean registered;
    }

    public static class Callback {
        public PlayerEngine player;
    }
}
