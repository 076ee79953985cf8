/*
 * Loads ASCII DXF drawings built by DxfTestFiles from a temporary directory and checks the line
 * buffers that INSERT entities produce. One test traces a single insert through its base point,
 * scale and rotation, and checks which layer and colour each entity inherits. The other nests one
 * block inside another and checks that the offsets add up.
 */
package de.solvovo.cad.dxf.document;

import static de.solvovo.cad.dxf.DxfTestFiles.TABLES;
import static de.solvovo.cad.dxf.DxfTestFiles.buffers;
import static de.solvovo.cad.dxf.DxfTestFiles.drawing;
import static de.solvovo.cad.dxf.DxfTestFiles.loadAscii;
import static de.solvovo.cad.dxf.DxfTestFiles.section;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.solvovo.cad.dxf.reader.DxfImporter;
import de.solvovo.cad.render.buffer.MeshBuffer;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockInsertTest
{
   /**
    * JUnit supplies a fresh temporary directory for the test files written here.
    */
   @TempDir
   Path dir;

   @Test
   void insertPlacesTheBlockAndGivesLayer0EntitiesItsLayer() throws Exception
   {
      // Block SQ has base point (1,0). Its first line is on layer 0 with no colour; its second is
      // on WALLS with colour 3. The insert on PARTS scales by 2 and turns by 90 degrees.
      DxfImporter importer = loadAscii(dir, drawing(TABLES,
            section("BLOCKS",
                  0, "BLOCK", 8, "0", 2, "SQ", 70, 0, 10, 1.0, 20, 0.0, 30, 0.0, 3, "SQ",
                  0, "LINE", 8, "0", 10, 1.0, 20, 0.0, 30, 0.0, 11, 2.0, 21, 0.0, 31, 0.0,
                  0, "LINE", 8, "WALLS", 62, 3, 10, 1.0, 20, 0.0, 30, 0.0, 11, 1.0, 21, 1.0, 31, 0.0,
                  0, "ENDBLK", 8, "0"),
            section("ENTITIES",
                  0, "INSERT", 8, "PARTS", 2, "SQ", 10, 10.0, 20, 5.0, 30, 0.0, 41, 2.0, 42, 2.0, 43, 2.0, 50, 90.0)));

      // base point (1,0) goes to (10,5); scaled by 2 and turned by 90 degrees
      List<MeshBuffer> parts = buffers(importer, "PARTS", MeshBuffer.TYPE_LINES);
      // Only the layer 0 line moves to PARTS.
      assertEquals(1, parts.size());
      // The end point (2,0) minus the base is (1,0), doubled to (2,0), turned to (0,2), then moved
      // by (10,5) to (10,7).
      assertArrayEquals(new double[] {10, 5, 0, 10, 7, 0}, parts.get(0).getVertices(), 1e-6);
      // The layer 0 line takes the colour of PARTS, 4 (cyan), at each vertex.
      assertArrayEquals(new float[] {0, 1, 1, 0, 1, 1}, parts.get(0).getColors());

      // an entity on its own layer with its own colour keeps both
      List<MeshBuffer> walls = buffers(importer, "WALLS", MeshBuffer.TYPE_LINES);
      // The end point (1,1) minus the base is (0,1), doubled to (0,2), turned to (−2,0), then
      // moved to (8,5).
      assertArrayEquals(new double[] {10, 5, 0, 8, 5, 0}, walls.get(0).getVertices(), 1e-6);
      // Colour 3 gives green at each vertex.
      assertArrayEquals(new float[] {0, 1, 0, 0, 1, 0}, walls.get(0).getColors());
   }

   @Test
   void blockInsertedInAnotherBlockIsExpanded() throws Exception
   {
      DxfImporter importer = loadAscii(dir, drawing(TABLES,
            section("BLOCKS",
                  0, "BLOCK", 8, "0", 2, "INNER", 70, 0, 10, 0.0, 20, 0.0, 30, 0.0, 3, "INNER",
                  0, "LINE", 8, "WALLS", 10, 0.0, 20, 0.0, 30, 0.0, 11, 1.0, 21, 0.0, 31, 0.0,
                  0, "ENDBLK", 8, "0",
                  0, "BLOCK", 8, "0", 2, "OUTER", 70, 0, 10, 0.0, 20, 0.0, 30, 0.0, 3, "OUTER",
                  0, "INSERT", 8, "0", 2, "INNER", 10, 5.0, 20, 0.0, 30, 0.0,
                  0, "ENDBLK", 8, "0"),
            section("ENTITIES",
                  0, "INSERT", 8, "PARTS", 2, "OUTER", 10, 100.0, 20, 0.0, 30, 0.0)));

      // Buffers are matched by layer name, so the inner line is found under WALLS.
      List<MeshBuffer> walls = buffers(importer, "WALLS", MeshBuffer.TYPE_LINES);
      assertEquals(1, walls.size());
      // No scale or rotation is given, so only the offsets apply: 0 + 5 + 100 = 105 and 1 + 5 +
      // 100 = 106.
      assertArrayEquals(new double[] {105, 0, 0, 106, 0, 0}, walls.get(0).getVertices(), 1e-6);
   }
}
