// Stand-in for the media player library's format (as the metrics callbacks name it): only the members this app calls.
package format;

public class TrackFormat {
    public final int width;
    public final int height;

    public TrackFormat(FormatBuilder builder) {
        width = builder.width;
        height = builder.height;
    }

    public FormatBuilder toBuilder() {
        FormatBuilder builder = new FormatBuilder();
        builder.width = width;
        builder.height = height;
        return builder;
    }
}
