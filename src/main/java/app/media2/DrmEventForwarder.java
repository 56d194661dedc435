/*
 * Forwards MediaDrm events to the owner's handler as messages whose what is the event code and
 * whose obj is the session id.
 */
package app.media2;

import android.media.MediaDrm;
import android.os.Handler;

public final class DrmEventForwarder implements MediaDrm.OnEventListener {
    public final DrmOwner owner;

    public DrmEventForwarder(DrmSource prev, DrmOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onEvent(MediaDrm drm, byte[] sessionId, int event, int extra, byte[] data) {
        Handler handler = owner.core.handler;
        // Throws NullPointerException here if the owner has no handler.
        handler.getClass();
        handler.obtainMessage(event, sessionId).sendToTarget();
    }
}
