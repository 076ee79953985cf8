package de.solvovo.cad.dxfaccess.entities;

/**
 * Vertex with x, y and z coordinate.
 *
 */
public class Vertex3 {
    
    /** Vertex coordinates. */
    private float[] components;
    
    /** Bulge of the segment that starts at this vertex. */
    private float bulge;

    
    /**
     * Constructor. Creates an empty vertex with all coordinates set to 0.
     */
    public Vertex3() {
        components = new float[3];
        // The array constructor also leaves bulge at 0.
        bulge      = 0.0f;
    }

    
    /**
     * Constructor.
     *
     * @param theComponents The x, y and z coordinates.
     */
    public Vertex3(float[] theComponents) {
        components = new float[3];
        // Copies the first three values, so the caller's array is not kept. theComponents needs at
        // least three values.
        System.arraycopy(theComponents, 0, components, 0, 3);
    }

    
    /**
     * Sets a component.
     *
     * @param theIndex Component index (X, Y or Z).
     * @param theValue Coordinate value.
     */
    public void setComponent(byte theIndex,
                             float  theValue) {
        // theIndex must be 0 to 2.
        components[theIndex] = theValue;
    }

    
    /**
     * Returns the components in an array.
     *
     * @return The coordinates of the vertex as array.
     */
    public float[] getComponents() {
        // A fresh array, so changes by the caller do not reach the vertex.
        return new float[] { components[0], components[1], components[2] };
    }
    
    
    /**
     * Sets the bulge.
     *
     * @param newBulge Bulge of the segment that starts at this vertex.
     */
    public void setBulge(float newBulge) {
        bulge = newBulge;
    }
    
    
    /**
     * Returns the bulge.
     *
     * @return The bulge of the segment that starts at this vertex.
     */
    public float getBulge() {
        return bulge;
    }
    
    
    /**
     * Returns a copy of the object.
     *
     * @return A Vertex3 with the same data as in this.
     */
    public Vertex3 copy() {
        // The constructor copies the components, so the clone shares no array with this vertex.
        Vertex3 clone = new Vertex3(components);
        clone.setBulge(bulge);
        return clone;
    }
}
