package de.solvovo.cad.exporter.png;

import de.solvovo.cad.io.api.ImageExporter;
import de.solvovo.util.ExtensionFileFilter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Export images into Png format
 */
public class PngExporter implements ImageExporter {

  private final String version = "v1.00";


  /**
   * Writes a binary png file
   */
  public void writeImage(String filename, BufferedImage image)
    throws Exception {
    // ImageIO chooses the PNG writer and opens and closes the file itself. An existing file at
    // this path is replaced.
    ImageIO.write(image, "png", new File(filename));    
  }
  
  /**
   * Get output format
   */
  public ExtensionFileFilter getFormat() {
    // The extension includes the leading dot, as the other exporters' filters do.
    return new ExtensionFileFilter(".png",
      "Portable Network Graphics");
  }
  
	/**
	 * Resource access: Get name of the resource
	 */
	public String getToolName() {
		return "PNGExporter";
	}

	/**
	 * Resource access: Get the resource description
	 */
	public String getToolDescription() {
		return "Exports images into portable network graphics files";
	}

	/**
	 * Resource access: Get the version of this resource
	 */
	public String getToolVersion() {
		return version;
	}
}
