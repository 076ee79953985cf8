/*
 * Checks the JPEG exporter two ways. A file it writes must be read back by ImageIO at the original
 * 64 by 48 size. The JPEG.Quality setting in the shared configuration must change its output,
 * which is tested by writing the same image at a low and a high quality and comparing the file
 * sizes.
 */
package de.solvovo.cad.exporter.jpeg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.util.Config;
import de.solvovo.util.ConfigLoader;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The quality comes from JPEG.Quality in config/jnetcad.config (the working directory is the
 * project root).
 */
class JpegExporterTest
{
   @TempDir
   Path dir;

   @Test
   void writesAJpegThatImageIOReadsBackAtTheSameSize() throws Exception
   {
      Path file = dir.resolve("image.jpg");

      new JpegExporter().writeImage(file.toString(), image());

      BufferedImage read = ImageIO.read(file.toFile());
      assertEquals(64, read.getWidth());
      assertEquals(48, read.getHeight());
   }

   @Test
   void qualityIsTakenFromTheConfiguration() throws Exception
   {
      // The exporter must read its quality from this loaded configuration. The old value is kept
      // and put back in the finally block, so later tests see the original setting even if a write
      // throws.
      Config config = ConfigLoader.load("config/jnetcad.config");
      String quality = config.getProperty("JPEG.Quality");
      try {
         config.setProperty("JPEG.Quality", "0.05");
         new JpegExporter().writeImage(dir.resolve("low.jpg").toString(), image());
         config.setProperty("JPEG.Quality", "1.0");
         new JpegExporter().writeImage(dir.resolve("high.jpg").toString(), image());
      } finally {
         config.setProperty("JPEG.Quality", quality);
      }

      // The file written at quality 0.05 must be less than half the size of the one written at
      // 1.0.
      assertTrue(Files.size(dir.resolve("low.jpg")) * 2 < Files.size(dir.resolve("high.jpg")));
   }

   private static BufferedImage image()
   {
      BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < 48; y++) {
         for (int x = 0; x < 64; x++) {
            // Red rises with x (0 to 252), green with y (0 to 235), and blue steps by 36 with x*y
            // mod 7. For example, x=3, y=5 gives 12<<16 | 25<<8 | 1*36.
            image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | ((x * y) % 7) * 36);
         }
      }
      return image;
   }
}
