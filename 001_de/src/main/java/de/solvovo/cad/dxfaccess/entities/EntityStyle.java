package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.draw.Matrix4;

/**
* Parameters of an entity.
*/

public interface EntityStyle {
	
	public String getName();
	
	public float[] getOffset();
	
	public float[] getNormal();
	
	public byte getFlags();
	
	/**
	 * Returns a byte, while Layer keeps its colour index as a short.
	 */
	public byte getColorIndex();
	
	public float getWidth();
	
	public float getLength();
	
	public float getStartAngle();
	
	public byte getVisibility();
	
	public float getThickness();
	
	public void setTransform2( Matrix4 m );

}
