/*
 * Reads one LWPOLYLINE entity into a Polyline. Repeated coordinate pairs feed its vertex data, and
 * reading stops before the next code 0 pair.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.entities.Polyline;

/*
* Loads LWPOLYLINE data
*/
public class LwPolylineReader {

    /**
     * Reads LWPOLYLINE pairs until ldr.isNextGroupZero() is true. A parse failure prints the trace
     * and returns null.
     */
    public static Polyline readLwPolyline(DxfModel allData, DxfReader ldr) {
        Polyline lwpl = new Polyline(allData);
        try {
            while (!ldr.isNextGroupZero()) {
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    case 6: lwpl.setLineType(val); break;
                    case 8: lwpl.setLayer(val); break;
                    // Each 10 and 20 value goes to addSegmentData in file order, as axis 0 and
                    // axis 1. No code 30 is handled here.
                    case 10: lwpl.addSegmentData((byte)0, Float.parseFloat(val)); break;
                    case 20: lwpl.addSegmentData((byte)1, Float.parseFloat(val)); break;
                    case 38: lwpl.setElevation(Float.parseFloat(val), true); break;
                    case 39: lwpl.setThickness(Float.parseFloat(val)); break;
                    // Codes 40, 41 and 42 reach their setters in file order, interleaved with the
                    // vertex codes.
                    case 40: lwpl.setStartWidth(Float.parseFloat(val)); break;
                    case 41: lwpl.setEndWidth(Float.parseFloat(val)); break;
                    case 42: lwpl.setSegmentBulge(Float.parseFloat(val)); break;
                    case 48: lwpl.setScale(Float.parseFloat(val)); break;
                    case 62: lwpl.setColorIndex(Short.parseShort(val)); break;
                    // Flags from code 70 have to fit a short, otherwise the polyline becomes null.
                    case 70: lwpl.setFlags(Short.parseShort(val)); break;
                    case 210: lwpl.setNormalComponent((byte)0, Float.parseFloat(val)); break;
                    case 220: lwpl.setNormalComponent((byte)1, Float.parseFloat(val)); break;
                    case 230: lwpl.setNormalComponent((byte)2, Float.parseFloat(val)); break;
                    default:
                        break;
                }
            }
            return lwpl;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
