/*
 * Checks that a vertex bulge turns the following polyline segment into an arc. Each test loads DXF
 * group codes as an ASCII file, takes the WALLS line buffers and passes their points to
 * assertArcThrough. A bulge of 1 between (0,0) and (2,0) is a half circle of radius 1 about (1,0),
 * so the sign of the bulge decides whether the arc dips to y = -1 or rises to y = 1.
 */
package de.solvovo.cad.dxf.entity;

import static de.solvovo.cad.dxf.DxfTestFiles.buffers;
import static de.solvovo.cad.dxf.DxfTestFiles.entities;
import static de.solvovo.cad.dxf.DxfTestFiles.loadAscii;
import static de.solvovo.cad.dxf.DxfTestFiles.points;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.cad.dxf.reader.DxfImporter;
import de.solvovo.cad.render.buffer.MeshBuffer;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BulgeTest
{
   @TempDir
   Path dir;

   @Test
   void bulgeOneIsAHalfCircleCounterClockwiseAndStraightSegmentsStayLines() throws Exception
   {
      // Group 42 follows the first vertex, so only the segment to (2,0) bends; the one up to (2,2)
      // stays straight.
      DxfImporter importer = loadAscii(dir, entities(
            0, "LWPOLYLINE", 8, "WALLS", 90, 3, 70, 0, 10, 0.0, 20, 0.0, 42, 1.0, 10, 2.0, 20, 0.0, 10, 2.0, 20, 2.0));

      List<MeshBuffer> lines = buffers(importer, "WALLS", MeshBuffer.TYPE_LINES);
      // The straight segment is taken to be the last line buffer; removing it leaves only arc
      // pieces.
      MeshBuffer straight = lines.remove(lines.size() - 1);
      assertArrayEquals(new double[] {2, 0, 0, 2, 2, 0}, straight.getVertices(), 1e-9);
      // Counterclockwise from (0,0) to (2,0) about (1,0) passes below the chord.
      assertArcThrough(points(lines), 1, 0, -1);
   }

   @Test
   void negativeVertexBulgeOfAPolylineTurnsClockwise() throws Exception
   {
      DxfImporter importer = loadAscii(dir, entities(
            0, "POLYLINE", 8, "WALLS", 66, 1, 10, 0.0, 20, 0.0, 30, 0.0, 70, 0,
            0, "VERTEX", 8, "WALLS", 10, 0.0, 20, 0.0, 30, 0.0, 42, -1.0,
            0, "VERTEX", 8, "WALLS", 10, 2.0, 20, 0.0, 30, 0.0,
            0, "SEQEND", 8, "WALLS"));

      assertArcThrough(points(buffers(importer, "WALLS", MeshBuffer.TYPE_LINES)), 1, 0, 1);
   }

   /** All points lie on the circle of radius 1 about (cx, cy), and the arc reaches y = apexY. */
   private static void assertArcThrough(List<double[]> points, double cx, double cy, double apexY)
   {
      // More than four points shows the arc was split into pieces, not drawn as one chord.
      assertTrue(points.size() > 4);
      double reached = 0;
      for (double[] p : points)
      {
         assertEquals(1, Math.hypot(p[0] - cx, p[1] - cy), 1e-6);
         // The tolerance lets the end points at y = 0 pass.
         assertTrue(p[1] * apexY >= -1e-9, "point on the wrong side: " + p[1]);
         reached = Math.max(reached, Math.abs(p[1]));
      }
      assertEquals(1, reached, 1e-6);
   }
}
