/*
 * Holds one layer or insert record: its name, the layer it refers to, line type, origin,
 * elevation, per-axis scale, rotation, color, paper space flag and a normalized direction.
 * resolveLineType turns BYLAYER into the table line type of the referenced layer, and replaces
 * BYBLOCK with CONTINUOUS after logging it. The initialized flag lets the first origin Z or
 * elevation value stand unless a later write is forced.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.geometry.VectorMath;

/**
 * The defaults are: BYLAYER line type on layer "0", unit scale, direction +Z, color index -1, not
 * in paper space and not initialized.
 */
public class Layer {
    private String name;
    private String lineType;
    /**
     * Name of the referenced layer. resolveLineType uses it for BYLAYER lookups.
     */
    private String layer;
    private double[] origin;
    private double elevation;
    private double[] scale;
    private double rotation;
    private short colorIndex;
    private boolean paperSpace;
    private double[] direction;
    private boolean initialized;
    
    public Layer() {
        this.name       = "";
        this.lineType   = "BYLAYER";
        this.layer      = "0";
        this.origin     = new double[3];
        this.elevation  = 0;
        this.scale      = new double[] { 1, 1, 1 };
        this.rotation   = 0;
        this.colorIndex = -1;
        this.paperSpace = false;
        
        this.direction  = new double[] { 0, 0, 1 };
        this.initialized = false;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return this.name;
    }
    
    public String resolveLineType(DxfDocument document) {
        // Example: "DASHED" is returned as is. BYLAYER asks the document tables for the line type
        // of the referenced layer.
        if (lineType.equals("BYLAYER")) {
            return document.getTables().getLinetypeName(layer);
        }
        else if (lineType.equals("BYBLOCK")) {
            document.log("Found unsupported line type insertion!");
            return "CONTINUOUS";
        }
        else {
            return lineType;
        }
    }
    
    public void setLayer(String layer) {
        this.layer = layer;
    }
    
    public String getLayer() {
        return this.layer;
    }
    
    /**
     * Writing Z (index 2) marks the layer as initialized. After that, setElevation only takes
     * effect when forced.
     */
    public void setOriginAt(byte index, double value) {
        this.origin[index] = value;
        
        if (index == 2) {
            initialized = true;
        }
    }

    public double[] getOrigin() {
        // Returns the live array, so writes through it bypass setOriginAt and leave the
        // initialized flag unchanged.
        return this.origin;
    }
    
    public void setPaperSpace(boolean state) {
        this.paperSpace = state;
    }
    
    public boolean isPaperSpace() {
        return paperSpace;
    }
    
    public void setElevation(double elevation, boolean force) {
        // Example: on a fresh layer, setElevation(5, false) stores 5. A following setElevation(8,
        // false) keeps 5, while setElevation(8, true) stores 8.
        if (force || !initialized) {
            this.elevation = elevation;
            initialized = true;
        }
    }

    public double getElevation() {
        return this.elevation;
    }
    
    public void setScaleAt(byte index, double value) {
        this.scale[index] = value;
    }

    public double[] getScale() {
        // Returns the live array, which starts at (1,1,1).
        return this.scale;
    }
    
    public void setRotation(double rotation) {
        this.rotation = rotation;
    }
    
    public double getRotation() {
        return this.rotation;
    }
    
    public void setColorIndex(short colorIndex) {
        this.colorIndex = colorIndex;
    }
    
    public short getColorIndex() {
        return this.colorIndex;
    }
    
    public void setDirectionAt(byte index, double value) {
        direction[index] = value;
        
        // Writing Z normalizes the vector, so X and Y must be written first.
        if (index == 2) {
            VectorMath.normalize(direction);
        }
    }
    
    public double[] getDirection() {
        return this.direction;
    }
}
