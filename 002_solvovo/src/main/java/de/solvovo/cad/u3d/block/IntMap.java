package de.solvovo.cad.u3d.block;

import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Map with int key and int value.
 */
public class IntMap {
    private HashMap entries;

    public IntMap(HashMap entries) {
        this.entries = entries;
    }

    public void put(int key, int value) {
        entries.put(key, value);
    }

    /**
     * Dumps in form: [(keyint, valueint)*, 0(int)]
     *
     * @return Byte dump.
     */
    public byte[] toBytes(WriteContext context) {
        // Eight bytes per key/value pair plus the four-byte zero terminator, so 3 entries give 28
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocate(entries.size()*8 + 4);
        buffer.order(context.getByteOrder());

        // dump pairs
        for (Iterator it = entries.keySet().iterator(); it.hasNext();) {
            int key = (Integer) it.next();
            int value = (Integer) entries.get(key);
            buffer.putInt(key);
            buffer.putInt(value);
        }

        // lastly 4 bytes of 0s
        buffer.putInt(0);

        // done
        return buffer.array();
    }
}
