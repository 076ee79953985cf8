/*
 * Shows a focusable panel that paints one of two button images with centered "Donate" text, and
 * opens a web page in the default browser when clicked or when Enter is released. The constructor
 * wires mouse, key and focus listeners and loads both images. paint picks the image by focus
 * state, and the focus listener repaints on each focus change so the swap shows. After each launch
 * attempt, whether it worked or not, a property change is fired for listeners.
 */
package elretra;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

// Displays a button with a "Donate" message that opens the donation web page
public class DonateButton extends JPanel
{
    // CONSTANTS
    private static final boolean LOG_ON = false;
    private static final Logger LOG = SimpleConsoleLogger.getLogger( LOG_ON );
    public static final String imageLocation = "images/donateButton.png";
    public static final String focusedLocation = "images/donateButtonFocused.png";
    public static final String donateURL = "http://www.donate-page.example";

    // MEMBERS
    public BufferedImage button = null;        // button image
    public BufferedImage focusedButton = null; // focused button
    public Color backColor;                    // background color
    public Color textColor = new Color(0, 0, 153);
    public Font textFont;

    // CONSTRUCTOR
    public DonateButton()
    {
        addMouseListener( new ButtonAction() );
        addKeyListener( new KeyAction() );
        addFocusListener( new FocusAction() );
        // Without focusability the panel would get no key or focus events, so neither Enter nor
        // the focused image would work.
        setFocusable( true );
        textFont = new Font( "Arial Black", Font.BOLD | Font.ITALIC, 16 );

        // Paths resolve relative to the package of Main.
        URL urlButton = Main.class.getResource(imageLocation);
        URL urlFocused = Main.class.getResource(focusedLocation);
        
        // try to load images
        try {
            button = ImageIO.read(urlButton);
            focusedButton = ImageIO.read(urlFocused);
            // Preferred size comes from the unfocused image. If reading fails it is never set, and
            // the text centering in paint falls back on the panel's default preferred size.
            setPreferredSize( new Dimension( button.getWidth(), button.getHeight() ) );
        }
        catch (IOException e)
        {
            LOG.warning( e.getMessage() );
        }
        
        // get the background color from a panel
        JPanel panel = new JPanel();
        // A throwaway panel supplies the default panel background color.
        backColor = panel.getBackground();
    }

    // PAINT
    @Override
    public void paint( Graphics g )
    {
        Graphics2D g2 = (Graphics2D)g;
        super.paint(g);

        // draw img
        String text = "Donate";
        // Both images must be loaded for either to be drawn; the text below is still painted
        // without them.
        if (button != null && focusedButton != null)
        {
            g2.setBackground( backColor );
            if (hasFocus())
                g2.drawImage( focusedButton, null, 0, 0 );
            else
                g2.drawImage( button, null, 0, 0 );
        }
        
        // draw the text anti-aliased
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont( textFont );
        // g and g2 are the same object, so these metrics already reflect textFont.
        FontMetrics fm = g.getFontMetrics();
        int x = (getPreferredSize().width - fm.stringWidth(text)) / 2;
        // Centers the text box vertically and shifts it up one pixel; for a height of 40, ascent
        // 17 and descent 5, y = 17 + (40 - 22) / 2 - 1 = 25. For a width of 120 and text width 70,
        // x above is 25.
        int y = fm.getAscent() + (getPreferredSize().height - (fm.getAscent() + fm.getDescent())) / 2 - 1;
 
        g2.setColor(textColor);
        g2.drawString(text, x, y);
    }

    // FUNCTION - open a Web Page
    private void openURL()
    {
        try
        {
            // launch default browser
            URL url = new URL(donateURL);
            // Whether this succeeds or the catch runs, a property change named by donateURL, going
            // from false to true, follows, so listeners see every attempt.
            Desktop.getDesktop().browse( url.toURI() );
        }
        catch (URISyntaxException | IOException e)
        {
            LOG.warning( e.getMessage() );
            JOptionPane.showMessageDialog( this, "Browser Launch Failed", "Browser Launch", JOptionPane.ERROR_MESSAGE );
        }
        // indicate that the url was sent
        firePropertyChange(donateURL, false, true);
    }

    // BUTTON ACTIONS
    // Focus Listener
    private class FocusAction implements FocusListener
    {
        @Override
        public void focusLost(FocusEvent event)
        {
            // Repainting lets paint pick the unfocused image now that hasFocus is false.
            repaint();
        }

        @Override
        public void focusGained(FocusEvent event)
        {
            repaint();
        }
    }

    // Mouse Listener
    private class ButtonAction implements MouseListener
    {
        @Override
        public void mouseExited(MouseEvent event)
        {
        }

        @Override
        public void mouseEntered(MouseEvent event)
        {
        }

        @Override
        public void mouseReleased(MouseEvent event)
        {
        }

        @Override
        public void mousePressed(MouseEvent event)
        {
        }

        @Override
        public void mouseClicked(MouseEvent event)
        {
            // Any completed click opens the page, whichever mouse button was used.
            openURL();
        }
    }
    
    // Key Listener
    private class KeyAction implements KeyListener
    {
        @Override
        public void keyReleased(KeyEvent event)
        {
            // Only Enter acts; all other keys are ignored.
            if (event.getKeyCode() == KeyEvent.VK_ENTER)
                openURL();
        }

        @Override
        public void keyPressed(KeyEvent event)
        {
        }

        @Override
        public void keyTyped(KeyEvent event)
        {
        }
    }
}
