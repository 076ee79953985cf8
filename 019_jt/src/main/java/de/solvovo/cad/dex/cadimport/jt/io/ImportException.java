/*
 * Checked exception carrying only a message; throwing methods must declare it.
 */
package de.solvovo.cad.dex.cadimport.jt.io;

public class ImportException extends Exception {

    private static final long serialVersionUID = -6477390658905805529L;

    public ImportException(final String message) {
        super(message);
    }
}
