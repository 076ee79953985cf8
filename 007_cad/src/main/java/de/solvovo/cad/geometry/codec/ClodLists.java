package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.codec.Predictor;
import de.solvovo.cad.codec.SymbolSequenceDecoder;
import de.solvovo.cad.reader.JtFormatException;
import de.solvovo.cad.reader.ReaderState;

import java.util.List;

/**
 * CLOD lists.
 */
public class ClodLists {

    public ClodLists(List codedSymbolsList, List contextSymbolsList, List backReferencesList) {
    }

    public static ClodLists read(ReaderState state) throws JtFormatException {
        if (state.getScale() < 9.0) {
            List codedSymbolsList = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);
            List contextSymbolsList = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);
            List backReferencesList;
            backReferencesList = null;
            return new ClodLists(codedSymbolsList, contextSymbolsList, backReferencesList);
        } else {

            List codedSymbolsList = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);
            List contextSymbolsList = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);
            List backReferencesList = SymbolSequenceDecoder.decodeWithPredictor(state, Predictor.PredLag1);
            return new ClodLists(codedSymbolsList, contextSymbolsList, backReferencesList);
        }
    }
}
