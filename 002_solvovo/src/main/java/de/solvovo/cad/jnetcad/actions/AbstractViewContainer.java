package de.solvovo.cad.jnetcad.actions;

import de.solvovo.cad.jnetcad.gui.JNetCADFrame;
import de.solvovo.cad.jnetcad.gui.title.GeometryTreePanel;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * This is an abstract class to help the developer to implement custom
 * workspaces for the main frame of the software application, for example
 * internal frames or a tabbed pane.
 */
public abstract class AbstractViewContainer {
	/** The name of the window menu */
    public static final String windowMenuName = "Window";
    
    /** The application frame object */
    protected JNetCADFrame frame;
    
    /**
     * Indicates that the documents of the view are currently changed.
     * <code>false</code> means not changed (=default) and <code>true</code> means changed.
     * This value is not used from class <code>AbstractViewContainer</code> itself.
     */
    protected boolean changed;
    
   
    /**
     * Constructor, takes the application frame object.
     */
    public AbstractViewContainer(JNetCADFrame frame)   {
        // Subclasses reach the frame through this field, for example to enable components or to
        // set the configuration.
        this.frame = frame;        
        // A new container starts as unmodified.
        this.changed = false; 
    }
    
    
    /** 
     * Sets the state of modification (changing) for this view container.
     */
    public void setChanged(boolean b)  {
        // No one is notified of the change; readers see the new value only by reading the
        // protected field.
        this.changed = b;
    }
    
        
    /**
     * Has to be implemented to add a document, passed as a <code>GeometryTreePanel</code>
     * object that contains the scene model data.
     */
    public abstract void addDocument(GeometryTreePanel panedPanel);
    
    
    /**
     * Has to be implemented to get the current selected panel containing
     * all the scene data and the viewer.
     */
    public abstract GeometryTreePanel getSelectedPanel();
    
    
    /**
     * Has to be implemented to set the render mode for the 3D viewer (scene panel).
     */
    public abstract void setRenderMode(int mode);
    
    
    /**
     * Has to be implemented to get the component used by the 
     * workspace.
     */
    public abstract Component getComponent();
    
    
    
    /**
     * Has to be implemented to change the selected title
     */
    public abstract void setSelectedTitle(String newTitle);
    
    
    /**
     * Returns the title of the currently selected pane
     */
    public abstract String getSelectedTitle();
    
    
    /**
     * Returns all GeometryTreePanel objects from the container.
     */
    public abstract GeometryTreePanel[] getAllPanels();
    
    
    /**
     * Has to be implemented to implement an container menu which can
     * be added to the main frame object of the application.
     */
    public abstract JMenu getMenu();
    
    
    /**
     * Has to be implemented to catch events with the workspace: a document
     * is added or removed.
     */
    public abstract void onTabChanged(String panelTitle, boolean add);
        
}
