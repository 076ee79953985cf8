/*
 * Shows JVM memory as a right-aligned label of used, allocated and maximum megabytes over a bar
 * drawn across the panel. A background thread requests a repaint every second, and clicking the
 * panel requests garbage collection.
 */
package de.solvovo.cad.jnetcad.gui.title;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MemoryPanel extends JPanel {
    private static final long serialVersionUID = 30;

    private JLabel memoryLabel;
    private Color gradientColor;


    public MemoryPanel() {
        super();

        setToolTipText("<html><center>" +
                "Used (blue), allocated (dark grey) and unused (light grey) memory" +
                "<br>Click for garbage collection</center></html>");

        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                System.gc();
            }
        });

        memoryLabel = new JLabel("");
        // Packed RGB value used as the dark end of the used-memory gradient.
        gradientColor = new Color(29366);

        setLayout(new FlowLayout(FlowLayout.RIGHT));
        add(memoryLabel);

        // Thread: periodisch anzeigen
        Thread thd = new Thread() {

            public void run() {
                // Loops without end; each repaint makes paintComponent reread the runtime figures,
                // so this sleep sets the refresh rate.
                for (;;) {
                    try {
                        Thread.sleep(1000);
                        repaint();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } // end for (;;)
            } // end run
        };
        thd.start();
    } // end constructor MemoryPanel

    @Override
    protected void paintComponent(Graphics gfx) {
        super.paintComponent(gfx);

        long maxMem = Runtime.getRuntime().maxMemory();
        long totMem = Runtime.getRuntime().totalMemory();
        long usedMem = totMem - Runtime.getRuntime().freeMemory();
        // Shifting by 20 turns bytes into whole megabytes, rounding down.
        memoryLabel.setText((usedMem >> 20) + " / " + (totMem >> 20) + " / " + (maxMem >> 20) + " MB");

        int width = getWidth();
        int height = getHeight();

        // Widths scale to the maximum heap: with a width of 130, 64 MB used, 128 MB allocated and
        // 256 MB maximum, widUsed is 32 and widTotal is 65; the products are computed in long.
        int widUsed = (int) (width * usedMem / maxMem);
        int widTotal = (int) (width * totMem / maxMem);

        Graphics2D g2d = (Graphics2D) gfx;
        g2d.setPaint(new GradientPaint(0, 0, Color.WHITE, 0, height, gradientColor));
        g2d.fillRect(0, 0, widUsed, height);
        // Each later fill paints over the area past its start, so the grey shows only from widUsed
        // to widTotal and the background from widTotal on.
        g2d.setColor(new Color(0x999999));
        g2d.fillRect(widUsed, 0, widTotal, height);
        g2d.setColor(getBackground());
        g2d.fillRect(widTotal, 0, width, height);
    } // end method paintComponent
} // end class MemoryPanel
