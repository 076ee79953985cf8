package de.solvovo.cad.jnetcad.gui.widget;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Displays a text in a fashion like a web link. You can register an
 * action listener to react on clicked links.
 */
public final class LinkLabel
extends JLabel
{
    private static final long serialVersionUID = 15;
    private ActionListener actionListener;
    private boolean hovered = false;
    private Color hoverColor;
    private Color savedForeground;

    /**
     * hoverColor is used for both the text and the underline while the mouse is over the label.
     * Clicks on the label are reported to listeners added with addActionListener.
     */
    public LinkLabel(String text, Color hoverColor)
	{
    	super(text);
    	this.hoverColor = hoverColor;
    	addMouseListener(new MouseHandler());
    }


	/**
	 * AWTEventMulticaster chains the listeners, so every listener added here receives each click.
	 * The first add onto a null field stores just that listener.
	 */
	public synchronized void addActionListener(ActionListener listener)
    {
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }


    /**
     * Paints the label text into the actual label area and
     * underlines the text, using the hover color when hovered.
     */
	@Override
	public void paint(Graphics g)
    {
        // The label text is painted first, so the underline drawn below ends up on top of it.
        super.paint(g);

    	// When the label is not hovered or is disabled, the underline keeps whatever color the
    	// graphics context already holds.
    	if (hovered && isEnabled())
        {
            g.setColor(hoverColor);
        }

        Insets insets = getInsets();

        // get text dimensions     
        FontMetrics fontMetrics = g.getFontMetrics();

        // set internal rectangles

        Rectangle textRect = new Rectangle();
        // This is the area inside the border. For example, a 100x20 label with 2-pixel insets on
        // every side gives a 96x16 rectangle at (2,2).
        Rectangle viewRect = new Rectangle
                (
                    insets.left, insets.top,
                    getWidth()- (insets.right + insets.left),
                    getHeight()- (insets.bottom + insets.top)
                );

        // retrieve text & icon rectangles
        SwingUtilities.layoutCompoundLabel
        (
            this,
            fontMetrics,
            getText(),
            getIcon(),
            getVerticalAlignment(), getHorizontalAlignment(),
            getVerticalTextPosition(), getHorizontalTextPosition(),
            viewRect,
            new Rectangle(), // icon rectangle
            textRect,
            getText() == null ? 0 : ((Integer) UIManager.get("Button.textIconGap")).intValue()
        );

        // draw underline just below the text baseline
        g.fillRect(textRect.x, textRect.y + fontMetrics.getAscent() + 1, textRect.width, 1);
    }


    private class MouseHandler
    extends MouseAdapter
    {
        @Override
        public void mouseClicked(MouseEvent e)
        {
            // A disabled label ignores clicks but still changes color and cursor on hover.
            if (!isEnabled())
            {
                return;
            }

            // The field stays null until a listener has been added.
            if (actionListener != null)
            {
                actionListener.actionPerformed(new ActionEvent(
                        LinkLabel.this,
                        ActionEvent.ACTION_PERFORMED,
                        "Clicked"));
            }
        }


        @Override
        public void mouseEntered(MouseEvent e)
        {
            // paint reads this flag to pick the underline color.
            hovered = true;
            // remember color for later
            savedForeground = getForeground();
            // change to hover color
            setForeground(hoverColor);
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }


        @Override
        public void mouseExited(MouseEvent e)
        {
            // This restores the foreground that mouseEntered saved, so it depends on an enter
            // event having come first.
            hovered = false;
            // set back to old color
            setForeground(savedForeground);
            // set cursor back to default
            setCursor(null);
        }
    }
}
