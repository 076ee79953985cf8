package de.solvovo.cad.dex.cadimport.jt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.scene.JtMetadata;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JTImporterImplementationTest
{
  @TempDir
  Path dir;

  @Test
  void readsBackWhatTheJtExporterWrote() throws Exception
  {
    Path file = JtSample.write(dir, "model.jt");

    JTImporterImplementation importer = new JTImporterImplementation();
    importer.importFile(file.toString(), null);

    Map<String, MeshBuffer> byName = new HashMap<>();
    for (Object o : importer.getEntities()) {
      MeshBuffer m = (MeshBuffer) o;
      assertEquals(MeshBuffer.TYPE_TRIANGLES, m.getType());
      byName.put(m.getName(), m);
    }
    // two layers are two roots, so both go below "VirtualRootNode"
    assertEquals(2, byName.size(), byName.keySet().toString());
    MeshBuffer a = byName.get("VirtualRootNode\nLayer A");
    MeshBuffer b = byName.get("VirtualRootNode\nLayer B");
    assertEquals(JtSample.corners(JtSample.SQUARE, JtSample.SQUARE_INDICES), JtSample.corners(a.getVertices()));
    assertEquals(JtSample.corners(JtSample.TRIANGLE), JtSample.corners(b.getVertices()));
    assertEquals(18, a.getColors().length);
    for (int i = 0; i < a.getColors().length; i += 3) {
      assertArrayEquals(new float[] {1, 0, 0}, new float[] {a.getColors()[i], a.getColors()[i + 1], a.getColors()[i + 2]});
    }
    assertArrayEquals(new float[] {0, 0, 1, 0, 0, 1, 0, 0, 1}, b.getColors());

    assertEquals(Map.of("VirtualRootNode\nLayer A", Boolean.TRUE, "VirtualRootNode\nLayer B", Boolean.TRUE), importer.getLayerMetaData());
    assertArrayEquals(new double[][] {{0, 0, 0}, {3, 1, 2}}, importer.getExtremeValues());
    assertTrue(contains(importer.getImportInformation(), "Version", "8.1"));
    assertTrue(contains(importer.getImportInformation(), "Number of faces", "3"));
    assertTrue(contains(importer.getAdditionalModelInformation(), "Name", "model"));
    assertTrue(importer.getUnsupportedEntities().isEmpty(), importer.getUnsupportedEntities().toString());
  }

  @Test
  void oneRootKeepsItsNameAndTheTreeCarriesTheNames() throws Exception
  {
    Path file = JtSample.write(dir, "single.jt", JtSample.triangle());
    JTImporterImplementation importer = new JTImporterImplementation();
    importer.importFile(file.toString(), null);

    List entities = importer.getEntities();
    assertEquals(1, entities.size());
    assertEquals("Layer B", ((MeshBuffer) entities.get(0)).getName());

    // file root (the partition, named after the file) -> group -> layer node -> shape node
    BaseElement root = importer.getRootNode();
    assertEquals("single", root.getName());
    BaseElement layer = (BaseElement) ((BaseElement) root.getChildren().get(0)).getChildren().get(0);
    assertEquals("Layer B", layer.getName());
    JtMetadata meta = importer.getMetaDataRootNode();
    assertEquals("single", meta.getName());
    assertEquals("single", meta.getProperties().get("JT_PROP_NAME"));
    assertEquals("Layer B", meta.getChild(0).getChild(0).getName());
  }

  @Test
  void readsPolylineAndPointSetShapes() throws Exception
  {
    // the same shape data under the element types of a polyline set and of a point set
    byte[] triStrip = {(byte) 0xab, 0x10, (byte) 0xdd, 0x10, (byte) 0xc8, 0x2a, (byte) 0xd1, 0x11};
    byte[] polyline = {(byte) 0xa1, 0x10, (byte) 0xdd, 0x10, (byte) 0xc8, 0x2a, (byte) 0xd1, 0x11};
    byte[] pointSet = {0x16, 0x47, 0x13, (byte) 0x98, 0x11, 0x00, 0x18, 0x08, 0x19, (byte) 0x98, 0x08, 0x00, 0x09, (byte) 0x83, 0x5d, 0x5a};
    byte[] jt = Files.readAllBytes(JtSample.write(dir, "shape.jt", JtSample.triangle()));
    int at = indexOf(jt, triStrip);

    System.arraycopy(polyline, 0, jt, at, polyline.length);
    MeshBuffer lines = only(Files.write(dir.resolve("lines.jt"), jt));
    assertEquals(MeshBuffer.TYPE_LINES, lines.getType());
    assertEquals("2.0,0.0,2.0 3.0,0.0,2.0 3.0,0.0,2.0 2.0,1.0,2.0", JtSample.corners(lines.getVertices()));
    assertEquals(12, lines.getColors().length);

    System.arraycopy(pointSet, 0, jt, at, pointSet.length);
    MeshBuffer points = only(Files.write(dir.resolve("points.jt"), jt));
    assertEquals(MeshBuffer.TYPE_POINTS, points.getType());
    assertEquals(JtSample.corners(JtSample.TRIANGLE), JtSample.corners(points.getVertices()));
    assertArrayEquals(new float[] {0, 0, 1, 0, 0, 1, 0, 0, 1}, points.getColors());
  }

  private static MeshBuffer only(Path file) throws Exception
  {
    JTImporterImplementation importer = new JTImporterImplementation();
    importer.importFile(file.toString(), null);
    List entities = importer.getEntities();
    assertEquals(1, entities.size());
    return (MeshBuffer) entities.get(0);
  }

  private static int indexOf(byte[] data, byte[] part)
  {
    outer:
    for (int i = 0; i + part.length <= data.length; i++) {
      for (int j = 0; j < part.length; j++) {
        if (data[i + j] != part[j]) {
          continue outer;
        }
      }
      return i;
    }
    throw new AssertionError("not found");
  }

  @Test
  void refusesMissingEmptyAndNonJtFiles() throws Exception
  {
    JTImporterImplementation importer = new JTImporterImplementation();
    Exception missing = assertThrows(Exception.class, () -> importer.importFile(dir.resolve("none.jt").toString(), null));
    assertTrue(missing.getMessage().contains("doesn't exists or is empty"), missing.getMessage());

    Path empty = Files.createFile(dir.resolve("empty.jt"));
    Exception none = assertThrows(Exception.class, () -> importer.importFile(empty.toString(), null));
    assertTrue(none.getMessage().contains("doesn't exists or is empty"), none.getMessage());

    Path text = Files.writeString(dir.resolve("text.jt"), "solid cube\n".repeat(20));
    Exception notJt = assertThrows(Exception.class, () -> importer.importFile(text.toString(), null));
    assertTrue(notJt.getMessage().contains("is not a JT file"), notJt.getMessage());
  }

  private static boolean contains(List rows, String key, String value)
  {
    for (Object row : rows) {
      String[] r = (String[]) row;
      if (r[0].equals(key) && r[1].equals(value)) {
        return true;
      }
    }
    return false;
  }
}
