package de.solvovo.cad.dex.cadimport.jt.model.geometry;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.UniformQuantizerData;
import de.solvovo.cad.u3d.predict.Predictor;

/**
 * Quantized vertex texture coordinate array: two uniform quantizers (u, v), I32 count, then the u
 * and v codes as two Lag1-predicted Int32CDP. It is read only to move past it: the texture
 * coordinates are not used.
 */
public class FaceSource {

    public static FaceSource read(ReaderState state) throws ImportException {
        UniformQuantizerData.read(state);
        UniformQuantizerData.read(state);
        BinaryReader.readInt(state.getBuffer()); // count
        ArrayDecoder.decode(state, Predictor.PredLag1);
        ArrayDecoder.decode(state, Predictor.PredLag1);
        return new FaceSource();
    }
}
