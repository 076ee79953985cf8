/*
 * Reads the CLOD symbol lists as consecutive symbol sequences, each decoded with
 * Predictor.PredLag1 from the shared reader state. Below version 9.0 it reads two lists, coded
 * symbols and context symbols, and leaves the back-reference list null. From 9.0 on a third
 * sequence of back references follows.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.codec.SymbolSequenceDecoder;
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
        // The number of sequences consumed must match the stream's version, or any read after this
        // one would start at the wrong position.
        if (state.getVersion() < 9.0) {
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
