/*
 * Decodes two arrays from the reader state and wraps them in an object that stores neither of
 * them.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.util.List;

public class LagPredictedLists {

	@SuppressWarnings("unused")
	public LagPredictedLists(List lag1_data_array, List lag2_data_array) {
	}

	public static LagPredictedLists read(ReaderState state) throws ImportException {
		// Arguments are evaluated left to right, so the lag-1 array is taken from the stream
		// before the lag-2 array.
		return new LagPredictedLists(ArrayDecoder.decode(state, Predictor.PredLag1),
				ArrayDecoder.decode(state, Predictor.PredLag2));
	}

}
