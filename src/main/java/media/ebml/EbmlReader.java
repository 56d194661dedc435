/*
 * Holds the current element's id, size and timestamp together with a master-element stack and a
 * VarintReader; readBe reads a big-endian unsigned number of up to eight bytes.
 */
package media.ebml;

import app.media.u_2;

import java.util.ArrayDeque;

import t0.p_2;

/**
 * EBML reader.
 */
public final class EbmlReader {
    // Element information.
    public int elementId;
    public int elementSize;
    public long elementTimestamp;

    public final byte[] scratchBytes = new byte[8];
    public final ArrayDeque masterStack;
    public final VarintReader varintReader;

    public u_2 currentElement;

    public EbmlReader() {
        masterStack = new ArrayDeque<>();
        varintReader = new VarintReader();
    }

    public long readBe(p_2 input, int size) {
        byte[] scratchBytes = this.scratchBytes;
        input.readFully(scratchBytes, 0, size);
        long result = 0;
        // Bytes 0x01 0x02 give 258; size must stay within the 8-byte scratch array.
        for (int i = 0; i < size; i++) {
            int integer = scratchBytes[i] & 0xFF;
            result = (result << 8) | integer;
        }
        return result;
    }
}
