package de.solvovo.cad.dxfaccess.entities;

/**
 * Provides the data for text alignment and size.
 *
 */
public class TextStyle {

    /** Default font name. */
    public final static String DEFAULT_FONT = "STANDARD";


    /**
     * Holds DEFAULT_FONT until setFontName is called.
     */
    private String fontName;

    /** Requested text height; a non-zero value overwrites the height given
     *  in the text entity's data. */
    private float height;

    
    public TextStyle() {
        fontName = DEFAULT_FONT;
        // Zero means no height is requested. SurfaceMesh.accept then keeps its own height.
        height   = 0.0f;
    }


    /**
     * Sets the font name.
     *
     *@param theName Font name to remember.
     */
    public void setFontName(String theName) {
        fontName = theName;
    }


    /**
     * Returns the font name.
     *
     *@return The font name.
     */
    public String getFontName() {
        return fontName;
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
