package de.solvovo.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * Class to manage configuration files loaded from the file system or the
 * classpath.
 */
public class Config {

	/** Properties object to store key-value pairs */
	private Properties properties;

	/**
	 * Creates a new <code>Config</code> object and loads data from the given
	 * <code>InputStream</code>.
	 * 
	 * @param is
	 *            the input stream to read from
	 * @throws Exception
	 *             if loading from the input stream fails
	 */
	protected Config(InputStream is) throws Exception {
		properties = new Properties();
		// Properties.load reads the stream to its end but leaves it open, so closing it stays with
		// the caller.
		properties.load(is);
	}

	/**
	 * Returns the trimmed value of the given property. If the property is not
	 * found, null is returned.
	 * 
	 * @param key
	 *            the key to search for
	 * @return the value of the property or null, if no value was found
	 */
	public String getProperty(String key) {
		String value = properties.getProperty(key);
		// Values are trimmed on read, so a line "a=x  " yields "x".
		return value != null ? value.trim() : null;
	}

	/**
	 * Returns the value of the given property. If the property is not found,
	 * the default value is returned.
	 * 
	 * @param key
	 *            the key to search for
	 * @param defaultValue
	 *            the default value to return
	 * @return the value of the property or the default value
	 */
	public String getPropertyOrDefault(String key, String defaultValue) {
		String value = properties.getProperty(key);
		// Only an absent key falls back to defaultValue. A key whose value is all blanks yields an
		// empty string.
		return value != null ? value.trim() : defaultValue;
	}

	/**
	 * Sets the value of the given property.
	 * 
	 * @param key
	 *            the key of the property to set
	 * @param value
	 *            the value of the property to set
	 */
	public void setProperty(String key, String value) {
		// This changes only the in-memory values, stored untrimmed. Properties rejects a null key
		// or value with a NullPointerException.
		properties.setProperty(key, value);
	}

	/**
	 * Returns the underlying properties object.
	 * 
	 * @return the properties object
	 */
	public Properties getProperties() {
		// This is the live object, so changes made through it show up in this Config and are
		// written by ConfigLoader.save.
		return properties;
	}
}
