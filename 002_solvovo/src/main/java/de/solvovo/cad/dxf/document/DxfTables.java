package de.solvovo.cad.dxf.document;

import de.solvovo.cad.dxf.entity.Attributes;
import de.solvovo.cad.dxf.entity.LineType;
import de.solvovo.cad.dxf.entity.StyleInfo;
import de.solvovo.cad.dxf.model.DxfDocument;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Container for several information objects, like layers, linetypes
 * and text styles
 */
public class DxfTables
{
	private DxfDocument document;
	private ArrayList layers;
	private ArrayList linetypes;
	private ArrayList textStyles;
	
	/**
	 * Normal (0, 0, 1) in slots 0 to 2, and the offset from the origin in slot 3.
	 */
	private double[] plane;
	
	/**
	 * Creates new empty tables.
	 * 
	 * @param document Back reference
	 */
	public DxfTables(DxfDocument document)
	{
		// Initialize
		this.document = document;
		this.layers = new ArrayList();
		linetypes = new ArrayList();
		textStyles = new ArrayList();
		
		// Elevation plane
		plane = new double[]{0.0, 0.0, 1.0, 0.0};
	}

	/**
	 * Creates a mapping of layer names, placed below the virtual root node,
	 * to their visibility.
	 * 
	 * @return Layer name to visibility map
	 */
	public HashMap getLayerVisibilityMap()
	{
		// Create map of layer name to visibility
		HashMap m = new HashMap();
		// Keys carry the "VirtualRootNode\n" prefix. For duplicate layer names, the later layer
		// wins.
		for (int i = 0; i < layers.size(); i++)
		{
			Attributes a = (Attributes)layers.get(i);
			
			// Add mapping
			m.put("VirtualRootNode\n" + a.getLayer(), new Boolean(a.isVisible()));
		}
		return m;
	}
	
	/**
	 * Gets the color index for the given layer. If this layer is not found
	 * in the list of known layers, it will be added.
	 * 
	 * @param name Layer name
	 * @return Color index
	 */
	public short getLayerColor(String name)
	{
		// Strip the virtual root node prefix
		if (name.startsWith("VirtualRootNode\n"))
		{
			// replace removes every occurrence of the prefix, not only the leading one.
			name = name.replace("VirtualRootNode\n", "");
		}
		
		// Find layer color
		int i = indexOfLayer(name);
		if (i != -1)
		{
			return ((Attributes)layers.get(i)).getColor();
		}
		
		// Add layer
		Attributes la = new Attributes();
		la.setLayer(name);
		// The new layer gets color 7 and is stored, so later calls find it and log nothing.
		la.setColor((short)7);
		addLayer(la);
		document.log("The layer '" + name + "' was not defined in the DXF " +
			"file and was now added.");
		
		return la.getColor();
	}
	
	/**
	 * Gets a named text style specification.
	 * 
	 * @param name Style name
	 * @return Style object
	 */
	public StyleInfo getTextStyle(String name)
	{
		StyleInfo res = null;
		
		int count = textStyles.size();
		for (int i = 0; i < count; i++)
		{
			StyleInfo s = (StyleInfo)textStyles.get(i);
			// The name match ignores case, unlike getLinetype.
			if (s.getStyleName().toUpperCase().equals(name.toUpperCase()))
			{
				res = s;
				break;
			}
		}
		
		// Not found: use a default style
		if (res == null)
		{
			document.log("The textstyle '" + name + "' was not defined " +
				"in the DXF file and was now added.");
			// The default StyleInfo is not stored in textStyles, so every lookup of the same
			// missing name logs again and creates a new object.
			res = new StyleInfo();
		}
		
		return res;
	}

	/**
	 * Gets the name of a linetype for a layer.
	 * 
	 * @param layer Layer name
	 * @return Linetype name
	 */
	public String getLinetypeName(String layer)
	{
		// Without the virtual root node prefix the name must match exactly; an unknown layer
		// yields "CONTINUOUS".
		int i = indexOfLayer(layer.replace("VirtualRootNode\n", ""));
		if (i == -1)
		{
			return "CONTINUOUS";
		}
		else
		{
			return ((Attributes)layers.get(i)).getLinetype();
		}
	}
	
	/**
	 * Gets a linetype object.
	 * 
	 * @param name Linetype name
	 * @return Linetype or <code>null</code> if not found
	 */
	public LineType getLinetype(String name)
	{
		LineType res = null;
		
		int count = linetypes.size();
		for (int i = 0; i < count; i++)
		{
			LineType s = (LineType)linetypes.get(i);
			// The name must match exactly, including case.
			if (s.getName().equals(name))
			{
				res = s;
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * Gets the index of a layer in layer list.
	 * 
	 * @param name Layer name
	 * @return Layer index or -1 if not found
	 */
	public int indexOfLayer(String name)
	{
		// Find index
		for (int i = 0; i < layers.size(); i++)
		{
			// The first match wins; addLayer does not reject duplicate names.
			if (((Attributes)layers.get(i)).getLayer().equals(name))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Adds attributes for a layer. 
	 * 
	 * @param a Layer attributes
	 */
	public void addLayer(Attributes a)
	{
		layers.add(a);
	}

	/**
	 * Adds a linetype specification.
	 * 
	 * @param t Linetype
	 */
	public void addLinetype(LineType t)
	{
		linetypes.add(t);
	}
	
	/**
	 * Adds a text style specification.
	 * 
	 * @param s Text style
	 */
	public void addTextStyle(StyleInfo s)
	{
		textStyles.add(s);
	}
	
	/**
	 * Counts an entity of the given type on the first layer with the given name.
	 * 
	 * @param layer Layer name
	 * @param type  Entity type
	 */
	public void countEntity(String layer, byte type)
	{
		// Only the first layer with this name is changed; no match changes nothing.
		for (int i = 0; i < layers.size(); i++)
		{
			Attributes a = (Attributes)layers.get(i);
			
			if (a.getLayer().equals(layer))
			{
				a.increment((int)type);
				break;
			}
		}
	}
	
	/**
	 * Gets the elevation plane.
	 * 
	 * @return Elevation plane
	 */
	public double[] getPlane()
	{
		// Returns the stored array itself, so changes by the caller change the tables.
		return plane;
	}
	
	/**
	 * Sets one of the values of the elevation plane.
	 * 
	 * @param index Value index
	 * @param value Value
	 */
	public void setPlaneValue(byte index, double value)
	{
		// Assign value
		plane[index] = value;
	}
	
	/**
	 * Sets the offset of the plane, which is its distance to the origin.
	 * 
	 * @param offset Offset
	 */
	public void setPlaneOffset(double offset)
	{
		// Assign value
		plane[3] = offset;
	}
}
