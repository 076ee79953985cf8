package de.solvovo.cad.jnetcad.gui.dialog;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Display the JNetCAD splash screen.
 * The SplashWindow is either shown directly or for a given time by
 * a separate thread.
 *
 */
public class SplashWindow
extends JWindow
implements Runnable
{
    private static final long serialVersionUID = 38;
    /**
     * delayMillis stays 0 for the first constructor. It is only used by run, which only the timed
     * constructor starts.
     */
    private long delayMillis;


    /**
     * Creates a SplashWindow and shows it directly.
     * @param parentFrame  Parent frame necessary for window centering.
     * @param splashURI    Image URI.
     */
    public SplashWindow(JFrame parentFrame, String splashURI)
    {
        super(parentFrame);

        ImageIcon splashImage = de.solvovo.util.ImageLoader.loadImage(splashURI);

        JPanel content = new JPanel(new BorderLayout());
        // "Center" is the string value of BorderLayout.CENTER.
        content.add("Center", new JLabel(splashImage, SwingConstants.CENTER));
        setContentPane(content);

        // resize window to frame
        setSize(splashImage.getImage().getWidth(this), splashImage.getImage().getHeight(this));

        // center window on parent frame
        setLocationRelativeTo(parentFrame);

        // have splash show up
        setVisible(true);
    }


    /**
     * Creates a SplashWindow which uses a {@link
     * java.lang.Thread Thread} for display.
     * @param parentFrame  Parent frame necessary for window centering.
     * @param splashURI    Image URI.
     * @param millis       Milliseconds for the splash to appear.
     */
    public SplashWindow(JFrame parentFrame, String splashURI, long millis)
    {
        // Unlike the first constructor, this one does not show the window itself. The started
        // thread shows it, waits, then disposes it.
        super(parentFrame);

        delayMillis = millis;
        ImageIcon splashImage = de.solvovo.util.ImageLoader.loadImage(splashURI);

        JPanel content = new JPanel(new BorderLayout());
        content.add("Center", new JLabel(splashImage, SwingConstants.CENTER));
        setContentPane(content);

        // resize window to frame
        setSize(splashImage.getImage().getWidth(this), splashImage.getImage().getHeight(this));

        // center window on parent frame
        setLocationRelativeTo(parentFrame);

        // display splash in separate thread
        new Thread(this).start();
    }


    /**
     * Displays the splash screen.
     */
	public void run() {
		setVisible(true);
		
		// sleep to display splash image for some time
		try
		{
			// The sleep blocks only the splash thread, so the caller continues starting up
			// meanwhile.
			Thread.sleep(delayMillis);
		}
		catch (InterruptedException e)
		{
		    // An interrupt cuts the display short, but the window is still disposed below.
		    e.printStackTrace();
		}
		
		dispose();
	}
    

    /**
     * Hides the splash screen.
     */
    public void hideSplash()
    {
        // This only hides the window without disposing it, so it can be shown again.
        setVisible(false);
    }
}
