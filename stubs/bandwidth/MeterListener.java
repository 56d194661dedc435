// Stand-in for the media player library's bandwidth meter network-type listener: only the members this app calls.
package bandwidth;

public class MeterListener {
    public BandwidthEstimator meter;
}
