/*
 * Builds an Arc from consecutive DXF group-code/value pairs and keeps reading until the reader
 * reports that the next group code is 0. Each recognised code goes to one Arc setter after its
 * value is parsed as a float, short or int. Unrecognised codes are read and then dropped. A parse
 * or reader failure is printed, and the whole result becomes null.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.entities.Arc;
import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;

/**
 * Liest eine Entity ein.<BR>
 */
public class EntityReader {

    /**
     * Reads pairs from the reader's current position. A repeated code calls its setter again, in
     * input order. An entity with no pairs before the next 0 code returns an Arc holding only what
     * its constructor sets.
     */
    public static Arc parseEntity(DxfModel model, DxfReader reader) {
        Arc    arc = new Arc(model);
        short  code;
        String data;
        
        try {
            while(!reader.isNextGroupZero()) {
                // Code and value are always read as a pair, because reading only one would shift
                // every following pair out of step.
                code = reader.readGroupCode();
                data = reader.readValue();

                switch(code) {
                    case 6:
                        arc.setLineType(data);
                        break;
                    case 8:
                        arc.setLayer(data);
                        break;
                    // Codes 10, 20 and 30 give component indices 0, 1 and 2 of the centre. The
                    // codes 11/21/31 for the major axis and 210/220/230 for the normal follow the
                    // same pattern.
                    case 10:
                        arc.setCenterComponent((byte) 0, Float.parseFloat(data));
                        break;
                    case 20:
                        arc.setCenterComponent((byte) 1, Float.parseFloat(data));
                        break;
                    case 30:
                        arc.setCenterComponent((byte) 2, Float.parseFloat(data));
                        break;
                    case 11:
                        arc.setMajorAxisComponent((byte) 0, Float.parseFloat(data));
                        break;
                    case 21:
                        arc.setMajorAxisComponent((byte) 1, Float.parseFloat(data));
                        break;
                    case 31:
                        arc.setMajorAxisComponent((byte) 2, Float.parseFloat(data));
                        break;
                    case 38:
                        arc.setElevation(Float.parseFloat(data), true);
                        break;
                    case 39:
                        arc.setThickness(Float.parseFloat(data));
                        break;
                    case 40:
                        arc.setAxisRatio(Float.parseFloat(data));
                        break;
                    case 41:
                        arc.setParameter((byte) 0, Float.parseFloat(data));
                        break;
                    case 42:
                        arc.setParameter((byte) 1, Float.parseFloat(data));
                        break;
                    case 48:
                        arc.setScale(Float.parseFloat(data));
                        break;
                    case 62:
                        arc.setColorIndex(Short.parseShort(data));
                        break;
                    case 67:
                        // Any nonzero integer sets paper space, so "1" gives true and "0" gives
                        // false. A non-integer such as "1.0" throws here and makes the method
                        // return null.
                        arc.setPaperSpace((0 != Integer.parseInt(data)));
                        break;
                    case 210:
                        arc.setNormalComponent((byte) 0, Float.parseFloat(data));
                        break;
                    case 220:
                        arc.setNormalComponent(((byte) 1), Float.parseFloat(data));
                        break;
                    case 230:
                        arc.setNormalComponent((byte) 2, Float.parseFloat(data));
                        break;
                }
            }

            return arc;
        } catch(Exception ex) {
            ex.printStackTrace();

            return null;
        }
    }
}
