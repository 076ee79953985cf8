/*
 * Paints a horizontal gradient from white to a brightened form of the look and feel's control
 * color as a panel background, and falls back to plain white on displays with fewer than 16 bits
 * per pixel.
 */
package de.solvovo.cad.jnetcad.gui.title;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class GradientPanel extends JPanel {
    private static final long serialVersionUID = 11;


    public GradientPanel() {
        super();

        setLayout(new BorderLayout());
    } // end constructor GradientPanel

    @Override
    protected void paintComponent(Graphics gfx) {
        paintGradient(gfx, this);
    } // end method paintComponent

    public static void paintGradient(Graphics gfx, Component comp) {
        Graphics2D g2d = (Graphics2D) gfx;

        // Only the clip area is filled, but the gradient endpoints use the full component size, so
        // partial repaints line up with the rest.
        Rectangle rect = g2d.getClipBounds();
        int w = comp.getWidth(), h = comp.getHeight();
        int x, y, nw, nh;
        if (rect != null) {
            x = rect.x;
            y = rect.y;
            nw = rect.width;
            nh = rect.height;
        } else {
            x = 0;
            y = 0;
            nw = comp.getWidth();
            nh = comp.getHeight();
        }

        if (comp.getToolkit().getColorModel().getPixelSize() < 16) {
            g2d.setColor(Color.WHITE);
            g2d.fillRect(x, y, nw, nh);
        } else {
            // Both points share y = h, so the color varies only with x: white up to a tenth of the
            // width, then blending into the control color at the right edge.
            g2d.setPaint(new GradientPaint(w / 10, h, Color.WHITE, w, h, brightenToMinimum(UIManager.getColor("control"))));
            g2d.fillRect(x, y, nw, nh);
        }
    } // end method paintGradient

    private static Color brightenToMinimum(Color orig) {
        // Floor for HSB brightness: a control color at brightness 0.5 comes back at 0.7 with the
        // same hue and saturation, while one at 0.8 is returned unchanged.
        float minimalBrightness = (float) .7;
        float[] tmpHSBValues = new float[3];
        Color.RGBtoHSB(orig.getRed(), orig.getGreen(), orig.getBlue(), tmpHSBValues);
        float brightness = tmpHSBValues[2];
        if (brightness > minimalBrightness) {
            return orig;
        }
        return Color.getHSBColor(tmpHSBValues[0], tmpHSBValues[1], Math.max(minimalBrightness, brightness));
    } // end method brightenToMinimum
} // end class GradientPanel
