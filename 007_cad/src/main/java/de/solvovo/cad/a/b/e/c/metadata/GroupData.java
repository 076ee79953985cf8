/*
 * Holds a group record, which is a BaseNode2 followed by a flag field, and forwards ID, child and
 * attribute queries to the BaseNode2.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Contains the data of a group node.
 */
public class GroupData {

    private BaseNode2 data = null;


    public GroupData(BaseNode2 data, int flags) {
        this.data = data;
    }


    public int   getObjectId()     { return data.getObjectId(); }
    public int[] getChildIds()     { return data.getChildObjectIds(); }
    public int[] getAttributeIds() { return data.getAttributeIds(); }

    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("   Group node data:\n").append(data).append("\n");
        return buffer.toString();
    }


    public GroupData copy() {
        // The flags are not held, so -1 is passed.
        return new GroupData(data.copy(), -1);
    }


    public static GroupData readGroupData(ReaderState reader) {
        final ByteBuffer buffer = reader.getBuffer();

        final BaseNode2 base = BaseNode2.readBaseNode(reader);

        // Unlike the version fields, this field is read at every reader scale: as a short below 10
        // and as a byte from 10 on.
        final int flags = (reader.getScale() < 10f ? BinaryReader.readShort(buffer) : BinaryReader.readByte(buffer));

        return new GroupData(base, flags);
    }

}
