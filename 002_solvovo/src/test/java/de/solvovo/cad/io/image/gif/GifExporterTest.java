package de.solvovo.cad.io.image.gif;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GifExporterTest
{
   @TempDir
   Path dir;

   @Test
   void writesAnImageThatImageIOReadsBackUnchanged() throws Exception
   {
      BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < 5; y++) {
         for (int x = 0; x < 7; x++) {
            image.setRGB(x, y, (x + y) % 2 == 0 ? 0xff0000 : 0x0000ff);
         }
      }
      Path file = dir.resolve("image.gif");

      new GifExporter().writeImage(file.toString(), image);

      BufferedImage read = ImageIO.read(file.toFile());
      assertEquals(7, read.getWidth());
      assertEquals(5, read.getHeight());
      for (int y = 0; y < 5; y++) {
         for (int x = 0; x < 7; x++) {
            assertEquals(image.getRGB(x, y), read.getRGB(x, y), "pixel " + x + "," + y);
         }
      }
   }
}
