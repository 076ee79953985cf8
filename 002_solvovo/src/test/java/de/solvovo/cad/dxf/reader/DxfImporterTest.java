/*
 * End-to-end tests of DxfImporter. DRAWING holds one entity of each kind the tests cover, spread
 * over WALLS, HIDDEN and the undefined MARKS, plus a HATCH that counts as unsupported. Tests write
 * it, or smaller entity lists, as ASCII, binary or zipped files into a temporary folder, load them
 * and check the MeshBuffers per layer and type, the extreme values, the information tables and the
 * jReality scene that ExportScene builds. describe turns a whole import into strings so the file
 * modes can be compared, and rows turns information rows into a map.
 */
package de.solvovo.cad.dxf.reader;

import static de.solvovo.cad.dxf.DxfTestFiles.ascii;
import static de.solvovo.cad.dxf.DxfTestFiles.binary;
import static de.solvovo.cad.dxf.DxfTestFiles.buffers;
import static de.solvovo.cad.dxf.DxfTestFiles.entities;
import static de.solvovo.cad.dxf.DxfTestFiles.load;
import static de.solvovo.cad.dxf.DxfTestFiles.loadAscii;
import static de.solvovo.cad.dxf.DxfTestFiles.points;
import static de.solvovo.cad.dxf.DxfTestFiles.write;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.scene.ExportScene;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DxfImporterTest
{
   /**
    * Both polylines carry a bulge of 1 on their first vertex and the 3DFACE rises to z = 1; these
    * shape the extreme values checked below.
    */
   private static final Object[] DRAWING = entities(
         0, "LINE", 8, "WALLS", 10, 0.0, 20, 0.0, 30, 0.0, 11, 10.0, 21, 0.0, 31, 0.0,
         0, "CIRCLE", 8, "WALLS", 10, 5.0, 20, 5.0, 30, 0.0, 40, 2.0,
         0, "ARC", 8, "HIDDEN", 10, 0.0, 20, 0.0, 30, 0.0, 40, 3.0, 50, 0.0, 51, 90.0,
         0, "LWPOLYLINE", 8, "WALLS", 90, 2, 70, 0, 10, 0.0, 20, 0.0, 42, 1.0, 10, 2.0, 20, 0.0,
         0, "POLYLINE", 8, "HIDDEN", 66, 1, 10, 0.0, 20, 0.0, 30, 0.0, 70, 0,
         0, "VERTEX", 8, "HIDDEN", 10, 0.0, 20, 5.0, 30, 0.0, 42, 1.0,
         0, "VERTEX", 8, "HIDDEN", 10, 4.0, 20, 5.0, 30, 0.0,
         0, "SEQEND", 8, "HIDDEN",
         0, "SOLID", 8, "WALLS", 10, 20.0, 20, 0.0, 30, 0.0, 11, 22.0, 21, 0.0, 31, 0.0,
         12, 20.0, 22, 2.0, 32, 0.0, 13, 22.0, 23, 2.0, 33, 0.0,
         0, "3DFACE", 8, "HIDDEN", 10, 30.0, 20, 0.0, 30, 0.0, 11, 31.0, 21, 0.0, 31, 0.0,
         12, 31.0, 22, 1.0, 32, 1.0, 13, 30.0, 23, 1.0, 33, 1.0,
         0, "TEXT", 8, "WALLS", 10, 1.0, 20, 10.0, 30, 0.0, 40, 2.5, 1, "AB",
         0, "POINT", 8, "MARKS", 10, 50.0, 20, 1.0, 30, 0.0,
         0, "HATCH", 8, "WALLS", 10, 0.0, 20, 0.0, 30, 0.0, 2, "SOLID");

   @TempDir
   Path dir;

   @Test
   void importsADrawingForTheSceneAsTheAppDoes() throws Exception
   {
      // Used through CADImportInterface the way the application calls it, with null as the second
      // argument.
      CADImportInterface importer = new DxfImporter();
      importer.importFile(write(dir, "plan.dxf", ascii(DRAWING)), null);

      List<MeshBuffer> wallLines = buffers((DxfImporter) importer, "WALLS", MeshBuffer.TYPE_LINES);
      assertArrayEquals(new double[] {0, 0, 0, 10, 0, 0}, wallLines.get(0).getVertices(), 1e-9);
      assertArrayEquals(new float[] {1, 0, 0, 1, 0, 0}, wallLines.get(0).getColors());
      // From corners (20,0), (22,0), (20,2), (22,2) the triangles are 1-2-4 and 1-4-3.
      MeshBuffer solid = buffers((DxfImporter) importer, "WALLS", MeshBuffer.TYPE_TRIANGLES).get(0);
      // the third and fourth SOLID corners are drawn crosswise
      assertArrayEquals(new double[] {20, 0, 0, 22, 0, 0, 22, 2, 0, 20, 0, 0, 22, 2, 0, 20, 2, 0}, solid.getVertices(), 1e-9);
      MeshBuffer face = buffers((DxfImporter) importer, "HIDDEN", MeshBuffer.TYPE_TRIANGLES).get(0);
      assertArrayEquals(new float[] {0, 0, 1}, Arrays.copyOf(face.getColors(), 3));
      MeshBuffer point = buffers((DxfImporter) importer, "MARKS", MeshBuffer.TYPE_POINTS).get(0);
      assertArrayEquals(new double[] {50, 1, 0}, point.getVertices(), 1e-9);
      // MARKS is not defined, so the point draws in colour 7, white.
      assertArrayEquals(new float[] {1, 1, 1}, point.getColors());

      double[][] extremes = importer.getExtremeValues();
      // y = -1 comes from the LWPOLYLINE half circle over (0,0)-(2,0), which dips below its chord.
      assertArrayEquals(new double[] {0, -1, 0}, extremes[0], 1e-9);
      // x = 50 from the POINT, y = 12.5 from the TEXT at y 10 plus its height 2.5, z = 1 from the
      // 3DFACE.
      assertArrayEquals(new double[] {50, 12.5, 1}, extremes[1], 1e-9);
      // The 3DFACE corners at z = 1 make the drawing three-dimensional.
      assertFalse(importer.is2D());

      Map<String, String> info = rows(importer.getAdditionalModelInformation());
      assertEquals("ASCII", info.get("File mode"));
      assertEquals("1", info.get("Number of TEXTs"));
      assertEquals("1", info.get("Number of LWPOLYLINEs"));
      // Only HATCH is reported, with the suffix " (Entity)".
      assertEquals(List.of("HATCH (Entity)"), importer.getUnsupportedEntities());
      // The added MARKS layer appears as a row whose first cell is the whole message.
      assertTrue(rows(importer.getImportInformation()).containsKey(
            "Layer 'MARKS' was not defined in the DXF file and has been added."));

      ExportScene scene = new ExportScene(importer, "plan");
      SceneGraphComponent root = scene.getRoot();
      List<String> layers = new ArrayList<String>();
      for (SceneGraphComponent layer : root.getChildComponents())
         layers.add(layer.getName());
      // Sorted so the check does not depend on child order; each name carries the prefix
      // VirtualRootNode and a newline.
      layers.sort(null);
      assertEquals(List.of("VirtualRootNode\nHIDDEN", "VirtualRootNode\nMARKS", "VirtualRootNode\nWALLS"), layers);
      assertEquals(1, scene.countElements(ExportScene.pointsFlag));
      // Four faces, as many as the SOLID's two triangles plus two for the 3DFACE quad.
      assertEquals(4, scene.countElements(ExportScene.facesFlag));
      // The scene's second corner is the importer's maxima.
      assertArrayEquals(extremes[1], scene.getSecondPoint());
      assertEquals("ASCII", scene.getLabel("File mode"));
   }

   @Test
   void binaryAndZippedFilesGiveWhatTheAsciiFileGives() throws Exception
   {
      // The ASCII import is the reference; describe captures buffers, extremes and unsupported
      // entities in import order.
      List<String> expected = describe(load(dir, "a.dxf", ascii(DRAWING)));

      assertEquals(expected, describe(load(dir, "b.dxf", binary(DRAWING, false))));
      assertEquals(expected, describe(load(dir, "c.dxf", binary(DRAWING, true))));
      // The archive holds the ASCII bytes under one entry yet keeps the .dxf ending.
      assertEquals(expected, describe(load(dir, "d.zip.dxf", zip(ascii(DRAWING)))));
      assertEquals("Binary", rows(load(dir, "b.dxf", binary(DRAWING, false)).getAdditionalModelInformation()).get("File mode"));
   }

   @Test
   void flatDrawingIs2D() throws Exception
   {
      // All z values are 0, which the importer reports as 2D.
      DxfImporter importer = loadAscii(dir, entities(
            0, "LINE", 8, "WALLS", 10, 0.0, 20, 0.0, 30, 0.0, 11, 3.0, 21, 4.0, 31, 0.0));

      assertTrue(importer.is2D());
   }

   @Test
   void polylinesWithoutDrawableVerticesDoNotLoseTheFollowingEntities() throws Exception
   {
      // Flag 64 marks a polyface mesh with 71 = 2 vertices and 72 = 1 face; vertex flag 192 (128 +
      // 64) marks a position, flag 128 alone a face record whose group 71 holds an index.
      DxfImporter importer = loadAscii(dir, entities(
            // polyface whose only face has a negative (invisible edge) first index
            0, "POLYLINE", 8, "HIDDEN", 66, 1, 10, 0.0, 20, 0.0, 30, 0.0, 70, 64, 71, 2, 72, 1,
            0, "VERTEX", 8, "HIDDEN", 10, 1.0, 20, 2.0, 30, 0.0, 70, 192,
            0, "VERTEX", 8, "HIDDEN", 10, 3.0, 20, 4.0, 30, 0.0, 70, 192,
            0, "VERTEX", 8, "HIDDEN", 10, 0.0, 20, 0.0, 30, 0.0, 70, 128, 71, -2,
            0, "SEQEND", 8, "HIDDEN",
            0, "LINE", 8, "WALLS", 10, 0.0, 20, 0.0, 30, 0.0, 11, 10.0, 21, 0.0, 31, 0.0,
            // polyline without any vertex, on a dashed layer
            0, "POLYLINE", 8, "HIDDEN", 66, 1, 10, 0.0, 20, 0.0, 30, 0.0, 70, 0,
            0, "SEQEND", 8, "HIDDEN",
            0, "LINE", 8, "WALLS", 10, 0.0, 20, 1.0, 30, 0.0, 11, 5.0, 21, 1.0, 31, 0.0));

      // Neither polyline adds a WALLS buffer, so exactly the two lines after them must remain, in
      // order.
      List<MeshBuffer> lines = buffers(importer, "WALLS", MeshBuffer.TYPE_LINES);
      assertEquals(2, lines.size());
      assertArrayEquals(new double[] {0, 0, 0, 10, 0, 0}, lines.get(0).getVertices(), 1e-9);
      assertArrayEquals(new double[] {0, 1, 0, 5, 1, 0}, lines.get(1).getVertices(), 1e-9);
   }

   @Test
   void binaryFileKeepsNegativeShortsOneByteFlagsAndHighLatinLetters() throws Exception
   {
      // Colour -1 needs a signed 16-bit value and group 290 a one-byte flag in binary DXF; the
      // layer name has a letter outside ASCII.
      DxfImporter importer = load(dir, "m.dxf", binary(entities(
            0, "LINE", 8, "MÄRZ", 62, -1, 290, 1, 10, 0.0, 20, 0.0, 30, 0.0, 11, 3.0, 21, 4.0, 31, 0.0), false));

      List<MeshBuffer> lines = buffers(importer, "MÄRZ", MeshBuffer.TYPE_LINES);
      assertEquals(1, lines.size());
      // The line arriving on layer MÄRZ with its coordinates shows the name and the later values
      // were read in step.
      assertArrayEquals(new double[] {0, 0, 0, 3, 4, 0}, lines.get(0).getVertices(), 1e-9);
   }

   @Test
   void crossedSolidIsSplitIntoItsTwoOutlineLobes() throws Exception
   {
      // the outline runs through the corners 1-2-4-3, so its edges 1-2 and 4-3 cross at (1,1)
      DxfImporter importer = loadAscii(dir, entities(
            0, "SOLID", 8, "WALLS", 10, 0.0, 20, 0.0, 30, 0.0, 11, 2.0, 21, 2.0, 31, 0.0,
            12, 0.0, 22, 2.0, 32, 0.0, 13, 2.0, 23, 0.0, 33, 0.0));

      List<double[]> corners = points(buffers(importer, "WALLS", MeshBuffer.TYPE_TRIANGLES));
      // The corners are laid end to end so the whole sequence, order included, is compared at
      // once.
      double[] all = new double[corners.size() * 3];
      for (int i = 0; i < corners.size(); i++)
         System.arraycopy(corners.get(i), 0, all, i * 3, 3);
      // The lobes are (0,0), (1,1), (0,2) and (2,2), (1,1), (2,0), meeting at the crossing point.
      assertArrayEquals(new double[] {0, 0, 0, 1, 1, 0, 0, 2, 0, 2, 2, 0, 1, 1, 0, 2, 0, 0}, all, 1e-9);
   }

   @Test
   void emptyFileIsRejected()
   {
      // A file of zero bytes must fail with a message that says it is empty.
      Exception error = assertThrows(Exception.class, () -> load(dir, "empty.dxf", new byte[0]));
      assertTrue(error.getMessage().contains("empty"));
   }

   /**
    * One row per buffer, in the order getEntities returns them, then the extremes and the
    * unsupported list, so equal lists mean equal output in equal order.
    */
   private static List<String> describe(DxfImporter importer) throws Exception
   {
      List<String> rows = new ArrayList<String>();
      for (Object entity : importer.getEntities())
      {
         MeshBuffer buffer = (MeshBuffer) entity;
         rows.add(buffer.getName() + " " + buffer.getType() + " " + Arrays.toString(buffer.getVertices()) + " "
               + Arrays.toString(buffer.getColors()));
      }
      rows.add(Arrays.deepToString(importer.getExtremeValues()));
      rows.add(importer.getUnsupportedEntities().toString());
      return rows;
   }

   /**
    * Each row is a String array; the first cell is the key and the second, if present, the value,
    * so one-cell rows such as messages map to null.
    */
   private static Map<String, String> rows(List list)
   {
      Map<String, String> map = new HashMap<String, String>();
      for (Object row : list)
      {
         String[] cells = (String[]) row;
         map.put(cells[0], cells.length > 1 ? cells[1] : null);
      }
      return map;
   }

   private static byte[] zip(byte[] content) throws Exception
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Closing the stream finishes the archive before its bytes are taken.
      try (ZipOutputStream zip = new ZipOutputStream(bytes))
      {
         zip.putNextEntry(new ZipEntry("drawing.dxf"));
         zip.write(content);
      }
      return bytes.toByteArray();
   }
}
