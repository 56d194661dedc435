// Stand-in for the media player library's track format: only the members this app uses.
package media;

public final class TrackFormat {
    public String language;
    public String sampleMimeType;
    public String label;
    public int channelCount;
}
