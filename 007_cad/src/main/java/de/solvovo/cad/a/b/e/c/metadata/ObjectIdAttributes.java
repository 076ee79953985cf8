/*
 * Holds an object ID and its attribute object IDs. readObjectIdAttributes reads them in the order
 * ID, version, an unsigned 4-byte value, attribute count and attribute IDs. copy passes the ID on
 * and sends the attribute array through BinaryReader.copyArray.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ObjectIdAttributes {

    private int      objectId     = -1;
    private int[]    attributeIds = null;


    public ObjectIdAttributes(int objectId, long longElement, int[] attributeIds) {
        this.objectId = objectId;
        this.attributeIds = attributeIds;
    }


    public int      getObjectId()     { return objectId; }
    public int[]    getAttributeIds() { return attributeIds; }


    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("   Object ID: ").append(objectId).append("\n");
        buffer.append("   Attribute object IDs: ").append(Arrays.toString(attributeIds)).append("\n");
        return buffer.toString();
    }


    public ObjectIdAttributes copy() {
        return new ObjectIdAttributes(objectId, -1, BinaryReader.copyArray(attributeIds));
    }


    public static ObjectIdAttributes readObjectIdAttributes(ReaderState reader) {
        final ByteBuffer buffer = reader.getBuffer();

        final int objectId = BinaryReader.readInt(buffer);

        final int version = (reader.getScale() < 9f ? -1 : (reader.getScale() < 10f ? BinaryReader.readShort(buffer) : BinaryReader.readByte(buffer)));
        if ((reader.getScale() >= 9f) && (version != 1)) {
            throw new IllegalArgumentException("Found invalid version number: " + version);
        }

        // The value is held as a long so an unsigned 32-bit value above Integer.MAX_VALUE stays
        // positive. It is consumed here but not kept in the object.
        final long longElement = BinaryReader.readUnsignedInt(buffer);

        final int attributeCount = BinaryReader.readInt(buffer);
        // The remaining bytes are counted after the count itself was read, and each ID needs 4
        // bytes. So 12 bytes left allows up to 3 IDs, and a negative count is refused before the
        // array is allocated.
        if ((attributeCount < 0) || (attributeCount > buffer.remaining() / 4)) {
            throw new IllegalArgumentException("Found invalid number of attribute object IDs: " + attributeCount);
        }
        int[] attributeIds = new int[attributeCount];
        for (int index = 0; index < attributeIds.length; index++) {
            attributeIds[index] = BinaryReader.readInt(buffer);
        }

        return new ObjectIdAttributes(objectId, longElement, attributeIds);
    }

}
