/*
 * Reads the header of one element record and keeps its length, GUID, null-id flag and the buffer
 * in which its data continues. read chooses between a plain layout and a layout that starts with a
 * format word, a length and an encoding byte. When the format matches the file version, the
 * payload is decompressed with zlib or LZMA and the header is then parsed from the decompressed
 * bytes. Callers continue reading the element from getBuffer, which is either the outer buffer or
 * the new decompressed one, and each path leaves it just past the header.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

/**
 * JT: Element record
 */
public class ElementRecord {

    /**
     * The element length as stored in the header; it is not the size of buffer.
     */
    private int length;
    private Guid elementId;
    private ByteBuffer buffer;

    /**
     * True when the GUID's string form matches the all-ones pattern; in that case no object-id
     * byte follows.
     */
    private boolean nullId;
    /**
     * Set by the constructor that was used: false for plain records, true only for records parsed
     * from decompressed bytes.
     */
    private boolean compressed;

    public ElementRecord(int length, Guid elementId, int elementObjectId,
            boolean nullId, ByteBuffer buffer) {

        this.length = length;
        this.elementId = elementId;
        this.nullId = nullId;
        this.buffer = buffer;

        // TODO do something with elementObjectId

        this.compressed = false;
    }

    public ElementRecord(int elementLength, Guid elementId,
            int elementObjectId, long elementDCFormat, int elementDCEncod,
            int elementDCRedSize, boolean nullId, ByteBuffer buffer) {

        this.length = elementLength;
        this.elementId = elementId;
        this.nullId = nullId;
        this.buffer = buffer;

        // TODO do something with elementObjectId
        // TODO do something with elementDCFormat, elementDCEncod, elementDCRedSize

        this.compressed = true;
    }

    public Guid getElementId() {
        return elementId;
    }

    public int getLength() {
        return length;
    }

    public boolean isNullId() {
        return nullId;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("   Element length: ").append(length).append("\n");
        buf.append("   Element ID: ").append(elementId).append("\n");
        buf.append("   Byte buffer: ").append(buffer).append("\n");

        return buf.toString();
    }

    public static ElementRecord read(ReaderState scope,
            boolean useCompressedZLib)
            throws Exception {

        ByteBuffer buf = scope.getBuffer();

        // The compressed layout begins with a format word. It is used for version byte 7, or from
        // file version 7 on when the current element is compressed and zlib was requested.
        if ((scope.getVersionByte() == 7)
                || ((scope.getVersion() >= 7) && scope.getElement().isCompressed() && useCompressedZLib)) {

            // The format word is consumed before anything else on this path and is never pushed
            // back, whichever branch follows.
            long elementDCFormat = BinaryReader.readUnsignedLong(buf);

            // With version byte 7 and format 0, the record is plain after all, and the format word
            // has already been consumed.
            if ((scope.getVersionByte() == 7) && (elementDCFormat == 0)) {

                // With a zero format word, the plain header follows directly after it in the outer
                // buffer.
                int elementLength = BinaryReader.readInt(buf);
                Guid elementId = Guid.read(scope);
                int elementObjectId = -1;

                boolean nullId
                        = elementId.toString().equals("ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff");

                if (nullId == false) {
                    elementObjectId = BinaryReader.readUnsignedByte(buf);
                }

                return new ElementRecord(elementLength, elementId, elementObjectId,
                        nullId, buf);
            } else {

                int elementDCLength = BinaryReader.readInt(buf);

                // The stored length also counts the one-byte encoding read next, so after this
                // step it is the payload size; a stored 101 becomes 100.
                elementDCLength--;
                // Template: h elementDCLength, c compression type
                int elementDCEncod = BinaryReader.readUnsignedByte(buf);

                // The expected format is 2 below file version 10 and 3 from file version 10 on. A mismatch, or
                // encoding 1, falls back to a plain record in the outer buffer.
                int targetVersion = 2;
                // The file version is compared as a number, so any version of 10 or above expects
                // format 3.
                if (scope.getVersion() >= 10.0) {
                    targetVersion = 3;
                }

                if ((elementDCFormat == targetVersion) && (elementDCEncod != 1)) {
                    long compressedBufferLength = elementDCLength;
                    // A corrupt length fails here, before readBytes; for example 100 with only 60
                    // bytes remaining throws IllegalArgumentException.
                    if (compressedBufferLength < 0 || compressedBufferLength > buf.remaining()) {
                        throw new IllegalArgumentException("Invalid compressed data length: " + compressedBufferLength);
                    }

                    byte[] compressedBuffer
                            = BinaryReader.readBytes(buf, (int) compressedBufferLength);

                    byte[] uncompresseBuffer = null;
                    if (elementDCEncod == 2) {
                        // Compression type: ZLIB
                        uncompresseBuffer = BinaryReader.decompressZlib(compressedBuffer);
                    } else if (elementDCEncod == 3) {
                        // Compression type: LZMA
                        uncompresseBuffer = BinaryReader.decompressLzma(compressedBuffer);
                    }

                    ByteBuffer uncompressedByteBuffer = ByteBuffer.wrap(uncompresseBuffer);
                    // Multi-byte reads from the decompressed data must use the same byte order as
                    // the outer buffer, or every int would come out wrong.
                    uncompressedByteBuffer.order(buf.order());//set ByteBuffer order to the root one
                    // nscope carries the decompressed buffer, so Guid.read on it reads the GUID
                    // from the decompressed bytes instead of the outer buffer.
                    ReaderState nscope = scope.clone();
                    nscope.setBuffer(uncompressedByteBuffer);

                    int elementLength = BinaryReader.readInt(uncompressedByteBuffer);
                    Guid elementId = Guid.read(nscope);

                    int elementObjectId = -1;

                    boolean nullId = elementId.toString().equals("ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff");

                    if (nullId == false) {
                        elementObjectId = BinaryReader.readUnsignedByte(uncompressedByteBuffer);
                    }

                    // The returned record holds the decompressed buffer, so the rest of the
                    // element is read from there and not from the outer buffer.
                    return new ElementRecord(elementLength, elementId,
                            elementObjectId,
                            elementDCFormat, elementDCEncod, elementDCLength,
                            nullId, uncompressedByteBuffer);
                } else {
                    // On this fallback the length and encoding byte already read stay consumed,
                    // and the plain header is read right after them from the outer buffer.
                    int elementLength = BinaryReader.readInt(buf);
                    Guid elementId = Guid.read(scope);

                    int elementObjectId = -1;

                    boolean nullId = elementId.toString().equals("ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff");

                    if (nullId == false) {
                        elementObjectId = BinaryReader.readUnsignedByte(buf);
                    }

                    return new ElementRecord(elementLength, elementId, elementObjectId,
                            nullId, buf);
                }
            }
        } else {

            // Template: h elementLength, h elementId, h elementObjectId
            int elementLength = BinaryReader.readInt(buf);
            Guid elementId = Guid.read(scope);

            int elementObjectId = -1;

            boolean nullId = elementId.toString().equals("ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff");

            // A non-null id is followed by one object-id byte; a null id with length 21 has five
            // bytes instead, which are skipped so reading continues past them.
            if (nullId == false) {
                elementObjectId = BinaryReader.readUnsignedByte(buf);
            } else if (elementLength == 21) {
                // Skip 5 bytes
                BinaryReader.readBytes(buf, 5);
            }

            return new ElementRecord(elementLength, elementId, elementObjectId,
                    nullId, buf);
        }
    }
}
