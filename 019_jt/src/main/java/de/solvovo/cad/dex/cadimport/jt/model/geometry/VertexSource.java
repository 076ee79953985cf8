package de.solvovo.cad.dex.cadimport.jt.model.geometry;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.CoordinateQuantization;
import de.solvovo.cad.u3d.predict.Predictor;

import java.util.ArrayList;
import java.util.List;

/**
 * Quantized vertex coordinate array: point quantizer data, I32 vertex count, then the x, y and z
 * codes as three Lag1-predicted Int32CDP. Values are the dequantized coordinates, x, y, z per
 * vertex (Double).
 */
public class VertexSource {

    private List values;

    public VertexSource(List values) {
        this.values = values;
    }

    public List getValues() {
        return values;
    }

    public static VertexSource read(ReaderState state) throws ImportException {
        CoordinateQuantization quantization = CoordinateQuantization.read(state);
        BinaryReader.readInt(state.getBuffer()); // vertex count
        List x = BinaryReader.dequantize(ArrayDecoder.decode(state, Predictor.PredLag1), quantization.getScaleX(), quantization.getBits());
        List y = BinaryReader.dequantize(ArrayDecoder.decode(state, Predictor.PredLag1), quantization.getScaleY(), quantization.getBits());
        List z = BinaryReader.dequantize(ArrayDecoder.decode(state, Predictor.PredLag1), quantization.getScaleZ(), quantization.getBits());
        return new VertexSource(interleave(new List[]{x, y, z}));
    }

    /** Component lists of equal length, joined value by value. */
    private static List interleave(List[] components) {
        List values = new ArrayList();
        for (int i = 0; i < components[0].size(); i++) {
            for (List c : components) {
                values.add(c.get(i));
            }
        }
        return values;
    }
}
