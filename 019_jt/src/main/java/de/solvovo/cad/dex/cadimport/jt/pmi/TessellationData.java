/*
 * Holds the values of one view record: eye direction and position, target point, view angle,
 * viewport diameter, the reserved values, active flag, view id and view name string id. All of
 * them are set once by the constructor. toString renders them as indented "name = value" lines for
 * diagnostic output. The ValuePair[] properties argument is accepted but never stored, so it does
 * not appear in the output.
 */
package de.solvovo.cad.dex.cadimport.jt.pmi;

import de.solvovo.cad.dex.cadimport.jt.element.ValuePair;

import java.util.Arrays;

/**
 * Holds the view camera values. The reserved fields are kept only so that toString can show them.
 */
public class TessellationData {

	/**
	 * The array fields keep the caller's arrays as passed, so later changes by the caller show up
	 * in toString.
	 */
	private float[] eyeDirection;

	private float angle;

	private float[] eyePosition;

	private float[] targetPoint;

	private float[] viewAngle;

	private float viewPortDiameter;

	private float reservedField1;

	private int reservedField2;

	private int activeFlag;

	private int viewId;

	private int viewNameStringId;

	/**
	 * Neighbouring parameters share types (four float[] and four trailing ints), so swapped
	 * arguments still compile. Keep callers in exactly this order.
	 */
	public TessellationData(float[] eyeDirection, float angle, float[] eyePosition, float[] targetPoint, float[] viewAngle,
			float viewPortDiameter, float reservedField1, int reservedField2, int activeFlag, int viewId,
			int viewNameStringId, ValuePair[] properties) {
		// properties is not assigned here, so whatever the caller passes in it is dropped.
		this.eyeDirection = eyeDirection;
		this.angle = angle;
		this.eyePosition = eyePosition;
		this.targetPoint = targetPoint;
		this.viewAngle = viewAngle;
		this.viewPortDiameter = viewPortDiameter;
		this.reservedField1 = reservedField1;
		this.reservedField2 = reservedField2;
		this.activeFlag = activeFlag;
		this.viewId = viewId;
		this.viewNameStringId = viewNameStringId;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Arrays.toString prints a null array as "null", so toString does not throw when an array
		// field is unset.
		buf.append("   Eye direction       = ").append(Arrays.toString(this.eyeDirection)).append("\n");
		buf.append("   Angle               = ").append(this.angle).append("\n");
		buf.append("   Eye position        = ").append(Arrays.toString(this.eyePosition)).append("\n");
		buf.append("   Target point        = ").append(Arrays.toString(this.targetPoint)).append("\n");
		buf.append("   View angle          = ").append(Arrays.toString(this.viewAngle)).append("\n");
		buf.append("   View port diameter  = ").append(this.viewPortDiameter).append("\n");
		buf.append("   Reserved field 1    = ").append(this.reservedField1).append("\n");
		buf.append("   Reserved field 2    = ").append(this.reservedField2).append("\n");
		buf.append("   Active flag         = ").append(this.activeFlag).append("\n");
		// Flags and ids are printed as plain numbers; no name is looked up for viewNameStringId.
		buf.append("   View ID             = ").append(this.viewId).append("\n");
		buf.append("   View name string ID = ").append(this.viewNameStringId).append("\n");
		return buf.toString();
	}

}
