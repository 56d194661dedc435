// Stand-in for the media player library's network type observer: only the members this app calls.
package common;

public class NetworkTypeObserver {
    // The last network type seen (0 unknown, 1 offline, 2 wifi, ... 8 other).
    public int type;

    public int networkType() { return type; }
}
