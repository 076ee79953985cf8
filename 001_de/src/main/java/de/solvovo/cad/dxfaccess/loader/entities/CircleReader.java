package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.entities.Circle;

/**
 * Loads CIRCLE data
 */
public class CircleReader {

    /**
     * Fills a new Circle from group code/value pairs until ldr.isNextGroupZero() is true. Unlisted
     * codes are ignored, and a repeated code calls its setter again. Any parse failure prints the
     * trace and returns null, so no partly filled circle is returned.
     */
    public static Circle readCircle(DxfModel allData, DxfReader ldr) {
        Circle circle = new Circle(allData);
        try {
            while (!ldr.isNextGroupZero()) {
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    case 6: circle.setLineType(val); break;
                    case 8: circle.setLayer(val); break;
                    // The tens digit picks the axis: codes 10, 20 and 30 give 0, 1 and 2.
                    case 10: circle.setCenterCoordinate((byte)0, Float.parseFloat(val)); break;
                    case 20: circle.setCenterCoordinate((byte)1, Float.parseFloat(val)); break;
                    case 30: circle.setCenterCoordinate((byte)2, Float.parseFloat(val)); break;
                    case 38: circle.setElevation(Float.parseFloat(val), true); break;
                    case 39: circle.setThickness(Float.parseFloat(val)); break;
                    case 40: circle.setRadius(Float.parseFloat(val)); break;
                    case 48: circle.setScale(Float.parseFloat(val)); break;
                    case 62: circle.setColorIndex(Short.parseShort(val)); break;
                    case 67: circle.setPaperSpace((Integer.parseInt(val) != 0)); break;
                    case 210: circle.setNormalComponent((byte)0, Float.parseFloat(val)); break;
                    case 220: circle.setNormalComponent((byte)1, Float.parseFloat(val)); break;
                    case 230: circle.setNormalComponent((byte)2, Float.parseFloat(val)); break;
                    default:
                        break;
                }
            }
            return circle;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
