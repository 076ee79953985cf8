/*
 * Holds placement and display settings: name, layer, linetype, origin, elevation, scale factors,
 * rotation, color, paper space flag and a normal vector. resolveLinetype maps the BYLAYER and
 * BYBLOCK names to a concrete linetype through the model's layers.
 */
package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.draw.VectorMath;
import de.solvovo.cad.dxfaccess.model.DxfModel;

public class Style2 {

	private String name = "";
	private String linetype = "BYLAYER";
	private String layer = "0";
	private float[] origin = new float[3];
	private float elevation = 0;
	private float[] scaleFactors = {1,1,1};
	private float rotation = 0;
	private short colorIndex = -1;
	private boolean paperSpace = false;
	private float[] normal = {0,0,1};
	private boolean zSet = false;


	public void setName(String name) {
		this.name = name;
	}

	
	public String getName() {
		return name;
	}

	
	/**
	 * BYLAYER reads the linetype of this style's layer; BYBLOCK prints a warning and falls back to
	 * CONTINUOUS; any other name is returned unchanged.
	 */
	public String resolveLinetype(DxfModel model) {
		if(linetype.equals("BYLAYER")) {
			return model.getLayers().getLayerLineType(layer);
		}
		else
		if(linetype.equals("BYBLOCK")) {
			System.err.println("!!! Examine the unsupported linetype insertion !!!");
			return "CONTINUOUS";
		}
		else {
			return linetype;
		}
	}

	
	public void setLayer(String layer) {
		this.layer = layer;
	}

	
	public String getLayer() {
		return layer;
	}

	
	/**
	 * Writing the z component (index 2) sets zSet, so a later setElevation call without force has
	 * no effect.
	 */
	public void setOrigin(byte index, float value) {
		origin[index] = value;
		if(index == 2)
			zSet = true;
	}

	
	/**
	 * Returns the live array, as getScaleFactors and getNormal do, so callers can change the
	 * stored values through it.
	 */
	public float[] getOrigin() {
		return origin;
	}

	
	public void setPaperSpace(boolean paperSpace) {
		this.paperSpace = paperSpace;
	}

	
	public boolean isPaperSpace() {
		return paperSpace;
	}

	
	/**
	 * Without force, only the first call takes effect, and none does once setOrigin has written z.
	 */
	public void setElevation(float elevation, boolean force) {
		if(force || !zSet) {
			this.elevation = elevation;
			zSet = true;
		}
	}

	
	public float getElevation() {
		return elevation;
	}

	
	public void setScaleFactor(byte index, float value) {
		scaleFactors[index] = value;
	}

	
	public float[] getScaleFactors() {
		return scaleFactors;
	}

	
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	
	public float getRotation() {
		return rotation;
	}

	
	public void setColorIndex(short colorIndex) {
		this.colorIndex = colorIndex;
	}

	
	public short getColorIndex() {
		return colorIndex;
	}

	
	/**
	 * Normalizing happens only when z is written, so z must be set after x and y; writing x or y
	 * later leaves the vector unnormalized.
	 */
	public void setNormal(byte index, float value) {
		normal[index] = value;
		if(index == 2) {
			VectorMath.normalize(normal);
		}
	}

	
	public float[] getNormal() {
		return normal;
	}

}
