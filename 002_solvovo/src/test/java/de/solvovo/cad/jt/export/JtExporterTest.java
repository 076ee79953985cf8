/*
 * Exports a two-layer scene to a JT file and parses the bytes back by hand: header, table of
 * contents, then each segment. Segments are collected by GUID, and the scene graph segment is
 * inflated and its elements walked until two end markers. The remaining shape segments must be
 * exactly those its late-loaded properties link to. Each must hold one triangle strip set whose
 * inflated vertex data has the expected size; for the one-triangle layer, the data is read value
 * by value.
 */
package de.solvovo.cad.jt.export;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.cad.render.buffer.ListImporter;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.scene.ExportScene;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JtExporterTest
{
   /**
    * Element type GUIDs in the lowercase hex form that hex() produces from their 16 stored bytes,
    * so they compare directly.
    */
   private static final String EOE = "ffffffffffffffffffffffffffffffff";
   private static final String SHAPE_NODE = "7710dd10c82ad1119b6b0080c7bb5997";
   private static final String STRING_PROPERTY = "6e10dd10c82ad1119b6b0080c7bb5997";
   private static final String LATE_LOADED_PROPERTY = "e55bb0e0bdfbd111a3a700aa00d10954";
   private static final String TRI_STRIP_LOD = "ab10dd10c82ad1119b6b0080c7bb5997";

   @TempDir
   Path dir;

   @Test
   void writesHeaderTocSceneGraphAndOneShapeSegmentPerLayer() throws Exception
   {
      // layer A: a strip of six triangles, layer B: one triangle
      double[] strip = {0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 1, 0, 0, 2, 0, 1, 2, 0, 0, 3, 0, 1, 3, 0};
      // Three indices per triangle, giving six triangles over the eight strip vertices.
      int[] stripIndices = {0, 1, 2, 2, 1, 3, 2, 3, 4, 4, 3, 5, 4, 5, 6, 6, 5, 7};
      double[] triangle = {5, 0, 1, 6, 0, 1, 5, 1, 1};
      // The extremes span the box from the origin to (6,3,1) and cover both layers. Layer A gets a
      // red colour for each of its 8 vertices and layer B a blue one for each of its 3.
      ExportScene scene = new ExportScene(new ListImporter(new double[][] {{0, 0, 0}, {6, 3, 1}}, new ArrayList(),
            new MeshBuffer(strip, stripIndices, color(8, 1, 0, 0), null, "Layer A", MeshBuffer.TYPE_TRIANGLES),
            new MeshBuffer(triangle, new int[] {0, 1, 2}, color(3, 0, 0, 1), null, "Layer B", MeshBuffer.TYPE_TRIANGLES)), "model");
      Path file = dir.resolve("model.jt");

      JtExporter exporter = new JtExporter();
      exporter.exportFile(file.toString(), scene, null);

      ByteBuffer jt = ByteBuffer.wrap(Files.readAllBytes(file)).order(ByteOrder.LITTLE_ENDIAN);
      assertTrue(new String(jt.array(), 0, 80, StandardCharsets.US_ASCII).startsWith("Version 8.1 "));
      assertEquals(0, jt.get(80));                               // little endian
      assertEquals(105, jt.getInt(85));                          // table of contents right after the header
      // The scene graph segment GUID stored in the header; it must equal the first table entry's
      // GUID.
      String lsgGuid = hex(jt, 89, 16);

      // table of contents: 28-byte entries in slots of 32, segments back to back up to the end
      assertEquals(3, jt.getInt(105));
      // The first segment starts after the 4-byte count and three 32-byte slots: 105 + 4 + 96 =
      // 205.
      int offset = 105 + 4 + 3 * 32;
      Map<String, ByteBuffer> segments = new HashMap<>();
      for (int i = 0; i < 3; i++) {
         // Each entry holds the GUID at 0, the segment offset at 16, the length at 20, and at 24
         // the segment type shifted into the top byte.
         int entry = 109 + i * 28;
         String guid = hex(jt, entry, 16);
         int length = jt.getInt(entry + 20);
         // The first segment must be the scene graph, type 1, and the other two shape segments,
         // type 6.
         int type = i == 0 ? 1 : 6;
         assertEquals(offset, jt.getInt(entry + 16));
         assertEquals(type << 24, jt.getInt(entry + 24));
         assertEquals(guid, hex(jt, offset, 16));                 // segment header: GUID, type, length
         assertEquals(type, jt.getInt(offset + 16));
         assertEquals(length, jt.getInt(offset + 20));
         // The slice skips the 24-byte segment header, so each map value holds only the segment
         // body.
         segments.put(guid, slice(jt, offset + 24, length - 24));
         offset += length;
      }
      // Segments must be contiguous, with the last one ending at the end of the file.
      assertEquals(jt.capacity(), offset);
      assertEquals(hex(jt, 109, 16), lsgGuid);

      // scene graph: zlib wrapped elements, the end marker, property atoms, the end marker, the property table
      ByteBuffer lsg = segments.remove(lsgGuid);
      // The scene graph body: an int 2, a length counting the bytes after itself, and a byte 2
      // before the zlib data.
      assertEquals(2, lsg.getInt());
      assertEquals(lsg.remaining() - 4, lsg.getInt());
      assertEquals(2, lsg.get());
      ByteBuffer elements = ByteBuffer.wrap(inflate(lsg)).order(ByteOrder.LITTLE_ENDIAN);
      int shapeNodes = 0, ends = 0;
      List<String> strings = new ArrayList<>();
      List<String> linkedSegments = new ArrayList<>();
      // Each element is a length followed by a 16-byte type GUID and a base-type byte. The length
      // counts from the GUID, so the next element starts at start + length.
      while (ends < 2) {
         int length = elements.getInt();
         String type = hex(elements, elements.position(), 16);
         int start = elements.position();
         elements.position(start + length);
         if (type.equals(EOE)) {
            ends++;
            continue;
         }
         ByteBuffer element = slice(elements, start + 17, length - 17);   // after GUID and base type
         if (type.equals(SHAPE_NODE)) {
            shapeNodes++;
         } else if (type.equals(STRING_PROPERTY)) {
            // A string property holds its character count at offset 8 and UTF-16LE characters from
            // offset 12, two bytes each.
            int chars = element.getInt(8);
            strings.add(new String(element.array(), element.arrayOffset() + 12, 2 * chars, StandardCharsets.UTF_16LE));
         } else if (type.equals(LATE_LOADED_PROPERTY)) {
            // A late-loaded property holds the linked segment's GUID at offset 8 and its segment
            // type 6 at offset 24.
            linkedSegments.add(hex(element, 8, 16));
            assertEquals(6, element.getInt(24));
         }
      }
      assertEquals(2, shapeNodes);
      assertTrue(strings.containsAll(List.of("model", "Layer A", "Layer B", "JT_PROP_NAME", "JT_LLPROP_SHAPEIMPL")), strings.toString());
      // Each shape segment must be linked from the scene graph, and each linked GUID must be in
      // the table.
      assertEquals(segments.keySet(), new java.util.HashSet<>(linkedSegments));
      assertEquals(1, elements.getShort());                      // property table version
      assertEquals(5, elements.getInt());                        // partition, two layer nodes, two shape nodes

      // shape segments: one tri-strip set LOD element each, strip starts and zlib vertex data
      List<Integer> triangleCounts = new ArrayList<>();
      for (ByteBuffer shape : segments.values()) {
         // The shape body begins with a length covering the rest, then the element's type GUID.
         assertEquals(shape.remaining() - 4, shape.getInt());
         assertEquals(TRI_STRIP_LOD, hex(shape, shape.position(), 16));
         // Skips the GUID and base-type byte (17 bytes) and a further 21 bytes that are not
         // checked.
         shape.position(shape.position() + 17 + 21);
         assertEquals(1, shape.get());                            // bit-length codec
         shape.getInt();
         // The test takes starts - 1 as the triangle count. The six-triangle layer therefore has 7
         // start entries, matching the three-corner-per-triangle vertex size checked below.
         int starts = shape.getInt();
         int words = shape.getInt();
         // The packed start words are skipped unread.
         shape.position(shape.position() + 4 * words);
         int rawSize = shape.getInt();
         int zipped = shape.getInt();
         // The compressed vertex data runs to the end of the segment.
         assertEquals(zipped, shape.remaining());
         ByteBuffer vertices = ByteBuffer.wrap(inflate(shape)).order(ByteOrder.LITTLE_ENDIAN);
         assertEquals(rawSize, vertices.capacity());
         int triangles = starts - 1;
         // Each corner is nine 4-byte floats. Six triangles give 6*3*9*4 = 648 bytes and the lone
         // triangle gives 108.
         assertEquals(triangles * 3 * 9 * 4, rawSize);             // per corner: colour, normal, vertex
         triangleCounts.add(triangles);
         if (triangles == 1) {
            float[] corners = new float[27];
            vertices.asFloatBuffer().get(corners);
            // Each corner holds colour, then normal, then position. The first corner has blue
            // (0,0,1) and the normal (0,0,1) of the counter-clockwise triangle in the plane z=1,
            // and the three positions sit at floats 6-8, 15-17 and 24-26.
            assertArrayEquals(new float[] {0, 0, 1}, Arrays.copyOfRange(corners, 0, 3));
            assertArrayEquals(new float[] {0, 0, 1}, Arrays.copyOfRange(corners, 3, 6));
            assertArrayEquals(new float[] {5, 0, 1, 6, 0, 1, 5, 1, 1},
                  new float[] {corners[6], corners[7], corners[8], corners[15], corners[16], corners[17], corners[24], corners[25], corners[26]});
         }
      }
      // HashMap iteration order is not fixed, so the counts are sorted before comparing.
      triangleCounts.sort(null);
      assertEquals(List.of(1, 6), triangleCounts);
   }

   private static float[] color(int vertices, float r, float g, float b)
   {
      float[] colors = new float[vertices * 3];
      for (int i = 0; i < vertices; i++) {
         colors[i * 3] = r;
         colors[i * 3 + 1] = g;
         colors[i * 3 + 2] = b;
      }
      return colors;
   }

   /**
    * Views a range by absolute offset in the backing array, ignoring the buffer's position, in
    * little-endian order. The slice's own positions start at zero.
    */
   private static ByteBuffer slice(ByteBuffer buffer, int offset, int length)
   {
      return ByteBuffer.wrap(buffer.array(), buffer.arrayOffset() + offset, length).slice().order(ByteOrder.LITTLE_ENDIAN);
   }

   /**
    * Uses absolute reads, so the buffer's position does not move.
    */
   private static String hex(ByteBuffer buffer, int offset, int length)
   {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < length; i++) {
         sb.append(String.format("%02x", buffer.get(offset + i)));
      }
      return sb.toString();
   }

   /**
    * setInput takes the buffer's bytes from its position to its limit, and inflation runs until
    * the zlib stream reports it has finished.
    */
   private static byte[] inflate(ByteBuffer compressed) throws Exception
   {
      Inflater inflater = new Inflater();
      inflater.setInput(compressed);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      while (!inflater.finished()) {
         out.write(buffer, 0, inflater.inflate(buffer));
      }
      return out.toByteArray();
   }
}
