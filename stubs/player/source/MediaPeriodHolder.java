// Stand-in for the media player library's media period holder: only the members this app calls.
package player.source;

public class MediaPeriodHolder {
    public PeriodInfo periodInfo;

    public PeriodInfo getPeriodInfo() { return periodInfo; }
}
