package de.solvovo.cad.jnetcad.actions;

import de.solvovo.cad.jnetcad.gui.JNetCADFrame;
import de.solvovo.cad.jnetcad.gui.title.GeometryTreePanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class implementes a tabbed workspace for the
 * application.
 */
public class TabbedWorkspace extends AbstractViewContainer implements ChangeListener, ActionListener   {
    /** The tabbed pane holding the documents. */
    private JTabbedPane tabPane;
    
    /** The popup menu displayed when the mouse is clicked in the window. */
    private JPopupMenu  tabPopupMenu;
    
    
    /**
     * Constructor, needs the frame as parameter (type JNetCADFrame) since
     * the application and the workspace are not independent from each other.
     */
    public TabbedWorkspace(JNetCADFrame frame)    {
        // Call parent class
        super(frame);            

        // Create objects
        this.tabPane = new JTabbedPane();

        // Add listeners for tab and mouse events
        this.tabPane.addChangeListener(this);
        this.tabPane.addMouseListener(new MouseAdapter()   {
            @Override
            public void mouseClicked(MouseEvent evt)    {
                // Display popup menu when right-button clicked
                if(((JTabbedPane)evt.getSource()).getTabCount() > 0)    {
                    // Only the right button opens the menu. The coordinates are relative to the
                    // tab pane, which is also the component passed to show.
                    if((evt.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)    {
                        // Context sensitiv menu when clicked on tab
                        TabbedWorkspace.this.tabPopupMenu.show(TabbedWorkspace.this.tabPane, evt.getX(),  evt.getY());
                    }
                }
            }
        });   

        // Close document menu item
        JMenuItem closeDocument = new JMenuItem("Remove tab");
        // A menu item's action command defaults to its label, so "Remove tab" must stay identical
        // to the string tested in actionPerformed.
        closeDocument.addActionListener(this);

        // Close all documents menu item
        JMenuItem closeAll = new JMenuItem("Remove all tabs");
        // Same rule: the label "Remove all tabs" is the command that actionPerformed compares
        // against.
        closeAll.addActionListener(this);

        // Add all items to popup menu
        this.tabPopupMenu = new JPopupMenu();
        this.tabPopupMenu.add(closeDocument);
        this.tabPopupMenu.add(closeAll);                   
    }
    
    
    /**
     * Receives the actions of the context sensitive menu of the
     * tabbed workspace of the application.
     */
    public void actionPerformed(ActionEvent evt)    {
        String actionCommand = evt.getActionCommand();
        
        // Menu item to close the selected document
        if(actionCommand.equals("Remove tab"))   {
            // Index of the selected tab
            int tabIdx = this.tabPane.getSelectedIndex();

            // Dispose the viewer of the selected panel
            GeometryTreePanel panels = this.getSelectedPanel();
            
            // The popup only opens while at least one tab exists, so a selected panel is present
            // here.
            panels.getController().getViewer().disposeViewer();
            
            // Listeners are notified before the tab is removed, because getTitleAt needs the index
            // to still exist.
            this.onTabChanged(this.tabPane.getTitleAt(tabIdx), false);
            
            // Mark the workspace as changing
            this.setChanged(true);
        
            // Remove tab
            this.tabPane.remove(tabIdx);

            // Set last used renderer
            this.stateChanged(null);
            
            // changed stays true while the tab is removed and the newly selected panel's
            // configuration is applied; it is cleared only afterwards.
            this.setChanged(false);
            
            // If last tab removed then disable the components and
            // remove the configuration.
            if(this.tabPane.getTabCount() == 0)    {
                // Enable and/or disable components
                this.frame.enableComponents(false);
                
                // Remove the old configuration
                this.frame.setConfiguration(null);
            }
            
            // Call garbage collection
            System.gc();
        }
        
        // Menu item to close ALL documents
        else if(actionCommand.equals("Remove all tabs"))   {
            // Tabs are removed from the last index down, so removing one never shifts a tab still
            // to be visited. changed stays true for the whole removal.
            this.setChanged(true);
        
            // Remove all tabs
            for(int i = this.tabPane.getTabCount() - 1;i >= 0;i--)   {
                // Dispose the 3D viewer
                ((GeometryTreePanel)this.tabPane.getComponentAt(i)).getController().getViewer().disposeViewer();

                // Notify about the removed tab
                this.onTabChanged(this.tabPane.getTitleAt(i), false);

                // Remove
                this.tabPane.remove(i);
            }
            
            this.setChanged(false);
            
            // Set last used renderer
            this.stateChanged(null);

            // Enable and/or disable components
            this.frame.enableComponents(false);

            // Call garbage collection
            System.gc();
        }
    }
    
    
    /**
     * Method to implement for listening for change events then a tab is changed
     * from the workspace (ChangeEvent interface)
     */
    public void stateChanged(ChangeEvent e)  {
        // Set the configuration of the selected panel
        this.frame.setConfiguration(this.getSelectedPanel());
    }
    
    
    /**
     * Adds a GeometryTreePanel to the workspace container
     * of the application.
     */
    @Override
    public void addDocument(GeometryTreePanel panedPanel)    {
        // Get scene title, can be "Untitled ..." or a file name
        String description = panedPanel.getSceneModel().getFileName();

        String suggestedTitle = description;
        if(!description.equals("Untitled ...")) {
            // File name
            suggestedTitle = description;
            // A file name is cut to its last path element, so "models/part.dxf" becomes
            // "part.dxf". "Untitled ..." is kept as it is.
            suggestedTitle = new File(suggestedTitle).getName();
        }

        // Search for free title (titleclash)
        int idx = 1;
        String ext = "";
        // The plain title is tried first, then a counter is appended until no tab has that title.
        // With "part.dxf" and "part.dxf (1)" open, the new tab gets "part.dxf (2)".
        while(this.titleExists(suggestedTitle.concat(ext)))   {
            ext = " (" + idx + ")";
            idx++;
        }

        suggestedTitle = suggestedTitle.concat(ext);

        // Add document panel object to panes panel
        this.tabPane.addTab(suggestedTitle, panedPanel);

        // Activate the created tab
        this.tabPane.setSelectedIndex(this.tabPane.getTabCount() - 1);

        // Listeners are told only after the tab is added and selected.
        this.onTabChanged(suggestedTitle, true);
    }
    
    
    /**
     * Checks whether a tab with the given title already exists.
     */
    private boolean titleExists(String str)  {
        int size = this.tabPane.getTabCount();
        for(int i = 0;i < size;i++)    {
            if(this.tabPane.getTitleAt(i).equals(str))    {
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * Returns the active GeometryTreePanel object. If no viewer is
     * active then this method returns null.
     */
    @Override
    public GeometryTreePanel getSelectedPanel()   {
        // getSelectedComponent gives null when no tab is selected. The casts here and in the loops
        // rely on every tab holding a GeometryTreePanel, as addDocument adds them.
        return (GeometryTreePanel)this.tabPane.getSelectedComponent();
    }

    
    /**
     * Sets the render mode of the viewers of all panels.
     */
    @Override
    public void setRenderMode(int mode)    {
        int size = this.tabPane.getTabCount();
        for(int i = 0;i < size; i++)   {
            ((GeometryTreePanel)this.tabPane.getComponentAt(i)).getController().getViewer().selectViewer(mode);
        }
    }
    
    
    /**
     * Returns the tabbed pane of the workspace. 
     */
    @Override
    public Component getComponent()    {
        return this.tabPane;
    }

    
    /**
     * Has to be implemented to change the selected title
     */
    @Override
    public void setSelectedTitle(String newTitle)   {
        // A tab must be selected. With none selected the index is -1, and JTabbedPane rejects it
        // with an exception.
        this.tabPane.setTitleAt(this.tabPane.getSelectedIndex(), newTitle);
    }    
    
    
    /**
     * Returns the title of the currently selected pane
     */
    @Override
    public String getSelectedTitle()   {
        // Same precondition as setSelectedTitle: a tab must be selected.
        return this.tabPane.getTitleAt(this.tabPane.getSelectedIndex());
    }
    
    
    /**
     * Returns all GeometryTreePanel objects from the container (JTabbedPane for this
     * provider). If no document is loaded, the returned array is empty.
     */
    @Override
    public GeometryTreePanel[] getAllPanels()    {
        // Number of tabs
        int size = this.tabPane.getTabCount();

        // Collect all panels
        GeometryTreePanel[] photofacePanels = new GeometryTreePanel[size];
        for(int i = 0;i < size;i++)   {
            photofacePanels[i] = (GeometryTreePanel)this.tabPane.getComponentAt(i);
        }

        // The result is an empty array, not null, when no tab is open.
        return photofacePanels;
    }

    
    /**
     * Returns "null" because this class provides tabs and they 
     * are not grouped together under any menuitem.
     */
    @Override
    public JMenu getMenu()  {
        // Callers must accept null, since tabs need no menu of their own.
        return null;
    }
    
    
    /**
     * Called when a tab is added or removed. Does nothing in this class.
     */
    @Override
    public void onTabChanged(String tabTitle, boolean addTab)  {
    }
        
}
