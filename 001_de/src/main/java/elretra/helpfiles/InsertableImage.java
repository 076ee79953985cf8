package elretra.helpfiles;

import java.awt.Image;

/**
 *  This represents an image and where to draw it in its panel.
 *  Used by ImageableDisplay to draw images on top of the help documents
 */
class InsertableImage {

    /**
     * Holds an image and the pixel offset from the display's top left corner where it is drawn.
     */
    public InsertableImage(Image i, int x, int y) {
        image = i;
        xPosition = x;
        yPosition = y;
    }

    public Image getImage() {
        return image;
    }

    public int getX() {
        return xPosition;
    }

    public int getY() {
        return yPosition;
    }

    private Image image;
    private int xPosition;
    private int yPosition;
}
