/*
 * Holds one triangle's three vertex arrays and a color, which is Defaults.DEFAULT_COLOR until
 * setColor replaces it.
 */
package de.solvovo.cad.threeds;

public class Face3DS {

	private double[][] vertices;
	private float[] color;

	public Face3DS(double[][] vertices) {
		this.vertices = vertices;
		this.color = Defaults.DEFAULT_COLOR;
	}

	public void setColor(float[] color) {
		this.color = color;
	}

	public double[][] getVertices() {
		return this.vertices;
	}

	public float[] getColor() {
		return this.color;
	}

}
