/*
 * String-valued key table read from a buffer: read loops over entries of a key, a short type tag
 * and a typed value until the key read returns null, converting each value to text. toString puts
 * each pair on its own indented line.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;

import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Hashtable;

public class PropertyTable {

    public static final String GUID = "ce357247-38fb-11d1-a5-6-0-60-97-bd-c6-e1";

    private Hashtable properties;

    public PropertyTable() {
        properties = new Hashtable();
    }

    /**
     * Registers a new property.
     *
     * @param key Key
     * @param value Value
     */
    public void put(final String key, final String value) {
        // A null value becomes the empty string because Hashtable throws on null values; a
        // repeated key replaces the earlier value.
        properties.put(key, value != null ? value : "");
    }

    @Override
    public String toString() {
        final StringBuffer out = new StringBuffer();
        // Hashtable key order is unspecified, so the line order can vary.
        Enumeration keys = properties.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            out.append("   ").append(key).append(" = ").append((String) properties.get(key)).append("\n");
        }

        return out.toString();
    }

    public static PropertyTable read(final ByteBuffer buf,
            final byte versionMultiplier) {
        // From version multiplier 9 upward, six bytes precede the first key.
        if (versionMultiplier >= 9) {
            BinaryReader.skip(buf, 6);
        }

        final PropertyTable propTab = new PropertyTable();
        while (true) {
            final String key = BinaryReader.readString(buf);
            if (key == null) {
                break;
            }

            // Tag 1 reads a string, 2 an int, 3 a float and 4 a GUID, each stored as its toString
            // text; other tags add no entry.
            switch (BinaryReader.readShort(buf)) {
                case 1:
                    propTab.put(key, BinaryReader.readString(buf));
                    break;
                case 2:
                    propTab.put(key, Integer.toString(BinaryReader.readInt(buf)));
                    break;
                case 3:
                    propTab.put(key, Float.toString(BinaryReader.readFloat(buf)));
                    break;
                case 4:
                    propTab.put(key, BinaryReader.readGuid(buf).toString());
                    break;
            }
        }

        return propTab;
    }
}
