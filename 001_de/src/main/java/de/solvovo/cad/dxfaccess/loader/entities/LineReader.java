/*
 * Reads the pairs of one LINE entity into a ThickLine and leaves the following code 0 pair for the
 * ENTITIES loop.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.entities.ThickLine;

/**
 * Loads LINE data
 */
public class LineReader {

    /**
     * Fills a new ThickLine from code/value pairs until ldr.isNextGroupZero() is true, skipping
     * unlisted codes. A bad number prints the trace and returns null.
     */
    public static ThickLine readLine(DxfModel allData, DxfReader ldr) {
        ThickLine line = new ThickLine(allData);
        try {
            while (!ldr.isNextGroupZero()) {
                short cd = ldr.readGroupCode();
                String val = ldr.readValue();
                switch (cd) {
                    case 6: line.setLineType(val); break;
                    case 8: line.setLayer(val); break;
                    // Vertex codes map to setVertexComponent(axis, end, value). Codes 10/20/30
                    // fill end 0 and 11/21/31 fill end 1, with the tens digit giving axis 0, 1 or
                    // 2. For example, code 21 with value 7.0 sets axis 1 of end 1.
                    case 10: line.setVertexComponent((byte)0, (byte)0, Float.parseFloat(val)); break;
                    case 11: line.setVertexComponent((byte)0, (byte)1, Float.parseFloat(val)); break;
                    case 20: line.setVertexComponent((byte)1, (byte)0, Float.parseFloat(val)); break;
                    case 21: line.setVertexComponent((byte)1, (byte)1, Float.parseFloat(val)); break;
                    case 30: line.setVertexComponent((byte)2, (byte)0, Float.parseFloat(val)); break;
                    case 31: line.setVertexComponent((byte)2, (byte)1, Float.parseFloat(val)); break;
                    case 38: line.setElevation(Float.parseFloat(val), true); break;
                    case 39: line.setThickness(Float.parseFloat(val)); break;
                    case 48: line.setScale(Float.parseFloat(val)); break;
                    // Short.parseShort rejects values outside -32768 to 32767, and such a value
                    // makes the whole line null.
                    case 62: line.setColorIndex(Short.parseShort(val)); break;
                    // Code 67 is read as an int, and any non-zero value means paper space.
                    case 67: line.setPaperSpace((Integer.parseInt(val) != 0)); break;
                    default:
                        break;
                }
            }
            return line;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
