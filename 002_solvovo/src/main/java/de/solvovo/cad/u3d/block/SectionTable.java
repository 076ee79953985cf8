/*
 * Serializes a tagged table of sections, each an Integer key mapped to an IntMap, as a 2-byte tag,
 * a 4-byte section count, then each key followed by its map's bytes.
 */
package de.solvovo.cad.u3d.block;

import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Section table.
 */
public class SectionTable {
    private int tag;
    private HashMap sections;

    public SectionTable(int tag, HashMap sections) {
        this.tag = tag;
        this.sections = sections;
    }

    /**
     * Dumps in form: (tagshort, sectionsint, (keyint, section map)*)
     *
     * @return Byte dump.
     */
    public byte[] toBytes(WriteContext context) {
        // compute required buffer size
        int size = 6;
        // Each IntMap is serialized once here for sizing and again below for writing, so the maps
        // must not change in between or the buffer size will not match.
        for (Iterator it = sections.keySet().iterator(); it.hasNext();) {
            int key = (Integer) it.next();
            IntMap map = (IntMap) sections.get(key);
            // An IntMap with n entries takes n*8 + 4 bytes; one section holding 2 entries gives 6
            // + 4 + 20 = 30 bytes in total.
            size += map.toBytes(context).length + 4;
        }
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(context.getByteOrder());

        // header
        buffer.putShort((short)tag);
        buffer.putInt(sections.size());

        // entries
        for (Iterator it = sections.keySet().iterator(); it.hasNext();) {
            int key = (Integer) it.next();
            IntMap map = (IntMap) sections.get(key);
            buffer.putInt(key);
            buffer.put(map.toBytes(context));
        }   // end for it

        // done
        return buffer.array();
    }
}
