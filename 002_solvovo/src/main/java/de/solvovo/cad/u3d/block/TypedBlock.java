/*
 * Serializes a block as its Header bytes, then the payload Guid's bytes, then a 4-byte flags
 * value, in the context's byte order. The version and guid constructor arguments are not stored.
 * The buffer is sized from the two serialized parts plus 4, so a Guid of 16 bytes gives 8 + 16 + 4
 * = 28 bytes.
 */
package de.solvovo.cad.u3d.block;

import de.solvovo.cad.binary.records.Countable;
import de.solvovo.cad.binary.records.Guid;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

/**
 * Typed block.
 */
public class TypedBlock implements Countable {
    public final static String TYPE_GUID = "e0b05be5-fbbd-11d1-a3-a7-0-aa-0-d1-9-54";
    private Header header;
    private Guid payload;
    private int flags;

    public TypedBlock(Header header, int version, Guid payload, int flags, int guid) {
        this.header = header;
        this.payload = payload;
        this.flags = flags;
    }

    public int getCount() {
        return header.getCount();
    }

    public byte[] toBytes(WriteContext context) {
        // dump subparts to byte arrays
        byte[] headerBytes = header.toBytes(context);
        byte[] payloadBytes = payload.toBytes(context);

        // allocate buffer
        ByteBuffer wholeBuffer = ByteBuffer.allocate(headerBytes.length + payloadBytes.length + 4);
        wholeBuffer.order(context.getByteOrder());

        // write everything to it
        wholeBuffer.put(headerBytes);
        wholeBuffer.put(payloadBytes);
        // Flags come last, after the payload, in the 4 extra bytes reserved above.
        wholeBuffer.putInt(flags);

        return wholeBuffer.array();
    }
}
