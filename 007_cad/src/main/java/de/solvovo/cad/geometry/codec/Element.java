/*
 * Reads one element header from the reader state: an int length, an id read by Uuid.read, and,
 * unless the id matches the fixed nil pattern, a short object base type. The state's scale, the
 * section's extended header and the x75 flag decide whether a long compression flag comes first. A
 * compressed payload is decompressed into a new buffer that a cloned reader state reads from. The
 * returned Element holds whichever buffer parsing should continue on, so later reads must use
 * getBuffer rather than the original state's buffer.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

public class Element {

    private int     length;
    private Uuid    id;
    private boolean nilId;
    /**
     * This is either the caller's buffer, positioned after the header, or a fresh buffer over the
     * decompressed bytes.
     */
    private ByteBuffer buffer;

    /**
     * True only for the constructor taking compression details, which parse calls only for
     * decompressed elements.
     */
    private boolean extended;

    public Element(int length, Uuid id, int objectBaseType, boolean nilId, ByteBuffer buffer) {
        this.length = length;
        this.id     = id;
        this.nilId  = nilId;
        this.buffer = buffer;

        this.extended = false;
    }

    public Element(int length, Uuid id, int objectBaseType, long compressionFlag,
                   int version, int compressedSize, boolean nilId, ByteBuffer buffer) {
        this.length = length;
        this.id     = id;
        this.nilId  = nilId;
        this.buffer = buffer;

        this.extended = true;
    }

    public Uuid getId() {
        return id;
    }

    public int getLength() {
        return length;
    }

    public boolean isNilId() {
        return nilId;
    }

    public boolean isExtended() {
        return extended;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("   Element length: ").append(this.length).append("\n");
        sb.append("   Element ID: ").append(this.id).append("\n");
        sb.append("   Byte buffer: ").append(this.buffer).append("\n");

        return sb.toString();
    }

    public static Element parse(
            ReaderState me,
            boolean x75) throws Exception {

        ByteBuffer buffer = me.getBuffer();

        // No compression flag is read when the scale byte is not 0x07 and at least one of these
        // holds: scale below 7, no extended section header, x75 false. For example, a state whose
        // scale byte is not 0x07, called with x75 false, always takes this branch.
        if (me.getScaleAsByte() != 0x07
                && (me.getScale() < 7 || !me.getSection().hasExtendedHeader() || !x75)) {
            // No compression flag in front of the element
            //
            int length         = BinaryReader.readInt(buffer);
            Uuid id            = Uuid.read(me);
            int objectBaseType = -1;

            // The type short is read only for a non-nil id, so a nil element's header ends right
            // after its id.
            boolean nilId = id.toString().equals("ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff");
            if (!nilId) {
                objectBaseType = BinaryReader.readShort(buffer);
            }

            return new Element(length, id, objectBaseType, nilId, buffer);
        }

        // Every path below this point has consumed the long compression flag.
        long compressionFlag = BinaryReader.readLong(buffer);

        // With scale byte 0x07, a zero flag means the header follows directly and is uncompressed.
        if (me.getScaleAsByte() == 0x07 && compressionFlag == 0) {
            // UNCOMPRESSED ELEMENT
            //
            int length         = BinaryReader.readInt(buffer);
            Uuid id            = Uuid.read(me);
            int objectBaseType = -1;

            boolean nilId = id.toString().equals("ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff");
            if (!nilId) {
                objectBaseType = BinaryReader.readShort(buffer);
            }

            return new Element(length, id, objectBaseType, nilId, buffer);
        }

        // The stored int is one more than the number of bytes to read, so a stored 101 reads 100
        // compressed bytes below.
        int compressedSize = BinaryReader.readInt(buffer) - 1;

        int version = BinaryReader.readShort(buffer);
        boolean compressed = false;

        // The flag value that marks compressed data is 2 below scale 10 and 3 from scale 10 on,
        // and version 1 never counts as compressed. For example, at scale 10 a flag of 3 with
        // version 2 decompresses, while a flag of 2 falls through to the plain read on the
        // original buffer.
        int uncompressedVersion = 2;
        if (me.getScale() >= 10) {
            uncompressedVersion = 3;
        }

        if (compressionFlag == uncompressedVersion && version != 1) {
            compressed = true;
        }

        if (compressed) {
            byte[] compressedData = BinaryReader.readBytes(buffer, compressedSize);
            byte[] uncompressedData = null;

            if (version == 2) {
                uncompressedData = BinaryReader.inflate(compressedData);

            } else if (version == 3) {
                uncompressedData = BinaryReader.decompressAlternate(compressedData);
            }

            // Continue reading from the decompressed data
            //
            ByteBuffer newBuffer = ByteBuffer.wrap(uncompressedData);
            // The byte order is copied from the original buffer so multi-byte values decode the
            // same way.
            newBuffer.order(buffer.order());

            // Uuid.read takes a state rather than a buffer, so a cloned state is pointed at the
            // new buffer to make it read the decompressed bytes.
            ReaderState newMe = me.clone();
            newMe.setBuffer(newBuffer);

            int length = BinaryReader.readInt(newBuffer);
            Uuid id = Uuid.read(newMe);
            int objectBaseType = -1;

            boolean nilId = id.toString().equals("ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff");
            if (!nilId) {
                objectBaseType = BinaryReader.readShort(newBuffer);
            }

            return new Element(length, id, objectBaseType, compressionFlag, version,
                    compressedSize, nilId, newBuffer);
        }

        // This is reached when a flag was read but the data is not compressed; the header is then
        // read from the original buffer.
        int length = BinaryReader.readInt(buffer);
        Uuid id = Uuid.read(me);
        int objectBaseType = -1;

        boolean nilId = id.toString().equals("ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff");
        if (!nilId) {
            objectBaseType = BinaryReader.readShort(buffer);
        }

        return new Element(length, id, objectBaseType, nilId, buffer);
    }
}
