/*
 * Reads a whole POLYLINE sequence into a Polyline2 for the given DxfModel: first the polyline's
 * own pairs, then each VERTEX entity, until the SEQEND marker. Vertex pairs are handed to
 * VertexLoader.readVertex, which returns before reading the next code-0 pair. This loop then reads
 * that pair to decide between another vertex and the end.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.entities.Polyline2;
import de.solvovo.cad.dxfaccess.loader.DxfReader;
import de.solvovo.cad.dxfaccess.model.DxfModel;

public class PolylineLoader {

    /**
     * This runs until a code 0 SEQEND pair, not isNextGroupZero(), because a POLYLINE's vertices
     * follow as separate VERTEX entities. Returns null if any read or parse fails before SEQEND.
     */
    public static Polyline2 readPolyline(DxfModel model, DxfReader dxfReader) {
        final Polyline2 polyline = new Polyline2(model);
        boolean process = true;
        try {
            while (process) {
                // Unlike the other loaders, this loop reads code-0 pairs itself, which is how it
                // sees the VERTEX and SEQEND names.
                final short grCode = dxfReader.readGroupCode();
                final String grValue = dxfReader.readValue();
                switch (grCode) {
                    case 0:
                        // Example: 0/VERTEX, its pairs, 0/VERTEX, its pairs, 0/SEQEND adds two
                        // vertices and ends the loop after the SEQEND pair has been read. A code-0
                        // pair with any other name is read and skipped.
                        if (grValue.equals("VERTEX")) {
                            polyline.addVertex(VertexLoader.readVertex(dxfReader));
                        } else if (grValue.equals("SEQEND")) {
                            process = false;
                        }
                        break;
                    case 6:
                        polyline.setLineType(grValue);
                        break;
                    case 8://layer name
                        polyline.setLayer(grValue);
                        break;
                    case 38:
                        polyline.setElevation(Float.parseFloat(grValue), true);
                        break;
                    case 39:
                        polyline.setThickness(Float.parseFloat(grValue));
                        break;
                    case 40:
                        polyline.setWidthStart(Float.parseFloat(grValue));
                        break;
                    case 41:
                        polyline.setWidthEnd(Float.parseFloat(grValue));
                        break;
                    case 48:
                        polyline.setScale(Float.parseFloat(grValue));
                        break;
                    case 62://color number (optional)
                        polyline.setColorIndex(Short.parseShort(grValue));
                        break;
                    case 70: // polyline flags
                        polyline.setFlags(Short.parseShort(grValue));
                        break;
                    // Codes 71 and 72 go to grid size index 0 and 1, and 73 and 74 to mesh size
                    // index 0 and 1; all are parsed as int, so "3.0" throws.
                    case 71: // m vertex count
                        polyline.setGridSize((byte) 0, Integer.parseInt(grValue));
                        break;
                    case 72:
                        polyline.setGridSize((byte) 1, Integer.parseInt(grValue));
                        break;
                    // Only the presence of code 30 matters: its value is read but never parsed, so
                    // any text there just sets the fixed-elevation flag.
                    case 30:
                        polyline.setElevationFixed(true);
                        break;
                    case 73:
                        polyline.setMeshSize((byte) 0, Integer.parseInt(grValue));
                        break;
                    case 74:
                        polyline.setMeshSize((byte) 1, Integer.parseInt(grValue));
                        break;
                    // R13 extrusion dir
                    case 210:
                        polyline.setNormalComponent((byte) 0, Float.parseFloat(grValue));
                        break;
                    case 220:
                        polyline.setNormalComponent((byte) 1, Float.parseFloat(grValue));
                        break;
                    case 230:
                        polyline.setNormalComponent((byte) 2, Float.parseFloat(grValue));
                        break;
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            // Null is returned from inside the catch; the normal exit comes only after SEQEND
            // clears process.
            return null;
        }
        return polyline;
    }

}
