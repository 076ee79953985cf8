/*
 * Builds the program's main window. The constructor loads a donate button and the window icon,
 * then init sizes the frame to the screen and fills the menu bar with the Options, Equations,
 * Unit-Tables and Help menus. It then places a storage frame and a calculator frame side by side
 * on one desktop pane. The desktop, panels, storage frame and option check boxes are static and
 * shared, so the rest of the program reads them directly. Toggling either check box rebuilds the
 * calculator's popups. A second instance would add more listeners and frames to those same shared
 * objects.
 */
package elretra;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Scalar Calculator
 * Main Frame
 */
public class ElreTraFrame extends JFrame
{
    /**
     * When true, the logger built below gets a console handler with the one-line formatter; when
     * false it prints nothing.
     */
    private static final boolean LOG_ON = true;
    private static final Logger LOG =
        SimpleConsoleLogger.getLogger(LOG_ON);
    
    /**
     * Constructor
     */
    public ElreTraFrame()
    {
        // Load Resources
        try {
            // If construction throws, the field stays null, and that null is what init later hands
            // to DonateAction.
            donateButton = new DonateButton();
        } catch (Exception e) {
            donateButton = null;
            LOG.log(Level.WARNING, "Could not create Donate Button", e);
        }
        
        // getResource returns null when the image is absent, and ImageIO.read then throws
        // IllegalArgumentException, which the catch below also handles.
        URL url =
            Main.class.getResource("images/ScalarCalcIcon.png");

        try {
            // If loading fails, logoImage keeps its earlier value, and setIconImage in init
            // receives that value.
            logoImage = ImageIO.read(url);
            
        } catch (IOException | IllegalArgumentException e) {
            LOG.log(Level.WARNING, "Could not load icon image", e);
            
        }
        
        // Runs last so that setIconImage sees whatever the load above left in logoImage.
        init();
    }

    /**
     * Setup Screen Layout
     */
    private void init()
    {
        // ****************** Frame *******************************
        setIconImage(logoImage);
        
        // Get the screen pixel dimensions of user's screen
        Dimension widthHeight = 
            Toolkit.getDefaultToolkit().getScreenSize();
        // The screen size decides the frame size; 50 pixels are held back for a taskbar at the
        // bottom.
        double ww = widthHeight.getWidth();
        double hh = widthHeight.getHeight();
        final int taskBarPixelHeight = 50;

        // Set initial size & location of this frame
        int w = DEFAULT_WIDTH;
        // Clamps the default width to the screen width. On an 800-pixel-wide screen, w becomes 800
        // and the frame starts at x = 0.
        if (w > ww) {
            w = (int)ww;
        }

        int h = DEFAULT_HEIGHT;
        // On a 1366x768 screen, 720 > 768 - 50, so h becomes 718. The frame is then placed at x =
        // (1366 - 970) / 2 = 198 and y = (768 - 718 - 50) / 2 = 0.
        if (h > (hh - taskBarPixelHeight)) {
            h = (int)hh - taskBarPixelHeight;
        }

        setSize(w, h);
        setLocation((int)((ww - w) / 2),
                    (int)((hh - h - taskBarPixelHeight) / 2));
        setTitle(TITLE);

        // ******************* Content Pane *********************** 
        // Desktop
        add(desktop, BorderLayout.CENTER);
        
        // ********************** Menu Bar **************************
        // ---------- Options Menu -------------------------------
        JMenu optionsMenu = new JMenu("Options");
        
        // Use Abbreviations
        useAbbr.addActionListener(
            (ActionEvent event) -> {
                // Both check boxes only trigger remakePopups, which rebuilds the calculator popups
                // to reflect the new option state.
                calcPanel.remakePopups();
        });
        
        // Use Full Prefix List
        useFullPre.addActionListener(
            (ActionEvent event) -> {
                calcPanel.remakePopups();
        });
        
        optionsMenu.add(useAbbr);
        optionsMenu.add(useFullPre);
        
        // ---------- Equations Menu ---------------------------------
        JMenu helpersMenu = new JMenu("Equations");

        // Adds one menu entry per helper category, passing the category's index so the action can
        // find its equations.
        for (int i=0; i<Helpers.helperCatagories.length; i++) {
            Action helpersAction =
                new HelpersAction(Helpers.helperCatagories[i], i, desktop);
            helpersMenu.add(helpersAction);
        }

        // ---------- Unit-Tables Menu ----------------------------
        Units u = new Units();
        // Each entry is one unit type, a list of String[] rows. The first string of its first row
        // gives the menu label, and the index picks the type when the item is chosen.
        units = u.getUnits();

        JMenu unitTablesMenu = new JMenu("Unit-Tables");

        for (int i=0; i<units.size(); i++) {
            Action unitTablesAction =
                new UnitTablesAction(units.get(i).get(0)[0], i, desktop, units);
            unitTablesMenu.add(unitTablesAction);
        }

        // ---------- Help Menu -----------------------------------
        // Build the Help Contents
        JMenu helpMenu = new JMenu("Help");
        // All Help actions open their content on the same shared desktop.
        Action helpAction = new HelpAction(desktop);
        helpMenu.add(helpAction);
        
        Action disclaimerAction = new DisclaimerAction(desktop);
        helpMenu.add(disclaimerAction);
        
        Action donateAction = new DonateAction(desktop, donateButton);
        helpMenu.add(donateAction);

        JMenuItem updates = new JMenuItem("Updates");
        updates.addActionListener(new UpdatesAction());
        helpMenu.add(updates);

        JMenuItem about = new JMenuItem("About");
        about.addActionListener(new AboutAction());
        helpMenu.add(about);

        // Combine into the MenuBar
        JMenuBar menuBar = new JMenuBar();
        setJMenuBar(menuBar);
        menuBar.add(optionsMenu);
        menuBar.add(helpersMenu);
        menuBar.add(unitTablesMenu);
        menuBar.add(helpMenu);

        // ******************* Add sub frames ****************************
        // Calculations
        double fw = w - 20;  //window width
        // Space left for the sub-frames after borders and the menu bar. At the default 970x720
        // size, fw = 950 and fh = 565.
        double fh = h - 155; //window height
        final int inset = 5; //space between borders and components
        
        int calcFrameX = inset;
        int calcFrameY = inset;
        // With fw = 950, the calculator is (int)617.5 - 10 = 607 wide and 555 high. Storage starts
        // at x = 617 and is (int)332.5 - 5 = 327 wide, ending at 944 inside 950.
        int calcFrameW = (int)(fw * CALCULATOR_PANE_RATIO) - inset - inset;
        int calcFrameH = (int)(fh) - inset - inset;
        int storageFrameX = inset + calcFrameW + inset; 
        int storageFrameY = inset;
        int storageFrameW = (int)(fw * (1.0 - CALCULATOR_PANE_RATIO)) - inset;
        int storageFrameH = (int)(fh) - inset - inset;

        // Add the storage subframe
        storageFrame.add(storePanel, BorderLayout.CENTER);
        // The storage frame is added and selected before the calculator frame.
        storageFrame.reshape(storageFrameX, storageFrameY,
                                storageFrameW, storageFrameH);
        storageFrame.setVisible(true);
        desktop.add(storageFrame);
        
        // A vetoed selection is ignored; the frame simply stays unselected.
        try {
            storageFrame.setSelected(true);
            
        } catch (PropertyVetoException e) {
        }
        
        // Add the calculator subframe
        calcFrame = new JInternalFrame("Calculator", true, false, true, true);
        calcFrame.add(calcPanel, BorderLayout.CENTER);
        calcFrame.reshape(calcFrameX, calcFrameY, calcFrameW, calcFrameH);
        
        calcFrame.addPropertyChangeListener(
            new HousekeepingFrameListener(calcFrame));
            
        calcFrame.setVisible(true);
        desktop.add(calcFrame);
        
        try {
            // Selected last, so the calculator is the active frame at startup.
            calcFrame.setSelected(true);
            
        } catch (PropertyVetoException e) {
        }
    }

    /**
     * Open the web browser and go to the website
     */
    private void browserLaunch()
    {
        try {
            // A bad address or a failed browser launch ends in a message dialog instead of an
            // exception.
            URL url = new URL(WEBSITE);
            Desktop.getDesktop().browse(url.toURI());
            
        } catch (URISyntaxException | IOException e) {
            JOptionPane.showMessageDialog(this, "Could not Find Browser");
            
        }
    }

    // ***************************************************
    // Private Classes
    private class UpdatesAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            // Only the Yes answer opens the browser; No, Cancel or closing the dialog does
            // nothing.
            int choice = JOptionPane.showConfirmDialog(desktop,
                    "Your current version is: " + VERSION + "\n\n"
                    + "Check Scalar Calculator section of Larkspur Labs\n"
                    + "for latest version of Scalar Calculator?");
                    
            // If "Yes"
            if (choice == JOptionPane.YES_OPTION) {
                browserLaunch();
            }
        }
    }

    private class AboutAction extends AbstractAction
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            // Reports the Java runtime the program is actually running on.
            String javaVersion = System.getProperty("java.version");

            JOptionPane.showMessageDialog(desktop,
                "Scalar Calculator by Larkspur Labs\n"
                + "Version: " + VERSION + "\n"
                + "Bundled Java Version: " + javaVersion + "\n\n"
                + "Scalar Calculator allows you to do real arithmatic "
                + "with real units.\n"
                + "Solve real physics equations with real units.",
                "About",
                JOptionPane.INFORMATION_MESSAGE);
        }
    }
    // ***************************************************
    
    // Footprint Sizes
    public static final int DEFAULT_WIDTH = 970;
    public static final int DEFAULT_HEIGHT = 720;
    /**
     * Share of the usable width given to the calculator frame; the storage frame gets the
     * remaining 0.35.
     */
    public static final double CALCULATOR_PANE_RATIO = 0.65;

    public static final String VERSION = "2.0";
    public static final String TITLE = "Scalar Calculator " + VERSION;
    public static final String WEBSITE = "http://www.larkspur-labs.example";
    
    // Menu Bar Check Boxes
    public static final JCheckBoxMenuItem useAbbr =
        new JCheckBoxMenuItem("Use Abbreviations");
    public static final JCheckBoxMenuItem useFullPre =
        new JCheckBoxMenuItem("Use Full Prefix List");
        
    private ArrayList<ArrayList<ArrayList<String[]>>> helpers =
        new ArrayList<>();
    
    // Screen Components
    public static final JDesktopPane desktop = new JDesktopPane();
    public static final CalculatorPanel calcPanel = new CalculatorPanel();
    /**
     * Assigned in init, not at declaration; it is null before a frame has been constructed.
     */
    public static JInternalFrame calcFrame;
    public static final StoragePanel storePanel = new StoragePanel();
    public static final JInternalFrame storageFrame =
        new JInternalFrame("Storage", true, false, true, true);

    /**
     * Filled in init from Units and shared with every Unit-Tables action.
     */
    private ArrayList<ArrayList<String[]>> units;
    
    // Icon for this frame
    public static Image logoImage;
    
    // Donate Button
    private DonateButton donateButton;
}
