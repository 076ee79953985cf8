/*
 * A polyline vertex: three coordinates and a bulge, which defaults to 0.
 */
package de.solvovo.cad.dxf.entity;

public class Vertex {

	private double[] coordinates;
	private double bulge;

	public Vertex(double[] coordinates) {
		this.coordinates = new double[3];
		// Copies the first three values, so the source needs at least three.
		System.arraycopy(coordinates, 0, this.coordinates, 0, 3);
	}

	public Vertex() {
		this.coordinates = new double[3];
		this.bulge = 0.0;
	}

	public void setCoordinate(byte coordinate, double value) {
		coordinates[coordinate] = value;
	}

	public double[] getCoordinates() {
		// Returns a fresh copy on each call, so callers can change it without touching the vertex.
		double[] buffer = new double[3];
		buffer[0] = coordinates[0];
		buffer[1] = coordinates[1];
		buffer[2] = coordinates[2];
		return buffer;
	}

	public void setBulge(double bulge) {
		this.bulge = bulge;
	}

	public double getBulge() {
		return bulge;
	}

	public Vertex copy() {
		Vertex vertex = new Vertex(coordinates);
		vertex.setBulge(this.bulge);
		return vertex;
	}

}
