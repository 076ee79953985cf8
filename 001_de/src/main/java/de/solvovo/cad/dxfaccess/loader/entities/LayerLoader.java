/*
 * Reads one layer table entry from a DxfReader into a new Layer: name, linetype, flags and color.
 * Before each pair it checks isNextGroupZero() to know when to stop.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.entities.Layer;
import de.solvovo.cad.dxfaccess.loader.DxfReader;

public class LayerLoader {

    /**
     * Reads one layer table entry until dxfReader.isNextGroupZero() reports true. Returns null if
     * any value fails to parse.
     */
    public static Layer readLayer(DxfReader dxfReader) {
        final Layer layer = new Layer();
        try {
            // read the tags
            while (true) {
                if (dxfReader.isNextGroupZero()) {
                    return layer;
                }
                final short grCode = dxfReader.readGroupCode();
                final String grValue = dxfReader.readValue();
                switch (grCode) {
                    case 62:
                        // out-of-range color numbers fall back to 7
                        int tmp = Integer.parseInt(grValue);
                        // Example: "300" becomes 7, "-12" stays -12 and "255" stays 255. The check
                        // runs on the int before the cast to short, so a value like 70000 becomes
                        // 7 instead of being cast.
                        if (tmp < -255 || tmp > 255) {
                            tmp = 7;
                        }
                        layer.setColorIndex((short)tmp);
                        break;
                    case 2:
                        layer.setName(grValue);
                        break;
                    case 6:
                        layer.setLineType(grValue);
                        break;
                    case 70:
                        // Integer.parseInt accepts only whole numbers, so "64" works and "64.0"
                        // throws, which returns null for the whole layer.
                        layer.setFlags(Integer.parseInt(grValue));
                        break;
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
