/*
 * End-to-end tests that write JT files through JtSample, sometimes patch their bytes, and import
 * them with JTImporterImplementation. They check the mesh buffers, names, trees, flags and
 * information rows the importer reports. Patching goes through editSceneGraph, which inflates the
 * segment named by the first table of contents entry and splits it into graph elements. It hands
 * those elements to a test that rewrites or adds them with the two element helpers, then deflates
 * the result into a new segment appended to the file. root and find turn node names into object
 * ids for that editing, while names, corners and only summarise an import.
 */
package de.solvovo.cad.dex.cadimport.jt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.scene.JtMetadata;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JTImporterImplementationTest
{
  /**
   * JUnit gives each test a fresh directory; editSceneGraph writes its edited copies there too.
   */
  @TempDir
  Path dir;

  @Test
  void readsBackWhatTheJtExporterWrote() throws Exception
  {
    Path file = JtSample.write(dir, "model.jt");

    JTImporterImplementation importer = new JTImporterImplementation();
    importer.importFile(file.toString(), null);

    Map<String, MeshBuffer> byName = new HashMap<>();
    // Every entity is cast to MeshBuffer and must be triangles; keying by name lets the checks
    // below ignore entity order.
    for (Object o : importer.getEntities()) {
      MeshBuffer m = (MeshBuffer) o;
      assertEquals(MeshBuffer.TYPE_TRIANGLES, m.getType());
      byName.put(m.getName(), m);
    }
    // two layers are two roots, so both go below "VirtualRootNode"
    assertEquals(2, byName.size(), byName.keySet().toString());
    // Names carry the node path joined by a newline, so with two roots both get the virtual root's
    // name in front.
    MeshBuffer a = byName.get("VirtualRootNode\nLayer A");
    MeshBuffer b = byName.get("VirtualRootNode\nLayer B");
    // The importer returns unindexed triangle corners, so the expected side expands SQUARE through
    // SQUARE_INDICES: two triangles, six corners.
    assertEquals(JtSample.corners(JtSample.SQUARE, JtSample.SQUARE_INDICES), JtSample.corners(a.getVertices()));
    assertEquals(JtSample.corners(JtSample.TRIANGLE), JtSample.corners(b.getVertices()));
    // Six corners with three colour components each give 18 floats, and each triple must be the
    // square's red.
    assertEquals(18, a.getColors().length);
    for (int i = 0; i < a.getColors().length; i += 3) {
      assertArrayEquals(new float[] {1, 0, 0}, new float[] {a.getColors()[i], a.getColors()[i + 1], a.getColors()[i + 2]});
    }
    assertArrayEquals(new float[] {0, 0, 1, 0, 0, 1, 0, 0, 1}, b.getColors());

    assertEquals(Map.of("VirtualRootNode\nLayer A", Boolean.TRUE, "VirtualRootNode\nLayer B", Boolean.TRUE), importer.getLayerMetaData());
    // These are the bounds JtSample gives ListImporter, (0,0,0) and (3,1,2), read back unchanged.
    assertArrayEquals(new double[][] {{0, 0, 0}, {3, 1, 2}}, importer.getExtremeValues());
    assertTrue(contains(importer.getImportInformation(), "Version", "8.1"));
    // Three faces: the square's two triangles plus the single triangle.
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
    // With one root no virtual root is put in front, so the entity name is just the layer name.
    assertEquals("Layer B", ((MeshBuffer) entities.get(0)).getName());

    // file root (the partition, named after the file) -> group -> layer node -> shape node
    BaseElement root = importer.getRootNode();
    // The root takes the file name without its .jt extension.
    assertEquals("single", root.getName());
    // Two hops through first children: root to group, group to the layer node.
    BaseElement layer = (BaseElement) ((BaseElement) root.getChildren().get(0)).getChildren().get(0);
    assertEquals("Layer B", layer.getName());
    JtMetadata meta = importer.getMetaDataRootNode();
    assertEquals("single", meta.getName());
    // The metadata tree mirrors the node tree and also holds the name under JT_PROP_NAME.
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
    // The search runs over the raw file bytes, so the pattern must lie in an uncompressed part;
    // overwriting in place keeps the file length and every offset as they were.
    int at = indexOf(jt, triStrip);

    System.arraycopy(polyline, 0, jt, at, polyline.length);
    // Files.write returns the path, so each patched copy is written and imported in one step.
    MeshBuffer lines = only(Files.write(dir.resolve("lines.jt"), jt));
    assertEquals(MeshBuffer.TYPE_LINES, lines.getType());
    // Three corners become two segments sharing the middle corner, (2,0,2)-(3,0,2) and
    // (3,0,2)-(2,1,2): four vertices and so 12 colour floats.
    assertEquals("2.0,0.0,2.0 3.0,0.0,2.0 3.0,0.0,2.0 2.0,1.0,2.0", JtSample.corners(lines.getVertices()));
    assertEquals(12, lines.getColors().length);

    // The 16-byte point-set pattern overwrites the 8 bytes written above and the 8 bytes after
    // them in the same buffer.
    System.arraycopy(pointSet, 0, jt, at, pointSet.length);
    MeshBuffer points = only(Files.write(dir.resolve("points.jt"), jt));
    assertEquals(MeshBuffer.TYPE_POINTS, points.getType());
    assertEquals(JtSample.corners(JtSample.TRIANGLE), JtSample.corners(points.getVertices()));
    assertArrayEquals(new float[] {0, 0, 1, 0, 0, 1, 0, 0, 1}, points.getColors());
  }

  /**
   * Imports with a fresh importer, requires exactly one entity and returns it.
   */
  private static MeshBuffer only(Path file) throws Exception
  {
    JTImporterImplementation importer = new JTImporterImplementation();
    importer.importFile(file.toString(), null);
    List entities = importer.getEntities();
    assertEquals(1, entities.size());
    return (MeshBuffer) entities.get(0);
  }

  /**
   * Returns the first start index where part matches byte for byte; the bound stops before part
   * would run past the end, and an absent pattern fails the test.
   */
  private static int indexOf(byte[] data, byte[] part)
  {
    outer:
    for (int i = 0; i + part.length <= data.length; i++) {
      for (int j = 0; j < part.length; j++) {
        if (data[i + j] != part[j]) {
          // A mismatch moves straight on to the next start position.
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
    // A missing path and a zero-length file are reported with the same message.
    assertTrue(missing.getMessage().contains("doesn't exists or is empty"), missing.getMessage());

    Path empty = Files.createFile(dir.resolve("empty.jt"));
    Exception none = assertThrows(Exception.class, () -> importer.importFile(empty.toString(), null));
    assertTrue(none.getMessage().contains("doesn't exists or is empty"), none.getMessage());

    // 220 bytes of text are not empty, so the import fails on the JT check instead.
    Path text = Files.writeString(dir.resolve("text.jt"), "solid cube\n".repeat(20));
    Exception notJt = assertThrows(Exception.class, () -> importer.importFile(text.toString(), null));
    assertTrue(notJt.getMessage().contains("is not a JT file"), notJt.getMessage());
  }

  @Test
  void typeOnlyReadsTheHeaderAndNoGeometry() throws Exception
  {
    // FLAG_TYPEONLY is given to the constructor; the version row is still reported while no
    // entities are built.
    JTImporterImplementation importer = new JTImporterImplementation(JTImporterImplementation.FLAG_TYPEONLY);
    importer.importFile(JtSample.write(dir, "model.jt").toString(), null);

    assertTrue(importer.getEntities().isEmpty());
    assertTrue(contains(importer.getImportInformation(), "Version", "8.1"));
  }

  @Test
  void hideFlagLeavesOutNodesMarkedIgnored() throws Exception
  {
    Path file = JtSample.write(dir, "model.jt");
    // The object id comes from a normal import and is then used to find the node's bytes in the
    // graph segment.
    int layerB = find(root(file), "Layer B").getObjectId();
    // node flags: the I32 after the object id (JT 8.1 has no version field)
    Path hidden = editSceneGraph(file, elements -> ByteBuffer.wrap(element(elements, layerB)).order(ByteOrder.LITTLE_ENDIAN).putInt(25, 1));

    // ByteBuffer.wrap shares the element's array, so putInt(25, 1) changes the list entry in
    // place. With the hide flag Layer B is left out, and with one root left Layer A loses the
    // virtual root prefix.
    assertEquals(Set.of("VirtualRootNode\nLayer A", "VirtualRootNode\nLayer B"), names(new JTImporterImplementation(), hidden));
    assertEquals(Set.of("Layer A"), names(new JTImporterImplementation(JTImporterImplementation.FLAG_HIDEDEACTIVATEDNODES), hidden));
  }

  @Test
  void lodLevelPicksOneChildOfARangeLodNode() throws Exception
  {
    Path file = JtSample.write(dir, "model.jt");
    // the node holding the two layer nodes becomes a range LOD node with the same children
    int group = ((BaseElement) root(file).getChildren().get(0)).getObjectId();
    Path lod = editSceneGraph(file, elements -> {
      byte[] node = element(elements, group);
      ByteBuffer data = ByteBuffer.wrap(node).order(ByteOrder.LITTLE_ENDIAN);
      // Node data starts at 21: object id, flags at 25, attribute count at 29, attribute ids, then
      // child count at 33 + 4 * attributes and the child ids.
      int attributes = data.getInt(29);
      // 16 bytes for id, flags and both counts, plus 4 per attribute and per child; with no
      // attributes and two children that is 16 + 0 + 8 = 24.
      int groupLength = 16 + 4 * attributes + 4 * data.getInt(33 + 4 * attributes);
      // group data, then empty range limits, the reserved I32, empty LOD ranges and the centre
      ByteBuffer range = ByteBuffer.allocate(groupLength + 12 + 12).order(ByteOrder.LITTLE_ENDIAN);
      range.put(node, 21, groupLength);
      // The new element keeps the object id and its place in the list, so the parent's child
      // reference still resolves; only the GUID becomes RANGE_LOD.
      elements.set(elements.indexOf(node), element(RANGE_LOD, range.array()));
    });

    JTImporterImplementation importer = new JTImporterImplementation();
    // The LOD level is set before importing; the test expects Layer A at LODMAX, Layer B at
    // LODMIN, and two LODs counted.
    importer.setLODLevel(JTImporterImplementation.FLAG_LODMAX);
    assertEquals(Set.of("Layer A"), names(importer, lod));
    assertTrue(contains(importer.getImportInformation(), "Number of LODs", "2"));
    importer.setLODLevel(JTImporterImplementation.FLAG_LODMIN);
    assertEquals(Set.of("Layer B"), names(importer, lod));
  }

  @Test
  void transformsAreAppliedUnlessSuppressed() throws Exception
  {
    Path file = JtSample.write(dir, "single.jt", JtSample.triangle());
    int layer = find(root(file), "Layer B").getObjectId();
    Path moved = editSceneGraph(file, elements -> {
      // a transform attribute (id 99) moving by x + 10, listed as the layer node's attribute
      ByteBuffer transform = ByteBuffer.allocate(26).order(ByteOrder.LITTLE_ENDIAN);
      // 26 bytes: object id 99, two zero I32s, a 16-bit value and the float offsets 10, 0, 0,
      // which is 4 + 4 + 4 + 2 + 12.
      transform.putInt(99).putInt(0).putInt(0).putShort((short) 0x000E).putFloat(10).putFloat(0).putFloat(0);
      byte[] node = element(elements, layer);
      // One I32 longer than the old node data, for the inserted attribute id.
      ByteBuffer data = ByteBuffer.allocate(node.length - 21 + 4).order(ByteOrder.LITTLE_ENDIAN);
      // object id, node flags, then one attribute id instead of none
      data.put(node, 21, 8).putInt(1).putInt(99).put(node, 33, node.length - 33);
      // Bytes 4 to 20 of the old element are its GUID, so the node keeps its element type.
      elements.set(elements.indexOf(node), element(Arrays.copyOfRange(node, 4, 20), data.array()));
      // Appended at the end of the list; the object id 99 only has to match the id now listed in
      // the node.
      elements.add(element(TRANSFORM, transform.array()));
    });

    // Each x moves by 10, for example (2,0,2) becomes (12,0,2).
    assertEquals("12.0,0.0,2.0 13.0,0.0,2.0 12.0,1.0,2.0", corners(new JTImporterImplementation(), moved));
    assertEquals(JtSample.corners(JtSample.TRIANGLE),
        corners(new JTImporterImplementation(JTImporterImplementation.FLAG_SUPPRESSTRANSFORMATIONS), moved));
  }

  @Test
  void partitionNodeNamingAnotherFileReadsThatFileBelowIt() throws Exception
  {
    // The part holds only the triangle and the assembly only the square, so a Layer B entity can
    // only come from reading part.jt.
    Path part = JtSample.write(dir, "part.jt", JtSample.triangle());
    Path file = JtSample.write(dir, "assembly.jt", JtSample.square());
    BaseElement root = root(file);
    int layer = find(root, "Layer A").getObjectId();
    Path assembly = editSceneGraph(file, elements -> {
      // a copy of the file's partition node as id 98, without children and naming part.jt
      byte[] partition = element(elements, root.getObjectId());
      ByteBuffer data = ByteBuffer.wrap(partition).order(ByteOrder.LITTLE_ENDIAN);
      // Offset of the name's I32 length: after the child ids comes one I32 at name - 4, then the
      // length and UTF-16 chars. With no attributes and one child it is 37 + 0 + 4 + 4 = 45.
      int name = 37 + 4 * data.getInt(29) + 4 * data.getInt(33 + 4 * data.getInt(29)) + 4;
      ByteBuffer copy = ByteBuffer.allocate(partition.length).order(ByteOrder.LITTLE_ENDIAN);
      // New data: id 98, zero flags, zero attribute and child counts, the I32 that preceded the
      // name, and 7, the character count of part.jt.
      copy.putInt(98).putInt(0).putInt(0).putInt(0).putInt(data.getInt(name - 4)).putInt(7);
      "part.jt".chars().forEach(c -> copy.putChar((char) c));
      // Copies what followed the old name, skipping its 4-byte length and 2 bytes per character.
      copy.put(partition, name + 4 + 2 * data.getInt(name), partition.length - name - 4 - 2 * data.getInt(name));
      // Arrays.copyOf trims the buffer to what was written; the GUID is the partition's own.
      elements.add(element(Arrays.copyOfRange(partition, 4, 20), Arrays.copyOf(copy.array(), copy.position())));
      // listed as the last child of the layer A node (no attributes, one child)
      byte[] node = element(elements, layer);
      // One I32 longer than before, for the added child id.
      ByteBuffer parent = ByteBuffer.allocate(node.length - 21 + 4).order(ByteOrder.LITTLE_ENDIAN);
      // Copies id, flags and attribute count (12 bytes), writes child count 2, keeps the existing
      // child id at 37, adds 98 and copies the rest from 41; the offsets assume no attributes and
      // one child.
      parent.put(node, 21, 12).putInt(2).put(node, 37, 4).putInt(98).put(node, 41, node.length - 41);
      elements.set(elements.indexOf(node), element(Arrays.copyOfRange(node, 4, 20), parent.array()));
    });

    JTImporterImplementation importer = new JTImporterImplementation();
    importer.importFile(assembly.toString(), null);
    Map<String, MeshBuffer> byName = new HashMap<>();
    for (Object o : importer.getEntities()) {
      byName.put(((MeshBuffer) o).getName(), (MeshBuffer) o);
    }
    // The part's triangle hangs below Layer A, so its name carries that node's path in front.
    assertEquals(Set.of("Layer A", "Layer A\nLayer B"), byName.keySet());
    assertEquals(JtSample.corners(JtSample.TRIANGLE), JtSample.corners(byName.get("Layer A\nLayer B").getVertices()));
    assertTrue(contains(importer.getImportInformation(), "Number of existing references", "1"));

    // moved to a repository folder the part is missing beside the file, found with the repository
    Path repository = Files.createDirectory(dir.resolve("repository"));
    // With the part moved away the reference beside the assembly fails and is counted as missing;
    // the test expects each import on the reused importer to report only that import's entities.
    Files.move(part, repository.resolve("part.jt"));
    assertEquals(Set.of("Layer A"), names(importer, assembly));
    assertTrue(contains(importer.getImportInformation(), "Number of missing references", "1"));
    // With the repository folder set, part.jt is found there and Layer B comes back.
    importer.setOptionalModelRepository(repository.toString());
    assertEquals(Set.of("Layer A", "Layer A\nLayer B"), names(importer, assembly));
  }

  /**
   * GUIDs given to the rebuilt range LOD node and to the added transform attribute element.
   */
  private static final byte[] RANGE_LOD = {0x4c, 0x10, (byte) 0xdd, 0x10, (byte) 0xc8, 0x2a, (byte) 0xd1, 0x11,
      (byte) 0x9b, 0x6b, 0x00, (byte) 0x80, (byte) 0xc7, (byte) 0xbb, 0x59, (byte) 0x97};
  private static final byte[] TRANSFORM = {(byte) 0x83, 0x10, (byte) 0xdd, 0x10, (byte) 0xc8, 0x2a, (byte) 0xd1, 0x11,
      (byte) 0x9b, 0x6b, 0x00, (byte) 0x80, (byte) 0xc7, (byte) 0xbb, 0x59, (byte) 0x97};

  private static BaseElement root(Path file) throws Exception
  {
    // Object ids taken from this tree are the ones stored in the same file's graph elements.
    JTImporterImplementation importer = new JTImporterImplementation();
    importer.importFile(file.toString(), null);
    return importer.getRootNode();
  }

  private static BaseElement find(BaseElement element, String name)
  {
    // Depth-first in child order, returning the first node with the name, or null when there is
    // none.
    if (name.equals(element.getName())) {
      return element;
    }
    for (Object child : element.getChildren()) {
      BaseElement found = find((BaseElement) child, name);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  private static Set<String> names(JTImporterImplementation importer, Path file) throws Exception
  {
    // A set drops order and duplicates, and the tests compare exact sets.
    importer.importFile(file.toString(), null);
    Set<String> names = new HashSet<>();
    for (Object o : importer.getEntities()) {
      names.add(((MeshBuffer) o).getName());
    }
    return names;
  }

  private static String corners(JTImporterImplementation importer, Path file) throws Exception
  {
    importer.importFile(file.toString(), null);
    // Only the first entity is used.
    return JtSample.corners(((MeshBuffer) importer.getEntities().get(0)).getVertices());
  }

  /** The graph element (I32 length, GUID, U8 base type, data) whose data starts with objectId. */
  private static byte[] element(List<byte[]> elements, int objectId)
  {
    // Matches the first element whose I32 at 21 equals the id; 21 = 4 length bytes + 16 GUID bytes
    // + 1 base type byte.
    for (byte[] e : elements) {
      if (ByteBuffer.wrap(e).order(ByteOrder.LITTLE_ENDIAN).getInt(21) == objectId) {
        return e;
      }
    }
    throw new AssertionError("no element " + objectId);
  }

  private static byte[] element(byte[] guid, byte[] data)
  {
    // The length field counts the GUID and base type byte (16 + 1 = 17) plus the data; the base
    // type is always 1.
    return ByteBuffer.allocate(21 + data.length).order(ByteOrder.LITTLE_ENDIAN).putInt(17 + data.length).put(guid).put((byte) 1).put(data).array();
  }

  /**
   * A copy of a file of 002's writer whose scene graph segment (the first, zlib compressed) has its
   * graph elements changed by edit; the changed segment is put at the end of the file and the
   * table of contents pointed to it.
   */
  private Path editSceneGraph(Path file, Consumer<List<byte[]>> edit) throws Exception
  {
    ByteBuffer jt = ByteBuffer.wrap(Files.readAllBytes(file)).order(ByteOrder.LITTLE_ENDIAN);
    // the first table of contents entry (after the count at 105): GUID, I32 offset, I32 length
    int offset = jt.getInt(125);
    Inflater inflater = new Inflater();
    // After the 24-byte segment header come the flag at +24, the compressed length at +28
    // (counting the type byte at +32), then data from +33, one byte shorter than that length.
    inflater.setInput(jt.array(), offset + 33, jt.getInt(offset + 28) - 1);
    ByteArrayOutputStream lsg = new ByteArrayOutputStream();
    byte[] chunk = new byte[4096];
    // Inflating may take several passes through the 4096-byte chunk.
    while (!inflater.finished()) {
      lsg.write(chunk, 0, inflater.inflate(chunk));
    }
    ByteBuffer graph = ByteBuffer.wrap(lsg.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
    List<byte[]> elements = new ArrayList<>();
    int at = 0;
    // up to the end-of-elements mark, an element with the GUID ffffffff-...
    while (graph.getInt(at + 4) != -1) {
      // Each element spans its I32 length plus the 4 bytes of that field.
      elements.add(Arrays.copyOfRange(graph.array(), at, at + 4 + graph.getInt(at)));
      at += 4 + graph.getInt(at);
    }
    edit.accept(elements);
    ByteArrayOutputStream changed = new ByteArrayOutputStream();
    for (byte[] e : elements) {
      changed.write(e);
    }
    // The end mark and everything after it are written back unchanged.
    changed.write(graph.array(), at, graph.limit() - at);

    Deflater deflater = new Deflater();
    deflater.setInput(changed.toByteArray());
    deflater.finish();
    ByteArrayOutputStream zlib = new ByteArrayOutputStream();
    while (!deflater.finished()) {
      zlib.write(chunk, 0, deflater.deflate(chunk));
    }
    // segment header (GUID, I32 type, I32 length), then compression flag 2, length, zlib type 2
    ByteBuffer segment = ByteBuffer.allocate(33 + zlib.size()).order(ByteOrder.LITTLE_ENDIAN);
    // GUID and type come from the old header (20 bytes); the length becomes the whole new segment,
    // and flag 2, length + 1 and type 2 are rebuilt as they were read.
    segment.put(jt.array(), offset, 20).putInt(segment.capacity()).putInt(2).putInt(zlib.size() + 1).put((byte) 2).put(zlib.toByteArray());
    // The segment is appended, so its offset is the old file length; the old segment stays in the
    // file but that entry no longer points to it.
    jt.putInt(125, jt.limit()).putInt(129, segment.capacity());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(jt.array());
    out.write(segment.array());
    // The edited- prefix leaves the source file untouched for later reads.
    return Files.write(dir.resolve("edited-" + file.getFileName()), out.toByteArray());
  }

  /**
   * Information rows are String[] pairs; true only for a row with exactly this key and value.
   */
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
