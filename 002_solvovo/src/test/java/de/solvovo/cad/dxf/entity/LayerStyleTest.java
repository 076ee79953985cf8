/*
 * Checks how layer settings style an entity's buffers: colour and linetype come from the layer
 * unless the entity sets its own, and a layer the drawing does not define draws white.
 */
package de.solvovo.cad.dxf.entity;

import static de.solvovo.cad.dxf.DxfTestFiles.buffers;
import static de.solvovo.cad.dxf.DxfTestFiles.entities;
import static de.solvovo.cad.dxf.DxfTestFiles.loadAscii;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.solvovo.cad.dxf.reader.DxfImporter;
import de.solvovo.cad.render.buffer.MeshBuffer;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LayerStyleTest
{
   @TempDir
   Path dir;

   @Test
   void colourComesFromTheLayerUnlessTheEntitySetsOne() throws Exception
   {
      // The plain LINE takes the WALLS colour, the CIRCLE overrides it with colour 3, the 3DFACE
      // takes the HIDDEN colour, and layer NEW is used without being defined.
      DxfImporter importer = loadAscii(dir, entities(
            0, "LINE", 8, "WALLS", 10, 0.0, 20, 0.0, 30, 0.0, 11, 1.0, 21, 0.0, 31, 0.0,
            0, "CIRCLE", 8, "WALLS", 62, 3, 10, 0.0, 20, 0.0, 30, 0.0, 40, 1.0,
            0, "3DFACE", 8, "HIDDEN", 10, 0.0, 20, 0.0, 30, 0.0, 11, 1.0, 21, 0.0, 31, 0.0,
            12, 1.0, 22, 1.0, 32, 0.0, 13, 1.0, 23, 1.0, 33, 0.0,
            0, "LINE", 8, "NEW", 10, 0.0, 20, 0.0, 30, 0.0, 11, 1.0, 21, 0.0, 31, 0.0));

      List<MeshBuffer> walls = buffers(importer, "WALLS", MeshBuffer.TYPE_LINES);
      // Each vertex carries three RGB floats, so a two-vertex line gives six; red comes from
      // WALLS.
      assertArrayEquals(new float[] {1, 0, 0, 1, 0, 0}, walls.get(0).getColors());
      // The second buffer belongs to the circle, whose colour 3 is green.
      assertArrayEquals(new float[] {0, 1, 0, 0, 1, 0}, walls.get(1).getColors());
      // Only the first vertex of the 3DFACE is checked: blue from HIDDEN.
      assertArrayEquals(new float[] {0, 0, 1},
            Arrays.copyOf(buffers(importer, "HIDDEN", MeshBuffer.TYPE_TRIANGLES).get(0).getColors(), 3));
      // an undefined layer draws in colour 7
      assertArrayEquals(new float[] {1, 1, 1, 1, 1, 1}, buffers(importer, "NEW", MeshBuffer.TYPE_LINES).get(0).getColors());
   }

   @Test
   void linetypeOfTheLayerDashesTheLine() throws Exception
   {
      // The first LINE inherits the HIDDEN linetype; the second sets CONTINUOUS with group 6 and
      // stays whole.
      DxfImporter importer = loadAscii(dir, entities(
            0, "LINE", 8, "HIDDEN", 10, 0.0, 20, 0.0, 30, 0.0, 11, 2.0, 21, 0.0, 31, 0.0,
            0, "LINE", 8, "HIDDEN", 6, "CONTINUOUS", 10, 0.0, 20, 1.0, 30, 0.0, 11, 2.0, 21, 1.0, 31, 0.0));

      List<MeshBuffer> lines = buffers(importer, "HIDDEN", MeshBuffer.TYPE_LINES);
      assertEquals(3, lines.size());
      // dash 1, gap 0.5, then the rest of the line
      assertArrayEquals(new double[] {0, 0, 0, 1, 0, 0}, lines.get(0).getVertices(), 1e-9);
      // After the gap the next dash would run from 1.5 to 2.5, so it is clipped at the line end,
      // 2.
      assertArrayEquals(new double[] {1.5, 0, 0, 2, 0, 0}, lines.get(1).getVertices(), 1e-9);
      assertArrayEquals(new double[] {0, 1, 0, 2, 1, 0}, lines.get(2).getVertices(), 1e-9);
   }
}
