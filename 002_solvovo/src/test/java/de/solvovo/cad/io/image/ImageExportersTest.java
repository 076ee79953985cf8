/*
 * Runs one round trip per exporter. A 7 by 5 checkerboard of pure red and pure blue is written
 * through the common ImageExporter interface, read back with ImageIO and compared pixel by pixel.
 * Each format must therefore keep both colours exactly.
 */
package de.solvovo.cad.io.image;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.solvovo.cad.exporter.png.PngExporter;
import de.solvovo.cad.io.api.ImageExporter;
import de.solvovo.cad.io.image.gif.GifExporter;
import de.solvovo.cad.io.image.tiff.TiffExporter;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The PNG, GIF and TIFF exporters each write an image that ImageIO reads back unchanged.
 */
class ImageExportersTest
{
   @TempDir
   Path dir;

   /**
    * Supplies each exporter with the file name it writes to in the temporary folder. Adding a
    * format means adding one pair here.
    */
   static Stream<Arguments> exporters()
   {
      return Stream.of(Arguments.of(new PngExporter(), "image.png"), Arguments.of(new GifExporter(), "image.gif"),
         Arguments.of(new TiffExporter(), "image.tif"));
   }

   @ParameterizedTest
   @MethodSource("exporters")
   void writesAnImageThatImageIOReadsBackUnchanged(ImageExporter exporter, String name) throws Exception
   {
      BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < 5; y++) {
         for (int x = 0; x < 7; x++) {
            // An even x+y gives red and an odd one gives blue, so (0,0) is red and (1,0) is blue.
            // Two colours fit a palette format such as GIF without loss.
            image.setRGB(x, y, (x + y) % 2 == 0 ? 0xff0000 : 0x0000ff);
         }
      }
      Path file = dir.resolve(name);

      exporter.writeImage(file.toString(), image);

      BufferedImage read = ImageIO.read(file.toFile());
      assertEquals(7, read.getWidth());
      assertEquals(5, read.getHeight());
      for (int y = 0; y < 5; y++) {
         for (int x = 0; x < 7; x++) {
            // The message names the failing pixel, so a mismatch shows where the format changed a
            // colour.
            assertEquals(image.getRGB(x, y), read.getRGB(x, y), "pixel " + x + "," + y);
         }
      }
   }
}
