package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.draw.DashedLineBuilder;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.collect.EntityVisitor;

import javax.media.j3d.BranchGroup;

/**
 * A line between two points, optionally extruded by its thickness.
 *
 */
public class ThickLine extends Entity {
    

    /** Byte indicating the start row of a value. **/
    public final static byte ROW_START = 0;
    
    /** Byte indicating the end row of a value. **/
    public final static byte ROW_END = 1;

    
    /** Start and end point of the line. */
    private float[][] basePoints;
    
    /** Points of the defining line (two)
     *  extruded by thickness in direction of normal, null if not extruded. */
    private float[][] topPoints;


    /**
     * Constructor, creates an empty ThickLine object.
     */
    public ThickLine(DxfModel drawing) {
        // drawing must be non-null for buildGroup and for setPaperSpace(true).
        this.drawing = drawing;

        basePoints = new float[2][3];
        // Stays null until accept finds a non-zero thickness or setTopPoints supplies points.
        topPoints = null;
    }

    
    /**
     * Sets a coordinate X, Y or Z, for a start or end point.
     *
     * @param theIndex Index (X, Y, or Z)
     * @param theRow Start or end point index
     * @param theValue New value
     */
    public void setVertexComponent(byte theIndex, byte theRow, float theValue) {
        // theRow is ROW_START or ROW_END and theIndex is 0 to 2. Other values throw
        // ArrayIndexOutOfBoundsException.
        basePoints[theRow][theIndex] = theValue;

        if (theIndex == INDEX_Z) {
            // A z coordinate blocks later non-forced elevations.
            elevationFixed = true;
        }
    }

    
    /**
     * Top points are built only for a non-zero thickness; zero leaves topPoints as it was. For
     * example start (1, 2, 0), thickness 3 and normal (0, 0, 1) give top start (1, 2, 3). The
     * visitor is not used.
     */
    public void accept(EntityVisitor visitor) {
        if (thickness != 0.0f) {
            topPoints = new float[2][3];
            
            topPoints[0][0] = basePoints[0][0] + thickness * normal[INDEX_X];
            topPoints[0][1] = basePoints[0][1] + thickness * normal[INDEX_Y];
            topPoints[0][2] = basePoints[0][2] + thickness * normal[INDEX_Z];

            topPoints[1][0] = basePoints[1][0] + thickness * normal[INDEX_X];
            topPoints[1][1] = basePoints[1][1] + thickness * normal[INDEX_Y];
            topPoints[1][2] = basePoints[1][2] + thickness * normal[INDEX_Z];
        }
    }

    
    /**
     * Returns the line's transformed points.
     *
     * @return Two points or, when extruded, four points.
     */
    @Override
    public float[][] getPoints() {
        if (topPoints == null) {
            return new float[][] { transform.transformPoint(basePoints[ROW_START]),
                                   transform.transformPoint(basePoints[ROW_END])};
        }
        else {
            return new float[][] { transform.transformPoint(basePoints[ROW_START]),
                                   transform.transformPoint(basePoints[ROW_END]),
                                   transform.transformPoint(topPoints[ROW_START]),
                                   transform.transformPoint(topPoints[ROW_END])};
        }
    }


    /**
     * Re-sets the basic two points.
     *
     * @param newPoints Start and end point of the line.
     */
    public void setBasePoints(float[][] newPoints) {
        // Copies values into the existing rows, so the caller's arrays are not shared. newPoints
        // needs two rows of at least three values.
        System.arraycopy(newPoints[ROW_START], 0, basePoints[ROW_START], 0, 3);
        System.arraycopy(newPoints[ROW_END],   0, basePoints[ROW_END],   0, 3);
    }

    
    /**
     * Re-sets the extruded points.
     *
     * @param newPoints <code>null</code> or the extruded points.
     */
    public void setTopPoints(float[][] newPoints) {
        // null leaves the current topPoints in place rather than clearing them.
        if( newPoints != null )    {
            topPoints = new float[newPoints.length][3];
            for( int r = 0; r < newPoints.length; r++ ) {
                System.arraycopy(newPoints[r], 0, topPoints[r], 0, 3);
            }
        }
    }

    
    /**
     * Replaces the stored points with transformed ones, so every call applies the matrix once
     * more.
     */
    public void transformPoints() {
        basePoints[ROW_START] = transform.transformPoint(basePoints[ROW_START]);
        basePoints[ROW_END]   = transform.transformPoint(basePoints[ROW_END]);

        if (topPoints != null) {
            topPoints[ROW_START] = transform.transformPoint(topPoints[ROW_START]);
            topPoints[ROW_END]   = transform.transformPoint(topPoints[ROW_END]);
        }
    }

    
    /**
     * Creates a Java 3D object that represents the ThickLine.
     *
     * @param filled            Not used by lines.
     * @param partDrawingActive True: build for paper space, false: for model space.
     * @return The branch group data structure that represents the ThickLine.
     */
    @Override
    public BranchGroup buildGroup(boolean filled, boolean partDrawingActive ) {
        // Built only for the space that matches paperSpace; otherwise null.
        if ((paperSpace && !partDrawingActive) || (!paperSpace && partDrawingActive)) {
            return null;
        }

        // The resolved color is stored, so later changes to the layer color no longer apply to
        // this entity.
        if (colorIndex == -1) {
            colorIndex = drawing.getLayers().getLayerColorIndex(layer);
        }
        else if (colorIndex == 0) {
            // Color 0 is drawn as color 7.
            colorIndex = 7;
        }

        // Also stored, so after this the entity no longer follows its layer's line type.
        if (lineType.equals("BYLAYER")) {
            lineType = drawing.getLayers().getLayerLineType(layer);
        }

        // The dash scale combines entity and header scale. For example entity scale 2 and header
        // scale 0.5 give 1.
        return new DashedLineBuilder(drawing.getLayers().getLineType(lineType),
                             scale * drawing.getHeader().getScale(),
                             drawing.getScale(),
                             AcadColors.getColor(colorIndex )).buildGroup(basePoints,
                                                                       topPoints);
    }
    
    
    /**
     * Creates a copy of the entity.
     *
     * @return Another ThickLine with the same points and
     * properties.
     */   
    public Entity copy() {
        // The copy keeps default elevation, thickness, normal and paper space. topPoints are copied
        // only when present.
        ThickLine copy = new ThickLine(drawing);

        copy.setColorIndex(colorIndex);
        copy.setBasePoints(basePoints);
        copy.setTopPoints(topPoints);
        copy.setElevationFixed(elevationFixed);
        copy.setInvisible(invisible);
        copy.setLayer(layer);
        copy.setLineType(lineType);
        copy.setScale(scale);
        copy.setTransform(transform);

        return copy;
    }
    
    
    public byte getType() {
        return 1;
    }

    
    /**
     * Option 1 is false, so getInverseTransform leaves out the normal/elevation frame.
     */
    public boolean isPointEnabled(byte pointIndex) {
        switch (pointIndex) {
            case 0:     return true;
            case 1:     return false;
            default:    return true;
        }
    }
}
