package de.solvovo.cad.reader;

/**
 * Format exception for errors in JT file data.
 * 
 */
public class JtFormatException extends Exception {

	// unique ID for object serialization
	private static final long serialVersionUID = -6477390658905805529L;

	/**
	 * Creates a new JT format exception with a certain error message.
	 * 
	 * @param msg
	 *             error message
	 */
	public JtFormatException ( final String msg ) {
		// Only the message is kept; no cause is chained.
		super(msg);
	}
}
