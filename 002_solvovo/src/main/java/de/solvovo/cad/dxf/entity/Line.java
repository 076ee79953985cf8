/*
 * A line entity made of two endpoints, optionally extruded by thickness along the normal into a
 * second pair. transformPoints overwrites the stored points with transformed ones, and getPoints
 * returns transformed copies. getPath resolves color and line type from the document tables and
 * then builds dashed segments from both pairs. copy duplicates the geometry and display state into
 * a new Line for the same document.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.document.EntityVisitor;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.geometry.DashedPath;

import java.util.ArrayList;

/**
 * A two-point segment. accept adds an offset copy when thickness is nonzero.
 */
public class Line extends Entity {
    /**
     * These are row indexes into points and offsetPoints.
     */
    public static final byte INDEX_START = 0;
    public static final byte INDEX_END   = 1;
    
    private double[][] points;
    private double[][] offsetPoints;
    
    public Line(DxfDocument parent) {
        this.document = parent;
        // Both endpoints start at the origin. offsetPoints stays null until accept with a nonzero
        // thickness, or setOffsetPoints, fills it.
        this.points = new double[2][3];
        this.offsetPoints = null;
    }
    
    /**
     * Arguments come in the order coordinate, then point. For example, (2, INDEX_END, v) sets the
     * end Z and marks elevationFixed.
     */
    public void setCoordinateAt(byte coordinate, byte index, double value) {
        this.points[index][coordinate] = value;
        
        if (coordinate == 2) {
            this.elevationFixed = true;
        }
    }
    
    @Override
    public void accept(EntityVisitor visitor) {
        // Offsets both ends by thickness along the normal. Example: normal (0,0,1), thickness 5,
        // start (1,1,0) gives (1,1,5). When thickness is 0, offsetPoints is left unchanged.
        if (thickness != 0) {
            offsetPoints = new double[2][3];
            
            offsetPoints[INDEX_START][0] = points[INDEX_START][0] + thickness * normal[0];
            offsetPoints[INDEX_START][1] = points[INDEX_START][1] + thickness * normal[1];
            offsetPoints[INDEX_START][2] = points[INDEX_START][2] + thickness * normal[2];
                                                                            
            offsetPoints[INDEX_END][0] = points[INDEX_END][0] + thickness * normal[0];
            offsetPoints[INDEX_END][1] = points[INDEX_END][1] + thickness * normal[1];
            offsetPoints[INDEX_END][2] = points[INDEX_END][2] + thickness * normal[2];
        }
    }
    
    public void setPoints(double[][] value) {
        // Copies exactly two rows of three values each, so value must hold at least that many.
        System.arraycopy(value[INDEX_START], 0, this.points[INDEX_START], 0, 3);
        System.arraycopy(value[INDEX_END], 0, this.points[INDEX_END], 0, 3);
    }
    
    public void setOffsetPoints(double[][] value) {
        // Null keeps the existing offset points. For that reason, copying a line that has no
        // offset pair leaves the copy's offsetPoints null.
        if (value == null) {
            return;
        }
        
        this.offsetPoints = new double[value.length][3];
        for (int i = 0; i < value.length; i++) {
            System.arraycopy(value[i], 0, this.offsetPoints[i], 0, 3);    
        }
    }
    
    @Override
    public void transformPoints() {
        // Each row is replaced by the result of transformPoint.
        this.points[INDEX_START] = this.transform.transformPoint(this.points[INDEX_START]);
        this.points[INDEX_END] = this.transform.transformPoint(this.points[INDEX_END]);
        
        if (this.offsetPoints != null) {
            this.offsetPoints[INDEX_START] = this.transform.transformPoint(this.offsetPoints[INDEX_START]);
            this.offsetPoints[INDEX_END] = this.transform.transformPoint(this.offsetPoints[INDEX_END]);
        }
    }
    
    @Override
    public ArrayList getPoints() {
        ArrayList result = new ArrayList();
        // The result order is start and end, then offset start and offset end when present.
        result.add(this.transform.transformPoint(this.points[INDEX_START]));
        result.add(this.transform.transformPoint(this.points[INDEX_END]));
        
        if (this.offsetPoints != null) {
            result.add(this.transform.transformPoint(this.offsetPoints[INDEX_START]));
            result.add(this.transform.transformPoint(this.offsetPoints[INDEX_END]));
        }
        
        return result;
    }
    
    @Override
    public ArrayList getPath() {
        // -1 takes the layer color, and 0 is replaced by 7. Both branches rewrite colorIndex, so
        // later calls see the resolved value.
        if (this.colorIndex == -1) {
            this.colorIndex = document.getTables().getLayerColor(this.nodeLabel);
        }
        else if (this.colorIndex == 0) {
            this.colorIndex = 7;
        }
        
        if (this.lineType.equals("BYLAYER")) {
            // BYLAYER is replaced permanently by the layer's line type name.
            this.lineType = document.getTables().getLinetypeName(this.nodeLabel);
        }
        // Dash scale example: a unit scale of 1 and an entity scale of 2 give 2.
        DashedPath path = new DashedPath(document.getTables().getLinetype(this.lineType), document.getHeader().getUnitScale() * this.scale);
        return path.buildSegments(this.points, this.offsetPoints);
    }
    
    @Override
    public ArrayList getDisplayPath() {
        return this.getPath();
    }
    
    @Override
    public Entity copy() {
        // Thickness and normal are not set on the copy. Any offset points already computed carry
        // over through setOffsetPoints.
        Line result = new Line(document);
        result.setColorIndex(this.colorIndex);
        result.setPoints(this.points);
        result.setOffsetPoints(this.offsetPoints);
        result.setElevationFixed(this.elevationFixed);
        result.setHidden(this.hidden);
        result.setNodeLabel(this.nodeLabel);
        result.setLineType(this.lineType);
        result.setScale(this.scale);
        result.copyTransform(this.transform);
        return result;
    }
    
    @Override
    public byte getType() {
        return Entity.TYPE_LINE;
    }
    
    @Override
    public boolean isSnapEnabled(byte mode) {
        // Mode 1 is disabled for lines, and all other modes are enabled.
        switch(mode) {
        case 0:
            return true;
        case 1:
            return false;
        default:
            return true;
        }
    }
}
