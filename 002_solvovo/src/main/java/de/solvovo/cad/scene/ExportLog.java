/*
 * Prints a product banner to standard output, and in the first branch also a system ID and a
 * five-second pause. The system ID is a CRC32 of the local host name, written as decimal text and
 * then run through Adler32. After printing, checkLicense uses the class loader to find its
 * caller's class file. If that file lies inside a JAR whose URL contains none of the accepted
 * names, including the given JAR name, the process exits with status 1.
 */
package de.solvovo.cad.scene;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.zip.Adler32;
import java.util.zip.CRC32;

/**
 * Writes license information to std-out.
 *
 */
public class ExportLog {
  /**
   * Raw set of JAR names already handled, shared by all callers for the life of the class, so a
   * repeated call with the same name returns at once and prints nothing.
   */
  private static HashSet loadedProducts = new HashSet();

  private static final int WAIT_SECONDS = 5;

  public static void checkLicense(String productTitle, String productJarName) {
    if (loadedProducts.contains(productJarName)) {
      return;
    }

    loadedProducts.add(productJarName);
    String productAcronym = null;

    // no product-specific text is assigned here
    if (!productJarName.equals("Acme3DSLoader.jar") && !productJarName.equals("AcmeBGFLoader.jar") && !productJarName.equals("AcmeDXFLoader.jar")
        && !productJarName.equals("AcmeJTLoader.jar") && !productJarName.equals("AcmeSTLLoader.jar")
        && !productJarName.equals("AcmeDXFExporter.jar") && !productJarName.equals("AcmeEPSExporter.jar")
        && !productJarName.equals("AcmeJSONExporter.jar") && !productJarName.equals("AcmeJTExporter.jar")
        && !productJarName.equals("Acme3DPDFExporter.jar") && !productJarName.equals("AcmeSTLExporter.jar")
        && !productJarName.equals("AcmeVGFExporter.jar") && !productJarName.equals("AcmeCTMExporter.jar")
        && productJarName.equals("AcmeGLTFExporter.jar")) {
    }

    // display product and trial version info or the product text if there is any
    if (productAcronym == null && !"186843656".equals(computeSystemId())) {
      System.out.println(productTitle + " - \u00a9 by A. Mustermann (www.cad-tools.example/jnetcad)\n" + "Unlicenced version " + "(free for non commercial or educational use)\n" + "System-ID: " + computeSystemId());

      // unlicensed version - wait some seconds
      try {
        System.out.println("Waiting " + WAIT_SECONDS + " seconds ...");
        // WAIT_SECONDS * 1000 gives 5000 milliseconds; an interruption is caught and printed
        // rather than rethrown, so the JAR check below still runs.
        Thread.sleep(WAIT_SECONDS * 1000);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    else {
      System.out.println(productTitle + " - \u00a9 by A. Mustermann (www.cad-tools.example/jnetcad)");
      if (productAcronym != null) {
        System.out.println(productAcronym);
      }
    }

    // ensure that the JAR hasn't been renamed ...
    String className = new Throwable().getStackTrace()[1].getClassName();
    // The class name is taken from stack frame 1, the caller of checkLicense; dots become slashes,
    // so a.b.C becomes a/b/C.class, and the resource URL shows where that class was loaded from.
    String locationUrl = ExportLog.class.getClassLoader().getResource(className.replace('.', '/') + ".class").toExternalForm();
    // Only URLs containing ".jar!" are checked, so classes loaded from a directory pass, and any
    // one of the three accepted substrings is enough to continue.
    if (locationUrl.indexOf(".jar!") != -1 && locationUrl.indexOf("/jnetcad.jar!") == -1 && locationUrl.indexOf("/threedreality") == -1 && locationUrl.indexOf(productJarName) == -1) {
      System.err.println("ERROR: Undo the renaming of the JAR file " + "(rename it to " + productJarName + "). Aborting ...");
      System.exit(1);
    }
  }

	/**
	 * Computes the system ID from the local host name
	 */
	private static String computeSystemId() {
		try {
			CRC32 crc = new CRC32();
			crc.update(InetAddress.getLocalHost().getHostName().getBytes());
			Adler32 adler = new Adler32();
			// The CRC is hashed as its decimal string, not as raw bytes, and getBytes uses the
			// platform default charset.
			adler.update(Long.toString(crc.getValue()).getBytes());

			return Long.toString(adler.getValue());
		} catch (Exception e) {
			System.err.println("Failed calculating system ID: " + e.getMessage());
			// On failure null is returned, so the equals check in checkLicense fails and the first
			// branch runs.
			return null;
		}
	}
}
