/*
 * Abstract base for drawing entities that holds the attributes they share: line type, layer label,
 * elevation, thickness, scale, color, normal, visibility and space flags, and a 4x4 transform.
 * Subclasses keep their own geometry, derive extra points in accept, and answer getPath, getPoints
 * and transformPoints from it. applyTransform, updateTransform and translateOpposite each modify
 * the current transform rather than replace it, so the order of these calls matters. Color index
 * and line type start unresolved, and subclasses fill them in from the document tables when a path
 * is requested.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.document.EntityVisitor;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.geometry.Matrix4;
import de.solvovo.cad.geometry.VectorMath;

import java.util.ArrayList;

public abstract class Entity {
    /**
     * These are the type codes returned by getType. isClosed compares against them.
     */
    public static final byte TYPE_3DFACE = 0x00;
    public static final byte TYPE_LINE = 0x01;
    public static final byte TYPE_TEXT = 0x02;
    public static final byte TYPE_POLYLINE = 0x03;
    public static final byte TYPE_CIRCLE = 0x04;
    public static final byte TYPE_POINT = 0x05;
    public static final byte TYPE_ARC = 0x06;
    public static final byte TYPE_SOLID = 0x07;
    public static final byte TYPE_TRACE = 0x08;
    public static final byte TYPE_ELLIPSE = 0x09;
    public static final byte TYPE_LWPOLYLINE = 0x0A;
    public static final byte TYPE_DIMENSION = 0x0B;
    public static final byte TYPE_MTEXT = 0x0C;
    public static final byte TYPE_XLINE = 0x0D;
    public static final byte TYPE_VIEWPORT = 0x0E;
    public static final byte TYPE_SPLINE = 0x0F;

    public static final byte ANCHOR_START = 0;
    public static final byte ANCHOR_END = 1;
    public static final byte ANCHOR_CENTER = 2;
    
    /**
     * colorIndex -1 means the layer color has not yet been looked up from nodeLabel. BYLAYER means
     * the line type is resolved from the layer.
     */
    protected String lineType = "BYLAYER";
    /**
     * This is the default label. setNodeLabel keeps every label under the same virtual root
     * prefix.
     */
    protected String nodeLabel = "VirtualRootNode\n0";
    protected double elevation = 0.0;
    protected double thickness = 0.0;
    protected double scale = 1.0;
    protected boolean visible = true;
    protected short colorIndex = -1;
    protected boolean paperSpace = false;
    protected double[] normal = new double[] { 0.0, 0.0, 1.0 };
    protected boolean elevationFixed = false;
    protected DxfDocument document;
    protected boolean hidden = false;
    protected Matrix4 transform = new Matrix4();
    /**
     * Null until isClosed first runs. After that it holds the cached answer.
     */
    protected Boolean boundaryCache;
    protected String styleName;

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getLineType() {
        return this.lineType;
    }

    public void setNodeLabel(String nodeLabel) {
        this.nodeLabel = nodeLabel;

        // Node labels are always rooted at the virtual root node
        if (!this.nodeLabel.startsWith("VirtualRootNode\n")) {
            this.nodeLabel = "VirtualRootNode\n" + this.nodeLabel;
        }
    }

    public String getNodeLabel() {
        return nodeLabel;
    }
    
    /**
     * A full set always applies and also sets elevationFixed. A partial set applies only a
     * nonzero z, and only before any point has had its Z written.
     */
    public void setElevation(double z, boolean full) {
        if (full) {
            this.elevation = z;
            elevationFixed = true;
        }
        else {
            if (z != 0.0 && !elevationFixed) {
                elevation = z;
            }
        }
    }
    
    public abstract void accept(EntityVisitor visitor);
    
    public void setThickness(double thickness) {
        this.thickness = thickness;
    }
    
    public void setScale(double scale) {
        this.scale = scale;
    }
    
    public void setVisible(boolean state) {
        this.visible = state;
    }
    
    public boolean isVisible() {
        return visible;
    }
    
    public void setColorIndex(short colorIndex) {
        this.colorIndex = colorIndex;
    }
    
    public short getColorIndex() {
        return colorIndex;
    }
    
    /**
     * Moving to paper space notifies the document before the flag changes, so document must be
     * non-null at that point. Clearing the flag does not notify.
     */
    public void setPaperSpace(boolean paperSpace) {
        if (paperSpace) {
            document.markPaperSpaceUsed();
        }
        
        this.paperSpace = paperSpace;
    }
    
    public boolean isPaperSpace() {
        return this.paperSpace;
    }
    
    public void setNormalAt(byte index, double value) {
        // Writing Z renormalizes the whole vector, so X and Y must be written first. A write to X
        // or Y after Z leaves the vector unnormalized.
        this.normal[index] = value;
        
        if (index == 2) {
            VectorMath.normalize(normal);
        }
    }

    public void setElevationFixed(boolean elevationFixed) {
        this.elevationFixed = elevationFixed;
    }

    public void setHidden(boolean state) {
        this.hidden = state;
    }

    public boolean isHidden() {
        return this.hidden;
    }
    
    public void copyTransform(Matrix4 source) {
        // Copies all 16 elements into this entity's own matrix, so later changes to source do not
        // reach it.
        System.arraycopy(source.elements, 0, this.transform.elements, 0, 16);
    }
    
    public void applyTransform(Matrix4 matrix) {
        this.transform.multiply(matrix);
    }
    
    public void updateTransform() {
        // Builds a frame from the current normal and elevation, so both should be set before this
        // call, and multiplies that frame into the existing transform.
        Matrix4 m = VectorMath.frame(normal, elevation);
        transform.multiply(m);
    }
    
    public void translateOpposite(double[] vector) {
        // Example: the vector (2,3,4) translates the transform by (-2,-3,-4).
        transform.translate(new double[] { -vector[0], -vector[1], -vector[2] });
    }
    
    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }
    
    public boolean isClosed() {
        // Computed once, then cached
        if (boundaryCache == null) {
            boundaryCache = Boolean.FALSE;
            // Faces, solids and traces always count as closed. Text, mtext and polylines count as
            // closed only when the subclass reports thickness or a polyface. The casts rely on
            // each type code being returned only by a class of the matching kind.
            byte type = getType();
            
            if (type == TYPE_3DFACE ||
                type == TYPE_SOLID ||
                type == TYPE_TRACE ||
               (type == TYPE_TEXT && ((MeshSurface)this).hasThickness()) ||
               (type == TYPE_MTEXT && ((SurfaceEntity)this).hasThickness()) ||
               (type == TYPE_POLYLINE && ((PolylineEntity)this).isPolyface())) {
                boundaryCache = Boolean.TRUE;
            }
        }
        
        return boundaryCache.booleanValue();
    }
    
    public abstract Entity     copy();
    public abstract byte       getType();
    public abstract boolean    isSnapEnabled(byte index);
    public abstract ArrayList  getPath();
    public abstract ArrayList  getDisplayPath();
    public abstract void       transformPoints();
    public abstract ArrayList  getPoints();
}
