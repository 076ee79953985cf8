/*
 * Holds a PMI coordinate system, an integer name and three float arrays for origin, x-axis and
 * y-axis points; the constructor sets them and only toString reads them back, one labelled line
 * per field.
 */
package de.solvovo.cad.dex.cadimport.jt.pmi;

import java.util.Arrays;

public class CurveGeometry {

	private int coordinateSystemName;

	private float[] originCoordinateSystems;

	private float[] xAxisPoints;

	private float[] yAxisPoints;

	public CurveGeometry(int coordinateSystemName, float[] originCoordinateSystems, float[] xAxisPoints,
			float[] yAxisPoints) {
		this.coordinateSystemName = coordinateSystemName;
		this.originCoordinateSystems = originCoordinateSystems;
		this.xAxisPoints = xAxisPoints;
		this.yAxisPoints = yAxisPoints;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("   Coordinate system name    = ").append(this.coordinateSystemName).append("\n");
		// Arrays.toString prints the elements in brackets, or "null" for a null array.
		buf.append("   Origin coordinate systems = ").append(Arrays.toString(this.originCoordinateSystems))
				.append("\n");
		buf.append("   X-axis points             = ").append(Arrays.toString(this.xAxisPoints)).append("\n");
		buf.append("   Y-axis points             = ").append(Arrays.toString(this.yAxisPoints)).append("\n");
		return buf.toString();
	}

}
