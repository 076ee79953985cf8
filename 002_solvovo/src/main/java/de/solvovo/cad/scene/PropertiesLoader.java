package de.solvovo.cad.scene;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Helper class to load properties from a file or a class path resource.
 */
public class PropertiesLoader {
  // the property access
  private  Properties properties;

  /**
   * Returns null when neither a file nor a resource of that name can be opened and read. A missing
   * resource makes url null, and the failure on openStream is caught here.
   */
  public static PropertiesLoader open(String fileName) {
    PropertiesLoader listener = null;

    try {
      File f = new File(fileName);

      // A file at that path is used in preference to a class path resource of the same name.
      URL url = f.exists() ? f.toURI().toURL() : PropertiesLoader.class.getClassLoader().getResource(fileName);

      try (InputStream is = url.openStream()) {
        listener = new PropertiesLoader(is);
      }
    }
    catch (Exception ex) {
      // fall through to return null
    }

    return listener;
  }

  protected PropertiesLoader(InputStream is) throws Exception {
    properties = new Properties();
    properties.load(is);
  }

  public String getProperty(String key, String defaultVal) {
    String ret = properties.getProperty(key);
    // Found values are trimmed; defaultVal is returned unchanged.
    return ret != null ? ret.trim() : defaultVal;
  }
}
