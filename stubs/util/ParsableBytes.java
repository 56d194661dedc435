// Stand-in for the media player library's parsable byte array (SEI payloads): only the members this app calls.
package util;

public class ParsableBytes {
    public final byte[] data;
    public int position;
    public int limit;

    public ParsableBytes(byte[] data) {
        this.data = data;
        limit = data.length;
    }
}
