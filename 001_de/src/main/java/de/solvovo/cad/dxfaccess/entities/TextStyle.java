package de.solvovo.cad.dxfaccess.entities;

/**
 * Provides the data for text alignment and size.
 *
 */
public class TextStyle {

    /** Default style name. */
    public final static String DEFAULT_NAME = "STANDARD";


    /**
     * Holds DEFAULT_NAME until setName is called.
     */
    private String name;

    /** Requested text height; a non-zero value overwrites the height given
     *  in the text entity's data. */
    private float height;

    
    public TextStyle() {
        name     = DEFAULT_NAME;
        // Zero means no height is requested. SurfaceMesh.accept then keeps its own height.
        height   = 0.0f;
    }


    /**
     * Sets the style name.
     *
     *@param theName Style name to remember.
     */
    public void setName(String theName) {
        name = theName;
    }


    /**
     * Returns the style name.
     *
     *@return The style name.
     */
    public String getName() {
        return name;
    }

    
    /**
     * Sets the text height.
     *
     *@param theHeight Text height.
     */
    public void setHeight(float theHeight) {
        height = theHeight;
    }


    /**
     * Returns the text height.
     *
     *@return The text height.
     */
    public float getHeight() {
        return height;
    }
}
