/*
 * Holds the geometry of a PMI solid measurement: a Polyline of 3D data plus float arrays for the
 * location and the measurement, coordinate and normal directions. The constructor stores them as
 * given and only toString reads them back.
 */
package de.solvovo.cad.dex.cadimport.jt.pmi;

import de.solvovo.cad.dex.cadimport.jt.element.Polyline;

import java.util.Arrays;

public class SolidGeometry {

	private Polyline pmi3d;

	private float[] location;

	private float[] measurementDirection;

	private float[] coordinateDirection;

	private float[] normalDirection;

	public SolidGeometry(Polyline pmi3d, float[] location, float[] measurementDirection,
			float[] coordinateDirection, float[] normalDirection) {
		this.pmi3d = pmi3d;
		this.location = location;
		this.measurementDirection = measurementDirection;
		this.coordinateDirection = coordinateDirection;
		this.normalDirection = normalDirection;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// The polyline text comes from Polyline's own toString, each float array prints in
		// brackets through Arrays.toString, and a null array prints as "null".
		buf.append("   PMI 3D data:\n").append(this.pmi3d).append("\n");
		buf.append("   Location              = ").append(Arrays.toString(this.location)).append("\n");
		buf.append("   Measurement direction = ").append(Arrays.toString(this.measurementDirection)).append("\n");
		buf.append("   Coordinate direction  = ").append(Arrays.toString(this.coordinateDirection)).append("\n");
		buf.append("   Normal direction      = ").append(Arrays.toString(this.normalDirection)).append("\n");
		return buf.toString();
	}

}
