package de.solvovo.util;

import de.solvovo.cad.jnetcad.gui.JNetCADFrame;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * This class loads, caches and provides various images for graphical elements
 * in JNetCAD like toolbar icons.
 */
public class ImageLoader {

	/** HashMap to store and use loaded images */
	private static HashMap cache;

	/**
	 * Loads an image object from the given path. Images are cached internally,
	 * so images are loaded from local memory instead of loading from file from
	 * hard disk or jar.
	 * 
	 * @param path
	 *            the name of the image resource to load, i.e.
	 *            "resources/images/2.png" for an image in the
	 *            "resources/images" directory inside the Jar archive
	 * @return the loaded Swing ImageIcon object or null, if the loading failed
	 */
	public static ImageIcon loadImage(String path) {
		ImageIcon image = null;
		try {
			// ClassLoader.getResource takes names relative to the classpath root, without a
			// leading slash.
			URL url = JNetCADFrame.class.getClassLoader().getResource(path);
			// A missing resource is reported on stderr and yields null. Nothing is cached for it.
			if (url == null) {
				System.err.println("Error while loading image: " + path);
				return image;
			}
			image = loadImageFromUrl(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return image;
	}

	/**
	 * Loads an image object from the given resource name using the given class
	 * loader. Images are cached internally, so images are loaded from local
	 * memory instead of loading from file from hard disk or jar.
	 * 
	 * @param name
	 *            the name of the image resource to load
	 * @param loader
	 *            the ClassLoader to use
	 * @return the loaded Swing ImageIcon object or null, if the loading failed
	 */
	public static ImageIcon loadImageWithLoader(String name, URLClassLoader loader) {
		// Resources resolved through a separate loader share the same URL-keyed cache as
		// loadImage.
		URL url = loader.getResource(name);
		if (url == null) {
			System.err.println("Error while loading image: " + name);
			return null;
		}
		return loadImageFromUrl(url);
	}

	/**
	 * Loads an image object from the given URL. Images are cached internally,
	 * so images are loaded from local memory instead of loading from file from
	 * hard disk or jar.
	 * 
	 * @param url
	 *            the URL to a file on the file system or in the class path
	 * 
	 * @return the loaded Swing ImageIcon object or null, if the loading failed
	 */
	public static ImageIcon loadImageFromUrl(URL url) {
		ImageIcon image = null;

		// create hash map on first usage
		if (cache == null) {
			cache = new HashMap();
		}

		// try to load the image from the cache first
		image = (ImageIcon) cache.get(url);

		// Entries are never evicted, so each distinct URL keeps its icon for the life of the JVM.
		if (image == null) {
			// failed, so construct the Swing icon object
			try {
				// An unreadable image usually does not throw here. The icon comes back with an
				// errored load status and is cached like any other.
				image = new ImageIcon(url);
				// put the image to to cache now
				cache.put(url, image);
			} catch (Exception e) {
				System.err.println("Error while loading image: " + url);
				e.printStackTrace();
			}
		}
		return image;
	}

}
