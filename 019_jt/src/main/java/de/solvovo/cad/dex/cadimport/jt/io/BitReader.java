package de.solvovo.cad.dex.cadimport.jt.io;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads bit fields from a buffer, most significant bit first. The buffer is taken as a sequence of
 * 32-bit words in the reader's byte order (the buffer's order unless set), so in a little-endian
 * buffer the bits of each word are read from its last byte on. Positions are absolute bit offsets
 * from the start of the buffer.
 */
public class BitReader {

    private ByteBuffer buffer;
    private ByteOrder byteOrder;
    private long bitPosition;
    private long bitLength;

    public BitReader(ByteBuffer buffer) {
        this(buffer, ((long) buffer.limit()) << 3);
    }

    /**
     * @param bitLength number of bits that may be read from the start of the buffer
     */
    public BitReader(ByteBuffer buffer, long bitLength) {
        this.buffer = buffer;
        this.byteOrder = buffer.order();
        this.bitLength = bitLength;
    }

    public void setByteOrder(ByteOrder byteOrder) {
        this.byteOrder = byteOrder;
    }

    public void setBitPosition(long bitPosition) {
        this.bitPosition = bitPosition;
    }

    public long getBitPosition() {
        return bitPosition;
    }

    /** Number of bits that may be read, counted from the start of the buffer. */
    public long getBitLength() {
        return bitLength;
    }

    /** Reads count bits (0..32) as an unsigned value; 32 bits come back as the int of those bits. */
    public int readUnsigned(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            int byteIndex = (int) (bitPosition >> 3);
            if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
                byteIndex = (byteIndex & ~3) + 3 - (byteIndex & 3);
            }
            int bit = (buffer.get(byteIndex) >> (7 - (int) (bitPosition & 7))) & 1;
            value = (value << 1) | bit;
            bitPosition++;
        }
        return value;
    }

    /** Reads count bits as a two's-complement value. */
    public int readSigned(int count) {
        if (count == 0) {
            return 0;
        }
        int value = readUnsigned(count);
        return (value << (32 - count)) >> (32 - count);
    }
}
