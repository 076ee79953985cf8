/*
 * Reads a group record whose layout depends on the reader scale and keeps only its BaseNode2, to
 * which every query is forwarded.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Contains the data of a group node.
 */
public class GroupDataV2 {

    private BaseNode2 base = null;


    public GroupDataV2(BaseNode2 base, int version, float[] matrix, int numAttribs) {
        this.base = base;
    }


    public int   getObjectId()     { return base.getObjectId(); }
    public int[] getChildIds()     { return base.getChildObjectIds(); }
    public int[] getAttributeIds() { return base.getAttributeIds(); }

    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("   Group node data:\n").append(base).append("\n");
        return buffer.toString();
    }


    public GroupDataV2 copy() {
        return new GroupDataV2(base.copy(), -1, null, -1);
    }


    public static GroupDataV2 readGroupDataV2(ReaderState reader) {
        final ByteBuffer buffer = reader.getBuffer();

        final BaseNode2 base = BaseNode2.readBaseNode(reader);

        // There is no version field below scale 9. From 9 up to 10 it is an unsigned short, and
        // from 10 on it is a byte; the value is not checked.
        int version = -1;
        if (reader.getScale() >= 10f) {
            version = BinaryReader.readByte(buffer);
        } else if (reader.getScale() >= 9f) {
            version = BinaryReader.readUnsignedShort(buffer);
        }

        // Below scale 10 a float array and then a 4-byte int follow the version. From 10 on
        // neither is in the stream, so null and -1 are passed.
        final float[] matrix = (reader.getScale() < 10f ? BinaryReader.readFloatArray(buffer) : null);

        final int flags = (reader.getScale() < 10f ? BinaryReader.readInt(buffer) : -1);

        return new de.solvovo.cad.a.b.e.c.metadata.GroupDataV2(base, version, matrix, flags);
    }

}
