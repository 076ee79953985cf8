/*
 * Serializes a block as its Header bytes followed by an encoded name, both in the context's byte
 * order. The name goes through BinaryEncoder.encodeString as a 4-byte length plus 2 bytes per
 * char, so the name "ab" yields 8 + 4 + 4 = 16 bytes. The guid constructor argument is not stored.
 */
package de.solvovo.cad.u3d.block;

import de.solvovo.cad.binary.records.Countable;
import de.solvovo.cad.u3d.util.BinaryEncoder;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

/**
 * Named block.
 */
public class NamedBlock implements Countable {
    public final static String guid = "10dd106e-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";
    private Header header;
    private String name;

    public NamedBlock(Header header, int guid, String name) {
        this.header = header;
        this.name = name;
    }

    public int getCount() {
        return header.getCount();
    }

    public byte[] toBytes(WriteContext context) {
        // dump subparts to byte arrays
        byte[] headerBytes = header.toBytes(context);
        // A null name is encoded as a zero length with no chars, giving 4 bytes.
        byte[] nameBytes = BinaryEncoder.encodeString(name, context.getByteOrder());

        // allocate buffer
        ByteBuffer wholeBuffer = ByteBuffer.allocate(headerBytes.length + nameBytes.length);
        // Only byte arrays are put, so this order does not change the output; each part already
        // carries the context's order.
        wholeBuffer.order(context.getByteOrder());

        // write everything to it
        wholeBuffer.put(headerBytes);
        wholeBuffer.put(nameBytes);

        return wholeBuffer.array();
    }
}
