package de.solvovo.util;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * File filter based on a list of extensions. Filters can be compared by their
 * first extension, thus enabling the sorted display of file filters in drop
 * down boxes.
 */
public class ExtensionFileFilter extends FileFilter implements Comparable {

	/** The list of extensions for this filter */
	private ArrayList extensions;

	/** The description of this filter */
	private String description;

	/**
	 * Creates a new <code>ExtensionFileFilter</code> from the given extensions
	 * and description.
	 * 
	 * @param extensions
	 *            the ; separated list of extensions to filter
	 * @param description
	 *            a description, the extensions are appended to it
	 */
	public ExtensionFileFilter(String extensions, String description) {
		if (extensions != null) {
			if (this.extensions == null) {
				this.extensions = new ArrayList();
			}

			// Entries are stored lowercased as given, so they must carry the leading dot (".jt")
			// to match what accept builds.
			String[] extArray = extensions.split(";"); //$NON-NLS-1$
			for (String ext : extArray) {
				this.extensions.add(ext.toLowerCase());
			}
		}

		if (description != null) {
			// The description shows the raw input, e.g. "JT files (.jt;.stp)", with the original
			// case and separators.
			this.description = description + " (" + extensions + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Creates a new <code>ExtensionFileFilter</code> from the given extensions
	 * and description.
	 * 
	 * @param extensions
	 *            the list of extensions to filter
	 * @param description
	 *            a description, the extensions are appended to it
	 */
	public ExtensionFileFilter(String[] extensions, String description) {
		String extStr = ""; //$NON-NLS-1$
		if (extensions != null) {
			if (this.extensions == null) {
				this.extensions = new ArrayList(extensions.length);
			}

			for (int i = 0; i < extensions.length; i++) {
				// Example: {".JT", ".stp"} produces "(.jt, .stp)" in the description.
				extStr = extStr + extensions[i].toLowerCase();
				if (i != extensions.length - 1) {
					extStr += ", "; //$NON-NLS-1$
				}
				this.extensions.add(extensions[i].toLowerCase());
			}
		}

		if (description != null) {
			this.description = description + " (" + extStr + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Creates a filter from an array holding the ; separated extensions and
	 * the description.
	 * 
	 * @param entry
	 */
	public ExtensionFileFilter(String[] entry) {
		// entry[0] holds the ";" separated extensions and entry[1] the description, so the array
		// needs at least two elements.
		this(entry[0], entry[1]);
	}

	/**
	 * Indicates whether the given file matches the filter or not.
	 * 
	 * @param file
	 *            the file to check
	 * @return true, if the file is accepted by the filter
	 */
	public boolean accept(File file) {
		if (file != null) {
			// Directories are always accepted, so the chooser keeps them visible for navigation.
			if (file.isDirectory()) {
				return true;
			}

			String extension = getExtension(file);
			String search = null;
			if (extension != null) {
				search = "." + extension; //$NON-NLS-1$
			} else {
				// Without a usable extension, the whole name must equal an entry exactly. The name
				// is not lowercased, though the entries are.
				search = file.getName();
			}
			boolean result = extensions.contains(search);
			return result;
		}

		return false;
	}

	/**
	 * Returns the file extension or null if the file has no extension
	 * 
	 * @param file
	 * @return the file extension or null if the file has no extension
	 */
	private String getExtension(File file) {
		String filename = file.getName();
		int i = filename.lastIndexOf('.');

		// i > 0 rejects names like ".profile", and the upper bound rejects a trailing dot, as in
		// "a.". Both fall back to the full name.
		if (i > 0 && i < filename.length() - 1) {
			return filename.substring(i + 1).toLowerCase();
		}

		return null;
	}

	/**
	 * The description of this filter. For example: "JPG and GIF Images"
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the extensions of this filter
	 */
	public String[] getExtensions() {
		return (String[]) extensions.toArray(new String[extensions.size()]);
	}

	/**
	 * Compares the first extension of the other filter with the first
	 * extension of this filter, which sorts filters in reverse alphabetical
	 * order of their first extension.
	 * 
	 * @param other
	 *            the filter to compare with
	 * @return the result of comparing the other first extension to this one
	 */
	public int compareByFirstExtension(ExtensionFileFilter other) {
		// Both filters need at least one extension. Comparing other to this reverses the order: a
		// ".jt" filter sorts after a ".stp" filter.
		String otherExtensions = other.getExtensions()[0];
		return otherExtensions.compareTo((String) extensions.get(0));
	}

	/**
	 * Compares this filter with the given <code>ExtensionFileFilter</code> by
	 * their first extensions.
	 * 
	 * @param o
	 *            the filter to compare with
	 * @return the result of {@link #compareByFirstExtension}
	 */
	public int compareTo(Object o) {
		return compareByFirstExtension((ExtensionFileFilter) o);
	}
}
