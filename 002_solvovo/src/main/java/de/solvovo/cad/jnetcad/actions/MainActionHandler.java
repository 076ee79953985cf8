package de.solvovo.cad.jnetcad.actions;

import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.dex.interfaces.CADExportInterface;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.io.api.ImageExporter;
import de.solvovo.cad.jnetcad.drawing.DrawingInfo;
import de.solvovo.cad.jnetcad.viewer.ViewerPanel;
import de.solvovo.cad.jnetcad.gui.JNetCADFrame;
import de.solvovo.cad.jnetcad.gui.dialog.AboutDialog;
import de.solvovo.cad.jnetcad.gui.dialog.ConfigDialog;
import de.solvovo.cad.jnetcad.gui.dialog.MessageDialog;
import de.solvovo.cad.jnetcad.gui.dialog.PersistentFileChooser;
import de.solvovo.cad.jnetcad.gui.dialog.TableDialog;
import de.solvovo.cad.jnetcad.gui.title.GeometryTreePanel;
import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;
import de.solvovo.cad.progress.ProgressWindow;
import de.solvovo.cad.render.buffer.SceneBuilder;
import de.solvovo.cad.scene.ExportScene;
import de.solvovo.util.Config;
import de.solvovo.util.ComponentPrinter;
import de.solvovo.util.ConfigLoader;
import de.solvovo.util.ExtensionFileFilter;
import de.solvovo.util.ImageLoader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import net.iharder.dnd.FileDrop;

/**
 * This class handles the actions of the main menu ("File", "Options", "Window", "Help")
 * and imports files dropped onto the application.
 */
public class MainActionHandler implements ActionListener, FileDrop.Listener {
    /** The title of a scene that has no filename */
    public static final String UNTITLED_NAME = "Untitled ...";
    
    /** The application frame object */
    private JNetCADFrame frame;
    
    /** The configuration of this application */
    private Config       config;
    
    /** 
     * Indicates that an import is running. Dropped files wait until
     * the running import is finished.
     */
    private volatile boolean importing;
    
    /**
     * Constructor, takes the parent as parameter. The parent object has to be the application
     * frame object (type JNetCADFrame).
     */
    public MainActionHandler(JNetCADFrame frame)  {
        // Set the application frame object
        this.frame = frame;

        // Load the configuration
        this.config = ConfigLoader.load("config/jnetcad.config");
        
        // No import is running yet
        this.importing  = false;
    }
    
    
    /**
     * This method receives all actions fro the menu passed from the
     * ActionListener interface.
     */
    public void actionPerformed(ActionEvent evt)   {
        // Needed for identifying the menu item
        String str = evt.getActionCommand();

        // Open file in new tab
        if(str.equals("Open"))  {
            // Open file
            this.importFile(null);
        }
        
        // Save the document under a new filename
        else if(str.equals("Save as ...")) {
            // Enter a new filename -> New file
            this.exportCad(true);
        }
        
        
        // Print action
        else if(str.equals("Print"))   {
            // Get the renderer
            GeometryTreePanel   panel     = this.frame.getCADPanelController().getSelectedPanel();
            ViewController      controller = panel.getController();
            ViewerPanel         viewer    = controller.getViewer();
            // The offscreen image has the panel's current width and height in pixels.
            BufferedImage       image     = viewer.renderOffscreenImage(panel.getWidth(), panel.getHeight());

            ComponentPrinter.printImage(image, true);
        }
        
        
        else if(str.equals("Setup Printer"))  {
            ComponentPrinter.showPageSetup();
        }
        
        
        // Save image as ...
        else if(str.equals("Export image"))  {
            this.exportImage();
        }        
        
        // Exit action
        else if(str.equals("Exit"))  {
            this.exit();
        }
        
        
        // Render mode (Wireframe) selected
        else if(str.equals("Wireframe"))  {
            // Set the render mode 0, 1 or 2 to all required components
            this.frame.setRenderMode((byte)0);
        }
        
        
        // Render mode (FlatShading) selected
        else if(str.equals("FlatShading"))  {
            // Flat shading is mode 1, between wireframe (0) and smooth shading (2).
            this.frame.setRenderMode((byte)1);
        }
        
        
        // Render mode (SmoothShading) selected
        else if(str.equals("SmoothShading"))  {
            this.frame.setRenderMode((byte)2);
        }
        
        
        // Perspective view ...
        else if(str.equals("PerspectiveView"))  {
            // true selects the perspective view; the OrthoView branch passes false.
            this.frame.setPerspective(true);
        }
        
        
        // Orthogonal view ...
        else if(str.equals("OrthoView"))  {
            this.frame.setPerspective(false);
        }        

        // Configure jNetCAD
        else if(str.equals("Configuration - jNetCAD"))    {
            // The dialog edits the same file that the constructor loaded into config.
            ConfigDialog.showConfigDialog(this.frame, "Configure JNetCAD v1.29", "config/jnetcad.config");
        }
        
                    
        // Viewer displaying (JReality viewer)
        else if(str.startsWith("JREALITY_VIEWER_"))  {
            // The viewer name follows the prefix; its index in the viewer names is the viewer index.
            String classname = str.substring("JREALITY_VIEWER_".length());

            // Save required settings
            this.frame.getCADPanelController().setRenderMode(Arrays.asList(ViewerPanel.getViewerNames()).indexOf(classname));
            // The value is written to the configuration file at once by the save call below.
            this.config.setProperty("Viewer.Class", classname);
            
            // Save configuration of viewers
            ConfigLoader.save(this.config, "config/jnetcad.config");
        }
        
        
        // Tabbed pane view selected (workspace)
        else if(str.equals("Tabbed pane"))  {
            // true selects the tabbed pane; the next branch passes false for internal frames.
            this.frame.changeFrameRepresentation(true);
        }
        
        
        // Internal frames view selected (workspace)
        else if(str.equals("Internal frames"))  {
            this.frame.changeFrameRepresentation(false);
        }        
        
        
        // Information about the current file
        else if(str.equals("Model info"))  {
            // Show information about the current model
            GeometryTreePanel panel = this.frame.getCADPanelController().getSelectedPanel();
            ArrayList list        =  panel.getSceneModel().getDetails();
            // Inserted at index 0, so the renderer is the first row. Each row is a {name, value}
            // pair.
            list.add(0, new String[] {"Renderer", panel.getController().getViewer().getRendererName()});
            TableDialog.showDialog(
                this.frame,
                "Model information",
                "Information about " + this.frame.getCADPanelController().getSelectedTitle(),
                ImageLoader.loadImage("de/solvovo/cad/images/32x32-dialog-information.png"),
                list,
                true);
        }
        
        
        
        // Plugin information (importers and exporters)
        else if(str.equals("Im- and exporter info"))   {
            // Info dialog about the installed importers and exporters
            AboutDialog.showAboutDialog(this.frame);
        }
        
        
        // System informations
        else if(str.equals("System info"))  {
            this.showSystemInfo();
        }        
        
        // About dialog
        else if(str.equals("About")) {
         // The about dialog (just open it)
            MessageDialog.showSimpleMessage(
                this.frame, 
                "About JNetCAD v1.29", 
                "JNetCAD v1.29", 
                "\"JNetCAD v1.29\" is an application for CAD related functions, supporting AutoCAD DXF and many others formats.", 
                null, 
                ImageLoader.loadImage("de/solvovo/cad/images/100x100-netcad_big.gif"), 
                true);
        }
        
        else {
            // Should not happen; error?
            JNetCADFrame.getStatusBar().logMessage(
                "Internal warning: unhandled action thrown!", 
                "Skipping unhandeled action command: " + str,
                (byte)1);
        }
        
        return;
    }
    
    
    /**
     * Imports the given file. If no file is given, a file dialog lets the user select
     * the file to import. The import itself runs in a background thread.<br>
     * <b>Note:</b> The user can configure some importing options - use the JNetCAD configurator for this feature.
     */
    private void importFile(File file)    {
        // This is set before the file dialog so that filesDropped waits. Every exit path must
        // reset it (the cancel branch below or the thread's finally block), or dropped files would
        // wait forever.
        this.importing = true;
        
        // The list with all available importers
        final ArrayList importers = this.frame.getCADImporter();
        
        // Only open a file dialog when the user has not selected the file
        // by drag-and-drop operation.
        if(file == null)   {
            // If filename not set we have to open a new filedialog window
            PersistentFileChooser fc = new PersistentFileChooser(this.frame, JFileChooser.FILES_ONLY);
            fc.setAcceptAllFileFilterUsed(false);

            // Create list item for all supported types
            final ArrayList supportedTypes = new ArrayList();
            ExtensionFileFilter filter = null;
            for(int i = 0;i < importers.size();i++)  {
                // Create new file filter
                filter = new ExtensionFileFilter(((CADImportInterface)importers.get(i)).getFileFilter());
                fc.addChoosableFileFilter(filter);
                
                // Add to supported types
                String[] arr = filter.getExtensions();
                for(int j = 0;j < arr.length;j++)   {
                    // Extension of type
                    supportedTypes.add(arr[j]);
                }
            }
            
            // Use all supported formats
            fc.addChoosableFileFilter(
                new ExtensionFileFilter(
                    (String[])supportedTypes.toArray(new String[supportedTypes.size()]), 
                    "All supported formats"));
            // Show filedialog ...
            fc.selectFilter("All supported formats", false);
            
            // Get filename from filechooser
            file = fc.chooseOpenFile();

            // Return if no file selected
            if(file == null) {
                // Without this reset, a cancelled dialog would leave filesDropped polling forever.
                this.importing = false;
                return;
            }
        }

        // The "selected" file
        final File selectedFile = file;
        
        
        // Import the file in a background thread
        Thread thread = new Thread()   {
            @Override
            public void run()   {
                ImageIcon icon = ImageLoader.loadImage("de/solvovo/cad/images/32x33-clock.gif");
                try {
                    // Find the importer for the file
                    CADImportInterface importer = null;
                    // The first importer whose extensions accept the file wins, so the order of
                    // the importer list settles overlapping extensions.
                    for(int i = 0;i < importers.size();i++)  {                            
                       ExtensionFileFilter filter = new ExtensionFileFilter(((CADImportInterface)importers.get(i)).getFileFilter());

                       // If the filefilter accepts the filename then this importer will be used
                       if(filter.accept(selectedFile)) {
                           // Get importer from list
                           importer = (CADImportInterface)importers.get(i);
                           
                           // A fresh instance per import keeps the listed importer untouched by
                           // loaded data. The class needs a public no-argument constructor;
                           // otherwise the exception is reported by the catch block below.
                           importer = (CADImportInterface)importer.getClass().getConstructor().newInstance();
                           break;
                       }
                    }

                    // If no importer found then report it and return
                    if(importer == null) {
                       // The reported extension is the text after the last dot, so "model.xyz"
                       // gives "xyz". A name without a dot is shown whole.
                       String filename = selectedFile.getName();
                       JNetCADFrame.getStatusBar().logMessageAndShow(
                           "Error while importing file: " + filename,
                           "No importer for '*." + filename.substring(filename.lastIndexOf(".") + 1, filename.length()) + "' installed!",
                           (byte)2,
                           true);

                       // No import is running any more
                       MainActionHandler.this.importing  = false;                            

                       // The finally block still runs after this return: it closes the progress
                       // window and clears importing.
                       return;
                    }
                    
                    // Show the progress window
                    ProgressWindow.show(
                        MainActionHandler.this.frame,
                        icon,
                        "Importing file ... ",
                        selectedFile.getAbsolutePath());

                    ProgressListener l = new ProgressListener() {
                        public void onProgress(ProgressEvent e) {
                            // Show the detail message
                            String msg = e.getMessage();
                            ProgressWindow.updateDetail((msg != null) ? msg : "");

                            // Progress to the progressbar
                            byte p = e.getState();

                            // A state of -1 switches the bar to indeterminate; any other value is
                            // passed on as progress. A null message shows as an empty detail line.
                            if(p == (-1)) {
                                ProgressWindow.setIndeterminateStatic(true);                                
                            }
                            else   {
                                ProgressWindow.updateProgress(p);
                            }
                        }
                    };

                    // load blocks this background thread, not the caller of importFile, while the
                    // listener reports progress.
                    importer.importFile(selectedFile.getAbsolutePath(), l);

                    // Call garbage collection
                    System.gc();
                    
                    // Build the scene graph from the imported data
                    ProgressWindow.updateMessage("Generating model ...");
                    // Only the exact text "true" turns on normal vector correction or display; any
                    // other value leaves that option off.
                    SceneBuilder builder = new SceneBuilder(
                        importer, 
                        MainActionHandler.this.config.getProperty("NormalVector.Correction").equals("true"),
                        MainActionHandler.this.config.getProperty("NormalVector.Display").equals("true"));
                    SceneGraphComponent component = builder.buildSceneGraph();                                                    
                                        
                    // Show a message if the document contains no geometry
                    if(component.getChildNodes().size() == 0)   {
                        // An empty scene only raises a warning; the panel is still created and
                        // shown.
                        JNetCADFrame.getStatusBar().logMessageAndShow(
                            "No geometry found in file: " + selectedFile.getName(), 
                            selectedFile.getName() + " contains no supported geometry.",
                            (byte)1,
                            false);
                    }

                    // Call garbage collection
                    System.gc();
                    
                    // Create new container panel for the new scene
                    // including renderer and sidebar ...
                    GeometryTreePanel panedPanel = new GeometryTreePanel(
                        new String(selectedFile.getAbsolutePath()), 
                        component);

                    // Set extremes
                    DrawingInfo sceneModel = panedPanel.getSceneModel();
                    sceneModel.setExtremes(importer.getExtremeValues());

                    // Get the view controller and zoom to extremes
                    ViewController controller = panedPanel.getController();
                    
                    // Initial transform matrix
                    controller.setTransform(importer.getInitialTransformationMatrix());
                    
                    // Initial grid system visibility
                    controller.setGridVisible(importer.isShadingPossible());
                    
                    // This runs after the importer's transform and grid visibility are applied, so
                    // the fit starts from the imported view.
                    controller.zoomAll();
                    
                    // Create new frame
                    MainActionHandler.this.frame.createNewInternalFrame(panedPanel);

                    // Import ALL properties 
                    sceneModel.setProperties(importer.getAdditionalModelInformation());
                    
                    // Set unsupported entities
                    sceneModel.setUnsupportedEntities(importer.getUnsupportedEntities());

                    // Show some messages informations (if given from the current importer)
                    List msgList = importer.getImportInformation();          
                    if(msgList.size() > 0)  {
                        // The progress window is closed before the message table opens; the
                        // finally block closes it again.
                        ProgressWindow.close();

                        // Show the messages in a table
                        TableDialog.showDialog(
                            MainActionHandler.this.frame,
                            "Import information",
                            "Importing CAD file " + selectedFile.getName() + " threw following messages",
                            ImageLoader.loadImage("de/solvovo/cad/images/32x32-dialog-information.png"),
                            msgList,
                            false);
                    }  
                                
                    // Release the references
                    builder = null;
                    controller = null;
                    component = null;
                    sceneModel = null;
                    panedPanel = null;
                    importer = null;

                    // Call garbage collection
                    System.gc(); 
                }
                catch(Exception ex) {
                    // The stack trace goes to standard error as well as the status bar message.
                    ex.printStackTrace();
                    // Report the error
                    JNetCADFrame.getStatusBar().logMessage(
                        "Error while importing file: " + selectedFile.getName(), 
                        ex,
                        (byte)2);

                }
                finally {
                    // Close the progress dialog
                    ProgressWindow.close();
                    
                    // No import is running any more
                    MainActionHandler.this.importing  = false;
                }
            }
        };
        
        // Start the thread
        thread.start();
        
        // Clean memory ...
        thread = null;

        // Call garbage collection
        System.gc();

        return;
    }
    
    
    /**
     * Exports the current document. A file dialog asks for the filename if a new filename
     * is requested or the document has no file yet; otherwise the current file is overwritten.
     */
    private void exportCad(boolean newFilename)   {
        
        File newFile = null;

        // Save file to a new filename?
        boolean saveAs = (!new File(this.frame.getCADPanelController().getSelectedPanel().getSceneModel().getFileName()).isFile());
        
        // Get the supported exporter classes from the model container (frame)
        final ArrayList exporters = this.frame.getCADExporter();

        // Let the user select the file and the file filter
        if(newFilename || saveAs)  {
            // The dialog also opens when the current file name is not an existing file, for
            // example for an "Untitled ..." scene.
            PersistentFileChooser fc = new PersistentFileChooser(this.frame, JFileChooser.CUSTOM_DIALOG);
            fc.setAcceptAllFileFilterUsed(false);

            for(int i = 0;i < exporters.size();i++)   {
                CADExportInterface exp = (CADExportInterface)exporters.get(i);
                // Only exporter filters are offered; the accept-all filter was switched off above.
                fc.addChoosableFileFilter(new ExtensionFileFilter(exp.getFileFilter()));
            }

            // Get last used filefilter
            fc.selectFilter(this.config.getProperty("Export.CAD.LastUsedType"), true);

            // Select the overwriten filename
            newFile = fc.chooseSaveFile();

            // Return if no file selected
            if(newFile == null) {
                // Cancelling leaves the document and the configuration unchanged.
                return;
            }
        }
        
        // Existing filename -> simple save ...
        else   {
            // Export to an existing file 
            newFile = new File(this.frame.getCADPanelController().getSelectedPanel().getSceneModel().getFileName());
        }
        
        // Final file and exporter
        final File       finalFile     = newFile;        

        // Export the file in a background thread
        Thread thread = new Thread()   {
            @Override
            public void run()   {                
                ImageIcon icon = ImageLoader.loadImage("de/solvovo/cad/images/32x33-clock.gif");
                try {
                    CADExportInterface exporter = null;
                    for(int i = 0;i < exporters.size();i++)  {                            
                       ExtensionFileFilter filter = new ExtensionFileFilter(((CADExportInterface)exporters.get(i)).getFileFilter());

                       // If the filefilter accepts the filename then this exporter will be used
                       if(filter.accept(finalFile)) {
                           // Get exporter from list
                           exporter = (CADExportInterface)exporters.get(i);
                           
                           // As on import, a fresh exporter is created through its public
                           // no-argument constructor. The first accepting filter wins.
                           exporter = (CADExportInterface)exporter.getClass().getConstructor().newInstance();
                           break;
                       }
                    }

                    // If no exporter found then report it and return
                    if(exporter == null) {
                       String filename = finalFile.getName();
                       JNetCADFrame.getStatusBar().logMessageAndShow(
                           "Error while exporting file: " + filename,
                           "No exporter for '*." + filename.substring(filename.lastIndexOf(".") + 1, filename.length()) + "' installed!",
                           (byte)2, true);

                       // The finally block still closes the progress window after this return.
                       return;
                    }
                    
                    // Store the settings for a later use (using config-file)
                    String extension = finalFile.getAbsolutePath();
                    // The stored type keeps the dot, so "part.dxf" gives ".dxf". selectFilter
                    // receives this value on the next export.
                    extension = extension.substring(extension.lastIndexOf("."));
                    MainActionHandler.this.config.setProperty(
                        "Export.CAD.LastUsedType", 
                        extension);

                    // Save the configuration to file
                    ConfigLoader.save(
                        MainActionHandler.this.config, 
                        "config/jnetcad.config");                    
                                
                    final CADExportInterface finalExporter = exporter;
               
                    GeometryTreePanel panel = null;                    
                    
                    // Show the progress window
                    ProgressWindow.show(
                        MainActionHandler.this.frame,
                        icon,
                        "Exporting file ... ",
                        finalFile.getAbsolutePath());

                    ProgressListener l = new ProgressListener() {
                        public void onProgress(ProgressEvent e) {
                            // Show the detail message
                            String msg = e.getMessage();
                            ProgressWindow.updateDetail((msg != null) ? msg : "");

                            // Progress to the progressbar
                            byte p = e.getState();

                            if(p == (-1)) {
                                ProgressWindow.setIndeterminateStatic(true);
                            }
                            else   {
                                ProgressWindow.updateProgress(p);
                            }
                        }
                    };
                    
                    // Save settings
                    ExportScene scene = null;
                    panel = MainActionHandler.this.frame.getCADPanelController().getSelectedPanel();
                    DrawingInfo sceneModel = panel.getSceneModel();
                                        
                    // Create new exporterinfoobject
                    scene = new ExportScene();
                    
                    // Set extremes
                    double[][] extremes = sceneModel.getExtremes();
                    // Without extremes, the minimum and maximum of the export scene stay unset.
                    if(extremes != null) {
                        // Row 0 of the extremes is the minimum and row 1 the maximum, each as x,
                        // y, z. Copies of both go into the export scene.
                        scene.setFirstPoint(new double[] {extremes[0][0], extremes[0][1], extremes[0][2]});
                        scene.setSecondPoint(new double[] {extremes[1][0], extremes[1][1], extremes[1][2]});
                    }

                    ViewerPanel viewer = panel.getController().getViewer();                                        
                    SceneGraphComponent com = viewer.getRootComponent();
                    
                    // Draw faces option
                    scene.setFacesShown(viewer.isFacesShown());
                    
                    // Set the root component
                    scene.setRoot(com);
                    
                    // Set the background color
                    scene.setColors(viewer.getBackgroundColors()[0], viewer.getBackgroundColors()[1]);
                                        
                    // Save the filename
                    scene.setName(sceneModel.getFileName());
                    
                    // Set rendering method
                    scene.setSmoothShading(viewer.isSmoothShading());

                    // Also store all user properties
                    ArrayList al = sceneModel.getDetails();
                    Iterator it = al.iterator();
                    while(it.hasNext()) {
                        // Get item
                        String[] item = (String[])it.next();
                        // Each details row is a {name, value} pair, the same rows shown in the
                        // model info table.
                        scene.putLabel(item[0], item[1]);
                    }                    
                    
                    // Cleanup
                    it = null;
                                        
                    sceneModel = null;
                    
                    // Do export
                    finalExporter.exportFile(finalFile.getAbsolutePath(), scene, l);
                    
                    // Show some error messages ...
                    List msgList = finalExporter.getExportInformation();
                    if(msgList.size() > 0)  {
                        // The progress window is closed before the message table opens; the
                        // finally block closes it again.
                        ProgressWindow.close();
                        
                        // Show the messages in a table
                        TableDialog.showDialog(
                            MainActionHandler.this.frame,
                            "Export information",
                            "Exporting CAD file " + finalFile.getName() + " threw following messages",
                            ImageLoader.loadImage("de/solvovo/cad/images/32x32-dialog-information.png"),
                            msgList,
                            false);
                    }
                    
                    // Release memory
                    panel = null;
                    scene = null;
                    
                    // Show user the export was a success
                    JNetCADFrame.getStatusBar().logMessage("Exported file '" + finalFile.getName() + "' successfully!", null, (byte)0);
                }
                
                catch(Exception ex) {
                    ex.printStackTrace();
                    JNetCADFrame.getStatusBar().logMessage("Error while exporting file: " + finalFile.getName(), ex, (byte)2);
                }
                finally {
                    // Close the progress dialog
                    ProgressWindow.close();
                }
            }
        };
        
        // Start the thread
        thread.start();
        
        // Clean memory ...
        thread = null;
        
        return;
    }    

    
    /**
     * This class method is used to write an image of the current view to disk. The
     * available formats are given by the installed image exporters.
     */
    private void exportImage()  {
        PersistentFileChooser fc = new PersistentFileChooser(this.frame, JFileChooser.FILES_ONLY);
        
        // Add the file filters of all image exporters
        ImageExporter exporter = null;
        
        ArrayList exporters = this.frame.getImageExporter();
        for(int i = 0;i < exporters.size();i++)   {
            exporter = (ImageExporter)exporters.get(i);            
            fc.addChoosableFileFilter(exporter.getFormat());
        }        
        
        // Get last used filefilter
        fc.selectFilter(this.config.getProperty("Export.Image.LastUsedType"), true);

        // Filename ...
        File saveFile = null;
        
        // Return if no file selected
        if((saveFile = fc.chooseSaveFile()) == null) {
            return;
        }        

        // Filename
        if(saveFile.getAbsolutePath() == null) {
            return;
        }
        
        try {            
            // Select the right exporter
            exporter = null;
            for(int i = 0;i < exporters.size();i++)  {
               ImageExporter candidate = (ImageExporter)exporters.get(i);

               // If the filefilter accepts the filename then this exporter will be used
               if(candidate.getFormat().accept(saveFile)) {
                   // The first exporter whose filter accepts the file wins, and a fresh instance
                   // is created from its class.
                   exporter = (ImageExporter)candidate.getClass().getConstructor().newInstance();
                   
                   break;
               }
            }            
            
            // If no exporter found then report it and return
            if(exporter == null) {
               String filename = saveFile.getName();
               JNetCADFrame.getStatusBar().logMessageAndShow(
                   "Error while exporting image: " + filename,
                   "No exporter for '*." + filename.substring(filename.lastIndexOf(".") + 1, filename.length()) + "' installed!",
                   (byte)2, true);
               return;
            }
            
            // Store the settings for a later use (using config-file)
            String extension = exporter.getFormat().getExtensions()[0];
            
            
            // Save the last used format for images
            this.config.setProperty(
                "Export.Image.LastUsedType", 
                extension);

            // Save the configuration to file (default folder) 
            ConfigLoader.save(
                this.config, 
                "config/jnetcad.config");
           
            // Save image to file
            GeometryTreePanel panel = this.frame.getCADPanelController().getSelectedPanel();
            // The image export renders and saves on the calling thread, unlike CAD import and
            // export.
            ViewerPanel viewer = panel.getController().getViewer();                                        
            
            // Render the image offscreen
            BufferedImage bi =  viewer.renderOffscreenImage(panel.getWidth(), panel.getHeight());
            
            // Write the image
            exporter.writeImage(saveFile.getAbsolutePath(), bi);       
            
            // Show information that snapshot was saved
            JNetCADFrame.getStatusBar().logMessage(
                "Exported image '" + saveFile.getAbsolutePath() + "' successfully!", 
                null, 
                (byte)0);
        }
        catch(Exception ex) {
            JNetCADFrame.getStatusBar().logMessage(
                "Error while exporting image: " + saveFile.getAbsolutePath(), 
                ex, 
                (byte)2);
        }
        return;
    }
    
    
    /**
     * Closes the application frame and exits the application.
     */
    public void exit()  {
        this.frame.setVisible(false);
        this.frame.dispose();
        // exit(0) ends the JVM, including any import or export thread that is still running.
        System.exit(0);
    }

    
    /**
     * Event method if files are dropped: they are imported one after another.
     */
    public void filesDropped(File[] files)    {
        // Wait and import in a background thread so the window stays responsive
        new Thread()   {
            @Override
            public void run()   {
                MainActionHandler.this.importDropped(files);
            }
        }.start();
    }
    
    
    /**
     * Imports the dropped files one after another.
     */
    private void importDropped(File[] files)    {
        // Import all dropped files ...
        for(int i = 0;i < files.length;i++)   {
            // Wait until the running import is finished
            while(this.importing)   {
                try {
                    // This polls every 500 ms until the running import clears importing.
                    // importFile sets the flag again at once, so dropped files are imported one
                    // after another.
                    Thread.sleep(500);                    
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
                
            // Passing a non-null file skips the file dialog.
            this.importFile(files[i]);                       
        }
        
        return;
    }
    
    
    /**
     * Shows the system informations: the system properties, the screen and the memory of the JVM
     */
    private void showSystemInfo()   {
        // Get the system properties
        Properties p = System.getProperties();
        Iterator it = p.entrySet().iterator();

        // The ArrayList which is enhanced with information
        ArrayList messages = new ArrayList();

        // Add JVM data
        while(it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            // System property keys and values are cast to String to form the {name, value} rows.
            messages.add(new String [] {(String)entry.getKey(), (String)entry.getValue()});
        }
        
        // Add some data about the display & etc
        messages.add(new String [] {
            "Screen resolution", 
            Integer.toString(Toolkit.getDefaultToolkit().getScreenSize().width) + " x " + 
            Integer.toString(Toolkit.getDefaultToolkit().getScreenSize().height) + " x " +
            Integer.toString(Toolkit.getDefaultToolkit().getScreenResolution())});
        
        // Memory of the JVM
        messages.add(new String [] {
            "JVM memory", 
            NumberFormat.getNumberInstance().format(Runtime.getRuntime().totalMemory() >> 10) + " KByte"});                    
        
        // Shifting right by 10 divides the byte count by 1024, so 268435456 bytes show as 262144
        // KByte before number grouping.
        messages.add(new String [] {
            "JVM maximum memory", 
            NumberFormat.getNumberInstance().format(Runtime.getRuntime().maxMemory() >> 10) + " KByte"});                            
        
        messages.add(new String [] {
            "Free memory (JVM)", 
            NumberFormat.getNumberInstance().format(Runtime.getRuntime().freeMemory() >> 10) + " KByte"});
        
        // Used memory is total minus free, both taken in bytes before the shift.
        messages.add(new String [] {
            "Used memory (JVM)", 
            NumberFormat.getNumberInstance().format((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 10) + " KByte"});        
        
        TableDialog.showDialog(
            this.frame,
            "System information",
            "Some information about the system environment",
            ImageLoader.loadImage("de/solvovo/cad/images/32x32-dialog-information.png"),
            messages,
            true);        
        
        return;
    }
    
}
