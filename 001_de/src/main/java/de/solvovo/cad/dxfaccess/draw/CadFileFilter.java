/*
 * A Swing file chooser filter that shows directories and files whose last extension, lower-cased,
 * is in a set given when the filter is built. Each constructor fills that set and a description
 * made from the given text plus the extensions. accept asks getExtension for the part after the
 * last dot and looks it up in the set.
 */
package de.solvovo.cad.dxfaccess.draw;

import java.io.File;
import java.util.HashMap;

import javax.swing.filechooser.FileFilter;

public class CadFileFilter extends FileFilter
{
	// lower-case extensions accepted by this filter
	private HashMap extensions;

	private String description;

	public CadFileFilter(String ext, String description)
	{
		if (ext != null)
		{
			if (extensions == null)
			{
				extensions = new HashMap(1);
			}
			extensions.put(ext.toLowerCase(), this);
		}
		if (description != null)
		{
			// The extension keeps its original case here, so ("DXF", "Drawings") gives "Drawings
			// (.DXF)".
			this.description = description + " (." + ext + ")";
		}
	}

	public CadFileFilter(String[] extensionList, String description)
	{
		String exts = "";
		if (extensionList != null)
		{
			if (extensions == null)
			{
				extensions = new HashMap();
			}
			for (int i = 0; i < extensionList.length; i++)
			{
				exts += ("." + extensionList[i].toLowerCase() + ", ");
				extensions.put(extensionList[i].toLowerCase(), this);
			}
		}
		if (description != null)
		{
			// This strips the trailing ", ", so {"dxf", "dwg"} with "Drawings" gives "Drawings
			// (.dxf, .dwg)".
			exts = exts.substring(0, exts.length() - 2);
			this.description = description + " (" + exts + ")";

		}
	}

	public boolean accept(File f)
	{
		if (f != null)
		{
			if (f.isDirectory())
			{
				return true;
			}
			String ext = getExtension(f);
			if (ext != null && extensions.containsKey(ext.toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}

	private String getExtension(File f)
	{
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// A dot at index 0 (".profile") or at the end ("file.") gives no extension, and "a.DXF"
		// gives "dxf".
		if (i > 0 && i < s.length() - 1)
		{
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	public String getDescription()
	{
		return description;
	}

	public String[] getExtensions()
	{
		// The order follows HashMap iteration, not the order the extensions were given in.
		return (String[]) extensions.keySet().toArray(new String[extensions.size()]);
	}
}
