// Stand-in for the media player library's network-type listener holder: only the members this app calls.
package common;

import java.lang.ref.WeakReference;

public class ListenerEntry {
    public WeakReference<Object> listenerRef;
    public NetworkTypeObserver observer;
}
