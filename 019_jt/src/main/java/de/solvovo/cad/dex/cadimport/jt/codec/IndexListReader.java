package de.solvovo.cad.dex.cadimport.jt.codec;

import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.u3d.predict.Predictor;

import java.util.List;

/**
 * Reads a list of indices (Integer): an Int32CDP before JT 10, an Int32CDP2 from JT 10 on.
 */
public class IndexListReader {

    public static List read(ReaderState state, Predictor predictor) throws ImportException {
        if (state.getVersion() < 10.0) {
            return ArrayDecoder.decode(state, predictor);
        }
        return IntegerSequenceDecoder.decodeWithPredictor(state, predictor);
    }
}
