package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

/**
 * <p>
 * Node list element data.
 * </p>
 *
 */
public class NodeList {

    @SuppressWarnings("unused")
    public NodeList(
            Polyline[] polylines
    ) {
    }

    /**
     * <p>Reads the object.</p>
     *
     * @param in reader state
     * @return object representation
     */
    public static NodeList read(ReaderState in) {
        ByteBuffer buffer = in.getBuffer();

        int numPolylines = BinaryReader.readInt(buffer);

        Polyline[] polylines = new Polyline[numPolylines];
        for (int i = 0; i < polylines.length; i++) {
            polylines[i] = Polyline.read(in);
        }

        return new NodeList(polylines);
    }

}
