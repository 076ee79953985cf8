package de.solvovo.cad.geometry;

/**
 * Turns the number values of DXF group codes into doubles.
 */
public class NumberParser {
	/**
	 * Parses a decimal number such as "1.5", "-2" or "1.0E-4"; surrounding blanks are ignored. Text
	 * that is no number throws NumberFormatException.
	 */
	public static double parseDouble(String value) {
		return Double.parseDouble(value.trim());
	}
}
