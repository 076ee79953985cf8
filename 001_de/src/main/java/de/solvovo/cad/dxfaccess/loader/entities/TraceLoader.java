/*
 * Reads the pairs of one TRACE entity into a Face3D bound to the given DxfModel. Its code handling
 * matches the SOLID loader: four corners plus elevation, thickness, color, space and extrusion.
 * Here the result is a Face3D and corners go through setCornerCoordinate. Each pass checks
 * isNextGroupZero(), then reads and dispatches one pair.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.entities.Face3D;
import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;

public class TraceLoader {
    /**
     * Reads one TRACE entity into a Face3D until dxfReader.isNextGroupZero() reports true, and
     * ignores group codes not listed. If any value fails to parse, the stack trace is printed and
     * null is returned instead of the partly filled trace.
     */
    public static Face3D readTrace(DxfModel model, DxfReader dxfReader) {
            final Face3D trace = new Face3D(model);
            try {
                // read the tags
                while (true) {
                    // The check comes before any read, so reading ends just ahead of the next
                    // entity's code-0 pair; a TRACE with no pairs yields an unfilled Face3D.
                    if (dxfReader.isNextGroupZero()) {
                        return trace;
                    }
                    // Code and value are read together on every pass, so pairs that match no case
                    // are still consumed.
                    final short grCode = dxfReader.readGroupCode();
                    final String grValue = dxfReader.readValue();
                    switch (grCode) {
                        case 8://layer name
                            trace.setLayer(grValue);
                            break;
                        // setCornerCoordinate takes the code's tens digit minus one first and its
                        // ones digit second. Traced: 10 → (0,0), 12 → (0,2), 23 → (1,3), 33 →
                        // (2,3). The pair 31 / "-2.5" stores -2.5 at (2,1), which in DXF terms is
                        // the Z of the second corner.
                        case 10:
                            trace.setCornerCoordinate((byte) 0, (byte) 0, Float.parseFloat(grValue));
                            break;
                        case 11:
                            trace.setCornerCoordinate((byte) 0, (byte) 1, Float.parseFloat(grValue));
                            break;
                        case 12:
                            trace.setCornerCoordinate((byte) 0, (byte) 2, Float.parseFloat(grValue));
                            break;
                        case 13:
                            trace.setCornerCoordinate((byte) 0, (byte) 3, Float.parseFloat(grValue));
                            break;
                        case 20:
                            trace.setCornerCoordinate((byte) 1, (byte) 0, Float.parseFloat(grValue));
                            break;
                        case 21:
                            trace.setCornerCoordinate((byte) 1, (byte) 1, Float.parseFloat(grValue));
                            break;
                        case 22:
                            trace.setCornerCoordinate((byte) 1, (byte) 2, Float.parseFloat(grValue));
                            break;
                        case 23:
                            trace.setCornerCoordinate((byte) 1, (byte) 3, Float.parseFloat(grValue));
                            break;
                        case 30:
                            trace.setCornerCoordinate((byte) 2, (byte) 0, Float.parseFloat(grValue));
                            break;
                        case 31:
                            trace.setCornerCoordinate((byte) 2, (byte) 1, Float.parseFloat(grValue));
                            break;
                        case 32:
                            trace.setCornerCoordinate((byte) 2, (byte) 2, Float.parseFloat(grValue));
                            break;
                        case 33:
                            trace.setCornerCoordinate((byte) 2, (byte) 3, Float.parseFloat(grValue));
                            break;
                        case 38:
                            trace.setElevation(Float.parseFloat(grValue), true);
                            break;
                        case 39:
                            // Elevation and thickness parse as floats, so "0" and "0.0" both work
                            // and "abc" throws.
                            trace.setThickness(Float.parseFloat(grValue));
                            break;
                        case 62://color number (optional)
                            trace.setColorIndex(Short.parseShort(grValue));
                            break;
                        case 67: // R13 ent space or layout
                            // Any nonzero integer marks paper space: "1" gives true and "0" gives
                            // false.
                            trace.setPaperSpace(Integer.parseInt(grValue) != 0);
                            break;
                        case 210: // R13 extrusion dir
                            trace.setNormalComponent((byte) 0, Float.parseFloat(grValue));
                            break;
                        case 220: // R13 extrusion dir
                            trace.setNormalComponent((byte) 1, Float.parseFloat(grValue));
                            break;
                        case 230: // R13 extrusion dir
                            trace.setNormalComponent((byte) 2, Float.parseFloat(grValue));
                            break;
                    }
                }
            } catch (final Exception ex) {
                // Failures from the reader and from any parse end here alike; the partly built
                // Face3D is dropped and null is returned below.
                ex.printStackTrace();
            }
            return null;
        }
}
