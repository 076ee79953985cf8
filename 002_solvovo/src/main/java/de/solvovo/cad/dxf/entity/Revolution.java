package de.solvovo.cad.dxf.entity;

import de.solvovo.cad.geometry.DashedPath;
import de.solvovo.cad.geometry.VectorMath;
import de.solvovo.cad.dxf.model.DxfDocument;
import de.solvovo.cad.dxf.document.EntityVisitor;

import java.util.ArrayList;

/**
 * Elliptical arc around center, with angles in radians, drawn as a polyline of at most 25
 * vertices. axis is one semi-axis, and scale3 sets the length of the other relative to it.
 */
public class Revolution extends Entity {
    private final int segmentCount = 24;
    
    public static final byte OPTION_NONE	= 0x00;
    public static final byte OPTION_ONE	= 0x01;

    
    private double[] center;
    
    private double[] axis;
    private double scale3;
    private double[] angleRange;
    
    private double[][] points;
    
    
    public Revolution(DxfDocument document) {
        this.document = document;
        center = new double[3];
        axis = new double[3];
        scale3 = 1;
        // The default range is a full turn.
        angleRange = new double[]{0, 2 * Math.PI};
    }
    
    
    public void setCenterComponent(byte index, double value) {
        center[index] = value;
        if (index == 2) {
            elevationFixed = true;
        }
    }
    
    
    public void setPoints(double[][] points) {
        // The first call sets the array size. Later calls write into that array, so they must pass
        // no more points than the first.
        if (this.points == null) {
            this.points = new double[points.length][3];
        }
        for (int i = 0; i < points.length; i++) {
            System.arraycopy(points[i], 0, this.points[i], 0, 3);
        }
    }
    
    
    /**
     * Setting z marks the entity as having points.
     */
    public void setAxisComponent(byte index, double value) {
        axis[index] = value;
        if (index == 2) {
            elevationFixed = true;
        }
    }
    
    
    public void setScale3(double scale) {
        this.scale3 = scale;
    }
    
    
    public void setAngleRangeComponent(byte index, double value) {
        angleRange[index] = value;
    }
    
    
    /**
     * Calculates data points for final display geometry creation.
     */
    @Override
    public void accept(EntityVisitor visitor) {
        double tau = 2 * Math.PI;
        
        // Keep angle positive
        while (angleRange[1] <= angleRange[0]) {
            angleRange[1] += tau;
        }
        // Clip to one full turn
        if (angleRange[1] > angleRange[0] + tau) {
            angleRange[1] = angleRange[0] + tau;
        }
        // Length of the axis vector
        double radius = Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
        
        // Direction perpendicular to *normal* and *axis*
        double[] normal_0 = VectorMath.cross(normal, axis);
        VectorMath.normalize(normal_0);
        
        radius = radius * scale3;
        normal_0[0] = normal_0[0] * radius;
        normal_0[1] = normal_0[1] * radius;
        normal_0[2] = normal_0[2] * radius;
        
        int vertexCount = segmentCount + 1;
        // Only a range of exactly 0 to 2π counts as closed. It gets 24 vertices in steps of 2π/23,
        // the last at 2π repeating the first. Any other range gets 25 vertices; for example, 0 to
        // π uses steps of π/24.
        if (angleRange[0] == 0 && angleRange[1] == tau) {
            vertexCount = segmentCount;
        }
        double angle2 = angleRange[0];
        final double deltaAngle = (angleRange[1] - angleRange[0]) / (vertexCount - 1);
        
        points = new double[vertexCount][3];
        for (int i = 0; i < points.length; i++) {
            double cos = Math.cos(angle2);
            double sin = Math.sin(angle2);
            points[i][0] = axis[0] * cos + normal_0[0] * sin + center[0];
            points[i][1] = axis[1] * cos + normal_0[1] * sin + center[1];
            points[i][2] = axis[2] * cos + normal_0[2] * sin + center[2];
            angle2 += deltaAngle;
        }
    }
    
    
    /**
     * Transforms data points from object to world coordinate system.
     */
    @Override
    public void transformPoints() {
        for (int i = 0; i < points.length; i++) {
            points[i] = transform.transformPoint(points[i]);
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
        // BYLAYER is overwritten in the field with the layer's line type, so later calls skip this
        // lookup.
        if (lineType.equals("BYLAYER")) {
            lineType = document.getTables().getLinetypeName(nodeLabel);
        }
        // Header scale times entity scale; for example, 2 × 0.5 gives 1.
        double linetypeScale = document.getHeader().getUnitScale() * scale;
        DashedPath brush = new DashedPath(document.getTables().getLinetype(lineType), linetypeScale);
        return brush.buildSegments(points, null);
    }
    

    /**
     * @return A <CODE>Array List</CODE> with <CODE>double [][]</CODE> chunks of the dashed path.
     */
    @Override
    public ArrayList getDisplayPath() {
        return getPath();
    }
  

    /**
     * Copies an entity including all of its attributes.
     * @return A <CODE>Entity</CODE> with the contents of the original
     */
    @Override
    public Entity copy() {
        Revolution copy = new Revolution(document);
        copy.setColorIndex(colorIndex);
        copy.setPoints(points);
        copy.setElevationFixed(elevationFixed);
        copy.setHidden(hidden);
        copy.setNodeLabel(nodeLabel);
        copy.setLineType(lineType);
        copy.setScale(scale);
        copy.copyTransform(transform);
        return copy;
    }

    
    /**
     * Retrieves the constant indicating the type of this entity.
     * @return A <CODE>byte</CODE> containing the type value.
     */
    @Override
    public byte getType() {
        return 9;
    }  
    
    
    /**
     * Enables or disables different magnet types.
     */
    @Override
    public boolean isSnapEnabled(byte mode) {
        // Mode 1 is disabled and all other modes are enabled.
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
