package de.solvovo.cad.io.image.tiff;

import de.solvovo.cad.io.api.ImageExporter;
import de.solvovo.util.ExtensionFileFilter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Export images into Tiff format
 */
public class TiffExporter implements ImageExporter {

  private final String version = "v1.00";


  /**
   * Writes a binary tiff file
   */
  public void writeImage(String filename, BufferedImage image)
    throws Exception {
    // ImageIO chooses the TIFF writer and opens and closes the file itself. An existing file at
    // this path is replaced.
    ImageIO.write(image, "tiff", new File(filename));
  }
  
  /**
   * Get output format
   */
  public ExtensionFileFilter getFormat() {
    return new ExtensionFileFilter(".tif",
      "Tagged Image File Format");
  }
  
	/**
	 * Resource access: Get name of the resource
	 */
	public String getToolName() {
		return "TIFFExporter";
	}

	/**
	 * Resource access: Get the resource description
	 */
	public String getToolDescription() {
		return "Exports images into tagged image files";
	}

	/**
	 * Resource access: Get the version of this resource
	 */
	public String getToolVersion() {
		return version;
	}
}
