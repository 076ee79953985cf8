package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

public class SegmentHeader {

    private String name;
    private Guid id;
    private long offset;

    /**
     * Creates a new segment header.
     *
     * @param name LS segment name
     * @param id Segment GUID
     * @param offset Segment offset
     * @param segmentType Segment type
     * @param length Segment length
     */
    public SegmentHeader(final String name, final Guid id, final long offset,
            final long segmentType, final long length) {
        this.name = name;
        this.id = id;
        this.offset = offset;
    }

    public String getName() {
        return name;
    }

    public long getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        final StringBuffer out = new StringBuffer();
        // Lower file versions set a name and higher file versions a GUID, so whichever one is present gets
        // printed.
        out.append("   Segment name / ID: ").append(name != null ? (Object) name : (Object) id)
                .append("\n");
        out.append("   Segment offset:    ").append(offset)
                .append("\n");

        return out.toString();
    }

    public static SegmentHeader read(final ReaderState readerState) {
        final ByteBuffer buffer = readerState.getBuffer();

        // Below file version 8 the header is a name string and an int offset. There is no GUID, and type
        // and length are both stored as -1.
        if (readerState.getVersion() < 8.0) {
            return new SegmentHeader(
                    BinaryReader.readString(buffer),
                    null,
                    BinaryReader.readInt(buffer),
                    -1L,
                    -1L
            );
        } else if (readerState.getVersion() < 10.0) {
            // From file version 8 up to below 10 the entry is a GUID and an int offset, then the 32-bit
            // length and the 32-bit attributes (28 bytes).
            return new SegmentHeader(
                    null,
                    Guid.read(readerState),
                    BinaryReader.readInt(buffer),
                    BinaryReader.readInt(buffer),
                    BinaryReader.readUnsignedLong(buffer)
            );
        } else {
            // From file version 10 on, the offset is an unsigned 64-bit value; length and attributes stay
            // 32-bit.
            return new SegmentHeader(
                    null,
                    Guid.read(readerState),
                    BinaryReader.readLong(buffer),
                    BinaryReader.readInt(buffer),
                    BinaryReader.readUnsignedLong(buffer)
            );
        }
    }
}
