package de.solvovo.cad.dex.cadimport.jt.model.geometry;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.UniformQuantizerData;
import de.solvovo.cad.u3d.predict.Predictor;

import java.util.List;

/**
 * Quantized vertex texture coordinate array: two uniform quantizers (u, v), I32 count, then the u
 * and v codes as two Lag1-predicted Int32CDP. Values are u, v per vertex (Double).
 */
public class FaceSource {

    private List values;

    public FaceSource(List values) {
        this.values = values;
    }

    public List getValues() {
        return values;
    }

    public static FaceSource read(ReaderState state) throws ImportException {
        UniformQuantizerData u = UniformQuantizerData.read(state);
        UniformQuantizerData v = UniformQuantizerData.read(state);
        int count = BinaryReader.readInt(state.getBuffer());
        List us = BinaryReader.dequantize(ArrayDecoder.decode(state, Predictor.PredLag1), new float[]{u.getMin(), u.getMax()}, u.getBits());
        List vs = BinaryReader.dequantize(ArrayDecoder.decode(state, Predictor.PredLag1), new float[]{v.getMin(), v.getMax()}, v.getBits());
        if (us.size() != count || vs.size() != count) {
            throw new ImportException("Found invalid texture coordinate count: " + count);
        }
        return new FaceSource(VertexSource.interleave(new List[]{us, vs}));
    }
}
