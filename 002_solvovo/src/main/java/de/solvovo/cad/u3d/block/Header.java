/*
 * Writes a U3D block header as two 4-byte integers, type then offset, in the byte order of the
 * given WriteContext. getCount reports the type, which is what NamedBlock and TypedBlock pass on
 * as their own count.
 */
package de.solvovo.cad.u3d.block;

import de.solvovo.cad.binary.records.Countable;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

/**
 * Header of U3D block, consists of two fields:
 * int: Type
 * int: Offset
 */
public class Header implements Countable {
    private int type;
    private long offset;

    public Header(int type, long offset) {
        this.type = type;
        this.offset = offset;
    }

    /**
     * The count here is the block type value, not a number of items.
     */
    public int getCount() {
        return type;
    }

    public byte[] toBytes(WriteContext context) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(context.getByteOrder());

        buffer.putInt((int) type);
        // The long offset is cast to int, so the header always fills exactly the 8 bytes allocated
        // above.
        buffer.putInt((int) offset);

        return buffer.array();
    }
}
