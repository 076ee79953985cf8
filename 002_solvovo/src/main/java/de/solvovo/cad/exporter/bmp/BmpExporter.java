package de.solvovo.cad.exporter.bmp;

import de.solvovo.cad.io.api.ImageExporter;
import de.solvovo.util.ExtensionFileFilter;

import java.awt.image.BufferedImage;

/**
 * Export images into 24 bit Bitmap format. This class uses the
 * class <code>BmpWriter</code>
 * 
 * @see de.solvovo.cad.exporter.bmp.BmpWriter
 */
public class BmpExporter implements ImageExporter {

  private final String version = "v1.00";


  /**
   * Writes a binary bitmap file
   */
  public void writeImage(String filename, BufferedImage image)
    throws Exception {
    // A new writer is made for each call, since BmpWriter keeps the stream, sizes and pixels in
    // fields.
    BmpWriter writer = new BmpWriter();
    // Width and height come from the image itself, so the whole image is written. Write errors
    // are thrown to the caller.
    writer.writeToFile(filename, image, image.getWidth(), image.getHeight());
  }
  
  /**
   * Get output format
   */
  public ExtensionFileFilter getFormat() {
    return new ExtensionFileFilter(".bmp",
      "Windows Bitmap");
  }
  
	/**
	 * Resource access: Get name of the resource
	 */
	public String getToolName() {
		return "BMPExporter";
	}

	/**
	 * Resource access: Get the resource description
	 */
	public String getToolDescription() {
		return "Exports images into 24 bit windows bitmaps";
	}

	/**
	 * Resource access: Get the version of this resource
	 */
	public String getToolVersion() {
		return version;
	}
}
