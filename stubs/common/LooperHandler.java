// Stand-in for the media player library's handler wrapper: only the members this app calls.
package common;

import android.os.Handler;

public class LooperHandler {
    public Handler delegate;

    public boolean post(Runnable task) { return delegate.post(task); }
}
