// Stand-in for the media player library's controller callback: keeps the last session result it is sent.
package session;

import android.os.RemoteException;

import common.SessionResult;

public class ControllerBinder {
    public int sequence;
    public SessionResult result;

    public void onResult(int sequence, SessionResult result) throws RemoteException {
        this.sequence = sequence;
        this.result = result;
    }
}
