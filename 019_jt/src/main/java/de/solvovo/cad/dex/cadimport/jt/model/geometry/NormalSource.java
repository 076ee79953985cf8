/*
 * Reads a quantized normal array and decodes each normal into x, y, z floats. The stream's bit
 * count configures a VertexDecoder. The four code lists are read in sextant, octant, theta, psi
 * order and combined index by index, giving one normal per index.
 */
package de.solvovo.cad.dex.cadimport.jt.model.geometry;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.vertex.VertexDecoder;
import de.solvovo.cad.u3d.predict.Predictor;

import javax.vecmath.Vector3d;
import java.util.ArrayList;
import java.util.List;

/**
 * Quantized vertex normal array: U8 number of bits, I32 normal count, then the sextant, octant,
 * theta and psi codes as four Lag1-predicted Int32CDP. Values are x, y, z per normal (Float).
 */
public class NormalSource {

    private List values;

    public NormalSource(List values) {
        this.values = values;
    }

    public List getValues() {
        return values;
    }

    public static NormalSource read(ReaderState state) throws ImportException {
        int bits = BinaryReader.readUnsignedByte(state.getBuffer());
        // The count is read only to advance the stream, and the loop length comes from the sextant
        // list.
        BinaryReader.readInt(state.getBuffer()); // normal count
        List sextants = ArrayDecoder.decode(state, Predictor.PredLag1);
        List octants = ArrayDecoder.decode(state, Predictor.PredLag1);
        List thetas = ArrayDecoder.decode(state, Predictor.PredLag1);
        List psis = ArrayDecoder.decode(state, Predictor.PredLag1);
        VertexDecoder decoder = new VertexDecoder(bits);
        List values = new ArrayList();
        // The octant, theta and psi lists must be at least as long as the sextant list, or get
        // throws IndexOutOfBoundsException.
        for (int i = 0; i < sextants.size(); i++) {
            Vector3d n = decoder.decodeNormal(((Number) sextants.get(i)).longValue(), ((Number) octants.get(i)).longValue(),
                    ((Number) thetas.get(i)).longValue(), ((Number) psis.get(i)).longValue());
            // Each component is narrowed from double to float, so the list holds Float values,
            // three per normal.
            values.add((float) n.x);
            values.add((float) n.y);
            values.add((float) n.z);
        }
        return new NormalSource(values);
    }
}
