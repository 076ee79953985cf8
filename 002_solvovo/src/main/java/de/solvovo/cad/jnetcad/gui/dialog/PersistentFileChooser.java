package de.solvovo.cad.jnetcad.gui.dialog;

import de.solvovo.util.Config;
import de.solvovo.util.ConfigLoader;
import de.solvovo.util.ExtensionFileFilter;
import de.solvovo.util.PathUtils;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Wrapper class to display a FileChooser which remembers where
 * to start for the files to choose for next time. 
 * By default the last used path is stored for persistency.
 * Simply extend the class to have the possibility to store more
 * properties. The constructor doesn't need the settings file as
 * parameter because it uses always the same setting file
 * ("config/jnetcad.config"). 
 *
 */
public class PersistentFileChooser
extends JFileChooser
{
	private static final long serialVersionUID = 10;
    public static final String ALL_SUPPORTED_FORMATS = "All supported formats";

    private JFrame parentFrame;
    private Config config;

    /**
     * Constructs a new PersistentFileChooser.
     * Starts in the path stored in the configuration property
     * "Path.LastUsed", which stores the information where the last
     * file operation occurred.
     * @param parent          The parent frame to center the messages on.
     * @param filechooserMode The file chooser mode as defined by the
     *                        three constants in JFileChooser.
     */
    public PersistentFileChooser(JFrame parent, int filechooserMode)
    {
    	super();

        this.parentFrame = parent;
        // This relative path resolves against the working directory. It is the same file the
        // chooser saves to below.
        config = ConfigLoader.load("config/jnetcad.config");

        // chooseFile and selectFilter cast every filter to ExtensionFileFilter. The accept-all
        // filter is not one, so it is turned off.
        setAcceptAllFileFilterUsed(false);

        // set last modified path to open or save, walking up to an existing directory
        String startDir = PathUtils.findExistingPath(config.getProperty("Path.LastUsed"));

        // The loop walks up to the nearest existing parent. For example, if "/a/b/c" is missing
        // but "/a" exists, the start is "/a". At the root getParent returns null, which ends the
        // loop.
        while (startDir != null && !new File(startDir).exists())
        {
            startDir = new File(startDir).getParent();
        }

        // With no usable stored path, the chooser starts in the working directory.
        setCurrentDirectory(new File(startDir == null ? "." : startDir));

        // set non-default mode for the chooser
        if (filechooserMode == JFileChooser.FILES_ONLY
        || filechooserMode == JFileChooser.DIRECTORIES_ONLY
        || filechooserMode == JFileChooser.FILES_AND_DIRECTORIES)
        {
        	// Any other value is ignored and the chooser's default mode stays.
        	setFileSelectionMode(filechooserMode);
        }
    }


    /**
     * Opens the file chooser in input mode for reading.
     * Starts at the last modified path.
     * @return The chosen input file or null, if the dialog was canceled.
     */
    public File chooseOpenFile()
    {
    	File selectedFile = chooseFile(false);
        
    	// update place in path where the last modification was made
    	if (selectedFile != null)
    	{
    		// The path is saved right away, so the next chooser starts here even if this one is
    		// never reused.
    		config.setProperty("Path.LastUsed", selectedFile.getParent());
    		ConfigLoader.save(config, "config/jnetcad.config");
    	}

        return selectedFile;
    }
    	    
    
    /**
     * Opens the file chooser in output mode for writing.
     * Starts at the last modified path. If the choosen File exists,
     * an confirm dialog will appear to ask the user if the file should
     * be overwritten.
     * @return The chosen output file or null, if the dialog was canceled.
     */
    public File chooseSaveFile()
    {
        // This is reapplied before every save so the ExtensionFileFilter cast in chooseFile holds.
        setAcceptAllFileFilterUsed(false);

        boolean dialogPositivlyClosed = false;
        File selectedFile = null;

        // shows the filechooser till a non-existing filename entered,
        // overwriting is confirmed or the dialog canceled
        while (!dialogPositivlyClosed)
        {
            // chooseFile has already appended the extension, so the existence check and overwrite
            // prompt refer to the final file name.
            selectedFile = chooseFile(true);

            if (selectedFile == null)
            {
                // Cancel returns without updating the stored path.
                return null;
            }
            else if (selectedFile.exists())
            {
                int optionValue = JOptionPane.showConfirmDialog(parentFrame,
                "The selected file already exists. Overwrite?",
                "Question", JOptionPane.YES_NO_OPTION);

                // Answering No reopens the chooser instead of returning.
                dialogPositivlyClosed = optionValue == JOptionPane.YES_OPTION ? true : false;
            }
            else
            {
                dialogPositivlyClosed = true;
            }
        }
        
    	// update place in path where the last modification was made
    	config.setProperty("Path.LastUsed", selectedFile.getParent());
    	ConfigLoader.save(config, "config/jnetcad.config");

        return selectedFile;
    }
 
    
    /**
     * Opens an open or a save dialog.
     * Returns the selected file.
     * @param save  True if a save dialog should be opened, false if an open
     *              dialog should be opened;
     * @return      Selected file or null if dialog was cancelled.
     */
    private File chooseFile(boolean save)
    {
        File selectedFile = null;

        // This blocks until the user closes the dialog.
        int returnState = save ? showSaveDialog(parentFrame) : showOpenDialog(parentFrame);
        
        if (returnState == JFileChooser.APPROVE_OPTION)
        {
            selectedFile = getSelectedFile();
            
            // put first applicable file extension to the file
            if (save)
            {
                // The current filter's first extension is appended verbatim. Any dot must be part
                // of the extension string for the endsWith check and the new name to agree.
                String extension = ((ExtensionFileFilter) getFileFilter()).getExtensions()[0];
                
                if (!selectedFile.getAbsolutePath().endsWith(extension))
                {
                    selectedFile = new File(selectedFile.getAbsolutePath() + extension);
                }
            }
        }
        
        return selectedFile;
    }


    /**
     * Selects the given filter by either its name or the extension.
     * @param filter       Filter to select.
     * @param useExtension Should the filter be taken by checking the its
     *                     extension? If false, the filter is searched
     *                     by looking at its name.
     */
    public void selectFilter(String filter, boolean useExtension)
    {
        ExtensionFileFilter selectedFilter = null;
        FileFilter[] activeFilters = getChoosableFileFilters();

        // search for export filter
        for (int i = 0; i < activeFilters.length; i++)
        {
            // In extension mode the filter's first extension must equal the argument exactly. In
            // name mode the description only has to start with it. The first matching filter wins.
            if ((useExtension
            && ((ExtensionFileFilter) activeFilters[i]).getExtensions()[0].equals(filter))
            || (!useExtension
            && ((ExtensionFileFilter) activeFilters[i]).getDescription().startsWith(filter)))
            {
                selectedFilter = (ExtensionFileFilter) activeFilters[i];
                break;
            }
        }

        // When no filter matches, the current filter stays selected.
        if (selectedFilter != null)
        {
            setFileFilter(selectedFilter);
        }
    }
}
