package media.ebml;

import app.media2.MultiAdapter;

import t0.p_2;

/**
 * Helper class for reading id and size elements of EBML elements from an input stream.
 */
public final class VarintReader {

    /**
     * Tested from the top bit down; the first set bit of the leading byte gives the length, 1 to 8
     * bytes.
     */
    public static final long[] LENGTH_MASKS = new long[]{
            0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01
    };

    public final byte[] scratchBytes = new byte[8];

    public int readState;
    public int varintLength;

    /**
     * Parses a varint from the first {@code varintLength} bytes of {@code bytes}.
     * For id representation, where the length mask should not be skipped, readCompliment should be false.
     *
     * @param bytes Byte array.
     * @param varintLength The varint length.
     * @param readCompliment Whether to remove the length marker bit.
     * @return Value of the varint.
     */
    public static long parseVarint(byte[] bytes, int varintLength, boolean readCompliment) {
        // Example: bytes 0x41 0x23 with length 2 give 0x0123 (291) with the marker removed, 0x4123
        // with it kept.
        long value = (long) bytes[0] & 0xFF;
        if (readCompliment) {
            // Removing the length indicator (the first 1 to get encoded value).
            value &= ~LENGTH_MASKS[varintLength - 1];
        }
        for (int i = 1; i < varintLength; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public long readVarint(p_2 input, boolean canEof, boolean clear, int maxLength) {
        // State 1 means the first byte is already in scratchBytes[0] and the length is known, so a
        // call after a failed read of the rest resumes without reading it again.
        if (readState == 0) {
            byte[] scratch = this.scratchBytes;
            if (!input.d(scratch, 0, 1, canEof)) {
                return -1; // End of stream
            }
            int firstByte = scratch[0] & 0xFF;

            // The position of the first set bit gives the varint length.
            int elementLength = -1;
            for (int i = 0; i < LENGTH_MASKS.length; i++) {
                if ((LENGTH_MASKS[i] & firstByte) != 0) {
                    elementLength = i + 1;
                    break;
                }
            }
            varintLength = elementLength;
            // A leading zero byte matches no mask.
            if (elementLength == -1) {
                MultiAdapter.throwIllegalState("No valid varint length mask found");
                return 0;
            }
            readState = 1;
        }

        // The first byte has already been consumed when this returns.
        if (varintLength > maxLength) {
            readState = 0;
            return -2; // Not enough space in container
        }
        if (varintLength != 1) {
            // The rest is stored after the first byte so parseVarint sees the whole varint from
            // index 0.
            input.readFully(scratchBytes, 1, varintLength - 1);
        }
        readState = 0;

        return parseVarint(scratchBytes, varintLength, clear);
    }
}
