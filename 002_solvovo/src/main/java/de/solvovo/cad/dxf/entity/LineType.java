/*
 * Holds a linetype's name, scale and dash lengths; dashes are kept as boxed Doubles in insertion
 * order and handed out as a fresh double array.
 */
package de.solvovo.cad.dxf.entity;

import java.util.ArrayList;

public class LineType {

	
	public static final String BY_LAYER = "BYLAYER";
	public static final String BY_BLOCK = "BYBLOCK";
	public static final String CONTINUOUS = "CONTINUOUS";

	private String name;
	private double scale;
	private ArrayList dashes;


	public LineType() {
		this.name = "";
		this.scale = 0.0;
		this.dashes = new ArrayList();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public double getScale() {
		return this.scale;
	}

	public void addDash(double dash) {
		dashes.add(new Double(dash));
	}

	public double[] getDashes() {
		// Each call builds a new array, which is empty when no dashes were added.
		double[] d = new double[dashes.size()];
		for(int i = 0; i < d.length; i++)
			d[i] = ((Double) dashes.get(i)).doubleValue();
		return d;
	}

	public boolean isContinuous() {
		// The name is compared after upper-casing, so "Continuous" also counts.
		return name.toUpperCase().equals(CONTINUOUS);
	}

}
