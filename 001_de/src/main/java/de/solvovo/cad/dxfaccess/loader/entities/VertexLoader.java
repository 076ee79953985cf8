/*
 * Turns the pairs of one VERTEX entity into a VertexData: position, bulge, flags and up to four
 * index values. PolylineLoader calls readVertex after reading a code 0 VERTEX pair. readVertex
 * returns before reading the next code-0 pair, which the polyline loop then reads itself.
 */
package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.entities.VertexData;
import de.solvovo.cad.dxfaccess.loader.DxfReader;

public class VertexLoader {

    /**
     * Reads one VERTEX entity's pairs until dxfReader.isNextGroupZero() reports true, and ignores
     * group codes it does not know. If any number fails to parse, it returns null instead of a
     * partly filled vertex.
     */
    public static VertexData readVertex(DxfReader dxfReader) {
        final VertexData vertex = new VertexData();
        try {
            // read the tags
            while (true) {
                // A VERTEX followed straight by a code-0 pair still returns a non-null, unfilled
                // VertexData.
                if (dxfReader.isNextGroupZero()) {
                    return vertex;
                }
                final short grCode = dxfReader.readGroupCode();
                final String grValue = dxfReader.readValue();
                switch (grCode) {
                    case 10:
                        vertex.setPositionComponent((byte) 0, Float.parseFloat(grValue));
                        break;
                    case 20:
                        vertex.setPositionComponent((byte) 1, Float.parseFloat(grValue));
                        break;
                    case 30:
                        vertex.setPositionComponent((byte) 2, Float.parseFloat(grValue));
                        break;
                    case 42:
                        // Bulge arrives as a plain float, for example "0.5" gives 0.5f, with no
                        // range check here.
                        vertex.setBulge(Float.parseFloat(grValue));
                        break;
                    // flags
                    case 70:
                        vertex.setFlags(Integer.parseInt(grValue));
                        break;
                    // Codes 71 to 74 map to index 0 to 3 by subtracting 71, so 73 calls
                    // setIndex(2, …); they are parsed as int, so "2.0" throws and the vertex
                    // becomes null.
                    case 71:
                        vertex.setIndex(0, Integer.parseInt(grValue));
                        break;
                    case 72:
                        vertex.setIndex(1, Integer.parseInt(grValue));
                        break;
                    case 73:
                        vertex.setIndex(2, Integer.parseInt(grValue));
                        break;
                    case 74:
                        vertex.setIndex(3, Integer.parseInt(grValue));
                        break;
                }
            }
        } catch (final Exception ex) {
            // After the trace prints, control reaches return null, and the polyline loop receives
            // that null as the vertex result.
            ex.printStackTrace();
        }
        return null;
    }

}
