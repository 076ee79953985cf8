package de.solvovo.cad.exporter.jpeg;

import de.solvovo.cad.io.api.ImageExporter;
import de.solvovo.util.Config;
import de.solvovo.util.ConfigLoader;
import de.solvovo.util.ExtensionFileFilter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

/**
 * Export images into Jpeg format
 */
public class JpegExporter implements ImageExporter {

  private final String version = "v1.00";


  /**
   * Writes a binary jpeg file
   */
  public void writeImage(String filename, BufferedImage image)
    throws Exception {
    
    // Read config
    Config config = ConfigLoader.load("config/jnetcad.config");
    
    // Set up image writer
    ImageWriter writer =
      (ImageWriter)ImageIO.getImageWritersByFormatName("jpeg").next();
    // The compression mode must be MODE_EXPLICIT before a quality can be set, or
    // setCompressionQuality throws IllegalStateException.
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    // JPEG.Quality must parse as a float from 0.0 to 1.0, where 1.0 is the highest quality.
    // Non-numeric text throws NumberFormatException, and values outside the range throw
    // IllegalArgumentException.
    param.setCompressionQuality(Float.parseFloat(
      config.getPropertyOrDefault("JPEG.Quality", "1.0")));
    
    File file = new File(filename);
    FileImageOutputStream fios = new FileImageOutputStream(file);
    try {
      writer.setOutput(fios);
      // Null metadata and null thumbnails let the writer use its own defaults.
      writer.write(null, new IIOImage(image, null, null), param);
    } finally {
      writer.dispose();
      fios.close();
    }
  }
  
  /**
   * Get output format
   */
  public ExtensionFileFilter getFormat() {
    return new ExtensionFileFilter(".jpg",
      "Joint Photographic Experts Group");
  }
  
	/**
	 * Resource access: Get name of the resource
	 */
	public String getToolName() {
		return "JPGExporter";
	}

	/**
	 * Resource access: Get the resource description
	 */
	public String getToolDescription() {
		return "Exports images into the compressed JPEG format";
	}

	/**
	 * Resource access: Get the version of this resource
	 */
	public String getToolVersion() {
		return version;
	}
}
