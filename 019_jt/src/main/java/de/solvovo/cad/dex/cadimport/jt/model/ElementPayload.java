/*
 * Reads an optional array block through OptionalArrayData and wraps it in an object that keeps
 * none of the parsed data.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

public class ElementPayload {

	@SuppressWarnings("unused")
	public ElementPayload(OptionalArrayData optionalData) {
	}

	public static ElementPayload read(ReaderState state) throws ImportException {
		return new ElementPayload(OptionalArrayData.read(state));
	}

}
