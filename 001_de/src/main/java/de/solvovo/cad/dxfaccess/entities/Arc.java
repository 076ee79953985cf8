package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.DashedLineBuilder;
import de.solvovo.cad.dxfaccess.draw.VectorMath;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.collect.EntityVisitor;

import javax.media.j3d.BranchGroup;

/**
 * An arc between two angles.
 *
 */
public class Arc extends Entity {
    
    /** Number of line segments used for converting the arc
     *  to a sequence of Java3D line segments. */
    private final int segmentCount = 24;

    /** Byte indicating the start angle of a value. **/
    public final static byte ANGLE_START = 0;
    
    /** Byte indicating the end angle of a value. **/
    public final static byte ANGLE_END = 1;

    /** Center point. */
    private float[]     center;

    /** Endpoint of the major axis, relative to the center. */
    private float[]     majorAxis;

    /** Ratio of the minor axis to the major axis. */
    private float axisRatio;

    /** Start and end angle. */
    private float[] angles;

    /** Points along the arc. */
    private float[][]   points;


    /**
     * Constructor, sets the generic members and creates an empty Arc object.
     */
    public Arc(DxfModel drawing) {
        this.drawing = drawing;

        center  = new float[3];
        majorAxis = new float[3];
        axisRatio = 1.0f;
        // The defaults describe a full circle (axis ratio 1) from 0 to 2 pi.
        angles  = new float[] { 0.0f, (float) (2 * Math.PI) };
    }

    
    /**
     * Sets a center coordinate X, Y or Z.
     *
     * @param theIndex Index (X, Y, or Z)
     * @param theValue New value
     */
    public void setCenterComponent(byte theIndex, float theValue) {
        // A z coordinate blocks later non-forced elevations.
        center[theIndex] = theValue;

        if (theIndex == INDEX_Z) {
            elevationFixed = true;
        }
    }

    
    /**
     * Sets the calculated arc point coordinates.
     *
     * @param newPoints Points along the arc.
     */
    public void setPoints(float[][] newPoints) {
        // The array is allocated only on the first call. A later, longer newPoints throws, and a
        // shorter one leaves the old trailing rows in place.
        if (points == null) {
            points = new float[newPoints.length][3];
        }

        for (int r = 0; r < newPoints.length; r++) {
            System.arraycopy(newPoints[r], 0, points[r], 0, 3);
        }
    }


    /**
     * Returns the arc's points.
     *
     * @return The transformed points along the arc.
     */
    @Override
    public float[][] getPoints() {
        // points must come from accept or setPoints; otherwise this throws NullPointerException.
        float[][] result = new float[points.length][3];

        for (int r = 0; r < points.length; r++) {
            result[r] = transform.transformPoint(points[r]);
        }

        return result;
    }

    
    /**
     * Sets a coordinate X, Y or Z of the major axis endpoint, relative to the center.
     *
     * @param theIndex Index (X, Y, or Z)
     * @param theValue New value
     */
    public void setMajorAxisComponent(byte theIndex, float theValue) {
        // majorAxis is used as the first axis as given. Its length also scales the second axis in
        // accept.
        majorAxis[theIndex] = theValue;

        if (theIndex == INDEX_Z) {
            elevationFixed = true;
        }
    }


    /**
     * Sets the ratio of the minor axis to the major axis.
     *
     * @param value Axis ratio, used for the second axis of the ellipse.
     */
    public void setAxisRatio(float value) {
        axisRatio = value;
    }


    /**
     * Sets the start or end parameter of the ellipse.
     *
     * @param end ANGLE_START or ANGLE_END.
     * @param value Start or end parameter, in radians.
     */
    public void setParameter(byte end, float value) {
        // end must be ANGLE_START or ANGLE_END.
        angles[ end ] = value;
    }

    
    public void accept(EntityVisitor visitor) {
        float dx;
        float dy;
        float dz;
        float w;
        float base[];

        // Bring the end angle into the range (start, start + 2 pi].
        while (angles[1] <= angles[0]) {
            // For example start 4.71 and end 1.57 make the end 7.85. Equal angles give a full
            // turn.
            angles[1] += (float) (2 * Math.PI);
        }
        // Caps the span at one full turn.
        if (angles[1] > angles[0] + (float) (2 * Math.PI)) {
            angles[1] = angles[0] + (float) (2 * Math.PI);
        }

        // Calculate the axis direction for the ELLIPSE
        w = (float) Math.sqrt(
                majorAxis[0] * majorAxis[0] + majorAxis[1] * majorAxis[1] + majorAxis[2] * majorAxis[2]);
        // The minor axis is perpendicular to normal and majorAxis and |majorAxis| × axisRatio long.
        // E.g. normal (0,0,1), majorAxis (2,0,0) and axisRatio 0.5 give base (0,1,0), an ellipse
        // with half axes 2 and 1.
        base = VectorMath.cross(normal, majorAxis );
        VectorMath.normalize(base );
        base[0] *= w * axisRatio;
        base[1] *= w * axisRatio;
        base[2] *= w * axisRatio;

        // A full circle is drawn with one segment less than an open arc.
        int numberOfPoints = 1 +
                            ((angles[ANGLE_START] == 0.0f) &&
                             (angles[ANGLE_END]   == (float) (2.0 * Math.PI)) ? segmentCount - 1
                                                                              : segmentCount );
        // A full circle from exactly 0 to 2 pi gets 24 points with step 2 pi / 23, so the last
        // point repeats the first. Any other span gets 25 points, which is 24 segments.
        float ang = (angles[ANGLE_END] - angles[ANGLE_START]) / (numberOfPoints-1) ;
        float theta = angles[ANGLE_START];

        points = new float[numberOfPoints][3];

        // Each point is center + cos(theta) × majorAxis + sin(theta) × base.
        for (int i = 0; i < points.length; i++) {
            dx = (float) Math.cos(theta);
            dy = (float) Math.sin(theta);
            dz = dx * majorAxis[0] + dy * base[0];
            points[i][0] = dz + center[0];

            dz = dx * majorAxis[1] + dy * base[1];
            points[i][1] = dz + center[1];

            dz = dx * majorAxis[2] + dy * base[2];
            points[i][2] = dz + center[2];

            theta += ang;
        }
    }


    /**
     * Requires points, and every call applies the matrix once more.
     */
    public void transformPoints()  {
        for (int r = 0; r < points.length; r++) {
            points[r] = transform.transformPoint(points[r]);
        }
    }

    
    /**
     * Creates a Java 3D object that represents the arc.
     *
     * @param filled Not used by arcs.
     * @param partDrawingActive True: build for paper space, false: for model space.
     * @return The arc's branch group.
     */
    public BranchGroup buildGroup(boolean filled, boolean partDrawingActive) {
        if ((paperSpace && !partDrawingActive) ||
            (!paperSpace && partDrawingActive)) {
            return null;
        }

        if (colorIndex == -1) {
            // Stored, so later changes to the layer color do not apply.
            setColorIndex(drawing.getLayers().getLayerColorIndex(layer));
        }

        if (lineType.equals("BYLAYER")) {
            lineType = drawing.getLayers().getLayerLineType(layer);
        }

        // No top points are passed, so arcs are drawn as a single line strip.
        return new DashedLineBuilder(drawing.getLayers().getLineType(lineType),
                             scale * drawing.getHeader().getScale(),
                             drawing.getScale(),
                             AcadColors.getColor(colorIndex)).buildGroup(points, null);
    }
    
    
    /**
     * Creates a copy of the entity.
     *
     * @return An arc with the same data as this one has.
     */
    public Entity copy() {
        // The copy gets the computed points but keeps the default center, axis ratio, angles and
        // major axis.
        Arc copy = new Arc(drawing);

        copy.setColorIndex(colorIndex);
        copy.setPoints(points);
        copy.setElevationFixed(elevationFixed);
        copy.setInvisible(invisible);
        copy.setLayer(layer);
        copy.setLineType(lineType);
        copy.setScale(scale);
        copy.setTransform(transform);

        return copy;
    }
    
    
    /**
     * Returns the number representing the entity.
     *
     * @return A 1-byte value representing the Arc.
     */
    public byte getType() {
        return 9;
    }

    
    /**
     * Option 1 is false, so getInverseTransform leaves out the frame.
     */
    public boolean isPointEnabled(byte pointIndex) {
        switch (pointIndex) {
            case 0:     return true;
            case 1:     return false;
            default:    return true;
        }
    }
}
