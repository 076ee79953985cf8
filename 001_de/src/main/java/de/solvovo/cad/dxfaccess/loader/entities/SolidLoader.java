/*
 * Reads one SOLID entity's pairs into a Face2 for the given DxfModel: four corners, elevation,
 * thickness, color, space and extrusion. readSolid checks isNextGroupZero() before each pair, so
 * it stops at the next entity. Each known code goes to a setter, with the value parsed to a number
 * where needed.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.entities.Face2;
import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;

public class SolidLoader {
    /**
     * Reads one SOLID entity into a Face2, stopping when dxfReader.isNextGroupZero() reports true,
     * and ignores group codes not listed. A value that fails to parse ends reading, and null is
     * returned instead of the partly filled solid.
     */
    public static Face2 readSolid(DxfModel model, DxfReader dxfReader) {
            final Face2 solid = new Face2(model);
            try {
                // read the tags
                while (true) {
                    // Tested before reading, so a code-0 pair is never read here; if one comes
                    // first, the Face2 is returned with nothing set by this method.
                    if (dxfReader.isNextGroupZero()) {
                        return solid;
                    }
                    final short grCode = dxfReader.readGroupCode();
                    final String grValue = dxfReader.readValue();
                    switch (grCode) {
                        case 8://layer name
                            solid.setLayer(grValue);
                            break;
                        // setCorner gets the tens digit minus one as its first argument and the
                        // ones digit as its second: 10 → (0,0), 13 → (0,3), 22 → (1,2), 31 →
                        // (2,1). In DXF terms the pair 22 / "4" is the Y of the third corner, set
                        // to 4.0.
                        case 10:
                            solid.setCorner((byte) 0,(byte) 0, Float.parseFloat(grValue));
                            break;
                        case 11:
                            solid.setCorner((byte) 0,(byte) 1, Float.parseFloat(grValue));
                            break;
                        case 12:
                            solid.setCorner((byte) 0,(byte) 2, Float.parseFloat(grValue));
                            break;
                        case 13:
                            solid.setCorner((byte) 0,(byte) 3, Float.parseFloat(grValue));
                            break;
                        case 20:
                            solid.setCorner((byte) 1,(byte) 0, Float.parseFloat(grValue));
                            break;
                        case 21:
                            solid.setCorner((byte) 1,(byte) 1, Float.parseFloat(grValue));
                            break;
                        case 22:
                            solid.setCorner((byte) 1,(byte) 2, Float.parseFloat(grValue));
                            break;
                        case 23:
                            solid.setCorner((byte) 1,(byte) 3, Float.parseFloat(grValue));
                            break;
                        case 30:
                            solid.setCorner((byte) 2,(byte) 0, Float.parseFloat(grValue));
                            break;
                        case 31:
                            solid.setCorner((byte) 2,(byte) 1, Float.parseFloat(grValue));
                            break;
                        case 32:
                            solid.setCorner((byte) 2,(byte) 2, Float.parseFloat(grValue));
                            break;
                        case 33:
                            solid.setCorner((byte) 2,(byte) 3, Float.parseFloat(grValue));
                            break;
                        case 38:
                            solid.setElevation(Float.parseFloat(grValue), true);
                            break;
                        case 39:
                            solid.setThickness(Float.parseFloat(grValue));
                            break;
                        case 62://color number (optional)
                            // Short.parseShort accepts only whole numbers in the short range; "7"
                            // sets color 7, while "7.0" throws and the solid is discarded.
                            solid.setColorIndex(Short.parseShort(grValue));
                            break;
                        case 67: // R13 ent space or layout
                            // Any nonzero integer becomes true, so "1" puts the solid in paper
                            // space and "0" leaves it in model space.
                            solid.setPaperSpace(Integer.parseInt(grValue) != 0);
                            break;
                        case 210: // R13 extrusion dir
                            // 210, 220 and 230 fill normal index 0, 1 and 2, following the same
                            // tens-digit scheme.
                            solid.setNormalComponent((byte) 0, Float.parseFloat(grValue));
                            break;
                        case 220: // R13 extrusion dir
                            solid.setNormalComponent((byte) 1, Float.parseFloat(grValue));
                            break;
                        case 230: // R13 extrusion dir
                            solid.setNormalComponent((byte) 2, Float.parseFloat(grValue));
                            break;
                    }
                }
            } catch (final Exception ex) {
                // Reached on any exception from the reader or from a parse. After the trace is
                // printed, the method falls through to return null, so callers get null rather
                // than a partial Face2.
                ex.printStackTrace();
            }
            return null;
        }
}
