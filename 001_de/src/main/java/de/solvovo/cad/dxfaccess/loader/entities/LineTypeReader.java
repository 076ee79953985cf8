/*
 * Reads one LTYPE table entry into a LineType, keeping its name, pattern scale and dash lengths,
 * and stops before the next code 0 pair.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.entities.LineType;

/**
 * Loads a drawing line type
 */
public class LineTypeReader {

    public static LineType readLineType(DxfReader ldr) {
        LineType lt = new LineType();
        try {
            while (!ldr.isNextGroupZero()) {
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    case 2: lt.setName(val); break;
                    case 40: lt.setPatternScale(Float.parseFloat(val)); break;
                    // Each code 49 pair is handed to addDash as it arrives, so repeated 49 codes
                    // reach the line type in file order.
                    case 49: lt.addDash(Float.parseFloat(val)); break;
                    default:
                        break;
                }
            }
            return lt;
        } catch (Exception e) {
            e.printStackTrace();
            // TableReader passes this null to addLineType without a check.
            return null;
        }
    }

}
