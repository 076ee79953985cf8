/*
 * Reads one XLINE entity into a ConstructionLine as a point and an offset. It stops before the
 * next code 0 pair so the ENTITIES loop can read the following entity name.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.entities.ConstructionLine;

/**
 * Loads XLINE (a.k.a. ConstructionLine) data
 */
public class XLineReader {

    /**
     * Reads XLINE pairs into a ConstructionLine until ldr.isNextGroupZero() is true. Unlisted codes
     * are skipped, and a parse failure prints the trace and returns null.
     */
    public static ConstructionLine readXLine(DxfModel allData, DxfReader ldr) {
        ConstructionLine xl = new ConstructionLine(allData);
        try {
            while (!ldr.isNextGroupZero()) {
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    case 6: xl.setLineType(val); break;
                    case 8: xl.setLayer(val); break;
                    // Codes 10/20/30 set axis 0, 1 and 2 of the point, and 11/21/31 set the same
                    // axes of the offset. For example, code 21 with value -1 calls
                    // setOffsetCoordinate(1, -1.0f).
                    case 10: xl.setPointCoordinate((byte)0, Float.parseFloat(val)); break;
                    case 11: xl.setOffsetCoordinate((byte)0, Float.parseFloat(val)); break;
                    case 20: xl.setPointCoordinate((byte)1, Float.parseFloat(val)); break;
                    case 21: xl.setOffsetCoordinate((byte)1, Float.parseFloat(val)); break;
                    case 30: xl.setPointCoordinate((byte)2, Float.parseFloat(val)); break;
                    case 31: xl.setOffsetCoordinate((byte)2, Float.parseFloat(val)); break;
                    // Elevation, color and paper-space values are parsed before their setters run,
                    // and a parse failure anywhere discards the line and returns null.
                    case 38: xl.setElevation(Float.parseFloat(val), true); break;
                    case 62: xl.setColorIndex(Short.parseShort(val)); break;
                    case 67: xl.setPaperSpace((Integer.parseInt(val) != 0)); break;
                    // The normal is filled one axis at a time from codes 210, 220 and 230.
                    case 210: xl.setNormalComponent((byte)0, Float.parseFloat(val)); break;
                    case 220: xl.setNormalComponent((byte)1, Float.parseFloat(val)); break;
                    case 230: xl.setNormalComponent((byte)2, Float.parseFloat(val)); break;
                    default:
                        break;
                }
            }
            return xl;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
