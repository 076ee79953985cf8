/*
 * Holds an object's ID and attribute IDs together with the object IDs of its children.
 * readBaseNode reads them in that order: first the attribute block, then a version field, then the
 * child count and the child IDs. copy copies the attribute block and passes the child array
 * through BinaryReader.copyArray.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class BaseNode2 {


    private ObjectIdAttributes base = null;
    private int[] childObjectIds = null;


    public BaseNode2(ObjectIdAttributes base, int[] childObjectIds) {
        this.base = base;
        this.childObjectIds = childObjectIds;
    }


    public int      getObjectId()       { return base.getObjectId(); }
    /**
     * Returns the stored array itself, so changes made by the caller show in this object.
     */
    public int[]    getChildObjectIds() { return childObjectIds;     }
    public int[]    getAttributeIds()   { return base.getAttributeIds(); }


    @Override
    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("   Base node data:\n").append(base).append("\n");
        buffer.append("   Child object IDs: ").append(Arrays.toString(childObjectIds)).append("\n");
        return buffer.toString();
    }


    public BaseNode2 copy() {
        return new BaseNode2(base.copy(), BinaryReader.copyArray(childObjectIds));
    }


    public static BaseNode2 readBaseNode(ReaderState reader) {
        final ByteBuffer buffer = reader.getBuffer();

        final ObjectIdAttributes base = ObjectIdAttributes.readObjectIdAttributes(reader);

        // Below reader scale 9 there is no version field. Below 10 it is a short, otherwise a
        // byte, and it must equal 1.
        final int version = (reader.getScale() < 9f ? -1 : (reader.getScale() < 10f ? BinaryReader.readShort(buffer) : BinaryReader.readByte(buffer)));
        if ((reader.getScale() >= 9f) && (version != 1)) {
            throw new IllegalArgumentException("Found invalid version number: " + version);
        }

        final int childCount = BinaryReader.readInt(buffer);
        // Each child ID takes 4 bytes, so 40 bytes left allows at most 10 IDs. The check also
        // keeps a negative or oversized count from sizing the array.
        if ((childCount < 0) || (childCount > buffer.remaining() / 4)) {
            throw new IllegalArgumentException("Found invalid number of child object IDs: " + childCount);
        }
        final int[] childObjectIds = new int[childCount];
        for (int index = 0; index < childObjectIds.length; index++) {
            childObjectIds[index] = BinaryReader.readInt(buffer);
        }

        return new BaseNode2(base, childObjectIds);
    }

}
