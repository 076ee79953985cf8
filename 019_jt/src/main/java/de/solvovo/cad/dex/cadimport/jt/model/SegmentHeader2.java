/*
 * Describes a segment by its identifier, type and length. read parses a Guid followed by two
 * unsigned longs, the type code and then the length, and builds the header with the second
 * constructor.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

public class SegmentHeader2 {

    private int length;
    private Guid segmentId;

    private BaseType baseType;
    private ElementData segmentType;

    public SegmentHeader2(int segmentType, Guid baseTypeId, int baseTypeCode) {
        this.length = segmentType;
        this.segmentId = baseTypeId;
        this.baseType = BaseType.fromCode(baseTypeCode);
    }

    /**
     * Maps the numeric type code to an ElementData value, and baseType stays null here, so
     * toString shows the segment type.
     */
    public SegmentHeader2(Guid segmentId, int segmentType, int segmentLength) {
        this.segmentId = segmentId;
        this.segmentType = ElementData.fromCode(segmentType);
        this.length = segmentLength;
    }

    public int getLength() {
        return length;
    }

    public Guid getSegmentId() {
        return segmentId;
    }

    public ElementData getSegmentType() {
        return segmentType;
    }

    public String toString() {
        final StringBuffer result = new StringBuffer();
        result.append("   Segment ID: ").append(segmentId).append("\n");
        // Falls back to the base type only when no segment type was set, which happens with the
        // first constructor.
        result.append("   Segment / base type: ").append(
                segmentType != null ? segmentType : baseType).append("\n");
        result.append("   Segment length: ").append(length).append("\n");
        return result.toString();
    }

    public static SegmentHeader2 read(ReaderState state) {
        final ByteBuffer buffer = state.getBuffer();
        // Each unsigned long is cast to int, which keeps its low 32 bits; for example, 0x100000005
        // becomes 5.
        return new SegmentHeader2(Guid.read(state),
                (int) BinaryReader.readUnsignedLong(buffer),
                (int) BinaryReader.readUnsignedLong(buffer));
    }

}
