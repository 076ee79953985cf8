package de.solvovo.cad.io.image.gif;

import de.solvovo.cad.io.api.ImageExporter;
import de.solvovo.util.ExtensionFileFilter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Export images into Gif format
 */
public class GifExporter implements ImageExporter {

  private final String version = "v1.00";


  /**
   * Writes a binary gif file
   */
  public void writeImage(String filename, BufferedImage image)
    throws Exception {
    // ImageIO chooses the GIF writer, which reduces the colours to a palette of at most 256. An
    // existing file at this path is replaced.
    ImageIO.write(image, "gif", new File(filename));
  }
  
  /**
   * Get output format
   */
  public ExtensionFileFilter getFormat() {
    return new ExtensionFileFilter(".gif",
      "Graphics Interchange Format");
  }
  
	/**
	 * Resource access: Get name of the resource
	 */
	public String getToolName() {
		return "GIFExporter";
	}

	/**
	 * Resource access: Get the resource description
	 */
	public String getToolDescription() {
		return "Exports images into graphics interchange format files";
	}

	/**
	 * Resource access: Get the version of this resource
	 */
	public String getToolVersion() {
		return version;
	}
}
