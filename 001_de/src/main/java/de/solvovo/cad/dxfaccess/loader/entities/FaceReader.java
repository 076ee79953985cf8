/*
 * Reads the pairs of one 3DFACE entity into a Face and stops before the next code 0 pair, so the
 * ENTITIES loop can read the following entity name.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.entities.Face;

/**
 * Loads Face3D data
 */
public class FaceReader {

    /**
     * Reads 3DFACE pairs until ldr.isNextGroupZero() is true. Unlisted codes are skipped, and a
     * parse failure prints the trace and returns null.
     */
    public static Face readFace3d(DxfModel allData, DxfReader ldr) {
        // The Face is bound to allData when it is constructed, before any pair is read.
        Face ff = new Face(allData);
        try {
            while (!ldr.isNextGroupZero()) {
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    case 8: ff.setLayer(val); break;
                    // Corner codes map to setCornerComponent(axis, corner, value). The tens digit
                    // picks the axis (1 gives 0, 2 gives 1, 3 gives 2) and the units digit picks
                    // the corner. For example, code 23 with value 4.5 sets axis 1 of corner 3 to
                    // 4.5.
                    case 10: ff.setCornerComponent((byte)0, (byte)0, Float.parseFloat(val)); break;
                    case 11: ff.setCornerComponent((byte)0, (byte)1, Float.parseFloat(val)); break;
                    case 12: ff.setCornerComponent((byte)0, (byte)2, Float.parseFloat(val)); break;
                    case 13: ff.setCornerComponent((byte)0, (byte)3, Float.parseFloat(val)); break;
                    case 20: ff.setCornerComponent((byte)1, (byte)0, Float.parseFloat(val)); break;
                    case 21: ff.setCornerComponent((byte)1, (byte)1, Float.parseFloat(val)); break;
                    case 22: ff.setCornerComponent((byte)1, (byte)2, Float.parseFloat(val)); break;
                    case 23: ff.setCornerComponent((byte)1, (byte)3, Float.parseFloat(val)); break;
                    case 30: ff.setCornerComponent((byte)2, (byte)0, Float.parseFloat(val)); break;
                    case 31: ff.setCornerComponent((byte)2, (byte)1, Float.parseFloat(val)); break;
                    case 32: ff.setCornerComponent((byte)2, (byte)2, Float.parseFloat(val)); break;
                    case 33: ff.setCornerComponent((byte)2, (byte)3, Float.parseFloat(val)); break;
                    // Color, paper space and edge flags are parsed as short, int and byte. A value
                    // out of range, such as 300 for the byte, throws, and the whole face comes
                    // back null.
                    case 62: ff.setColorIndex(Short.parseShort(val)); break;
                    // Any non-zero integer marks the face as paper space.
                    case 67: ff.setPaperSpace((Integer.parseInt(val) != 0)); break;
                    case 70: ff.setEdgeFlags(Byte.parseByte(val)); break;
                    default:
                        break;
                }
            }
            return ff;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
