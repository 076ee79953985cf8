/*
 * Holds an entity's drawing attributes: layer and linetype names, a color index, flag bits, a
 * visibility switch and sixteen counters. setColor and setFlags can switch visibility off as a
 * side effect but never switch it back on.
 */
package de.solvovo.cad.dxf.entity;

public class Attributes {

	public static final String DEFAULT_LAYER = "0";

	private final byte kind;
	private String layer;
	private String linetype;
	private short color;
	private short flags;
	private boolean visible;
	private int[] counters;


	public Attributes() {

		kind = 1;
		layer = Attributes.DEFAULT_LAYER;
		linetype = LineType.BY_LAYER;
		color = 7;
		flags = 0;
		visible = true;
		counters = new int[16];

	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getLayer() {
		return layer;
	}

	public void setLinetype(String lt) {
		this.linetype = lt;
	}

	public String getLinetype() {
		return linetype;
	}

	public void setColor(short color) {
		this.color = color;
		// a negative color marks the layer as switched off
		if(this.color < 0) {
			visible = false;
			// The color is stored as its absolute value: setColor(-5) leaves color 5 and visible
			// false.
			this.color *= -1;
		}
	}

	public short getColor() {
		return color;
	}

	public void setFlags(short flags) {
		this.flags = flags;
		// Only the lowest bit hides: flags 3 hides, flags 2 does not.
		if((this.flags & 1) != 0)
			this.visible = false;
	}

	public short getFlags() {
		return flags;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Valid positions are 0 to 15 for both getCount and increment.
	 */
	public int getCount(int pos) {
		return counters[pos];
	}

	public void increment(int pos) {
		counters[pos]++;
	}

}
