/*
 * Reads an int array block through IntArrayData, passing on the caller's data array, and wraps it
 * in an object that keeps none of the result.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

public class IntArrayWrapper {

	@SuppressWarnings("unused")
	public IntArrayWrapper(IntArrayData values) {
	}

	public static IntArrayWrapper read(ReaderState state, int[] data) throws ImportException {
		return new IntArrayWrapper(IntArrayData.read(state, data));
	}

}
