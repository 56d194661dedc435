// Stand-in for the media player library's extractor input: only the members this app calls; it reads from a byte array.
package t0;

import java.io.EOFException;
import java.io.UncheckedIOException;

public class p_2 {
    public final byte[] data;
    public int position;

    public p_2(byte[] data) { this.data = data; }

    /** Reads length bytes into target at offset; fails at the end of the input. */
    public void readFully(byte[] target, int offset, int length) { d(target, offset, length, false); }

    /** As readFully, but gives false when the input is already at its end and allowEndOfInput is set. */
    public boolean d(byte[] target, int offset, int length, boolean allowEndOfInput) {
        if (allowEndOfInput && position == data.length) return false;
        if (position + length > data.length) throw new UncheckedIOException(new EOFException());
        System.arraycopy(data, position, target, offset, length);
        position += length;
        return true;
    }
}
