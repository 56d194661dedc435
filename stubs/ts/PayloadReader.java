// Stand-in for the media player library's SEI reader: only the members this app calls.
package ts;

import extractor.TrackOutput;

public class PayloadReader {
    public TrackOutput[] outputs = new TrackOutput[0];
}
