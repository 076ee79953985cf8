/*
 * A construction line stored as a start point, a direction and an end point. clipToBounds
 * stretches it both ways to the document extents. After that, transformPoints, getPoints and
 * getPath treat the two stored points like a plain segment. accept does nothing, so thickness adds
 * no geometry. getPath resolves color and line type from the tables and builds dashed segments
 * with no offset pair.
 */
package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.dxf.document.EntityVisitor;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.geometry.DashedPath;

import java.util.ArrayList;

public class XLine extends Entity {
    public static final byte POINT_START = 0;
    public static final byte POINT_END = 1;
    
    /**
     * Row 0 is the start point and row 1 the end point. clipToBounds overwrites both.
     */
    private double[][] points;
    /**
     * Stored as given. clipToBounds divides by each component, and a zero component falls back
     * there.
     */
    private double[] direction;
    
    public XLine(DxfDocument parent) {
        this.document = parent;
        this.points = new double[2][3];
        this.direction = new double[3];
    }

    /**
     * Writing the start Z marks elevationFixed, so a later partial setElevation is ignored.
     */
    public void setStartPointAt(byte index, double value) {
        this.points[POINT_START][index] = value;
        
        if (index == 2) {
            this.elevationFixed = true;
        }
    }
    
    public void setDirectionAt(byte index, double value) {
        this.direction[index] = value;
    }
    
    @Override
    public void accept(EntityVisitor visitor) {
    }
    
    public void setPoints(double[][] points) {
        System.arraycopy(points[0], 0, this.points[POINT_START], 0, 3);
        System.arraycopy(points[1], 0, this.points[POINT_END], 0, 3);
    }
    
    public void setDirection(double[] direction) {
        System.arraycopy(direction, 0, this.direction, 0, 3);
    }
    
    @Override
    public void transformPoints() {
        points[POINT_START] = this.transform.transformPoint(points[POINT_START]);
        points[POINT_END] = this.transform.transformPoint(points[POINT_END]);
    }
    
    @Override
    public ArrayList getPoints() {
        ArrayList result = new ArrayList();
        result.add(this.transform.transformPoint(points[POINT_START]));
        result.add(this.transform.transformPoint(points[POINT_END]));
        return result;
    }
    
    // Stretches the line along its direction in both ways up to the document extents
    public void clipToBounds() {
        // extents[0] is read as the minimum corner and extents[1] as the maximum.
        double[][] extents = document.getExtents();
        
        // For each axis, the distance to the far extent in the direction of travel is divided by
        // that direction component to give a step t. A zero component yields infinity or NaN, and
        // t then falls back to 1.0.
        double near  = (direction[0] > 0 ? extents[1][0] : extents[0][0]) - points[0][0];
        double near2 = near / direction[0];
        if (Double.isNaN(near2) || Double.isInfinite(Math.abs(near2))) {
            near2 = 1.0;
        }
        
        near = (direction[1] > 0 ? extents[1][1] : extents[0][1]) - points[0][1];
        double near3 = near / direction[1];
        if (Double.isNaN(near3) || Double.isInfinite(Math.abs(near3))) {
            near3 = 1.0; 
        }
        
        near = (direction[2] > 0 ? extents[1][2] : extents[0][2]) - points[0][2];
        double near4 = near / direction[2];
        if (Double.isNaN(near4) || Double.isInfinite(Math.abs(near4))) {
            near4 = 1.0;
        }
        
        // The largest t wins, so the end point reaches the extent on the axis that needs the
        // longest step. Example: start (0,0,0), direction (1,0,0) and max x 10 give t 10 from x,
        // while y and z fall back to 1, so the end becomes (10,0,0).
        near = Math.max(near2, Math.max(near3, near4));
        points[1][0] = points[0][0] + near * direction[0];
        points[1][1] = points[0][1] + near * direction[1];
        points[1][2] = points[0][2] + near * direction[2];
        
        // The same step is taken backwards, toward the extent opposite the direction and dividing
        // by the negated component. Example continued with min x -4: t is 4, so the start moves to
        // (-4,0,0). The end must be set first, because both steps measure from the original start.
        near  = (direction[0] < 0 ? extents[1][0] : extents[0][0]) - points[0][0];
        double near5 = near / -direction[0];
        if (Double.isNaN(near5) || Double.isInfinite(Math.abs(near5))) {
            near5 = 1.0;
        }
        
        near  = (direction[1] < 0 ? extents[1][1] : extents[0][1]) - points[0][1];
        double near6 = near / -direction[1];
        if (Double.isNaN(near6) || Double.isInfinite(Math.abs(near6))) {
            near6 = 1.0;
        }
        
        near  = (direction[2] < 0 ? extents[1][2] : extents[0][2]) - points[0][2];
        double near7 = near / -direction[2];
        if (Double.isNaN(near7) || Double.isInfinite(Math.abs(near7))) {
            near7 = 1.0;
        }
        
        near = Math.max(near5, Math.max(near6, near7));
        points[0][0] = points[0][0] + near * -direction[0];
        points[0][1] = points[0][1] + near * -direction[1];
        points[0][2] = points[0][2] + near * -direction[2];
    }

    @Override
    public ArrayList getPath() {
        // Same rule as Line: -1 takes the layer color and 0 becomes 7, with the result stored
        // back.
        if (colorIndex == -1) {
            colorIndex = document.getTables().getLayerColor(nodeLabel); 
        }
        else if (colorIndex == 0) {
            colorIndex = 7;
        }
        
        if (lineType.equals("BYLAYER")) {
            lineType = document.getTables().getLinetypeName(nodeLabel);
        }
        DashedPath path = new DashedPath(document.getTables().getLinetype(lineType), document.getHeader().getUnitScale() * scale);
        // null means there is no offset pair to draw.
        return path.buildSegments(points, null);
    }

    @Override
    public ArrayList getDisplayPath() {
        return this.getPath();
    }
    
    @Override
    public Entity copy() {
        // Points and direction are copied by value into the new line's own arrays.
        XLine result = new XLine(document);
        result.setColorIndex(colorIndex);
        result.setPoints(points);
        result.setDirection(direction);
        result.setElevationFixed(elevationFixed);
        result.setHidden(hidden);
        result.setNodeLabel(nodeLabel);
        result.setLineType(lineType);
        result.setScale(scale);
        result.copyTransform(transform);
        return result;
    }
    
    @Override
    public byte getType() {
        return TYPE_XLINE;
    }
    
    @Override
    public boolean isSnapEnabled(byte mode) {
        // Mode 1 is disabled, and all other modes are enabled.
        switch (mode) {
            case 0:
                return true;
            case 1:
                return false;
            default:
                return true;
        }
    }
}
