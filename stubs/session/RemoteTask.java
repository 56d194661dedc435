// Stand-in for the media player library's remote controller task: only the members this app calls.
package session;

import android.os.RemoteException;

public interface RemoteTask {
    void deliverIndex(ControllerBinder callback, int sequence) throws RemoteException;
}
