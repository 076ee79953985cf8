/*
 * Builds a Style2 from the pairs of one INSERT entity, which places a named block with an origin,
 * per-axis scale, rotation and extrusion. readInsert checks isNextGroupZero() before each pair to
 * know when to stop. Each code it knows maps to a single setter call.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.entities.Style2;
import de.solvovo.cad.dxfaccess.loader.DxfReader;

public class InsertLoader {

    /**
     * Reads one INSERT entity into a Style2 until dxfReader.isNextGroupZero() reports true. Unlike
     * the other entity loaders, it takes no model. Codes not listed are ignored, and any parse
     * failure returns null.
     */
    public static Style2 readInsert(DxfReader dxfReader) {
            final Style2 insert = new Style2();
            try {
                // read the tags
                while (true) {
                    // Checked before reading, so the next entity's code-0 pair is not read here;
                    // if nothing comes before it, an unfilled Style2 is returned.
                    if (dxfReader.isNextGroupZero()) {
                        return insert;
                    }
                    // Every pair is read in full, including codes such as 6, 39 or 48 that other
                    // loaders here handle but this one skips.
                    final short grCode = dxfReader.readGroupCode();
                    final String grValue = dxfReader.readValue();
                    switch (grCode) {
                        case 8://layer name
                            insert.setLayer(grValue);
                            break;
                        // Code 2 carries the block name as plain text, stored as read with no
                        // trimming or checks.
                        case 2:
                            insert.setName(grValue);
                            break;
                        case 10:
                            insert.setOrigin((byte) 0, Float.parseFloat(grValue));
                            break;
                        case 20:
                            insert.setOrigin((byte) 1, Float.parseFloat(grValue));
                            break;
                        case 30:
                            insert.setOrigin((byte) 2, Float.parseFloat(grValue));
                            break;
                        // The ones digit minus one gives the scale index: 41 → 0, 42 → 1, 43 → 2.
                        case 41:
                            insert.setScaleFactor((byte) 0, Float.parseFloat(grValue));
                            break;
                        case 42:
                            insert.setScaleFactor((byte) 1, Float.parseFloat(grValue));
                            break;
                        case 43:
                            insert.setScaleFactor((byte) 2, Float.parseFloat(grValue));
                            break;
                        case 50:// Angle from x
                            // Rotation is a single float, unlike the indexed setters around it;
                            // "90" gives 90.0f, and no unit conversion is done here.
                            insert.setRotation(Float.parseFloat(grValue));
                            break;
                        case 62://color number (optional)
                            insert.setColorIndex(Short.parseShort(grValue));
                            break;
                        case 67: // R13 ent space or layout
                            // Nonzero integers map to true, so "1" marks paper space; "1.5" throws
                            // and the whole insert becomes null.
                            insert.setPaperSpace(Integer.parseInt(grValue) != 0);
                            break;
                        case 210: // R13 extrusion dir
                            insert.setNormal((byte) 0, Float.parseFloat(grValue));
                            break;
                        case 220: // R13 extrusion dir
                            insert.setNormal((byte) 1, Float.parseFloat(grValue));
                            break;
                        case 230: // R13 extrusion dir
                            insert.setNormal((byte) 2, Float.parseFloat(grValue));
                            break;
                        case 38:
                            insert.setElevation(Float.parseFloat(grValue), true);
                            break;
                    }
                }
            } catch (final Exception ex) {
                // The printed trace is the only report of the failure; the caller receives just a
                // null result.
                ex.printStackTrace();
            }
            return null;
        }

}
