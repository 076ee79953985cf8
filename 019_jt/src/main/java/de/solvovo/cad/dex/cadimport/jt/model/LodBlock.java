package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.codec.IndexListReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.u3d.predict.Predictor;

import java.util.List;

/**
 * The face LOD counts of JT 9 and later: one index list, Lag1 predicted (before JT 9 the same
 * counts are read as a plain Int32CDP).
 */
public class LodBlock {

    private List faceLodCounts;

    public LodBlock(List faceLodCounts) {
        this.faceLodCounts = faceLodCounts;
    }

    public List getFaceLodCounts() {
        return faceLodCounts;
    }

    public static LodBlock read(ReaderState state) throws ImportException {
        return new LodBlock(IndexListReader.read(state, Predictor.PredLag1));
    }
}
