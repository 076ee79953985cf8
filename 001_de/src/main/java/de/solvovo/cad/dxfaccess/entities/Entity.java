package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.draw.Matrix4;
import de.solvovo.cad.dxfaccess.draw.VectorMath;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import de.solvovo.cad.dxfaccess.collect.EntityVisitor;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;

/**
 * A drawing is built from entities that all extend this class.
 *
 */
public abstract class Entity {
    
    /** Byte indicating the x component of a value. **/
    public final static byte INDEX_X = 0;
    
    /** Byte indicating the y component of a value. **/
    public final static byte INDEX_Y = 1;
    
    /** Byte indicating the z component of a value. **/
    public final static byte INDEX_Z = 2;

    
    /**
     * Stays "BYLAYER" until buildGroup replaces it with the layer's line type. The equals test
     * there needs this to be non-null.
     */
    protected String lineType;
    
    protected String layer;
    
    /**
     * Combined with normal to build the frame in updateTransform and getInverseTransform.
     */
    protected float elevation;
    
    protected float thickness;
    
    protected float scale;

    /**
     * -1 means the color comes from the layer when the entity is built. buildGroup writes the
     * resolved value back into this field.
     */
    protected short colorIndex;
    
    /**
     * buildGroup returns null when this does not match the requested space.
     */
    protected boolean paperSpace;
    
    /** The extrusion of this entity, normalized once its z component is set. **/
    protected float[] normal;
    
    /**
     * Set once a value has been given explicitly; later elevations that are not
     * forced are then ignored.
     */
    protected boolean elevationFixed;
    
    
    /** The drawing object this entity belongs to. */
    protected DxfModel    drawing;
    
    /** Whether this entity is invisible. */
    protected boolean     invisible;
    
    /**
     * Transformation matrix. All left over transformations from parent-child
     * relationships will be summarized by this matrix.
     */
    protected Matrix4     transform;


    /**
     * Constructor, creates the generic part of the entity.
     */
    public Entity() {
        lineType     = "BYLAYER";
        layer        = "0";
        elevation    = 0.0f;
        thickness    = 0.0f;
        scale        = 1.0f;
        colorIndex   = -1;
        paperSpace   = false;
        // Points along +z by default. Components are only normalized when z is set, so z must be
        // set last. For example x=3, y=0, z=4 gives (0.6, 0, 0.8).
        normal       = new float[] { 0.0f, 0.0f, 1.0f };
        // Starts false, so non-forced elevations are taken until a forced elevation or a z
        // coordinate sets it.
        elevationFixed = false;

        this.invisible = false;
        transform      = new Matrix4();
    }


    /**
     * Creates a Java 3D object that represents the entity.
     *
     * @param filled True: draw filled surfaces where supported.
     * @param partDrawingEnabled True: build for paper space, false: for model space.
     * @return The branch group data structure that represents the entity.
     */
    public abstract BranchGroup buildGroup(boolean filled, boolean partDrawingEnabled);


    /**
     * Applies the transformation matrix to the entity's points and replaces
     * them by the result.
     */
    public abstract void transformPoints();
    
    
    /**
     * Creates a copy of this entity.
     *
     * @return The resulting copy.
     */
    public abstract Entity copy();
    
    
    /**
     * Computes the entity's geometry from its values. Invoked after the entity
     * has been read.
     */
    public abstract void accept(EntityVisitor visitor);
    
    
    /**
     * Returns the number representing the entity.
     *
     * @return A 1-byte value representing the type of entity.
     */
    public abstract byte getType();
    
    
    /**
     * Returns the entity's points, transformed by the transformation matrix.
     *
     * @return The transformed points.
     */
    public abstract float[][] getPoints();
    
    
    /**
     * Tells whether the given option applies to this entity.
     *
     * @param  pointIndex The option to ask for.
     * @return True: yes, false: no.
     */
    public abstract boolean isPointEnabled(byte pointIndex);
    

    
    /**
     * Sets the line type used in the drawing of the entity.
     *
     * @param type The type of line to use.
     */
    public void setLineType(String type) {
        lineType = type;
    }

    
    /**
     * Returns the line type used in the drawing of the entity.
     *
     * @return The type of the line used in the drawing.
     */
    public String getLineType() {
        return lineType;
    }
    
    
    /**
     * Sets the layer this entity belongs to.
     *
     * @param layerName The entity's layer name.
     */
    public void setLayer(String layerName) {
        layer = layerName;
    }
    
    
    /**
     * Returns the layer this entity belongs to.
     *
     * @return The layer name.
     */
    public String getLayer() {
        return layer;
    }
    
    
    /**
     * Sets the elevation. A forced elevation is always taken and fixes the
     * value; otherwise the elevation is taken only if it is not zero and no value
     * has been fixed yet.
     *
     * @param elevation The elevation.
     * @param forced True: take the elevation in any case.
     */
    public void setElevation(float elevation, boolean forced) {
        // A forced elevation is taken even when it is zero, and it blocks all later non-forced
        // elevations.
        if (forced) {
            this.elevation = elevation;
            elevationFixed = true;
        }
        else {
            // A zero non-forced elevation never overwrites. No non-forced elevation does once
            // elevationFixed is set, which subclasses also set when a z coordinate arrives.
            if ((elevation != 0.0f) && !elevationFixed) {
                this.elevation = elevation;
            }
        }
    }
    
    
    /**
     * Sets the thickness.
     *
     * @param value The thickness.
     */
    public void setThickness(float value) {
        thickness = value;
    }
    
    
    /**
     * Sets the scale.
     *
     * @param value The scale in no unit, 1.0f by default.
     */
    public void setScale(float value) {
        scale = value;
    }
    
    
    /**
     * Sets the ACAD color index of the entity.
     *
     * @param index The color index. -1 means that the color is taken from the layer.
     */
    public void setColorIndex(short index) {
        this.colorIndex = index;
    }
    
    
    /**
     * Returns the ACAD color index of the entity.
     *
     * @return The color index.
     */
    public short getColorIndex() {
        return colorIndex;
    }
    
    
    /**
     * Tells the entity where to draw: in model space (false) or in paper space (true).
     * By default, the entity is set to model space.
     *
     * @param wantPaperSpace True means "paper space", false means "model space".
     */
    public void setPaperSpace(boolean wantPaperSpace) {
        if (wantPaperSpace) {
            // drawing must be set before paper space is chosen. Every call with true calls
            // markFinished again.
            drawing.markFinished();
        }
        paperSpace = wantPaperSpace;
    }
    
    
    /**
     * Returns whether the entity has to be drawn in paper space or not.
     *
     * @return True means "paper space", false means "model space".
     */
    public boolean isPaperSpace() {
        return paperSpace;
    }
    
    
    /**
     * Sets the entity's normal (extrusion) vector. The vector is normalized
     * when its z component is set.
     *
     * @param theIndex Zero-based index of the component.
     * @param theValue The component's respective value.
     */
    public void setNormalComponent(byte theIndex, float theValue) {
        // theIndex must be 0 to 2.
        normal[theIndex] = theValue;
        if (theIndex == INDEX_Z) {
            VectorMath.normalize(normal);
        }
    }
    
    
    /**
     * Sets whether the elevation is fixed or not.
     *
     * @param elevationFixed Forced (true) or updateable (false) value.
     */
    public void setElevationFixed(boolean elevationFixed) {
        this.elevationFixed = elevationFixed;
    }
    
    
    /**
     * Sets this entity's visibility.
     *
     * @param invisible Invisible (true) or visible (false).
     */
    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }
    
    
    /**
     * Tells whether the entity is invisible.
     *
     * @return Invisibility as boolean.
     */
    public boolean isInvisible() {
        return invisible;
    }


    /**
     * Sets the entity's transformation matrix.
     *
     * @param newTransform Transformation matrix.
     */
    public void setTransform(Matrix4 newTransform) {
        // Copies all 16 values, so later changes to newTransform do not reach this entity.
        System.arraycopy(newTransform.values, 0, transform.values, 0, 16);
    }


    /**
     * Multiplies another transformation's matrix to the existing one.
     *
     * @param newTransform Additional transformation matrix.
     */
    public void multiplyTransform(Matrix4 newTransform) {
        // Accumulates onto the current matrix, so the order of calls changes the result.
        transform.multiply(newTransform);
    }


    /**
     * Updates the transformation matrix according to the geometric frame
     * specified by normal vector and elevation.
     */
    public void updateTransform() {
        // Each call multiplies the frame in again, so calling twice applies it twice.
        transform.multiply(VectorMath.buildFrame(normal, elevation ));
    }
    
    
    /**
     * Returns the inverse of the transformation built from the entity's frame
     * (if the entity uses it) and the drawing's offset and scale.
     *
     * @return The inverted transformation.
     */
    protected Matrix4 getInverseTransform() {
        Matrix4 result = new Matrix4();

        // Option 1 decides whether the normal/elevation frame is included. ThickLine, Arc and Face
        // answer false; SurfaceMesh answers true.
        if (isPointEnabled((byte) 1)) {
            result.multiply(VectorMath.buildFrame(normal, elevation ));
        }

        result.multiply(new Matrix4(drawing.getOffset(), drawing.getScale(), 0.0f));

        // The inverse is taken through Transform3D. It replaces result.values with a fresh array
        // of 16 floats.
        Transform3D matrix = new Transform3D(result.values);
        matrix.invert();
        float[] values = new float[ 16 ];
        matrix.get(values);
        result.values = values;

        return result;
    }
    
    
    /**
     * Passes the given header to the transformation matrix's print function.
     *
     * @param header Header text.
     */
    public void printTransform(String header) {
        // Only prints the matrix under the header; the entity is not changed.
        transform.print(header);
    }

    
    /**
     * Shifts the transformation by the negated offset.
     *
     * @param offset Shift amount for x, y, and z.
     */
    public void setOffset(float[] offset) {
        // Each component is negated, e.g. offset (10, 5, 0) is applied as (-10, -5, 0). offset
        // needs at least three values.
        transform.addWeightedRows(new float[] { -offset[INDEX_X],
                                                -offset[INDEX_Y],
                                                -offset[INDEX_Z] });
    }
}
