package de.solvovo.cad.jnetcad.drawing;

import de.solvovo.cad.jnetcad.gui.JNetCADFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains various information about a CAD drawing like the file name, its length and its unsupported
 * entities.
 *
 */
public class DrawingInfo
{
    /**
     * A two dimensional array with the size ((2, 3)) that contains the extreme X, Y and Z values of this object.
     */
    private double[][] extremes;

    /**
     * A string that contains the name of the file where this object derived from.
     */
    private String fileName;

    /**
     * A list with all property values stored in this object.
     */
    private ArrayList properties;

    /**
     * A list with all entities that are not supported and therefore not drawn.
     */
    private ArrayList unsupportedEntities;

    /**
     * constructor of this class
     */
    public DrawingInfo(String fileName)
    {
        // A null name is stored as "". properties starts empty, while unsupportedEntities stays
        // null until it is set.
        this.fileName = fileName != null ? fileName : "";
        properties = new ArrayList();
    }

    /**
     * This method sets the extreme values of this object.
     *
     * @param extremes The two-dimensional extremes array to set.
     */
    public void setExtremes(double[][] extremes)
    {
        if (extremes != null)
        {
            // Copies the six values into a new 2x3 array, so later changes to the caller's array
            // do not affect this object. A null argument keeps the previous extremes.
            this.extremes = new double[2][3];
            this.extremes[0][0] = extremes[0][0];
            this.extremes[0][1] = extremes[0][1];
            this.extremes[0][2] = extremes[0][2];
            this.extremes[1][0] = extremes[1][0];
            this.extremes[1][1] = extremes[1][1];
            this.extremes[1][2] = extremes[1][2];
        }
    }

    /**
     * This method sets all properties from a given list.
     *
     * @param properties all properties to set.
     */
    public void setProperties(List properties)
    {
        this.properties = new ArrayList();
        Iterator it = properties.iterator();
        while (it.hasNext())
        {
            String[] data = (String[])it.next();
            // Each element must be a String array with at least two entries. A null value is
            // replaced by "" in the caller's own array before it is copied.
            if (data[1] == null)
                data[1] = "";
            this.properties.add(new String[] {new String(data[0]), new String(data[1])});
        }
    }

    /**
     * This method sets the list of all unsupported entities.
     *
     * @param unsupportedEntities all unsupported entities to set.
     */
    public void setUnsupportedEntities(List unsupportedEntities)
    {
        // Replaces any previous list, and every element must be a String.
        this.unsupportedEntities = new ArrayList();
        Iterator it = unsupportedEntities.iterator();
        while (it.hasNext())
            this.unsupportedEntities.add(new String((String)it.next()));
    }

    /**
     * This method returns an array list with all details of this drawing info object. Each value is stored as an array
     * with the tuple (key, value) that represents a property or information name and it's associated value.
     *
     * @return a newly created array list with all information about this drawing.
     */
    public ArrayList getDetails()
    {
        // Row order is file name and length, the properties, then layer count and dimension, then
        // the extremes, then the unsupported entities. Empty key/value pairs separate the groups.
        // File.length gives 0 for a missing file.
        ArrayList list = new ArrayList();

        // add the file name
        list.add(new String[] {"File name", fileName});

        // add the file length in bytes
        list.add(new String[] {"File length", new File(fileName).length() + " bytes"});

        // add all other properties
        if (properties != null && properties.size() > 0)
        {
            // leave an empty line
            list.add(new String[] {"", ""});

            for (int i = 0; i < properties.size(); i++)
            {
                String[] property = (String[])properties.get(i);
                list.add(new String[] {property[0], property[1]});
            }
        }

        // leave an empty line
        list.add(new String[] {"", ""});

        // add the number of layers (one child of the selected viewer's root per layer)
        list.add(new String[] {"Number of layers", Integer.toString(JNetCADFrame.getInstance().getCADPanelController().getSelectedPanel().getController().getViewer().getRootComponent().getChildComponentCount())});

        // add the dimension information
        list.add(new String[] {"Dimension", isTwoDimensional() ? "2D" : "3D"});

        // add the extreme values (if set)
        if (extremes != null)
        {
            // leave an empty line
            list.add(new String[] {"", ""});

            // add the extreme coordinate values
            list.add(new String[] {"Extreme X values", extremes[0][0] + " ... " + extremes[1][0]});
            list.add(new String[] {"Extreme Y values", extremes[0][1] + " ... " + extremes[1][1]});
            list.add(new String[] {"Extreme Z values", extremes[0][2] + " ... " + extremes[1][2]});
        }

        // if set, add information about all unsupported entities
        if (unsupportedEntities != null && unsupportedEntities.size() > 0)
        {
            // leave an empty line
            list.add(new String[] {"", ""});

            // Only the first row carries the label; later rows have an empty key so they read as a
            // continuation.
            for (int i = 0; i < unsupportedEntities.size(); i++)
                list.add(new String[] {i == 0 ? "Unsupported entities" : "", (String)unsupportedEntities.get(i)});
        }

        return list;
    }

    /**
     * This method returns a two-dimensional array with the extreme coordinate values of this drawing info object.
     *
     * @return the extreme coordinates (two-dimensional array) of this object or <i>null</i> if they were not set before.
     */
    public double[][] getExtremes()
    {
        // Returns the internal array itself, so changes made by the caller change this object.
        return extremes;
    }

    /**
     * This method returns the file name of this object.
     *
     * @return the file name of this object.
     */
    public String getFileName()
    {
        return fileName;
    }

    /**
     * This method sets a new file name.
     *
     * @param fileName the new file name to set.
     */
    public void setFileName(String fileName)
    {
        // Unlike the constructor, a null name here throws NullPointerException.
        this.fileName = new String(fileName);
    }

    /**
     * This method returns true if you can draw this object in a 2D view. This is done by checking if the extreme
     * values are not set or if the minimum and maximum of at least one dimension are equal.
     *
     * @return <i>true</i> if it would be enough to draw this object in a 2D view or <i>false</i>.
     */
    public boolean isTwoDimensional()
    {
        // Exact floating point comparison. The drawing counts as 2D when no extremes are set, or
        // when any single axis has zero extent, for example when Z min and max are both 0.0.
        return extremes == null ||
                extremes[0][0] == extremes[1][0] ||
                extremes[0][1] == extremes[1][1] ||
                extremes[0][2] == extremes[1][2];
    }
}
