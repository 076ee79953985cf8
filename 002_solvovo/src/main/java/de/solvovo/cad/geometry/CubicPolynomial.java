/*
 * Stores the four coefficients of a cubic, passed lowest power first, and evaluates the polynomial
 * at x.
 */
package de.solvovo.cad.geometry;

public class CubicPolynomial {
	private double constant;
	private double linear;
	private double quadratic;
	private double cubic;

	public CubicPolynomial(double constant, double linear, double quadratic, double cubic) {
		this.constant = constant;
		this.linear = linear;
		this.quadratic = quadratic;
		this.cubic = cubic;
	}

	public double evaluate(double x) {
		// Horner form: with coefficients 1, 2, 3, 4 and x = 2 this gives ((4*2+3)*2+2)*2+1 = 49.
		return ((cubic * x + quadratic) * x + linear) * x + constant;
	}
}
