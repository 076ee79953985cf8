/*
 * Builds and runs the main window of a CAD viewer. It loads settings from a configuration file,
 * registers fixed lists of CAD importers, CAD exporters and image exporters, and lays out a menu
 * bar, a toolbar, a split pane and a status bar. Every menu item and toolbar button sends its
 * action to one shared MainActionHandler, which also receives files dropped on the view area or
 * passed on the command line. The right side of the split pane holds an AbstractViewContainer: a
 * tabbed workspace or a window manager, chosen from the configuration and swappable at run time.
 * Print, export, save and model-info controls stay disabled until a document is added, and the
 * toolbar's selected states track the current render mode and projection.
 */
package de.solvovo.cad.jnetcad.gui;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;

import de.solvovo.util.Config;
import de.solvovo.util.ConfigLoader;
import de.solvovo.util.ImageLoader;
import de.solvovo.cad.exporter.bmp.BmpExporter;
import de.solvovo.cad.exporter.png.PngExporter;
import de.solvovo.cad.exporter.jpeg.JpegExporter;
import de.solvovo.cad.io.image.gif.GifExporter;
import de.solvovo.cad.io.image.tiff.TiffExporter;
import de.solvovo.cad.jt.export.JtExporter;
import de.solvovo.cad.jnetcad.actions.AbstractViewContainer;
import de.solvovo.cad.jnetcad.actions.MainActionHandler;
import de.solvovo.cad.jnetcad.actions.TabbedWorkspace;
import de.solvovo.cad.jnetcad.actions.WindowManager;
import de.solvovo.cad.jnetcad.viewer.ViewerPanel;
import de.solvovo.cad.jnetcad.gui.title.StatusPanel;
import de.solvovo.cad.jnetcad.gui.title.GeometryTreePanel;
import de.solvovo.cad.jnetcad.gui.dialog.SplashWindow;
import de.solvovo.cad.dxf.reader.DxfImporter;
import de.solvovo.cad.dex.cadimport.bgf.BGFImporterImplementation;
import de.solvovo.cad.dex.cadimport.threeds.DS3ImporterImplementation;
import de.solvovo.cad.dex.cadimport.obj.OBJImporterImplementation;
import de.solvovo.cad.dex.cadimport.stl.STLImporterImplementation;
import de.solvovo.cad.dex.cadimport.jt.JTImporterImplementation;
import de.solvovo.cad.cgr.CgrImporter;
import de.solvovo.cad.dex.cadexport.dxf.DXFExporterImplementation;
import de.solvovo.cad.dex.cadexport.stl.STLExporterImplementation;
import de.solvovo.cad.dex.cadexport.vgf.VGFExporterImplementation;
import de.solvovo.cad.dex.cadexport.pdf3d.PDF3DExporterImplementation;
import de.solvovo.cad.dex.cadexport.obj.OBJExporterImplementation;
import de.solvovo.cad.dex.cadexport.eps.EPSExporterImplementation;
import de.solvovo.cad.dex.cadexport.json.JSONExporterImplementation;
import de.solvovo.cad.export.ctm.CtmExporter;
import de.solvovo.cad.dex.cadexport.gltf.GLTFExporterImplementation;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import net.iharder.dnd.FileDrop;

/** The applications main frame.
 *
 *  @version 1.29
 */
public class JNetCADFrame
extends JFrame {
    /* =============================================================================================================================== */
    private static final long   serialVersionUID		= 22;
    // Konstanten
    /* =============================================================================================================================== */
    public  static final String NAME                            = "JNetCAD";
    /**
     * Appended to NAME with a space to form TITLE, which buildFrame sets as the window title.
     */
    private static final String VERSION                         = "v1.29";
    public  static final String TITLE 				= NAME + " " + VERSION;
    public  static final String COPYRIGHT			= "(c) 2024 by Alex Example";

    /**
     * Path of the settings file. The constructor reads it once, and changeFrameRepresentation
     * writes it back each time the layout is switched.
     */
    public  static final String CONFIGURATION_FILE              = "config/jnetcad.config";

    // Verschiedene Darstellungsarten
    private static final String TABBED_PANE                     = "TabbedPane";
    /**
     * Stored under Frames.Representation when the window-manager layout is chosen. On startup, any
     * value other than TABBED_PANE also leads to the window manager.
     */
    private static final String INTERNAL_FRAMES                 = "InternalFrames";

    // Modusarten
    private final byte          WIREFRAME_MODE                  = 0;
    /**
     * These mode codes are what setRenderMode compares its argument against. They have the same
     * values as the public RENDERMODE_ constants, so callers may pass either set.
     */
    private final byte          FLAT_SHADING_MODE               = 1;
    private final byte          SMOOTH_SHADING_MODE             = 2;

    // Typen von Ansichten
    private final byte          PERSPECTIVE_VIEW                = 3;
    private final byte          ORTHO_VIEW                      = 2;

    private final byte          PRINT_ACTION                    = 3;
    private final byte          CONFIGURATION_ACTION            = 4;
    private final byte          SYSTEM_INFO_ACTION              = 5;
    private final byte          ABOUT_ACTION                    = 6;

    // Modusbezeichnungen
    public  static final byte   RENDERMODE_WIREFRAME            = 0;
    /**
     * Public render mode codes for callers of setRenderMode: 0 selects wireframe, 1 flat shading
     * and 2 smooth shading.
     */
    public  static final byte   RENDERMODE_FLATSHADING          = 1;
    public  static final byte   RENDERMODE_SMOOTHSHADING        = 2;

    // Klassenvariablen
    /* =============================================================================================================================== */
    private static StatusPanel              statusBar;
    /**
     * Static handles set by the constructor, so other classes can reach the status bar and the
     * frame through the static getters. Both stay null until the constructor has assigned them,
     * and constructing another frame would overwrite them.
     */
    private static JNetCADFrame             instance;

    // Objektvariablen
    /* =============================================================================================================================== */
    private	JSplitPane		        splitPane;		// Die Gesamtform unterteilen

    private	MainActionHandler		eventHandler;		// Eventhandler all der Menuepunkte

    private	JToolBar			toolBar;		// Die Ikonleiste

    // Diesen Tabellen werden die einzelnen Menuepunkte/Symbole zugefügt, damit diese aktiviert bzw. deaktiviert werden können
    private	JMenuItem[]			menuItems;
    /**
     * Toolbar slots 0 to 6 hold print, export image, wireframe, flat shading, smooth shading,
     * perspective and ortho. menuItems slots 0 to 3 hold print, export image, save as and model
     * info. enableComponents walks every slot, so createMenuBar and createToolBar must fill all of
     * them before it first runs.
     */
    private JButton[]                   toolBarButtons;

    // Container fuer alle CAD-Panels
    private AbstractViewContainer       cadPanelController;

    // Listen der Im- und Exporter
    private ArrayList                   cadImporters;
    /**
     * Filled in a fixed order by the constructor. The getters return these same list objects, so
     * changes made through them are seen here.
     */
    private ArrayList                   cadExporters;
    private ArrayList                   imageExporters;

    /**
     * Loaded settings. Frames.Representation picks the view container and the checked Frames item,
     * and Viewer.Class picks the preselected viewer entry.
     */
    private Config                      configuration;

    /** Creates a new instance of JNetcad.
     */
    public JNetCADFrame(String[] args) {
        // Holen aller Java3D-Kadiern fü die Auswahl im Setup
        ViewerPanel.getViewerNames();

        // Zum einen wird das Aussehen von JNetCAD auf Plastic festgelegt
        try {
            // The look and feel is set before any child component is built, so all of them pick it
            // up; updating the tree here only touches the still-empty frame. If setting it throws,
            // the stack trace is printed and startup continues with the previous look and feel.
            UIManager.setLookAndFeel(new PlasticLookAndFeel());
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // Popups and tooltips are switched to heavyweight windows, so menus and tooltips can
        // appear above heavyweight rendering canvases in the view area instead of being hidden
        // behind them.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

        // Splashscreen einblenden
        final SplashWindow oSplashWindow = new SplashWindow(this, "de/solvovo/cad/images/400x200-splashscreen.jpg");

        // instance is assigned this early, so getInstance already returns this frame during the
        // rest of the setup, including while the handler and the containers are constructed.
        this.instance   = this;
        this.eventHandler   = new MainActionHandler(this);

        // Assigned through this, but statusBar is a static field shared by the class. It must
        // exist before buildFrame adds it to the bottom of the content pane.
        this.statusBar      = new StatusPanel();

        // The sizes must equal the slots filled in createMenuBar (4) and createToolBar (7),
        // because enableComponents calls setEnabled on every entry and an unfilled null slot would
        // throw.
        this.menuItems      = new JMenuItem[4];
        this.toolBarButtons = new JButton[7];

        // The configuration is loaded before the container is chosen and before buildFrame,
        // because both the choice below and createMenuBar read properties from it.
        this.configuration = ConfigLoader.load(CONFIGURATION_FILE);

        // Only the exact value TabbedPane selects the tabbed workspace; any other string selects
        // the window manager.
        if (this.configuration.getProperty("Frames.Representation").equals(TABBED_PANE)) {
            this.cadPanelController = new TabbedWorkspace(this);
        } else {
            this.cadPanelController = new WindowManager(this);
        }

        // Hinzufuegen der CAD-Importer ( vorerst Fest einprogrammiert )
        this.cadImporters = new ArrayList();

        // The getters return the entries in the order they are added here, so for example
        // getCADImporter().get(0) is the DXF importer.
        this.cadImporters.add(new DxfImporter());
        this.cadImporters.add(new BGFImporterImplementation());
        this.cadImporters.add(new DS3ImporterImplementation());
        this.cadImporters.add(new OBJImporterImplementation());
        this.cadImporters.add(new STLImporterImplementation());
        this.cadImporters.add(new JTImporterImplementation());
        this.cadImporters.add(new CgrImporter());

        // Hinzufuegen der CAD-Exporter
        this.cadExporters = new ArrayList();

        // CAD exporters are kept in a list separate from the image exporters below, and
        // getCADExporter and getImageExporter return the two lists independently.
        this.cadExporters.add(new DXFExporterImplementation());
        this.cadExporters.add(new STLExporterImplementation());
        this.cadExporters.add(new VGFExporterImplementation());
        this.cadExporters.add(new PDF3DExporterImplementation());
        this.cadExporters.add(new OBJExporterImplementation());
        this.cadExporters.add(new EPSExporterImplementation());
        this.cadExporters.add(new JtExporter());
        this.cadExporters.add(new JSONExporterImplementation());
        this.cadExporters.add(new CtmExporter());
        this.cadExporters.add(new GLTFExporterImplementation());

        // Hinzufuegen der Bild-Exporter (Vorerst "Hardcoded")
        this.imageExporters = new ArrayList();

        this.imageExporters.add(new BmpExporter());
        this.imageExporters.add(new TiffExporter());
        this.imageExporters.add(new JpegExporter());
        this.imageExporters.add(new GifExporter());
        this.imageExporters.add(new PngExporter());

        // buildFrame fills menuItems and toolBarButtons, so enableComponents(false) must come
        // after it. With no document open, print, export, save, model info and the view-mode
        // buttons start disabled.
        buildFrame();
        enableComponents(false);

        // Einfachen Datei-Drop auf des CAD-Panel ermÃ¶glichen
        new FileDrop(this.cadPanelController.getComponent(), this.eventHandler);

        // The FileDrop just above routes files dropped on the container to the shared handler. The
        // frame is shown before command-line files are opened, so any documents they create go
        // into a visible window, and the splash is hidden only after that.
        setVisible(true);

        // Nun kann der Splashscreen "schließen"
        oSplashWindow.hideSplash();

        // Nach dem Sichbarmachen des Frames können direkte Öffnen-Aufrufe geschehen
        if (args != null) {
            // Each argument becomes a File, in the same order, and the array goes through the same
            // filesDropped path as a drag and drop. Relative names resolve against the process
            // working directory. main passes the launcher's array, which is never null but may be
            // empty.
            final File[] aFiles = new File[args.length];

            for (int indexFile = 0; indexFile < args.length; ++indexFile) {
                aFiles[indexFile] = new File(args[indexFile]);
            }

            this.eventHandler.filesDropped(aFiles);
        }
    }

    /** Erzeugt das Fenster selbst.
     */
    private void buildFrame() {
        // Sets title, size, icon and close handling, then adds the menu bar, the toolbar above,
        // the split pane in the centre and the status bar below. It reads cadPanelController and
        // fills menuItems and toolBarButtons, so the constructor must create all three first.
        setTitle(TITLE);

        // Fixed start size of 1024 by 643 pixels, placed 100 pixels from the left and 50 from the
        // top of the screen; no saved window geometry is read.
        setSize(1024, 643);
        setLocation(100, 50);
        setIconImage(ImageLoader.loadImage("de/solvovo/cad/images/16x16-netcad.gif").getImage());
        // Window listeners run before the default close operation, so eventHandler.exit() gets
        // control when the window is closed before EXIT_ON_CLOSE ends the process.
        setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

        addWindowListener(
            new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    eventHandler.exit();
                }
            }
        );

        setJMenuBar(createMenuBar());

        // The left pane is fixed at 200 by 200 pixels and starts empty; setConfiguration later
        // places the geometry tree of a document in it.
        Dimension oPanelSize = new Dimension(200, 200);

        JScrollPane oQuickAccess = new JScrollPane();
        oQuickAccess.setMinimumSize(oPanelSize);
        oQuickAccess.setPreferredSize(oPanelSize);
        oQuickAccess.setMaximumSize(oPanelSize);

        // A resize weight of 0 gives all extra width to the view container on the right when the
        // window grows, and the one-touch arrows let the left pane collapse. setConfiguration
        // relies on the left component being this scroll pane, and changeFrameRepresentation
        // replaces only the right one.
        this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, oQuickAccess, this.cadPanelController.getComponent());
        this.splitPane.setOneTouchExpandable(true);
        this.splitPane.setResizeWeight(0);
        this.splitPane.setEnabled(true);

        Container oContainer = getContentPane();
        oContainer.add(createToolBar(), BorderLayout.NORTH);
        oContainer.add(this.splitPane, BorderLayout.CENTER);
        oContainer.add(this.statusBar, BorderLayout.SOUTH);
    }

    /** Initialisieren der MenÃ¼leiste.
     *
     *  @return AusgefÃ¼llte Menueleiste
     */
    private JMenuBar createMenuBar() {
        // Menueleiste erzeugen
        JMenuBar oMenuBar = new JMenuBar();

        // Menais der Anwendung binden
        // =====================================================================
        JMenu oMenuFile =  new JMenu("File");
        // Items without an explicit action command send their label text, such as Open, Print or
        // Save as ..., so the handler tells them apart by label. Toolbar buttons set matching
        // strings to trigger the same actions. Items stored in menuItems are the ones
        // enableComponents switches.
        JMenuItem oItemOpen = new JMenuItem("Open" , ImageLoader.loadImage("de/solvovo/cad/images/16x16-document-open.png"));
        oItemOpen.setMnemonic(KeyEvent.VK_O);
        oItemOpen.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        oItemOpen.addActionListener(this.eventHandler);
        oMenuFile.add( oItemOpen);

        // Slot numbers do not follow menu order: Save as is listed first but takes slot 2, while
        // Print below takes slot 0 and Export image slot 1.
        this.menuItems[2] = new JMenuItem("Save as ...", ImageLoader.loadImage("de/solvovo/cad/images/16x16-document-save-as.png"));
        this.menuItems[2].addActionListener(this.eventHandler);
        oMenuFile.add( this.menuItems[2]);

        this.menuItems[0] = new JMenuItem("Print", ImageLoader.loadImage("de/solvovo/cad/images/16x16-document-print.png"));
        this.menuItems[0].setMnemonic(KeyEvent.VK_P);
        this.menuItems[0].setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_P, ActionEvent.CTRL_MASK ) );
        this.menuItems[0].addActionListener( this.eventHandler );
        oMenuFile.add( this.menuItems[0]);

        JMenuItem oItemPrinterSetup = new JMenuItem("Setup Printer", ImageLoader.loadImage("de/solvovo/cad/images/16x16-stock_print-setup.png"));
        oItemPrinterSetup.addActionListener(this.eventHandler);
        oMenuFile.add(oItemPrinterSetup);

        this.menuItems[1] = new JMenuItem("Export image" , ImageLoader.loadImage("de/solvovo/cad/images/16x16-applets-screenshooter.png"));
        this.menuItems[1].addActionListener(this.eventHandler);
        oMenuFile.add(this.menuItems[1]);

        JMenuItem oItemExit = new JMenuItem("Exit", ImageLoader.loadImage("de/solvovo/cad/images/16x16-stock_exit.png"));
        oItemExit.addActionListener(this.eventHandler);
        oMenuFile.add(oItemExit);

        oMenuBar.add(oMenuFile);

        // Konfigurationsmenü
        // =====================================================================
        JMenu oMenuConfiguration = new JMenu("Configuration");

        // The explicit command equals the one set on the settings button in the toolbar, so the
        // menu item and the button reach the handler identically.
        JMenuItem oConfigurationSetup =  new JMenuItem("JNetCAD", ImageLoader.loadImage("de/solvovo/cad/images/16x16-gnome-settings.png"));
        oConfigurationSetup.setActionCommand("Configuration - jNetCAD");
        oConfigurationSetup.addActionListener(this.eventHandler);
        oMenuConfiguration.add(oConfigurationSetup);

        // =====================================================================
        // Das Menue für den Viewer erstellen
        // =====================================================================
        JMenu oMenuViewer = new JMenu("Viewer");
        // Defaults to 0, so if Viewer.Class is missing or matches no name, the first viewer is
        // preselected. The first loop stops at the first matching name.
        int indexPreferredViewer = 0;
        final String[] aViewers = ViewerPanel.getViewerNames();

        final ButtonGroup oGroupViewers  = new ButtonGroup();

        final String sPreferredViewer = this.configuration.getProperty("Viewer.Class");

        // Den zu setzenden Viewernamen aus den vorhandenen bestimmen
        for (int indexViewer=0; indexViewer < aViewers.length; ++indexViewer) {
            final String sViewerName = aViewers[indexViewer];

            if (sViewerName.equals(sPreferredViewer)) {
                indexPreferredViewer = indexViewer;
                break;
            }
        }

        // Adds one radio item per viewer name, grouped so only one can be selected. Example: with
        // names A, B and C and Viewer.Class B, the second item is checked and clicking it sends
        // JREALITY_VIEWER_B. An empty name array leaves the submenu empty.
        for (int indexViewer = 0; indexViewer < aViewers.length; ++indexViewer) {
            final JRadioButtonMenuItem oItem = new JRadioButtonMenuItem(aViewers[indexViewer]);

            if (indexViewer == indexPreferredViewer) {
                oItem.setSelected(true);
            } else {
                oItem.setSelected(false);
            }

            // Als ActionCommand wird JREALITY_VIEWER_ + der Name des Viewers gesetzt
            oItem.setActionCommand("JREALITY_VIEWER_" + aViewers[indexViewer]);

            // Den Eventhandler anbinden
            oItem.addActionListener(this.eventHandler);
            oGroupViewers.add(oItem);
            oMenuViewer.add(oItem);
        }

        // Das "Unter"-Menü Viewers zum gesamten Menü hinzufügen
        oMenuConfiguration.add(oMenuViewer);

        // ==========================================================================================
        // Um verschiedene Formenvieren bzw. Darstellungswesen zu waehlen nutze ich ein neues Menue
        // ==========================================================================================
        JMenu menuControllers = new JMenu("Frames");
        ButtonGroup oGroupControllers = new ButtonGroup();

        // Both radio items start from the same configuration value that chose the container in the
        // constructor, so the checked item matches the layout on screen. Their labels, Tabbed pane
        // and Internal frames, are the commands the handler receives.
        boolean bTabbedPane = this.configuration.getProperty("Frames.Representation").equals(TABBED_PANE);

        JRadioButtonMenuItem itemTabbedPane = new JRadioButtonMenuItem("Tabbed pane");
        itemTabbedPane.setSelected(bTabbedPane);
        itemTabbedPane.addActionListener(this.eventHandler);
        oGroupControllers.add(itemTabbedPane);
        menuControllers.add(itemTabbedPane);

        JRadioButtonMenuItem itemInternalFrame = new JRadioButtonMenuItem("Internal frames");
        itemInternalFrame.setSelected( !bTabbedPane);
        itemInternalFrame.addActionListener(this.eventHandler);
        oGroupControllers.add(itemInternalFrame);
        menuControllers.add(itemInternalFrame);

        oMenuConfiguration.add(menuControllers);
        // =====================================================================
        // Das Menue Konfiguration wird zur gesamten Menueleiste hinzugefuegt
        // =====================================================================
        oMenuBar.add(oMenuConfiguration);

        // =====================================================================
        // Modellmenue
        // =====================================================================
        JMenu oMenuModels =  new JMenu("Model");
        // Model info fills slot 3, so it is disabled until a document exists.
        this.menuItems[3] =  new JMenuItem("Model info");
        this.menuItems[3].addActionListener(this.eventHandler);
        oMenuModels.add(this.menuItems[3]);

        // =====================================================================
        // Das Modellmenue wird zur Menueleiste hinzugefuegt
        oMenuBar.add(oMenuModels);

        // =====================================================================
        // Unterschiedliche Menues (bei TabbedPane null)
        // =====================================================================
        JMenu oMenuControl = this.cadPanelController.getMenu();
        // The container may supply its own menu. When present, it sits between Model and Info,
        // where changeFrameRepresentation later inserts a new container menu or removes the one
        // titled Window.
        if (oMenuControl != null) {
            oMenuBar.add(oMenuControl);
        }

        // =====================================================================
        // Infomenue
        // =====================================================================
        JMenu oMenuInfo =  new JMenu("Info");

        // Infos ueber die verfuegbaren Im- und Exporter anzeigen
        JMenuItem oShowImExporters = new JMenuItem("Im- and exporter info");
        // These Info items also use their labels as commands; System info matches the command of
        // the toolbar button with the same icon.
        oShowImExporters.addActionListener(this.eventHandler);
        oMenuInfo.add(oShowImExporters);

        JMenuItem oSystemInfo = new JMenuItem("System info", ImageLoader.loadImage("de/solvovo/cad/images/16x16-system_info.gif"));
        oSystemInfo.addActionListener( this.eventHandler );
        oMenuInfo.add(oSystemInfo);

        JMenuItem oAbout =  new JMenuItem("About", ImageLoader.loadImage("de/solvovo/cad/images/16x16-system_about.gif"));
        oAbout.addActionListener(this.eventHandler);
        oMenuInfo.add(oAbout);

        // =====================================================================
        // Menue zur gesamten Menueleiste zufügen
        oMenuBar.add(oMenuInfo);

        return oMenuBar;
    }

    /** Zum Initialisieren der Ikonleiste.
     */
    private JToolBar createToolBar()
    {
        // The toolbar is built on the first call only, and later calls return the same instance,
        // so repeated calls never add duplicate buttons or listeners. Open, settings and system
        // info are not stored in toolBarButtons, so enableComponents never disables them.
        if( this.toolBar == null ){
            this.toolBar = new JToolBar();

            // Das Symbol zum Oeffnen der Dateien
            JButton oFileOpen = new JButton(ImageLoader.loadImage("de/solvovo/cad/images/16x16-document-open.png"));
            // Open uses the menu item's label as its command, so the handler treats the button and
            // the menu item the same.
            oFileOpen.setActionCommand("Open");
            oFileOpen.setToolTipText("Opens a new file");
            oFileOpen.addActionListener( this.eventHandler );
            // Die Abstaende zwischen dem Symbol und den Rand erhoehen, damit die Gestaltung besser aussieht
            oFileOpen.setMargin(new Insets(3, 3, 3, 3));
            this.toolBar.add(oFileOpen);

            // Symbol fuer das Drucken
            this.toolBarButtons[0] = new JButton(ImageLoader.loadImage("de/solvovo/cad/images/16x16-document-print.png"));
            this.toolBarButtons[0].setActionCommand("Print");
            this.toolBarButtons[0].setToolTipText("Prints the current view");
            this.toolBarButtons[0].addActionListener( this.eventHandler );
            // Die Abstaende zwischen dem Symbol und den Rand erhoehen, damit die Gestaltung besser aussieht
            this.toolBarButtons[0].setMargin(new Insets(3, 3, 3, 3));
            this.toolBar.add(this.toolBarButtons[0]);

            // Symbol fuer das Exportieren des derzeitigen Bildes
            this.toolBarButtons[1] = new JButton(ImageLoader.loadImage("de/solvovo/cad/images/16x16-applets-screenshooter.png"));
            this.toolBarButtons[1].setActionCommand("Export image");
            this.toolBarButtons[1].setToolTipText("Exports the current view");
            this.toolBarButtons[1].addActionListener( this.eventHandler );
            // Die Abstaende zwischen dem Symbol und den Rand erhoehen, damit die Gestaltung besser aussieht
            this.toolBarButtons[1].setMargin(new Insets(3, 3, 3, 3));
            this.toolBar.add(this.toolBarButtons[1]);

            this.toolBar.addSeparator();

            // An dieser Stelle fuege ich die Symbole fuer die Darstellungsarten ein
            // Wireframe
            this.toolBarButtons[2] = new JButton(ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-wireframe.png"));
            // Plain JButtons serve as toggles: setSelected changes the button model's selected
            // state, and the selected icon marks the active mode. setRenderMode and setPerspective
            // keep exactly one button selected in each group.
            this.toolBarButtons[2].setSelectedIcon(ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-wireframe-selected.png"));
            this.toolBarButtons[2].setActionCommand("Wireframe");
            this.toolBarButtons[2].setToolTipText("Show geometry as wireframe");
            this.toolBarButtons[2].addActionListener( this.eventHandler );
            // Die Abstaende zwischen dem Symbol und den Rand erhoehen, damit die Gestaltung besser aussieht
            this.toolBarButtons[2].setMargin(new Insets(3, 3, 3, 3));
            this.toolBar.add(this.toolBarButtons[2]);

            // Flat shading
            this.toolBarButtons[3] = new JButton(ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-flatshading.png"));
            this.toolBarButtons[3].setSelectedIcon(ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-flatshading-selected.png"));
            this.toolBarButtons[3].setActionCommand("FlatShading");
            this.toolBarButtons[3].setToolTipText("Show geometry flat shaded");
            this.toolBarButtons[3].addActionListener(this.eventHandler);
            // Die Abstaende zwischen dem Symbol und den Rand erhoehen, damit die Gestaltung besser aussieht
            this.toolBarButtons[3].setMargin(new Insets(3, 3, 3, 3));
            // Flat shading starts selected, so setRenderMode ignores a first request for flat
            // shading and acts only on a change to another mode.
            this.toolBarButtons[3].setSelected(true);
            this.toolBar.add(this.toolBarButtons[3]);

            // Smooth shading
            this.toolBarButtons[4] = new JButton(ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-smoothshading.png"));
            this.toolBarButtons[4].setSelectedIcon(ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-smoothshading-selected.png"));
            this.toolBarButtons[4].setActionCommand("SmoothShading");
            this.toolBarButtons[4].setToolTipText("Show geometry smooth shaded");
            this.toolBarButtons[4].addActionListener(this.eventHandler);
            // Die Abstaende zwischen dem Symbol und den Rand erhoehen, damit die Gestaltung besser aussieht
            this.toolBarButtons[4].setMargin(new Insets(3, 3, 3, 3));
            this.toolBar.add(this.toolBarButtons[4]);

            this.toolBar.addSeparator();

            // Perspective projection
            this.toolBarButtons[5] = new JButton(ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-perspective.png"));
            this.toolBarButtons[5].setSelectedIcon(ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-perspective-selected.png"));
            // Perspective starts selected below, so setPerspective(true) does nothing until ortho
            // has been chosen once.
            this.toolBarButtons[5].setActionCommand("PerspectiveView");
            this.toolBarButtons[5].setToolTipText("Show geometry with perspective");
            this.toolBarButtons[5].addActionListener(this.eventHandler);
            // Die Abstaende zwischen dem Symbol und den Rand erhoehen, damit die Gestaltung besser aussieht
            this.toolBarButtons[5].setMargin(new Insets(3, 3, 3, 3));
            this.toolBarButtons[5].setSelected(true);	// Bei Programmstart Perspektivische Ansicht
            this.toolBar.add(this.toolBarButtons[5]);

            // Parallel projection
            this.toolBarButtons[6] = new JButton(ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-ortho.png"));
            this.toolBarButtons[6].setSelectedIcon(ImageLoader.loadImage("de/solvovo/cad/images/16x16-view-ortho-selected.png"));
            this.toolBarButtons[6].setActionCommand("OrthoView");
            this.toolBarButtons[6].setToolTipText("Show geometry without perspective");
            this.toolBarButtons[6].addActionListener(this.eventHandler);
            // Die Abstaende zwischen dem Symbol und den Rand erhoehen, damit die Gestaltung besser aussieht
            this.toolBarButtons[6].setMargin(new Insets(3, 3, 3, 3));
            this.toolBar.add(this.toolBarButtons[6]);

            this.toolBar.addSeparator();

            // Einbinden des Einstellungsmenues in die Ikonleiste
            JButton oConfiguration = new JButton(ImageLoader.loadImage("de/solvovo/cad/images/16x16-gnome-settings.png"));
            // Same command as the Configuration menu's JNetCAD item, so both lead to the same
            // handler branch.
            oConfiguration.setActionCommand("Configuration - jNetCAD");
            oConfiguration.setToolTipText("Configure the settings");
            oConfiguration.addActionListener(this.eventHandler);
            oConfiguration.setMargin(new Insets(3, 3, 3, 3));
            this.toolBar.add(oConfiguration);

            this.toolBar.addSeparator();

            // Systeminformationen im Fenster anzeigen
            JButton oSystemInfo = new JButton(ImageLoader.loadImage("de/solvovo/cad/images/16x16-system_info.gif"));
            oSystemInfo.setActionCommand("System info");
            oSystemInfo.setToolTipText("Show some system information");
            oSystemInfo.addActionListener(this.eventHandler);
            // Die Abstaende zwischen dem Symbol und den Rand erhoehen, damit die Gestaltung besser aussieht
            oSystemInfo.setMargin(new Insets(3, 3, 3, 3));
            this.toolBar.add(oSystemInfo);
        }

        return this.toolBar;
    }

    /** Holt die Statusleiste.
     *
     *  @return Statusleiste
     */
    public static StatusPanel getStatusBar() {
        // Returns the static status bar created by the constructor; it is null until a frame has
        // been constructed.
        return statusBar;
    }

    /** Holt das gesamte Frame.
     *
     *  @return Instanz des Fenster
     */
    public static JNetCADFrame getInstance() {
        // Returns the frame stored by the constructor; it is null until a constructor has reached
        // that assignment.
        return instance;
    }

    /** Enables/disables some functions.
     *
     *  @param enabled
     */
    public void enableComponents(boolean enabled) {
        // Switches all four menuItems and all seven toolBarButtons together.
        // createNewInternalFrame calls it with true for each added document, and the constructor
        // calls it with false once the bars are built. Open, Exit and the settings controls are
        // not in these arrays and stay usable.
        for (int index = 0; index < this.menuItems.length; ++index) {
            this.menuItems[index].setEnabled(enabled);
        }

        for (int index = 0; index < this.toolBarButtons.length; ++index) {
            this.toolBarButtons[index].setEnabled(enabled);
        }
    }

    /** Fuer die JNetCADListener zum Erzeugen eines iNeuen CAD-Fensters.
     *
     *  @param panelGeometryTree Teibaum-Elemente f¸r das neue Fenster
     */
    public void createNewInternalFrame(GeometryTreePanel panelGeometryTree) {
        // Enables the document-dependent controls, then hands the tree panel to whichever
        // container is active, tabbed or window-based.
        enableComponents(true);

        this.cadPanelController.addDocument(panelGeometryTree);
    }

    /** Fuer die JNetCADListener um eine neue Konfigurationspalette in das Projektfenster zu heften.
     */
    public void setConfiguration( GeometryTreePanel geometryTreePanel ){
        // Shows the tree of the given panel in the left scroll pane, or clears the pane when
        // passed null. The cast relies on buildFrame having put a JScrollPane on the left of the
        // split pane.
        if( geometryTreePanel == null ){
            ((JScrollPane) this.splitPane.getLeftComponent()).setViewportView(null);
        }else{
            ((JScrollPane) this.splitPane.getLeftComponent()).setViewportView(geometryTreePanel.getTree());
        }
    }

    /** Um auf den Container zuzugreifen, in dem alle Frames liegen.
     *
     *  @return Frameverwaltung
     */
    public AbstractViewContainer getCADPanelController() {
        // Returns the current container. changeFrameRepresentation replaces this object, so a
        // reference taken before a switch points to the old container.
        return this.cadPanelController;
    }

    /** Holt alle Importer.
     *
     *  @return Liste aller Importer
     */
    public ArrayList getCADImporter() {
        // Returns the list built in the constructor itself, holding the seven CAD importers in the
        // order they were added.
        return this.cadImporters;
    }

    /** Holt alle Exporter.
     *
     *  @return Liste aller Exporter
     */
    public ArrayList getCADExporter() {
        // Returns the constructor's list of the ten CAD exporters, in the order they were added.
        return this.cadExporters;
    }

    /** Holt alle Exporter fÃ¼r Bilder.
     *
     * @return Liste aller Bildexporter
     */
    public ArrayList getImageExporter() {
        // Returns the constructor's list of the five image exporters, in the order they were
        // added.
        return this.imageExporters;
    }

    /** This function can be used to change the frame representation.
     *
     *  @param representation 'true' --> Tabbedpane, 'false' --> Internal frames
     */
    public void changeFrameRepresentation(boolean representation) {
        // The choice is saved to the configuration file first, so the next start builds the same
        // kind of container.
        this.configuration.setProperty("Frames.Representation", representation ? TABBED_PANE : INTERNAL_FRAMES);
        ConfigLoader.save( this.configuration, CONFIGURATION_FILE );

        // Zuerst muessen die bestehenden GeometrieDokumente vom "AlterController" entfernt werden
        final GeometryTreePanel[] aGDocuments = this.cadPanelController.getAllPanels();

        // Open documents were collected from the old container before it is replaced, and they are
        // re-added to the new one further down. For the tabbed layout, the first top-level menu
        // titled Window is removed, and the search stops there.
        if (representation) {
            this.cadPanelController = new TabbedWorkspace(instance);

            final JMenuBar oMainMenu = getJMenuBar();
            final int componentsCount = oMainMenu.getMenuCount();

            for (int indexComponent=0; indexComponent < componentsCount; ++indexComponent) {
                if (oMainMenu.getMenu(indexComponent).getText().equals("Window")) {
                    oMainMenu.remove(indexComponent);
                    oMainMenu.updateUI();
                    break;
                }
            }
        } else {
            this.cadPanelController = new WindowManager(instance);

            final JMenuBar oMainMenu = getJMenuBar();
            final JMenu oWindowMenu = this.cadPanelController.getMenu();

            // The new container's menu goes in at getMenuCount()-1, just before the last menu. For
            // example, with File, Configuration, Model and Info, it lands at index 3, ahead of
            // Info.
            if (oWindowMenu != null) {
                // Das neue Fenstermenue einfuegen
                oMainMenu.add(oWindowMenu, oMainMenu.getMenuCount()-1);
                oMainMenu.updateUI();
            }
        }

        // Der neue Container ersetzt den alten im rechten Teil der Gesamtform
        this.splitPane.setRightComponent(this.cadPanelController.getComponent());

        // Um den neuen Controller mit Daten zu fuellen muss vorerst alles an diesen ueber geben werden!
        new FileDrop(this.cadPanelController.getComponent(), this.eventHandler);

        // The new component has replaced the old one in the split pane and has its own FileDrop.
        // Each document collected earlier is now added, in the order getAllPanels returned them.
        for (int index=0; index < aGDocuments.length; ++index) {
            this.cadPanelController.addDocument(aGDocuments[index]);
        }

        // The heavyweight popup settings from the constructor are applied again after the
        // container swap.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
    }

    /** Methode um die Ansicht der Aktiven Geometrie via Kameraeinstellung umzuschalten.
     *
     *	@param bState
     *			<strong>true --> Perspective</strong><br>
     *			<strong>false --> Ortho</strong>
     */
    public void setPerspective(boolean bState) {
        // Acts only when the requested projection is not already selected, so repeated calls
        // change nothing. Perspective turns antialiasing off and ortho turns it on, on the
        // controller of the container's selected panel, and both buttons are flipped so exactly
        // one stays selected.
        if (bState && (toolBarButtons[5].isSelected() == false)) {
            toolBarButtons[5].setSelected(true);
            toolBarButtons[6].setSelected(false);

            getCADPanelController().getSelectedPanel().getController().setAntialiased(false);
        } else if (bState == false && toolBarButtons[6].isSelected() == false) {
            toolBarButtons[5].setSelected(false);
            toolBarButtons[6].setSelected(true);

            getCADPanelController().getSelectedPanel().getController().setAntialiased(true);
        }
    }

    /** Rendermodus einstellen.
     *
     *  @param renderMode
     *			Darstellungsart (Wireframe, flat oder smooth shading),
     *          siehe RENDERMODE_-Konstanten
     */
    public void setRenderMode(byte renderMode) {
        // Only the branch for the requested mode runs, and only if its button is not already
        // selected; a value other than 0, 1 or 2 changes nothing. Example: with flat shading
        // active, renderMode 2 selects button 4, clears buttons 2 and 3, shows the grid and turns
        // smooth shading on.
        if (renderMode == WIREFRAME_MODE && (this.toolBarButtons[2].isSelected() == false)) {
            this.toolBarButtons[2].setSelected(true);
            this.toolBarButtons[3].setSelected(false);
            this.toolBarButtons[4].setSelected(false);

            // Wireframe hides the grid and leaves the controller's smooth-shading setting as it
            // was.
            getCADPanelController().getSelectedPanel().getController().setGridVisible(false);
        } else if (renderMode == FLAT_SHADING_MODE && (this.toolBarButtons[3].isSelected() == false)) {
            toolBarButtons[2].setSelected(false);
            toolBarButtons[3].setSelected(true);
            toolBarButtons[4].setSelected(false);

            // Shading via Controller einstellen
            GeometryTreePanel activePanel = getCADPanelController().getSelectedPanel();
            activePanel.getController().setGridVisible(true);
            activePanel.getController().setSmoothShading(false);
        } else if (renderMode == SMOOTH_SHADING_MODE && (toolBarButtons[4].isSelected() == false)) {
            toolBarButtons[2].setSelected(false);
            toolBarButtons[3].setSelected(false);
            toolBarButtons[4].setSelected(true);

            GeometryTreePanel activePanel = getCADPanelController().getSelectedPanel();
            activePanel.getController().setGridVisible(true);
            activePanel.getController().setSmoothShading(true);
        }
    }

    // Startet die Anwendung.
    /* =============================================================================================================================== */
    /** Starts jNetCAD.
     *
     * @param	args	String-Array in dem die zu ladenden Dateien stehen
     */
    public static void main( String[] args ){
        // The constructor does all the work: it builds and shows the frame, then opens any files
        // named in args.
        new JNetCADFrame(args);
    }
}
