/*
 * Writes small DXF files of TEXT and MTEXT entities through the DxfTestFiles helpers and measures
 * the bounding box of the outline line buffers on each layer. The first test compares three texts
 * at one insertion point: plain, with width factor (code 41) and rotated (code 50). The second
 * checks centred alignment (code 72) on the alignment point (codes 11/21/31) together with the %%u
 * underline. The third checks that a \P paragraph break lowers the next line and ends the
 * underline.
 */
package de.solvovo.cad.text.outline;

import static de.solvovo.cad.dxf.DxfTestFiles.buffers;
import static de.solvovo.cad.dxf.DxfTestFiles.entities;
import static de.solvovo.cad.dxf.DxfTestFiles.loadAscii;
import static de.solvovo.cad.dxf.DxfTestFiles.points;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.cad.dxf.reader.DxfImporter;
import de.solvovo.cad.render.buffer.MeshBuffer;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextGeometryTest
{
   @TempDir
   Path dir;

   @Test
   void outlineTakesHeightWidthFactorAndRotationFromTheInsertionPoint() throws Exception
   {
      // All three texts stand at (5, 5) with height 2 and differ only in layer and in one extra
      // group code each.
      DxfImporter importer = loadAscii(dir, entities(
            0, "TEXT", 8, "WALLS", 10, 5.0, 20, 5.0, 30, 0.0, 40, 2.0, 1, "H",
            0, "TEXT", 8, "PARTS", 10, 5.0, 20, 5.0, 30, 0.0, 40, 2.0, 41, 2.0, 1, "H",
            0, "TEXT", 8, "HIDDEN", 6, "CONTINUOUS", 10, 5.0, 20, 5.0, 30, 0.0, 40, 2.0, 50, 90.0, 1, "H"));

      // capital letters are as high as the text height, standing on the insertion point
      double[] plain = bounds(importer, "WALLS");
      assertEquals(5, plain[1], 1e-6);
      assertEquals(7, plain[3], 1e-6);
      assertTrue(plain[0] >= 5 && plain[2] < 7, "x from " + plain[0] + " to " + plain[2]);

      double[] wide = bounds(importer, "PARTS");
      // A width factor of 2 doubles the horizontal extent but leaves the top at 5 + 2.
      assertEquals(2 * (plain[2] - plain[0]), wide[2] - wide[0], 1e-6);
      assertEquals(7, wide[3], 1e-6);

      // turned by 90 degrees about the insertion point
      double[] turned = bounds(importer, "HIDDEN");
      // Turning by 90° about (5, 5) maps (x, y) to (10 − y, x), so y = 5..7 becomes x = 5..3 and
      // the plain x range becomes the y range.
      assertEquals(3, turned[0], 1e-6);
      assertEquals(5, turned[2], 1e-6);
      assertEquals(plain[0], turned[1], 1e-6);
      assertEquals(plain[2], turned[3], 1e-6);
   }

   @Test
   void centredTextSitsOnItsAlignmentPointAndUnderlineIsDrawnBelow() throws Exception
   {
      // With 72 = 1 the text is placed by the alignment point (10, 3), not by the insertion point
      // (0, 0), so the box is centred on x = 10.
      DxfImporter importer = loadAscii(dir, entities(
            0, "TEXT", 8, "WALLS", 10, 0.0, 20, 0.0, 30, 0.0, 40, 1.0, 1, "%%uHH%%u", 72, 1,
            11, 10.0, 21, 3.0, 31, 0.0));

      double[] box = bounds(importer, "WALLS");
      assertEquals(10, (box[0] + box[2]) / 2, 1e-6);
      // The bottom at 2.8 comes from the underline, which lies 0.2 below the baseline y = 3, and
      // the top of the capitals lies at 3 + 1.
      assertEquals(3 - 0.2, box[1], 1e-6);
      assertEquals(3 + 1, box[3], 1e-6);
   }

   @Test
   void eachParagraphKeepsItsOwnUnderline() throws Exception
   {
      DxfImporter importer = loadAscii(dir, entities(
            0, "MTEXT", 8, "WALLS", 10, 0.0, 20, 0.0, 30, 0.0, 40, 1.0, 71, 1, 1, "%%uHH%%u\\PHH"));

      // the second paragraph stands 1.2 lower and carries no underline
      double[] box = bounds(importer, "WALLS");
      // The top is at 1 and the second baseline at −1.2 is the lowest point, while the first
      // underline at −0.2 falls inside that span. An underline under the second paragraph would
      // reach −1.4 and give 2.4.
      assertEquals(1 + 1.2, box[3] - box[1], 1e-6);
   }

   /** {minX, minY, maxX, maxY} of the outline lines on the layer. */
   private static double[] bounds(DxfImporter importer, String layer) throws Exception
   {
      List<double[]> points = points(buffers(importer, layer, MeshBuffer.TYPE_LINES));
      assertTrue(points.size() > 4);
      // The box starts inverted so the first point sets all four values; −Double.MAX_VALUE is used
      // because Double.MIN_VALUE is the smallest positive double, not the most negative.
      double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
      for (double[] p : points)
      {
         box[0] = Math.min(box[0], p[0]);
         box[1] = Math.min(box[1], p[1]);
         box[2] = Math.max(box[2], p[0]);
         box[3] = Math.max(box[3], p[1]);
      }
      return box;
   }
}
