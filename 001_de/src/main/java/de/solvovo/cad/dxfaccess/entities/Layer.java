package de.solvovo.cad.dxfaccess.entities;

/** Storage for parameters of a layer. */
	
public class Layer {
	
	/** standard name of the layer 0 */
	static final public String DEFAULT_NAME = "0";
	
	/**
	 * Setting this bit hides the layer. Clearing it later does not show the layer again; only
	 * setVisible(true) does.
	 */
	private final byte TYPE_FLAG = 1;	// flag bit that hides the layer
	
	private String name;											// layer name
	private String lineType;								// line type used for that layer by default
	
	/**
	 * E.g. setColorIndex(-5) stores 5 and sets visible to false.
	 */
	private short colorIndex;								/*	used colour. A negative index hides the layer
																	and is stored as positive value. */
	
	private int flags;											// Bit coded flags, 0 (default) = none
	
	private boolean visible;								// layer visibility; if false, do not display this layer
																
	/**
	 * Fixed size; getUsageCount and incrementUsage accept only indices 0 to 13.
	 */
	private int[] usageCounts = new int[14];	// how often were entities of some type found on that layer
	
	public Layer() {
		this.name = DEFAULT_NAME;
		this.lineType = "BYLAYER";
		this.colorIndex = 7;
		this.flags = 0;
		this.visible = true;		// displayed by default
	}
	
	public void setName( String name ) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setLineType( String lineType ) {
		this.lineType = lineType;
	}
	
	public String getLineType() {
		return this.lineType;
	}
	
	public void setColorIndex( short index ) {
		this.colorIndex = index;
		if (this.colorIndex < 0) {
			this.visible = false;
			this.colorIndex *= -1;
		}
	}
	
	public short getColorIndex() {
		return this.colorIndex;
	}
	
	public void setFlags( int flags ) {
		this.flags = flags;
		if ((this.flags & TYPE_FLAG) != 0)  this.visible = false;
	}
	
	public int getFlags() {
		return this.flags;
	}
	
	public void setVisible( boolean state ) {
		this.visible = state;
	}

	public boolean isVisible() {
		return this.visible;
	}
	
	public int getUsageCount( int index ) {
		return this.usageCounts[index];
	}
	
	public void incrementUsage( int index ) {
		usageCounts[index]++;
	}

}
