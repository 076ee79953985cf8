/*
 * Checks BMP output: the file from BmpExporter must read back through ImageIO with every pixel
 * equal, and the file from BmpWriter must carry the expected 54-byte header, rows padded to four
 * bytes, bottom-up row order and blue-green-red pixel bytes. Widths 1 to 4 give 3, 6, 9 and 12
 * bytes of pixels per row, so padding of 1, 2, 3 and 0 bytes is each covered.
 */
package de.solvovo.cad.exporter.bmp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BmpExporterTest
{
   @TempDir
   Path dir;

   @Test
   void writesABitmapThatImageIOReadsBackPixelForPixel() throws Exception
   {
      BufferedImage image = image(5, 3);
      Path file = dir.resolve("image.bmp");

      new BmpExporter().writeImage(file.toString(), image);

      BufferedImage read = ImageIO.read(file.toFile());
      assertEquals(5, read.getWidth());
      assertEquals(3, read.getHeight());
      for (int y = 0; y < 3; y++) {
         for (int x = 0; x < 5; x++) {
            assertEquals(image.getRGB(x, y), read.getRGB(x, y), "pixel " + x + "," + y);
         }
      }
   }

   @Test
   void headerCountsRowsPaddedToFourBytesStoredBottomUp() throws Exception
   {
      for (int width = 1; width <= 4; width++) {
         Path file = dir.resolve("w" + width + ".bmp");
         new BmpWriter().writeToFile(file.toString(), image(width, 2), width, 2);

         // Bytes per row rounded up to a multiple of 4: width 3 gives (9 + 3) / 4 · 4 = 12.
         int row = (width * 3 + 3) / 4 * 4;
         ByteBuffer bmp = ByteBuffer.wrap(Files.readAllBytes(file)).order(ByteOrder.LITTLE_ENDIAN);
         // A 14-byte file header plus the 40-byte info header, then two rows.
         assertEquals(54 + 2 * row, bmp.capacity(), "file length, width " + width);
         assertEquals('B', bmp.get(0));
         assertEquals('M', bmp.get(1));
         assertEquals(bmp.capacity(), bmp.getInt(2));      // file size
         assertEquals(54, bmp.getInt(10));                 // pixel data offset
         assertEquals(40, bmp.getInt(14));                 // info header size
         assertEquals(width, bmp.getInt(18));
         assertEquals(2, bmp.getInt(22));                  // positive: bottom-up
         // One colour plane and 24 bits per pixel.
         assertEquals(1, bmp.getShort(26));
         assertEquals(24, bmp.getShort(28));
         assertEquals(2 * row, bmp.getInt(34));            // image size
         // first stored pixel: bottom-left, blue green red
         assertEquals(7, bmp.get(54));
         assertEquals(40, bmp.get(55));
         assertEquals(0, bmp.get(56));
         for (int pad = 54 + width * 3; pad < 54 + row; pad++) {
            assertEquals(0, bmp.get(pad), "padding, width " + width);
         }
      }
   }

   /** Red grows with x, green with y, blue is 7. */
   private static BufferedImage image(int width, int height)
   {
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            // Channels stay within a byte for the sizes used: x up to 4 gives red 160.
            image.setRGB(x, y, (x * 40) << 16 | (y * 40) << 8 | 7);
         }
      }
      return image;
   }
}
