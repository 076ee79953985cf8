package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.geometry.DashedPath;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.document.EntityVisitor;

import java.util.ArrayList;

/**
 * Arc with angles in degrees, optionally with a second copy raised along z by the inherited
 * thickness. Both copies are drawn with the entity's line type.
 */
public class ArcWall extends Entity {
	    
    public final static byte FLAG_FIRST	= 0x00;
    public final static byte FLAG_SECOND	= 0x01;
    
 
    private double[] center;
    private double radius;
    private double[] angleRange;
    
    private double[][] points;
    private double[][] extraPoints;
    
    
    /**
     * Creates the entity.
     * @param document A <CODE>DxfDocument</CODE> the entity will be part of
     */
    public ArcWall(DxfDocument document) {
        this.document = document;
        center = new double[3];
        radius = 1;
        angleRange =  new double[2];
    }
    

    public void setAngleComponent(byte index, double value) {
        angleRange[index] = value;
    }
    
    
    /**
     * The first call sets the array size. Later calls must pass no more points than the first.
     */
    public void setPoints(double[][] points) {
        if (this.points == null) {
            this.points = new double[points.length][3];
        }
        for (int i = 0; i < points.length; i++) {
            System.arraycopy(points[i], 0, this.points[i], 0, 3);
        }
    }
    
    
    public void setExtraPoints(double[][] points) {
        // A null argument leaves the current extra points in place.
        if (points != null) {
            this.extraPoints = new double[points.length][3];
            for (int i = 0; i < points.length; i++) {
                System.arraycopy(points[i], 0, this.extraPoints[i], 0, 3);
            }
        }
    }
    
    
    public void setCenterComponent(byte index, double value) {
        center[index] = value;
        if (index == 2) {
            elevationFixed = true;
        }
    }
    
    
    public void setRadius(double radius) {
        this.radius = radius;
    }
    
    
    /**
     * Calculates data points for final display geometry creation.
     */
    @Override
    public void accept(EntityVisitor visitor) {
            // Uses 10-degree segments, so a full circle gives 36 segments and 37 points.
            points = buildArc(center, radius, angleRange[0], angleRange[1], 10);

        // A thickness adds a copy of the arc lifted along z
        if (thickness != 0) {
            // The extra points match the points one for one, which transformPoints and getPoints
            // rely on.
            extraPoints = new double[points.length][3];
            for (int i = 0; i < points.length; i++) {
                extraPoints[i][0] = points[i][0];
                extraPoints[i][1] = points[i][1];
                extraPoints[i][2] = points[i][2] + thickness;
            }
        }
    }    
    
    
    /**
     * Builds the points of an arc; angles are in degrees, one segment per <CODE>segmentLength</CODE> degrees, at least two.
     */
    public static double[][] buildArc(double[] center, double radius, double start, double end, int segmentLength) {
        // Raises the end by 360 until it passes the start, so start 350 and end 10 give an end of
        // 370, a 20° span.
        while (end <= start) {
            end = end + 360;
        }
        // Spans over 360 are cut back, so the result is at most one full circle.
        while (end - start > 360) {
            end = end - 360;
        }
        // The count is truncated. 0 to 90 in 10° steps gives 9 segments and 10 points; 0 to 15
        // gives 1, which is raised to 2 segments of 7.5°.
        byte segmentCount = (byte)((end - start) / segmentLength);
        if (segmentCount < 2) {
            segmentCount = 2;
        }
        double delAngle = (end - start) / segmentCount;
        delAngle = Math.toRadians(delAngle);
        double angle = Math.toRadians(start);
 
        double[][] points = new double[segmentCount + 1][3];
        for (int i = 0; i <= segmentCount; i++) {
            points[i][0] = radius * Math.cos(angle) + center[0];
            points[i][1] = radius * Math.sin(angle) + center[1];
            // Every point lies at the z of the center.
            points[i][2] = center[2];
            angle = angle + delAngle;
        }
        return points;
    }
    
    
    /**
     * Transforms data points from object to world coordinate system.
     */
    @Override
    public void transformPoints() {
        for (int i = 0; i < points.length; i++) {
            points[i] = transform.transformPoint(points[i]);
        }
        if (extraPoints != null) {
            // The loop bound is points.length, so extraPoints needs at least as many entries as
            // points.
            for (int i = 0; i < points.length; i++) {
                extraPoints[i] = transform.transformPoint(extraPoints[i]);
            }
        }
    }
    
    
    /**
     * Returns all vertices of the entity in world coordinates.
     * @return A <CODE>Array List</CODE> of <CODE>double []</CODE> vectors
     */
    @Override
    public ArrayList getPoints() {
        ArrayList result = new ArrayList();
        for (int i = 0; i < points.length; i++) {
            result.add(transform.transformPoint(points[i]));
        }
        if (extraPoints != null) {
            // The extra points follow the base points in the result.
            for (int i = 0; i < points.length; i++) {
                result.add(transform.transformPoint(extraPoints[i]));
            }
        }
        
        return result;
    }
    
    
    /**
     * Returns the entity path to be drawn according to line type and scale.
     * @return A <CODE>Array List</CODE> with <CODE>double [][]</CODE> chunks of the dashed path.
     */
    @Override
    public ArrayList getPath() {
        if (colorIndex == -1) {
            setColorIndex(document.getTables().getLayerColor(this.nodeLabel));
        }
        if (lineType.equals("BYLAYER")) {
            lineType = document.getTables().getLinetypeName(nodeLabel);
        }
        double linetypeScale = document.getHeader().getUnitScale() * scale;
        // The base arc and the raised arc go to DashedPath together; extraPoints may be null.
        return new DashedPath(document.getTables().getLinetype(lineType), linetypeScale).buildSegments(points, extraPoints);
        
    }
    

    /**
     * @return A <CODE>Array List</CODE> with <CODE>double [][]</CODE> chunks of the dashed path.
     */
    @Override
    public ArrayList getDisplayPath() {
        return getPath();
    }
    

    /**
     * Retrieves the constant indicating the type of this entity.
     * @return A <CODE>byte</CODE> containing the type value.
     */
    @Override
    public byte getType() {
        return 6;
    }
    
    
    /**
     * Copies an entity including all of its attributes.
     * @return A <CODE>Entity</CODE> with the contents of the original
     */
    @Override
    public Entity copy() {
        ArcWall copy = new ArcWall(document);
        copy.center = center.clone();
        copy.radius = radius;
        copy.angleRange = angleRange.clone();
        copy.thickness = thickness;
        copy.setColorIndex(colorIndex);
        copy.setPoints(points);
        copy.setElevationFixed(elevationFixed);
        copy.setExtraPoints(extraPoints);
        copy.setHidden(hidden);
        copy.setNodeLabel(nodeLabel);
        copy.setLineType(lineType);
        copy.setScale(scale);
        copy.copyTransform(transform);
        return copy;
    }
    
    
    /**
     * Enables or disables different magnet types.
     */
    @Override
    public boolean isSnapEnabled(byte mode) {
        // Every mode is enabled.
        switch(mode) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return true;
        }
    }
}
