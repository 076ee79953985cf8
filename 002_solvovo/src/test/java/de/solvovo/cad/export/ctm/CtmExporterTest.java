/*
 * Checks CtmExporter by decoding its output with Ctm, a small reader for OpenCTM files packed with
 * the MG2 method. scene builds an ExportScene from two triangle MeshBuffers through ListImporter;
 * an export writes .ctm files below the target folder, a models.js that maps each file to a model
 * name, and for per-layer export a productstructure.json. Each decoded file is compared with the
 * IndexedFaceSet of its layer: triangles as sets of positions rounded to 1/100, so vertex and
 * triangle order may differ, and normals and colours paired by position within tolerances that
 * allow for quantisation.
 */
package de.solvovo.cad.export.ctm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.solvovo.cad.render.buffer.ListImporter;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.scene.ExportScene;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tukaani.xz.LZMAInputStream;

class CtmExporterTest
{
   @TempDir
   Path dir;

   @Test
   void writesOneCtmFilePerLayerThatReadsBackToTheSceneGeometry() throws Exception
   {
      ExportScene scene = scene();

      new CtmExporter().exportFile(dir.resolve("model").toString(), scene, null);

      Map<String, String> files = models(dir.resolve("model"));
      // One file per layer, and the model names are the two layer names.
      assertEquals(Set.of("Layer A", "Layer B"), new HashSet<>(files.values()));
      for (Map.Entry<String, String> file : files.entrySet()) {
         // File names in models.js are relative to dir, as in merged/1.ctm.
         Ctm ctm = Ctm.read(dir.resolve(file.getKey()));
         assertEquals("MG2", ctm.method);
         assertSameGeometry(faces(layer(scene, file.getValue())), ctm);
      }
      String structure = Files.readString(dir.resolve("model/productstructure.json"));
      assertTrue(structure.contains("\"title\": \"Layer A\"") && structure.contains("\"title\": \"Layer B\""), structure);
   }

   @Test
   void mergedExportWritesOneCtmFileWithTheTrianglesOfAllLayers() throws Exception
   {
      ExportScene scene = scene();

      new CtmExporter().export(dir.resolve("merged").toString(), scene, null, true);

      // The merged export names its single file 1 and its model 1.
      assertEquals(Map.of("merged/1.ctm", "1"), models(dir.resolve("merged")));
      Ctm ctm = Ctm.read(dir.resolve("merged/1.ctm"));
      assertEquals("MG2", ctm.method);
      Set<List<Long>> expected = triangles(faces(layer(scene, "Layer A")));
      expected.addAll(triangles(faces(layer(scene, "Layer B"))));
      // The merged file must hold exactly the union of both layers' triangles.
      assertEquals(expected, triangles(ctm.vertices, ctm.indices));
   }

   @Test
   void refusesACompressionTypeThatIsNotOffered()
   {
      CtmExporter exporter = new CtmExporter();
      exporter.setCompressionType("MG1");

      // LZMA is refused with an exception and the earlier MG1 setting stays.
      assertThrows(RuntimeException.class, () -> exporter.setCompressionType("LZMA"));
      assertEquals("MG1", exporter.getCompressionType());
   }

   /**
    * Layer A: a quad of two triangles and a third one, with given normals off the smooth ones (one
    * facing away); layer B: one triangle with generated normals.
    */
   private static ExportScene scene() throws Exception
   {
      // Four corners of the unit square at z 0 and an apex at (0.5, 0.5, 1); the indices give
      // triangles 0-1-2 and 0-2-3 for the square and 1-2-4 up to the apex.
      double[] a = {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0, 0.5, 0.5, 1};
      float[] normalsA = {0, 0, 1, 0.6f, 0, 0.8f, 0, 0.6f, 0.8f, 0, 0.6f, -0.8f, 0.48f, 0.6f, 0.64f};
      double[] b = {2, 0, 0, 3, 0, 0, 2, 1, 0.5};
      // Layer B has null normals, so its normals are generated; the extremes given to ListImporter
      // span both layers.
      return new ExportScene(new ListImporter(new double[][] {{0, 0, 0}, {3, 1, 1}}, new java.util.ArrayList(),
            new MeshBuffer(a, new int[] {0, 1, 2, 0, 2, 3, 1, 2, 4}, new float[] {1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0},
                  normalsA, "Layer A", MeshBuffer.TYPE_TRIANGLES),
            new MeshBuffer(b, new int[] {0, 1, 2}, new float[] {0, 0.5f, 1, 0, 0.5f, 1, 0, 0.5f, 1}, null, "Layer B",
                  MeshBuffer.TYPE_TRIANGLES)), "model");
   }

   private static SceneGraphComponent layer(ExportScene scene, String name)
   {
      for (SceneGraphComponent layer : scene.getRoot().getChildComponents()) {
         if (layer.getName().endsWith(name)) {
            return layer;
         }
      }
      throw new AssertionError("no layer " + name);
   }

   private static IndexedFaceSet faces(SceneGraphComponent layer)
   {
      // The face geometry is read from the third child component of the layer.
      return (IndexedFaceSet) layer.getChildComponent(2).getGeometry();
   }

   /** Same triangles (vertex order and triangle order may change), and the same normal and colour at each vertex. */
   private static void assertSameGeometry(IndexedFaceSet faces, Ctm ctm)
   {
      double[] vertices = faces.getVertexAttributes(Attribute.COORDINATES).toDoubleArray(null);
      double[] normals = faces.getVertexAttributes(Attribute.NORMALS).toDoubleArray(null);
      double[] colors = faces.getVertexAttributes(Attribute.COLORS).toDoubleArray(null);
      // Equal lengths mean the CTM file kept the vertex count, with no vertex added or merged.
      assertEquals(vertices.length, ctm.vertices.length);
      assertEquals(triangles(faces), triangles(ctm.vertices, ctm.indices));

      // Vertices are paired by rounded position, which requires that no two vertices of a layer
      // share one.
      Map<List<Long>, Integer> byPosition = new HashMap<>();
      for (int i = 0; i < vertices.length / 3; i++) {
         byPosition.put(key(vertices, i), i);
      }
      for (int i = 0; i < ctm.vertices.length / 3; i++) {
         int j = byPosition.get(key(ctm.vertices, i));
         for (int c = 0; c < 3; c++) {
            // Normals come back quantised, hence 0.03; colours are stored as RGBA with a stride of
            // 4 and checked to one step of 1/256.
            assertEquals(normals[j * 3 + c], ctm.normals[i * 3 + c], 0.03, "normal");
            assertEquals(colors[j * 3 + c], ctm.colors[i * 4 + c], 1.0 / 256, "colour");
         }
         assertEquals(1, ctm.colors[i * 4 + 3], 1.0 / 256, "alpha");
      }
   }

   private static Set<List<Long>> triangles(IndexedFaceSet faces)
   {
      return triangles(faces.getVertexAttributes(Attribute.COORDINATES).toDoubleArray(null),
            faces.getFaceAttributes(Attribute.INDICES).toIntArray(null));
   }

   /** Each triangle as its three positions (to 1/100), rotated to start at the smallest; winding kept. */
   private static Set<List<Long>> triangles(Object vertices, int[] indices)
   {
      // Accepts float arrays from the CTM reader and double arrays from jReality.
      double[] v = vertices instanceof float[] ? toDouble((float[]) vertices) : (double[]) vertices;
      Set<List<Long>> result = new HashSet<>();
      for (int t = 0; t < indices.length; t += 3) {
         List<List<Long>> corners = List.of(key(v, indices[t]), key(v, indices[t + 1]), key(v, indices[t + 2]));
         // Picks the corner whose key string sorts first and lists the corners cyclically from
         // there: (B, A, C) with A first becomes (A, C, B), so the start corner does not matter
         // but a flipped winding does.
         int first = 0;
         for (int c = 1; c < 3; c++) {
            if (corners.get(c).toString().compareTo(corners.get(first).toString()) < 0) {
               first = c;
            }
         }
         List<Long> triangle = new java.util.ArrayList<>();
         for (int c = 0; c < 3; c++) {
            triangle.addAll(corners.get((first + c) % 3));
         }
         result.add(triangle);
      }
      return result;
   }

   private static List<Long> key(Object vertices, int i)
   {
      double[] v = vertices instanceof float[] ? toDouble((float[]) vertices) : (double[]) vertices;
      // Rounding to hundredths makes 0.4999 and 0.5 the same key, 50, absorbing the small error of
      // the CTM precision.
      return List.of(Math.round(v[i * 3] * 100), Math.round(v[i * 3 + 1] * 100), Math.round(v[i * 3 + 2] * 100));
   }

   private static double[] toDouble(float[] values)
   {
      double[] result = new double[values.length];
      for (int i = 0; i < values.length; i++) {
         result[i] = values[i];
      }
      return result;
   }

   /** models.js: file name -> model name. */
   private static Map<String, String> models(Path folder) throws IOException
   {
      Map<String, String> models = new HashMap<>();
      // Each 'file':'name' pair in the text is one entry.
      Matcher m = Pattern.compile("'([^']+)':'([^']*)'").matcher(Files.readString(folder.resolve("models.js")));
      while (m.find()) {
         models.put(m.group(1), m.group(2));
      }
      return models;
   }

   /** A small OpenCTM (format version 5) reader for the MG2 method, from the format specification. */
   private static final class Ctm
   {
      String method;
      float[] vertices;
      float[] normals;
      int[] indices;
      float[] colors;

      static Ctm read(Path file) throws IOException
      {
         ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(file)).order(ByteOrder.LITTLE_ENDIAN);
         // The header holds magic, format version 5, method, vertex and triangle counts, UV map
         // count, attribute map count, flags and a comment.
         assertEquals("OCTM", fourCC(in));
         assertEquals(5, in.getInt());
         Ctm ctm = new Ctm();
         ctm.method = fourCC(in).trim();
         int vertexCount = in.getInt();
         int triangleCount = in.getInt();
         assertEquals(0, in.getInt());            // UV maps
         assertEquals(1, in.getInt());            // attribute maps: the colours
         assertEquals(1, in.getInt());            // flags: normals
         string(in);                              // comment
         float[] min = new float[3], size = new float[3];
         int[] division = new int[3];
         // The MG2 header gives vertex and normal precision, the bounding box minimum and maximum
         // and the grid divisions per axis, from which each cell size follows.
         assertEquals("MG2H", fourCC(in));
         float vertexPrecision = in.getFloat();
         float normalPrecision = in.getFloat();
         float[] max = new float[3];
         for (int i = 0; i < 3; i++) min[i] = in.getFloat();
         for (int i = 0; i < 3; i++) max[i] = in.getFloat();
         for (int i = 0; i < 3; i++) {
            division[i] = in.getInt();
            size[i] = (max[i] - min[i]) / division[i];
         }
         assertEquals("VERT", fourCC(in));
         // Positions are stored as integer steps of vertexPrecision within their grid cell.
         int[] ints = unpack(in, vertexCount, 3, false);
         assertEquals("GIDX", fourCC(in));
         // Grid cell indices are stored as differences from the previous vertex and restored by a
         // running sum.
         int[] grid = unpack(in, vertexCount, 1, false);
         ctm.vertices = new float[vertexCount * 3];
         int previousX = 0;
         for (int i = 0; i < vertexCount; i++) {
            if (i > 0) grid[i] += grid[i - 1];
            // In the same cell as the previous vertex, x is a difference from that vertex's x; y
            // and z are plain offsets in the cell.
            int x = ints[i * 3] + (i > 0 && grid[i] == grid[i - 1] ? previousX : 0);
            // The cell index splits per axis: with divisions 4, 3, 2, index 17 gives 17 % 4 = 1,
            // 17 / 4 % 3 = 1 and 17 / 12 = 1.
            int[] box = {grid[i] % division[0], grid[i] / division[0] % division[1], grid[i] / (division[0] * division[1])};
            int[] local = {x, ints[i * 3 + 1], ints[i * 3 + 2]};
            for (int c = 0; c < 3; c++) {
               // Position is precision times the integer offset, plus the cell's offset, plus the
               // box minimum.
               ctm.vertices[i * 3 + c] = vertexPrecision * local[c] + box[c] * size[c] + min[c];
            }
            previousX = x;
         }
         assertEquals("INDX", fourCC(in));
         ctm.indices = restoreIndices(unpack(in, triangleCount, 3, false));
         assertEquals("NORM", fourCC(in));
         // Normals are stored relative to smooth normals, so they need the decoded vertices and
         // indices first.
         ctm.normals = restoreNormals(unpack(in, vertexCount, 3, false), normalPrecision, ctm.vertices, ctm.indices);
         assertEquals("ATTR", fourCC(in));
         assertEquals("Color", string(in));
         float precision = in.getFloat();
         // Colours are signed differences per channel from the previous vertex.
         int[] deltas = unpack(in, vertexCount, 4, true);
         ctm.colors = new float[deltas.length];
         for (int i = 0; i < deltas.length; i++) {
            // With a stride of 4 each channel adds the same channel of the vertex before.
            if (i >= 4) deltas[i] += deltas[i - 4];
            ctm.colors[i] = deltas[i] * precision;
         }
         // The whole file must be consumed, so an extra or missing block fails.
         assertEquals(0, in.remaining());
         return ctm;
      }

      /**
       * Undoes the MG2 index differences in place: the first index adds the previous triangle's
       * first, the third adds its own first, and the second adds the previous second when both
       * triangles share the first index, else its own first. Stored (0,1,2) then (0,1,3) give
       * (0,1,2) and (0,2,3).
       */
      private static int[] restoreIndices(int[] d)
      {
         for (int t = 0; t < d.length / 3; t++) {
            if (t > 0) d[t * 3] += d[(t - 1) * 3];
            d[t * 3 + 2] += d[t * 3];
            d[t * 3 + 1] += t > 0 && d[t * 3] == d[(t - 1) * 3] ? d[(t - 1) * 3 + 1] : d[t * 3];
         }
         return d;
      }

      /** (magnitude, phi, theta) around the smooth normal, in the basis the format defines. */
      private static float[] restoreNormals(int[] n, float precision, float[] v, int[] indices)
      {
         // Each vertex sums the unit face normals of the triangles around it.
         float[] smooth = new float[v.length];
         for (int t = 0; t < indices.length; t += 3) {
            int a = indices[t] * 3, b = indices[t + 1] * 3, c = indices[t + 2] * 3;
            float[] e1 = {v[b] - v[a], v[b + 1] - v[a + 1], v[b + 2] - v[a + 2]};
            float[] e2 = {v[c] - v[a], v[c + 1] - v[a + 1], v[c + 2] - v[a + 2]};
            float[] cross = normalize(new float[] {e1[1] * e2[2] - e1[2] * e2[1], e1[2] * e2[0] - e1[0] * e2[2], e1[0] * e2[1] - e1[1] * e2[0]});
            for (int corner : new int[] {a, b, c}) {
               for (int i = 0; i < 3; i++) smooth[corner + i] += cross[i];
            }
         }
         float[] normals = new float[v.length];
         // Each vertex builds a basis with z along its smooth normal.
         for (int i = 0; i < v.length / 3; i++) {
            float[] z = normalize(new float[] {smooth[i * 3], smooth[i * 3 + 1], smooth[i * 3 + 2]});
            float[] x = {-z[1], z[0] - z[2], z[1]};
            // x = (-z1, z0 - z2, z1) has first and third components equal up to sign, so 2·x0² +
            // x1² is its squared length.
            float length = (float) Math.sqrt(2 * x[0] * x[0] + x[1] * x[1]);
            if (length > 1e-20f) for (int k = 0; k < 3; k++) x[k] /= length;
            float[] y = {z[1] * x[2] - z[2] * x[1], z[2] * x[0] - z[0] * x[2], z[0] * x[1] - z[1] * x[0]};
            int intPhi = n[i * 3 + 1];
            // phi is quantised in steps of precision · π/2.
            double phi = intPhi * (0.5 * Math.PI) * precision;
            // theta steps are π/2 for intPhi up to 4 and 2π / intPhi beyond; at intPhi 0 the
            // direction is the pole, where theta has no effect.
            double thetaScale = intPhi == 0 ? 0 : intPhi <= 4 ? Math.PI / 2 : 2 * Math.PI / intPhi;
            double theta = n[i * 3 + 2] * thetaScale - Math.PI;
            double[] local = {Math.sin(phi) * Math.cos(theta), Math.sin(phi) * Math.sin(theta), Math.cos(phi)};
            for (int k = 0; k < 3; k++) {
               // The local direction is rotated into the basis and scaled by the stored magnitude.
               normals[i * 3 + k] = (float) ((x[k] * local[0] + y[k] * local[1] + z[k] * local[2]) * n[i * 3] * precision);
            }
         }
         return normals;
      }

      private static float[] normalize(float[] n)
      {
         float length = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
         // A near-zero vector is left as it is rather than divided by zero.
         float scale = length > 1e-10f ? 1 / length : 1;
         return new float[] {n[0] * scale, n[1] * scale, n[2] * scale};
      }

      /** Packed data: I32 size, 5 LZMA props bytes, LZMA data; byte planes (high first), element interleaved. */
      private static int[] unpack(ByteBuffer in, int count, int size, boolean signed) throws IOException
      {
         // A packed block starts with its packed size, one LZMA properties byte and a 32-bit
         // dictionary size.
         int packedSize = in.getInt();
         byte props = in.get();
         int dictionary = in.getInt();
         // Each value takes four bytes, so count · size · 4 bytes unpack.
         byte[] planes = new byte[count * size * 4];
         LZMAInputStream lzma = new LZMAInputStream(new java.io.ByteArrayInputStream(in.array(), in.position(), packedSize),
               planes.length, props, dictionary);
         new DataInputStream(lzma).readFully(planes);
         // The LZMA stream reads straight from the buffer's array, so the buffer position is moved
         // past the block by hand.
         in.position(in.position() + packedSize);
         int n = count * size;
         int[] values = new int[n];
         for (int i = 0; i < count; i++) {
            for (int k = 0; k < size; k++) {
               // Component k of all elements is stored together, each byte plane lies n further,
               // and the first plane holds the highest byte.
               int j = i + k * count;
               int x = (planes[j] & 0xff) << 24 | (planes[j + n] & 0xff) << 16 | (planes[j + 2 * n] & 0xff) << 8 | (planes[j + 3 * n] & 0xff);
               // Signed values map odd codes to negatives: 1 gives -1, 3 gives -2, 4 gives 2.
               values[i * size + k] = signed ? ((x & 1) != 0 ? -((x >>> 1) + 1) : x >>> 1) : x;
            }
         }
         return values;
      }

      private static String fourCC(ByteBuffer in)
      {
         byte[] code = new byte[4];
         in.get(code);
         // Padding NUL bytes are removed, so a code shorter than four letters compares as plain
         // text.
         return new String(code, StandardCharsets.US_ASCII).replace("\0", "");
      }

      private static String string(ByteBuffer in)
      {
         // A string is a 32-bit length followed by that many UTF-8 bytes.
         byte[] text = new byte[in.getInt()];
         in.get(text);
         return new String(text, StandardCharsets.UTF_8);
      }
   }
}
