// Stand-in for the media player library's format: only the members this app calls.
package common;

public class TrackFormat {
    public String sampleMimeType;
    // Long.MAX_VALUE: sample times are not offset.
    public long offsetUs = Long.MAX_VALUE;
}
