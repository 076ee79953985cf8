/*
 * Reads one TEXT entity into a SurfaceMesh, taking its label, style name, placement points, size,
 * angles, alignment and normal from the pairs. It leaves the next code 0 pair for the ENTITIES
 * loop.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.entities.SurfaceMesh;

/**
 * Load text data
 */
public class TextReader {

    /**
     * Reads TEXT pairs into a SurfaceMesh until ldr.isNextGroupZero() is true. Unlisted codes are
     * skipped, and any parse failure prints the trace and returns null.
     */
    public static SurfaceMesh readText(DxfModel allData, DxfReader ldr) {
        // The mesh is created with allData before the first pair, so the setters can run in
        // whatever order the codes appear.
        SurfaceMesh text = new SurfaceMesh(allData);
        try {
            while (!ldr.isNextGroupZero()) {
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    // The code 1 value goes to setLabel unparsed, so it may be empty or contain
                    // spaces.
                    case 1: text.setLabel(val); break;
                    case 7: text.setTextStyleName(val); break;
                    case 8: text.setLayer(val); break;
                    // Codes 10/20/30 go to the insertion point and 11/21/31 to the alignment point,
                    // with the tens digit picking axis 0, 1 or 2.
                    case 10: text.setInsertionPointComponent((byte)0, Float.parseFloat(val)); break;
                    case 11: text.setAlignmentPointComponent((byte)0, Float.parseFloat(val)); break;
                    case 20: text.setInsertionPointComponent((byte)1, Float.parseFloat(val)); break;
                    case 21: text.setAlignmentPointComponent((byte)1, Float.parseFloat(val)); break;
                    case 30: text.setInsertionPointComponent((byte)2, Float.parseFloat(val)); break;
                    case 31: text.setAlignmentPointComponent((byte)2, Float.parseFloat(val)); break;
                    // Each numeric value is parsed before its setter runs. A single malformed
                    // value, such as "abc" for code 40, throws NumberFormatException, and the
                    // whole text becomes null.
                    case 38: text.setElevation(Float.parseFloat(val), true); break;
                    case 39: text.setThickness(Float.parseFloat(val)); break;
                    case 40: text.setHeight(Float.parseFloat(val)); break;
                    case 41: text.setWidthScale(Float.parseFloat(val)); break;
                    // Codes 50 and 51 are passed on as read, with no unit conversion here.
                    case 50: text.setRotation(Float.parseFloat(val)); break;
                    case 51: text.setObliqueAngle(Float.parseFloat(val)); break;
                    case 62: text.setColorIndex(Short.parseShort(val)); break;
                    case 67: text.setPaperSpace((Integer.parseInt(val) != 0)); break;
                    // Byte.parseByte checks that codes 71 to 73 fit a byte, from -128 to 127.
                    case 71: text.setGenerationFlags(Byte.parseByte(val)); break;
                    case 72: text.setHorizontalAlignment(Byte.parseByte(val)); break;
                    case 73: text.setVerticalAlignment(Byte.parseByte(val)); break;
                    // Normal components are set per axis: code 210 sets axis 0, 220 sets axis 1
                    // and 230 sets axis 2.
                    case 210: text.setNormalComponent((byte)0, Float.parseFloat(val)); break;
                    case 220: text.setNormalComponent((byte)1, Float.parseFloat(val)); break;
                    case 230: text.setNormalComponent((byte)2, Float.parseFloat(val)); break;
                    default:
                        break;
                }
            }
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
