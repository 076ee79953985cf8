package de.solvovo.util;

import de.solvovo.cad.jnetcad.gui.JNetCADFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * This class loads, caches and provides various properties from configuration
 * files with simple key-value pairs of type "key=value".
 */
public class ConfigLoader {

	/** HashMap to load and use preferences files once */
	private static HashMap cache = new HashMap();

	/**
	 * Loads a <code>Config</code> object from the given path. If a file exists
	 * with the path given, this file will be used, otherwise, the path will be
	 * used to load it as a resource from the classpath.
	 * 
	 * @param path
	 *            the path to load the file from
	 */
	public static Config load(String path) {
		URL url = null;
		try {
			// A file on disk wins over a classpath resource with the same path.
			File file = new File(path);
			if (file.exists()) {
				url = file.toURI().toURL();
			} else {
				// A missing resource leaves url null. loadFromUrl then fails inside its own catch
				// and returns null.
				url = JNetCADFrame.class.getClassLoader().getResource(path);
			}
			return loadFromUrl(url);
		} catch (Exception ex) {
			JNetCADFrame.getStatusBar().logMessage("Failed loading configuration file: " + url.toString(), //$NON-NLS-1$
					"Can't load configuration file: " + url.toString(), (byte) 2); //$NON-NLS-1$
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads a <code>Config</code> object from the given path. Configurations
	 * are cached internally, so configs are loaded from local memory instead of
	 * loading from file from hard disk or jar.
	 * 
	 * @param url
	 *            the URL to load the file from
	 */
	private static Config loadFromUrl(URL url) {
		try {
			// Each URL is loaded once, so all callers share one mutable Config and later edits to
			// the file are not reread. Failed loads are not cached and are retried.
			if (!cache.containsKey(url)) {
				InputStream is = url.openStream();
				try {
					cache.put(url, new Config(is));
				} finally {
					is.close();
				}
			}
			return (Config) cache.get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Saves the given configuration to the file at the given path, if that
	 * file already exists.
	 * 
	 * @param config
	 *            the configuration to save
	 * @param path
	 *            the path of the file to write
	 * @return true, if the configuration has been saved
	 */
	public static boolean save(Config config, String path) {
		try {
			File file = new File(path);
			// An existing file is only overwritten, never created. A config that came only from
			// the classpath therefore cannot be saved here.
			if (!file.exists()) {
				return false;
			}

			FileOutputStream os = new FileOutputStream(file);
			try {
				// The whole file is rewritten with a timestamp comment line. The original comments and
				// key order are not kept.
				config.getProperties().store(os, null);
			} finally {
				os.close();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
