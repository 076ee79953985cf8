/*
 * Reads a counted run of geometry entries from the shared reader buffer. Each entry is a polyline,
 * followed by four float triples when the reader count is 4 or more; otherwise the triples are
 * null. When called from ShapeData, the count holds the PMI manager meta data version stored
 * there.
 */
package de.solvovo.cad.dex.cadimport.jt.element;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.pmi.ElementGeometry;

import java.nio.ByteBuffer;

/**
 * <p>
 * Binding set element data.
 * </p>
 *
 */
public class BindingSet {

    public BindingSet(
            ElementGeometry[] geometry
    ) {
    }

    /**
     * <p>Reads the object.</p>
     *
     * @param in reader state
     * @return object representation
     */
    public static BindingSet read(ReaderState in) {
        ByteBuffer buffer = in.getBuffer();

        int num = BinaryReader.readInt(buffer);
        ElementGeometry[] geometry = new ElementGeometry[num];
        for (int i = 0; i < geometry.length; i++) {
            Polyline polyLineData = Polyline.read(in);
            float[] vectorData = null;
            float[] compressedData = null;
            float[] fixedData = null;
            float[] highData = null;

            // A count of 3 reads only the polyline, while 4 and above also read four triples per
            // entry. Reading with the wrong count misaligns every later field in the buffer.
            if (in.getCount() >= 4) {
                vectorData = BinaryReader.readFloatTriple(buffer);
                compressedData = BinaryReader.readFloatTriple(buffer);
                fixedData = BinaryReader.readFloatTriple(buffer);
                highData = BinaryReader.readFloatTriple(buffer);
            }

            geometry[i] = new ElementGeometry(
                    polyLineData, vectorData, compressedData, fixedData,
                    highData);
        }

        return new BindingSet(geometry);
    }

}
