// Stand-in for the media player library's clock: only the members this app calls. Real time, so a
// timed wait ends even when a test holds the system clock still.
package v;

public class Clock {
    public long elapsedRealtime() { return System.nanoTime() / 1_000_000; }
}
