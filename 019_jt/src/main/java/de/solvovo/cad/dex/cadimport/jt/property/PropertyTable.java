package de.solvovo.cad.dex.cadimport.jt.property;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Represents a table property that will be included in a property node table
 * attached to an LSG segment.</p>
 */
public class PropertyTable {

    private HashMap entries;

    /**
     * <p>Creates a property table.</p>
     *
     * @param entries Entries (key 1, value 1 / key 2, value 2)
     */
    public PropertyTable(HashMap entries) {
        this.entries = entries;
    }

    /**
     * <p>Returns the entries.</p>
     * 
     * @return Entries
     */
    public HashMap getEntries() {
        // Returns the map held by this table, not a copy, so changes through it or put() are
        // shared.
        return this.entries;
    }

    /**
     * <p>Adds an entry.</p>
     * 
     * @param key Key
     * @param value Value
     */
    public void put(int key, int value) {
        // An existing key has its value replaced.
        this.entries.put(key, value);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator ix = this.entries.entrySet().iterator(); ix.hasNext(); ) {
            Map.Entry entry = (Map.Entry) ix.next();
            sb.append("      Key / value: ").append(entry.getKey());
            sb.append(" -> ").append(entry.getValue()).append("\n");
        }
        return sb.toString();
    }

    /**
     * <p>Reads a registered property table from a byte buffer.</p>
     * 
     * @param bb Byte buffer
     * @return New property table
     */
    public static PropertyTable read(ByteBuffer bb) {
        HashMap entries = new HashMap();

        // A key of 0 terminates the table
        for (boolean reading = true; reading; ) {
            // A key of 0 has no value after it, so the terminator is four bytes and key 0 is never
            // stored.
            int key = BinaryReader.readInt(bb);
            if (key == 0) {
                reading = false;
            } else {
                int value = BinaryReader.readInt(bb);
                // A repeated key overwrites the earlier value.
                entries.put(key, value);
            }
        }

        return new PropertyTable(entries);
    }
}
