/*
 * Builds BGF binary files byte by byte and imports them. The cases are a model with one object
 * holding a polyline and a triangle strip, a model with two levels of detail, and files the
 * importer must refuse. writeModel and the private builders nest each block behind a length prefix
 * from size, with numbers written little-endian by le and floats. The checks read both the
 * imported entities and the rows of additional model information.
 */
package de.solvovo.cad.dex.cadimport.bgf;

import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.scene.ExportScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class BGFImporterImplementationTest {

    @TempDir
    Path dir;

    @Test
    void importsLinesAndFacesOfOneObject() throws Exception {
        BGFImporterImplementation importer = new BGFImporterImplementation();
        importer.importFile(writeModel(dir.resolve("model.bgf")).toString(), null);

        List entities = importer.getEntities();
        // a polyline of 4 points gives 3 line entities, the strip of 4 vertices one entity of 2 triangles
        assertEquals(4, entities.size());
        // Entity 1 is the second polyline segment, from (4,0,0) to (4,3,0).
        MeshBuffer line = (MeshBuffer) entities.get(1);
        assertEquals(MeshBuffer.TYPE_LINES, line.getType());
        assertArrayEquals(new double[]{4, 0, 0, 4, 3, 0}, line.getVertices(), 1e-6);
        MeshBuffer faces = (MeshBuffer) entities.get(3);
        assertEquals(MeshBuffer.TYPE_TRIANGLES, faces.getType());
        assertEquals("0", faces.getName());
        // The strip 0,1,2,3 becomes triangles (0,1,2) and (1,2,3), written out as six vertices
        // that share nothing.
        assertArrayEquals(new double[]{0, 0, 0, 4, 0, 0, 0, 3, 2, 4, 0, 0, 0, 3, 2, 4, 3, 2}, faces.getVertices(), 1e-6);
        // The extremes match the bounds block that model writes, (0,0,0) to (4,3,2).
        assertArrayEquals(new double[][]{{0, 0, 0}, {4, 3, 2}}, importer.getExtremeValues());
        // The strip rises to z = 2, so the model is not 2D.
        assertFalse(importer.is2D());
        assertEquals(1, importer.getLayerMetaData().size());
        List<String> info = rows(importer.getAdditionalModelInformation());
        assertTrue(info.contains("Version=1:2"), info.toString());
        assertTrue(info.contains("Unit=m"), info.toString());
        assertTrue(info.contains("F material=red"), info.toString());
        assertTrue(info.contains("B material=blue"), info.toString());
        assertTrue(info.contains("Number of lines=3"), info.toString());
        assertTrue(info.contains("Number of faces=2"), info.toString());
        // The scene has one child per layer, named "0" like the face entity, and counts the three
        // line segments as edges.
        ExportScene scene = new ExportScene(importer, "model.bgf");
        assertEquals(List.of("0"), scene.getRoot().getChildComponents().stream().map(SceneGraphComponent::getName).toList());
        assertEquals(3, scene.countElements(ExportScene.edgesFlag));
    }

    @Test
    void listsEveryLodAndImportsTheFirst() throws Exception {
        Path file = dir.resolve("lod.bgf");
        ByteArrayOutputStream objects = new ByteArrayOutputStream();
        // Byte 65 comes before each lod block here, whereas writeModel puts 66 straight before its
        // object and lod writes its own 66. Both builders close the object list with byte 5.
        objects.write(65);
        objects.write(lod(0, 10, object("red", "red",
                faceGroup(new float[][]{{0, 0, 0}, {2, 0, 0}, {0, 2, 1}}, 0, 1, 2))));
        objects.write(65);
        objects.write(lod(10, 100, object("grey", "grey",
                faceGroup(new float[][]{{0, 0, 0}, {5, 0, 0}, {0, 5, 1}, {5, 5, 1}}, 0, 1, 2, 3))));
        objects.write(5);
        Files.write(file, model(objects.toByteArray()));

        BGFImporterImplementation importer = new BGFImporterImplementation();
        importer.importFile(file.toString(), null);

        List<String> info = rows(importer.getAdditionalModelInformation());
        assertTrue(info.contains("Number of LOD's=2"), info.toString());
        assertTrue(info.contains("Distance=10.0 -> 100.0"), info.toString());
        // Each "LOD n" row is followed two rows later by that level's F material, so both levels
        // are listed in order.
        assertEquals("F material=red", info.get(info.indexOf("LOD 1=") + 2));
        assertEquals("F material=grey", info.get(info.indexOf("LOD 2=") + 2));
        List entities = importer.getEntities();
        // Only the first level is imported: its one triangle gives 3 indices, where the second
        // level's 4-vertex strip would give 6.
        assertEquals(1, entities.size());
        assertEquals(3, ((MeshBuffer) entities.get(0)).getIndices().length);
    }

    @Test
    void refusesMissingEmptyAndForeignFiles() throws Exception {
        BGFImporterImplementation importer = new BGFImporterImplementation();
        Path empty = Files.createFile(dir.resolve("empty.bgf"));
        Exception e = assertThrows(Exception.class, () -> importer.importFile(empty.toString(), null));
        assertEquals("ERROR: File '" + empty + "' doesn't exists or is empty!", e.getMessage());
        // A missing file gets the same message as an empty one.
        e = assertThrows(Exception.class, () -> importer.importFile(dir.resolve("none.bgf").toString(), null));
        assertTrue(e.getMessage().contains("doesn't exists or is empty"));
        // A text file without the leading signature fails the signature check.
        Path foreign = Files.write(dir.resolve("foreign.bgf"), "solid x\nendsolid x\n".getBytes());
        e = assertThrows(Exception.class, () -> importer.importFile(foreign.toString(), null));
        assertEquals("Wrong signature! BGF files start with 'DIV-BIZ2'!", e.getMessage());
    }

    /**
     * Writes a BGF file with one object (F material "red", B material "blue") holding a polyline
     * of 4 points and a face group of 4 vertices forming a strip of 2 triangles.
     */
    public static Path writeModel(Path file) throws Exception {
        ByteArrayOutputStream objects = new ByteArrayOutputStream();
        objects.write(66);
        objects.write(object("red", "blue",
                lineGroup(new float[][]{{0, 0, 0}, {4, 0, 0}, {4, 3, 0}, {0, 3, 0}}),
                faceGroup(new float[][]{{0, 0, 0}, {4, 0, 0}, {0, 3, 2}, {4, 3, 2}}, 0, 1, 2, 3)));
        objects.write(5);
        return Files.write(file, model(objects.toByteArray()));
    }

    /**
     * Lays out the file as the signature, byte 3, then header, bounds and objects, each behind its
     * own size prefix.
     */
    private static byte[] model(byte[] objects) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("DIV-BIZ2".getBytes());
        out.write(3);
        // header: version 1:2, date, time, unit metre, then the end marker 112
        byte[] header = cat(le(2, 8194), new byte[]{2, 1, 2}, le(2, 8195), new byte[]{3, 17, 12, 126},
                le(2, 8196), new byte[]{2, 9, 30}, le(2, 8201), new byte[]{1, 1}, new byte[]{112});
        out.write(sized(header));
        // Byte 24 is the byte length of the six bounds floats that follow (6 × 4).
        byte[] bounds = cat(le(2, 113), new byte[]{24}, floats(0, 0, 0, 4, 3, 2), new byte[]{64});
        out.write(sized(bounds));
        out.write(sized(objects));
        return out.toByteArray();
    }

    private static byte[] lod(float min, float max, byte[] object) throws Exception {
        // Byte 8 is the byte length of the two distance floats that follow.
        return cat(new byte[]{0, 0}, le(2, 8262), new byte[]{8}, floats(min, max), new byte[]{66}, object);
    }

    private static byte[] object(String fMaterial, String bMaterial, byte[]... groups) throws Exception {
        // Holds the F and B material blocks, then the groups in order, all behind one size prefix.
        return sized(cat(material(8240, fMaterial), material(8241, bMaterial), cat(groups)));
    }

    private static byte[] material(int marker, String name) throws Exception {
        // The length byte counts the leading 1, the name and the closing 0, so "red" gives {5, 1,
        // 'r', 'e', 'd', 0}.
        return cat(le(2, marker), new byte[]{(byte) (name.length() + 2), 1}, name.getBytes(), new byte[]{0});
    }

    private static byte[] lineGroup(float[][] points) throws Exception {
        byte[] vertices = floats(flat(points));
        // The vertex floats get their own size prefix inside the group's prefix.
        return cat(new byte[]{74}, sized(cat(new byte[]{0}, sized(vertices))));
    }

    private static byte[] faceGroup(float[][] points, int... indices) throws Exception {
        byte[] vertices = floats(flat(points));
        ByteBuffer index = ByteBuffer.allocate(indices.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i : indices) {
            index.putInt(i);
        }
        // The index block's size counts the byte 3 plus four bytes per index, so four indices give
        // 17.
        byte[] indexBlock = cat(new byte[]{78}, size(indices.length * 4 + 1), new byte[]{3}, index.array());
        return cat(new byte[]{70}, sized(cat(new byte[]{0}, sized(vertices), indexBlock)));
    }

    private static byte[] sized(byte[] body) throws Exception {
        return cat(size(body.length), body);
    }

    private static byte[] size(int size) {
        // Below 256 the size is written as {0, size}; otherwise as byte 64 and two little-endian
        // bytes, so 300 gives {64, 44, 1}. The two bytes limit this form to 65535.
        return size < 256 ? new byte[]{0, (byte) size} : cat(new byte[]{64}, le(2, size));
    }

    /**
     * Flattens points into x, y, z triples; each point needs at least three values, and only the
     * first three are copied.
     */
    private static float[] flat(float[][] points) {
        float[] result = new float[points.length * 3];
        for (int i = 0; i < points.length; i++) {
            System.arraycopy(points[i], 0, result, i * 3, 3);
        }
        return result;
    }

    private static byte[] floats(float... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (float v : values) {
            b.putFloat(v);
        }
        return b.array();
    }

    /**
     * Writes the low bytes of value first and drops any bytes beyond the given count.
     */
    private static byte[] le(int bytes, int value) {
        byte[] result = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            result[i] = (byte) (value >> (8 * i));
        }
        return result;
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    /**
     * Turns each info row into "name=value" from its first two cells so the tests can match whole
     * rows; any further cells are dropped.
     */
    private static List<String> rows(List list) {
        List<String> result = new ArrayList<>();
        for (Object o : list) {
            String[] row = (String[]) o;
            result.add(row[0] + "=" + row[1]);
        }
        return result;
    }
}
