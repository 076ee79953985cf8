package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.util.List;

/**
 * CLOD lists.
 */
public class ClodLists {

    public ClodLists(List codedSymbolsList, List contextSymbolsList, List backReferencesList) {
    }

    public static ClodLists read(ReaderState state) throws ImportException {
        if (state.getScale() < 9.0) {
            List codedSymbolsList = ArrayDecoder.decode(state, Predictor.PredLag1);
            List contextSymbolsList = ArrayDecoder.decode(state, Predictor.PredLag1);
            List backReferencesList;
            backReferencesList = null;
            return new ClodLists(codedSymbolsList, contextSymbolsList, backReferencesList);
        } else {

            List codedSymbolsList = ArrayDecoder.decode(state, Predictor.PredLag1);
            List contextSymbolsList = ArrayDecoder.decode(state, Predictor.PredLag1);
            List backReferencesList = ArrayDecoder.decode(state, Predictor.PredLag1);
            return new ClodLists(codedSymbolsList, contextSymbolsList, backReferencesList);
        }
    }
}
