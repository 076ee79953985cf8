package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.draw.Matrix4;

/**
* Parameters of an entity.
*/

public interface EntityStyle {
	
	public String getText();
	
	public float[] getInsertionPoint();
	
	public float[] getAlignmentPoint();
	
	public byte getHorizontalAlignment();
	
	/**
	 * Returns the vertical alignment: 1 bottom, 2 middle, 3 top, anything else the baseline.
	 */
	public byte getVerticalAlignment();
	
	public float getHeight();
	
	public float getWidthFactor();
	
	public float getObliqueAngle();
	
	public byte getGenerationFlags();
	
	public float getRotation();
	
	public void multiplyTransform( Matrix4 m );

}
