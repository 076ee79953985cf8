package de.solvovo.cad.dxfaccess.loader.entities;

import de.solvovo.cad.dxfaccess.entities.VertexData;
import de.solvovo.cad.dxfaccess.loader.DxfReader;

public class VertexLoader {

    /**
     * Reads one VERTEX entity's pairs until dxfReader.isEntityEnd() reports true, and ignores
     * group codes it does not know. If any number fails to parse, it returns null instead of a
     * partly filled vertex.
     */
    public static VertexData readVertex(DxfReader dxfReader) {
        final VertexData vertex = new VertexData();
        try {
            // read the tags
            while (true) {
                if (dxfReader.isEntityEnd()) {
                    return vertex;
                }
                final short grCode = dxfReader.readGroupCode();
                final String grValue = dxfReader.readGroupValue();
                switch (grCode) {
                    // Codes 10, 20 and 30 are the X, Y and Z of the location, stored at indexes 0,
                    // 1 and 2.
                    case 10:
                        vertex.setPoint((byte) 0, Float.parseFloat(grValue));
                        break;
                    case 20:
                        vertex.setPoint((byte) 1, Float.parseFloat(grValue));
                        break;
                    case 30:
                        vertex.setPoint((byte) 2, Float.parseFloat(grValue));
                        break;
                    case 42:
                        vertex.setBulge(Float.parseFloat(grValue));
                        break;
                    // flags
                    case 70:
                        vertex.setFlags(Integer.parseInt(grValue));
                        break;
                    case 71:
                        vertex.setMeshIndex(0, Integer.parseInt(grValue));
                        break;
                    case 72:
                        vertex.setMeshIndex(1, Integer.parseInt(grValue));
                        break;
                    case 73:
                        vertex.setMeshIndex(2, Integer.parseInt(grValue));
                        break;
                    case 74:
                        vertex.setMeshIndex(3, Integer.parseInt(grValue));
                        break;
                }
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
