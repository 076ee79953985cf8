package elretra.helpfiles;

import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;

import javax.swing.JEditorPane;

/**
 This is html display which may have images added to draw on top of the text
 */
class ImageableDisplay extends JEditorPane {
    public ImageableDisplay() {
    }

    /**
     * Text is painted first so added images land on top of it, in the order they were added.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        for(int i=0; i < images.size(); i++) {
            InsertableImage img = images.get(i);
            g.drawImage(img.getImage(), img.getX(), img.getY(), null);
        }
    }

    public void addImage(Image img, int x, int y) {
        images.add(new InsertableImage(img, x, y));
    }

    public void removeAllImages() {
        // Replaces the list; old images stop showing at the next repaint.
        images = new ArrayList<InsertableImage>();
        validate();
    }

    private ArrayList<InsertableImage> images = new ArrayList<InsertableImage>();
}
