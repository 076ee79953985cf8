package de.solvovo.cad.jnetcad.gui.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon of the given size which shows one certain color.
 *
 */
public class ColorIcon
implements Icon
{
    /** The color to display. */
    private Color color;

    /** Logical size putted out by {@link #getIconWidth() getIconWidth()}. */
    private int width;

    /** Logical size putted out by {@link #getIconHeight() getIconHeight()}. */
    private int height;


    /**
     * With a null color only the black outline is painted.
     */
    public ColorIcon(Color color, int width, int height)
    {
        this.color  = color;
        this.width  = width;
        this.height = height;
    }


    /* (non-Javadoc)
     * @see javax.swing.Icon#getIconWidth()
     */
    public int getIconWidth()
    {
        return width;
    }


    /* (non-Javadoc)
     * @see javax.swing.Icon#getIconHeight()
     */
    public int getIconHeight()
    {
        return height;
    }


    /* (non-Javadoc)
     * @see javax.swing.Icon#paintIcon(java.awt.Component,
     *                                 java.awt.Graphics,
     *                                 int,
     *                                 int)
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // The caller's drawing color is saved so it is unchanged after the icon paints.
        Color savedColor = g.getColor();

        // paint color box
        if (color != null)
        {
            g.setColor(color);
            g.fillRect(x, y, getIconWidth(), getIconHeight());
        }

        // paint around the box
        g.setColor(Color.BLACK);
        // drawRect covers width+1 by height+1 pixels, so one is subtracted to keep the outline
        // within the reported size on the right and bottom.
        g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);

        // restore original color
        g.setColor(savedColor);
    }
}
