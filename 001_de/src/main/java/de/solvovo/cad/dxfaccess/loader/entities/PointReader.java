/*
 * Reads one POINT entity into a PointOrLine, setting only its start coordinate, and leaves the
 * next code 0 pair for the ENTITIES loop.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.entities.PointOrLine;

/**
 * Loads POINT data
 */
public class PointReader {

    /**
     * Reads POINT pairs until ldr.isNextGroupZero() is true. Unlisted codes are skipped, and a
     * parse failure prints the trace and returns null.
     */
    public static PointOrLine readPoint(DxfModel allData, DxfReader ldr) {
        PointOrLine pt = new PointOrLine(allData);
        try {
            while (!ldr.isNextGroupZero()) {
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    case 8: pt.setLayer(val); break;
                    // Codes 10, 20 and 30 set axis 0, 1 and 2 of the start coordinate. For
                    // example, code 30 with value 2.5 calls setStartCoordinate(2, 2.5f).
                    case 10: pt.setStartCoordinate((byte)0, Float.parseFloat(val)); break;
                    case 20: pt.setStartCoordinate((byte)1, Float.parseFloat(val)); break;
                    case 30: pt.setStartCoordinate((byte)2, Float.parseFloat(val)); break;
                    case 38: pt.setElevation(Float.parseFloat(val), true); break;
                    case 39: pt.setThickness(Float.parseFloat(val)); break;
                    case 62: pt.setColorIndex(Short.parseShort(val)); break;
                    // Code 67 is parsed as an int, so a non-numeric value throws and the point
                    // becomes null.
                    case 67: pt.setPaperSpace((Integer.parseInt(val) != 0)); break;
                    // Codes 210, 220 and 230 fill the normal one axis at a time. An axis with no
                    // code is never set here.
                    case 210: pt.setNormalComponent((byte)0, Float.parseFloat(val)); break;
                    case 220: pt.setNormalComponent((byte)1, Float.parseFloat(val)); break;
                    case 230: pt.setNormalComponent((byte)2, Float.parseFloat(val)); break;
                    default:
                        break;
                }
            }
            return pt;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
