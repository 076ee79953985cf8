/*
 * Holds the geometry of a PMI element: a Polyline of 3D data plus float arrays for the weld point
 * and the approach, clamping and normal directions. The constructor stores them as given and only
 * toString reads them back.
 */
package de.solvovo.cad.dex.cadimport.jt.pmi;

import de.solvovo.cad.dex.cadimport.jt.element.Polyline;

import java.util.Arrays;

public class ElementGeometry {

	private Polyline pmi3d;

	private float[] weldPoint;

	private float[] approachDirection;

	private float[] clampingDirection;

	private float[] normalDirection;

	public ElementGeometry(Polyline pmi3d, float[] weldPoint, float[] approachDirection, float[] clampingDirection,
			float[] normalDirection) {
		this.pmi3d = pmi3d;
		this.weldPoint = weldPoint;
		this.approachDirection = approachDirection;
		this.clampingDirection = clampingDirection;
		this.normalDirection = normalDirection;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// The polyline is appended through its own toString, so its text layout comes from
		// Polyline; a null polyline prints as "null".
		buf.append("   PMI 3D data:\n").append(this.pmi3d).append("\n");
		buf.append("   Weld point         = ").append(Arrays.toString(this.weldPoint)).append("\n");
		buf.append("   Approach direction = ").append(Arrays.toString(this.approachDirection)).append("\n");
		buf.append("   Clamping direction = ").append(Arrays.toString(this.clampingDirection)).append("\n");
		buf.append("   Normal direction   = ").append(Arrays.toString(this.normalDirection)).append("\n");
		return buf.toString();
	}

}
