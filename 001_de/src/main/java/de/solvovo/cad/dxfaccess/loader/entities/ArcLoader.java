/*
 * Turns the group-code and value pairs of one ARC entity, read from a DxfReader, into an Arc2
 * bound to the given DxfModel. readArc checks isNextGroupZero() before each pair, so it stops
 * where the next entity begins. It sends each known code to one setter and parses numbers from the
 * value string on the way.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.entities.Arc2;
import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;

public class ArcLoader {

    /**
     * Reads one ARC entity into an Arc2 until dxfReader.isNextGroupZero() reports true, ignoring
     * codes not listed. A value that fails to parse makes the method return null instead of the
     * partial arc.
     */
    public static Arc2 readArc(DxfModel model, DxfReader dxfReader) {
            final Arc2 arc = new Arc2(model);
            try {
                // read the tags
                while (true) {
                    // Checked before a pair is read, so the loop ends without calling
                    // readGroupCode for the code-0 pair that opens the next entity; if that pair
                    // comes first, the arc is returned unfilled.
                    if (dxfReader.isNextGroupZero()) {
                        return arc;
                    }
                    // Code and value are always read together, so even a code that no case matches
                    // has its value consumed before the next pass.
                    final short grCode = dxfReader.readGroupCode();
                    final String grValue = dxfReader.readValue();
                    switch (grCode) {
                        // circle center
                        case 10:
                            arc.setCenter((byte) 0, Float.parseFloat(grValue));
                            break;
                        case 20:
                            arc.setCenter((byte) 1, Float.parseFloat(grValue));
                            break;
                        case 30:
                            arc.setCenter((byte) 2, Float.parseFloat(grValue));
                            break;
                        case 6:
                            arc.setLineType(grValue);
                            break;
                        case 8://layer name
                            arc.setLayer(grValue);
                            break;
                        case 40: // circle radius
                            arc.setRadius(Float.parseFloat(grValue));
                            break;
                        case 48:
                            arc.setScale(Float.parseFloat(grValue));
                            break;
                        case 62://color number (optional)
                            // Short.parseShort rejects anything outside -32768..32767 or with a
                            // decimal point, such as "7.0", which sends control to the catch and
                            // discards the arc.
                            arc.setColorIndex(Short.parseShort(grValue));
                            break;
                        case 67: // R13 ent space or layout
                            // Any nonzero integer counts as paper space: "1" or "2" give true and
                            // "0" gives false, while "1.0" throws.
                            arc.setPaperSpace(Integer.parseInt(grValue) != 0);
                            break;
                        // extrusion direction
                        case 210:
                            arc.setNormalComponent((byte) 0, Float.parseFloat(grValue));
                            break;
                        case 220:
                            arc.setNormalComponent((byte) 1, Float.parseFloat(grValue));
                            break;
                        case 230:
                            arc.setNormalComponent((byte) 2, Float.parseFloat(grValue));
                            break;
                        // In DXF, 50 is the start angle and 51 the end angle, stored at index 0
                        // and 1.
                        case 50:
                            arc.setAngle((byte) 0, Float.parseFloat(grValue));
                            break;
                        case 51:
                            arc.setAngle((byte) 1, Float.parseFloat(grValue));
                            break;
                        case 38:
                            arc.setElevation(Float.parseFloat(grValue), true);
                            break;
                        case 39:
                            arc.setThickness(Float.parseFloat(grValue));
                            break;
                    }
                }
            } catch (final Exception ex) {
                // Any exception lands here, whether a NumberFormatException from one bad value or
                // a failure inside the reader; after printing, control falls through to return
                // null.
                ex.printStackTrace();
            }
            return null;
        }

}
