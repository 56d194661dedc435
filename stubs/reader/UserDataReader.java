// Stand-in for the media player library's user data reader: only the members this app calls.
package reader;

import extractor.TrackOutput;

public class UserDataReader {
    public TrackOutput[] outputs = new TrackOutput[0];
}
