package de.solvovo.cad.dxf;

import de.solvovo.cad.dxf.reader.DxfImporter;
import de.solvovo.cad.render.buffer.MeshBuffer;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds small DXF files in the tests: pairs are given as group code, value, group code, value...
 */
public final class DxfTestFiles
{
   /** Layers WALLS (red, CONTINUOUS), HIDDEN (blue, DASHED: dash 1, gap 0.5) and PARTS (cyan). */
   public static final Object[] TABLES = {
         0, "SECTION", 2, "TABLES",
         0, "TABLE", 2, "LTYPE", 70, 2,
         0, "LTYPE", 2, "CONTINUOUS", 70, 0, 3, "Solid", 72, 65, 73, 0, 40, 0.0,
         0, "LTYPE", 2, "DASHED", 70, 0, 3, "__ __", 72, 65, 73, 2, 40, 1.5, 49, 1.0, 49, -0.5,
         0, "ENDTAB",
         0, "TABLE", 2, "LAYER", 70, 4,
         0, "LAYER", 2, "0", 70, 0, 62, 7, 6, "CONTINUOUS",
         0, "LAYER", 2, "WALLS", 70, 0, 62, 1, 6, "CONTINUOUS",
         0, "LAYER", 2, "HIDDEN", 70, 0, 62, 5, 6, "DASHED",
         0, "LAYER", 2, "PARTS", 70, 0, 62, 4, 6, "CONTINUOUS",
         0, "ENDTAB",
         0, "ENDSEC"};

   private DxfTestFiles()
   {
   }

   /** The given sections, then 0 EOF. */
   public static Object[] drawing(Object[]... sections)
   {
      List all = new ArrayList();
      for (Object[] section : sections)
         all.addAll(Arrays.asList(section));
      all.add(0);
      all.add("EOF");
      return all.toArray();
   }

   public static Object[] section(String name, Object... pairs)
   {
      List all = new ArrayList(Arrays.asList(0, "SECTION", 2, name));
      all.addAll(Arrays.asList(pairs));
      all.add(0);
      all.add("ENDSEC");
      return all.toArray();
   }

   /** TABLES, then an ENTITIES section holding the pairs. */
   public static Object[] entities(Object... pairs)
   {
      return drawing(TABLES, section("ENTITIES", pairs));
   }

   /** Group codes right-aligned in three columns, as AutoCAD writes them. */
   public static byte[] ascii(Object[] pairs)
   {
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < pairs.length; i += 2)
         text.append(String.format("%3d\r\n%s\r\n", pairs[i], pairs[i + 1]));
      return text.toString().getBytes(StandardCharsets.ISO_8859_1);
   }

   /**
    * Binary DXF: the sentinel, then each group code in two bytes (or one byte, 255 announcing a
    * two-byte code) and its value typed by the code's range.
    */
   public static byte[] binary(Object[] pairs, boolean oneByteCodes)
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.writeBytes("AutoCAD Binary DXF\r\n\u001a\0".getBytes(StandardCharsets.US_ASCII));
      for (int i = 0; i < pairs.length; i += 2)
      {
         int code = (Integer) pairs[i];
         if (oneByteCodes && code < 255)
            out.write(code);
         else
         {
            if (oneByteCodes)
               out.write(255);
            out.writeBytes(little(2).putShort((short) code).array());
         }

         Object value = pairs[i + 1];
         if ((code >= 10 && code <= 59) || (code >= 210 && code <= 239))
            out.writeBytes(little(8).putDouble(((Number) value).doubleValue()).array());
         else if (code >= 60 && code <= 79)
            out.writeBytes(little(2).putShort(((Number) value).shortValue()).array());
         else if (code >= 90 && code <= 99)
            out.writeBytes(little(4).putInt(((Number) value).intValue()).array());
         else if (code >= 290 && code <= 299)
            out.write(((Number) value).intValue());
         else
         {
            out.writeBytes(value.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(0);
         }
      }
      return out.toByteArray();
   }

   private static ByteBuffer little(int size)
   {
      return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
   }

   /** Writes the file and returns its path. */
   public static String write(Path dir, String name, byte[] content) throws Exception
   {
      return Files.write(dir.resolve(name), content).toString();
   }

   public static DxfImporter load(Path dir, String name, byte[] content) throws Exception
   {
      DxfImporter importer = new DxfImporter();
      importer.importFile(write(dir, name, content), null);
      return importer;
   }

   public static DxfImporter loadAscii(Path dir, Object[] pairs) throws Exception
   {
      return load(dir, "test.dxf", ascii(pairs));
   }

   /** The importer's entities on the layer (name without the root prefix) and of the type. */
   public static List<MeshBuffer> buffers(DxfImporter importer, String layer, byte type) throws Exception
   {
      List<MeshBuffer> found = new ArrayList<MeshBuffer>();
      for (Object entity : importer.getEntities())
      {
         MeshBuffer buffer = (MeshBuffer) entity;
         if (buffer.getName().equals("VirtualRootNode\n" + layer) && buffer.getType() == type)
            found.add(buffer);
      }
      return found;
   }

   /** All vertices of the buffers, as points {x, y, z}. */
   public static List<double[]> points(List<MeshBuffer> buffers)
   {
      List<double[]> points = new ArrayList<double[]>();
      for (MeshBuffer buffer : buffers)
      {
         double[] v = buffer.getVertices();
         for (int i = 0; i < v.length; i += 3)
            points.add(new double[] {v[i], v[i + 1], v[i + 2]});
      }
      return points;
   }
}
