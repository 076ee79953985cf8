/*
 * These tests build small 3DS files in memory out of nested little-endian chunks, write them to a
 * temporary directory and run DS3ImporterImplementation on them. The helpers compose the data
 * bottom-up: `chunk` wraps a body in a six-byte header, `cat` joins parts, and `mesh`,
 * `faceMaterial`, `material` and `objectNode` assemble the larger blocks. The tests check the
 * imported mesh buffers, bounds, the 2D flag, model information and the scene built from the
 * importer. They also check the error messages for foreign and empty files, and how key-frame
 * nodes and their parents move vertices.
 */
package de.solvovo.cad.dex.cadimport.threeds;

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
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.*;

public class DS3ImporterImplementationTest {

    @TempDir
    Path dir;

    @Test
    void importsTwoMeshesGroupedByMaterialColour() throws Exception {
        // Box has four vertices and three faces; faces 0 and 1 take RED and face 2 takes GREEN, so
        // the importer should split Box into two buffers. Plane has one GREEN face and no matrix
        // chunk.
        byte[] edit = cat(chunk(0x3D3E, ints(3)), material("RED", 255, 0, 0), material("GREEN", 0, 255, 0),
                mesh("Box", new float[]{10, 0, 5, 11, 0, 5, 11, 1, 5, 10, 1, 6}, new int[]{0, 1, 2, 0, 2, 3, 1, 2, 3},
                        cat(faceMaterial("RED", 0, 1), faceMaterial("GREEN", 2)),
                        new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1, 10, 0, 5}),
                mesh("Plane", new float[]{-1, -2, 0, 1, -2, 0, 0, 2, 0}, new int[]{0, 1, 2}, faceMaterial("GREEN", 0), null));
        // Both nodes have a zero pivot, a zero angle and unit scale, and each node's position
        // equals its mesh matrix translation, so the key frames leave the stored vertices where
        // they are.
        byte[] keyFramer = cat(objectNode("Box", -1, new float[]{0, 0, 0}, new float[]{10, 0, 5}, 0, new float[]{1, 1, 1}),
                objectNode("Plane", -1, new float[]{0, 0, 0}, new float[]{0, 0, 0}, 0, new float[]{1, 1, 1}));
        Path file = Files.write(dir.resolve("model.3ds"),
                chunk(0x4D4D, cat(chunk(0x0002, ints(3)), chunk(0x3D3D, edit), chunk(0xB000, keyFramer))));

        DS3ImporterImplementation importer = new DS3ImporterImplementation();
        importer.importFile(file.toString(), null);

        // Each entity becomes "name triangleCount firstRGB"; Box's red part has 6 indices, which
        // gives "2".
        List<String> entities = new ArrayList<>();
        for (Object o : importer.getEntities()) {
            MeshBuffer m = (MeshBuffer) o;
            entities.add(m.getName() + " " + m.getIndices().length / 3 + " " + Arrays.toString(Arrays.copyOf(m.getColors(), 3)));
        }
        // Natural ordering makes the assertion independent of the order in which the importer
        // returns its buffers.
        entities.sort(null);
        assertEquals(List.of("VirtualRootNode\nBox 1 [0.0, 1.0, 0.0]", "VirtualRootNode\nBox 2 [1.0, 0.0, 0.0]",
                "VirtualRootNode\nPlane 1 [0.0, 1.0, 0.0]"), entities);
        // the vertices are the file's world coordinates
        assertArrayEquals(new double[][]{{-1, -2, 0}, {11, 2, 6}}, importer.getExtremeValues());
        // The expected bounds take their minimum from Plane (-1, -2, 0) and their maximum from Box
        // (11, 1, 6) and Plane (y = 2); because z runs from 0 to 6, the model is not flat.
        assertFalse(importer.is2D());
        assertEquals(2, importer.getLayerMetaData().size());
        List info = importer.getAdditionalModelInformation();
        // 7 vertices are Box's 4 plus Plane's 3, and 4 faces are Box's 3 plus Plane's 1.
        assertArrayEquals(new String[]{"Number of vertices", "7"}, (String[]) info.get(4));
        assertArrayEquals(new String[]{"Number of faces", "4"}, (String[]) info.get(5));
        // The scene has two children although the importer returned three buffers, so Box's two
        // colour parts end up under a single component; together they still hold 4 faces.
        ExportScene scene = new ExportScene(importer, "model.3ds");
        assertEquals(List.of("VirtualRootNode\nBox", "VirtualRootNode\nPlane"),
                scene.getRoot().getChildComponents().stream().map(SceneGraphComponent::getName).sorted().toList());
        assertEquals(4, scene.countElements(ExportScene.facesFlag));
    }

    @Test
    void reportsAFlatModelAs2D() throws Exception {
        // A single flat mesh with every z equal to 0, no material chunk defining "NONE", and no
        // key framer or version chunk.
        byte[] edit = mesh("Plane", new float[]{-1, -2, 0, 1, -2, 0, 0, 2, 0}, new int[]{0, 1, 2}, faceMaterial("NONE", 0), null);
        Path file = Files.write(dir.resolve("flat.3ds"), chunk(0x4D4D, chunk(0x3D3D, edit)));
        DS3ImporterImplementation importer = new DS3ImporterImplementation();
        importer.importFile(file.toString(), null);
        assertTrue(importer.is2D());
        // faces of an undefined material get the default colour
        assertArrayEquals(new float[]{1, 1, 1}, Arrays.copyOf(((MeshBuffer) importer.getEntities().get(0)).getColors(), 3));
    }

    @Test
    void refusesForeignAndEmptyFiles() throws Exception {
        // Text content like this is not read as a valid chunk, so the importer throws.
        Path foreign = Files.write(dir.resolve("foreign.3ds"), "solid x\nendsolid\n".getBytes());
        Exception e = assertThrows(Exception.class, () -> new DS3ImporterImplementation().importFile(foreign.toString(), null));
        // This message contains only the file name, whereas the empty-file message below contains
        // the whole path.
        assertEquals("ERROR: File 'foreign.3ds' is not a 3DS file!", e.getMessage());
        Path empty = Files.createFile(dir.resolve("empty.3ds"));
        e = assertThrows(Exception.class, () -> new DS3ImporterImplementation().importFile(empty.toString(), null));
        assertEquals("ERROR: File '" + empty + "' doesn't exists or is empty!", e.getMessage());
    }

    @Test
    void keyFramePositionMovesTheMeshOfTheSameName() throws Exception {
        // Object frame: scale x by 2, turn 90 degrees about z (x onto y), move to (10, 0, 5); pivot
        // (1, 0, 0) in object space, so the key frame position (10, 0, 5) + (0, 2, 0) would keep it
        // in place; the key frame lifts it by 1 in z. 3DS rotation keys turn clockwise: -90 degrees
        // about z. Local points (0, 0, 0), (1, 0, 0), (0, 1, 0), (0, 0, 1) are stored in world coordinates.
        float[] world = {10, 0, 5, 10, 2, 5, 9, 0, 5, 10, 0, 6};
        // The matrix rows are the images of the local axes followed by the translation: x becomes
        // (0, 2, 0), y becomes (-1, 0, 0), z stays, and (10, 0, 5) is added, so local (1, 0, 0) is
        // stored as (10, 2, 5).
        byte[] edit = mesh("Arm", world, new int[]{0, 1, 2, 0, 1, 3}, faceMaterial("NONE", 0, 1),
                new float[]{0, 2, 0, -1, 0, 0, 0, 0, 1, 10, 0, 5});
        // The expected set is every stored vertex raised by exactly 1 in z.
        byte[] keyFramer = objectNode("Arm", -1, new float[]{1, 0, 0}, new float[]{10, 2, 6}, (float) -Math.PI / 2,
                new float[]{2, 1, 1});
        assertEquals(new TreeSet<>(List.of("(10.0, 0.0, 6.0)", "(10.0, 2.0, 6.0)", "(9.0, 0.0, 6.0)", "(10.0, 0.0, 7.0)")),
                points(importFile("arm.3ds", edit, keyFramer)));
    }

    @Test
    void childNodesComposeWithTheirParent() throws Exception {
        // "Base" turned 90 degrees about z at (5, 0, 0); its child "Arm" one unit along the parent's
        // x axis, so at (5, 1, 0) in the world. The key frames lift the parent by 1 in z. Arm's face
        // list has no sub-chunks, so its mesh matrix follows right after the faces.
        float[] turned = {0, 1, 0, -1, 0, 0, 0, 0, 1};
        // Arm passes no face extras, so its face chunk holds only the face list.
        byte[] edit = cat(mesh("Base", new float[]{5, 0, 0, 5, 1, 0, 5, 0, 1}, new int[]{0, 1, 2}, faceMaterial("NONE", 0),
                        cat(turned, new float[]{5, 0, 0})),
                mesh("Arm", new float[]{5, 1, 0, 5, 2, 0, 4, 1, 0}, new int[]{0, 1, 2}, new byte[0],
                        cat(turned, new float[]{5, 1, 0})));
        // Arm's parent value 0 points to Base. Its position (1, 0, 0), turned with Base, becomes
        // (0, 1, 0); adding Base's (5, 0, 1) gives (5, 1, 1).
        byte[] keyFramer = cat(objectNode("Base", -1, new float[]{0, 0, 0}, new float[]{5, 0, 1}, (float) -Math.PI / 2, new float[]{1, 1, 1}),
                objectNode("Arm", 0, new float[]{0, 0, 0}, new float[]{1, 0, 0}, 0, new float[]{1, 1, 1}));
        // Only five points are expected because Base and Arm both end at (5, 1, 1), and the set
        // keeps that point once.
        assertEquals(new TreeSet<>(List.of("(4.0, 1.0, 1.0)", "(5.0, 0.0, 1.0)", "(5.0, 0.0, 2.0)", "(5.0, 1.0, 1.0)", "(5.0, 2.0, 1.0)")),
                points(importFile("tree.3ds", edit, keyFramer)));
    }

    @Test
    void nodesWithoutASiblingOnTheirLayerGoUnderTheRoot() throws Exception {
        // parents -1, 1, 0, 0: "C" steps back to layer 0 where no node is yet, "D" is its sibling;
        // every key frame lifts by 1 in z, "B" through its parent "A"
        float[] zero = {0, 0, 0};
        float[] up = {0, 0, 1};
        byte[] edit = new byte[0];
        byte[] keyFramer = new byte[0];
        String[] names = {"A", "B", "C", "D"};
        int[] parents = {-1, 1, 0, 0};
        for (int i = 0; i < names.length; i++) {
            edit = cat(edit, mesh(names[i], new float[]{10 * i, 0, 0, 10 * i + 1, 0, 0, 10 * i, 1, 0}, new int[]{0, 1, 2},
                    faceMaterial("NONE", 0), null));
            // Only B (i == 1) gets a zero position, so the z = 1 that is expected for B must come
            // from its parent.
            keyFramer = cat(keyFramer, objectNode(names[i], parents[i], zero, i == 1 ? zero : up, 0, new float[]{1, 1, 1}));
        }
        // Mesh i sits at x = 10i, and all twelve expected points have z = 1.
        Set<String> expected = new TreeSet<>();
        for (int i = 0; i < names.length; i++) {
            expected.addAll(List.of("(" + 10.0 * i + ", 0.0, 1.0)", "(" + (10.0 * i + 1) + ", 0.0, 1.0)", "(" + 10.0 * i + ", 1.0, 1.0)"));
        }
        assertEquals(expected, points(importFile("layers.3ds", edit, keyFramer)));
    }

    /** The distinct vertices of all entities, rounded, as "(x, y, z)". */
    private static Set<String> points(DS3ImporterImplementation importer) throws Exception {
        Set<String> points = new TreeSet<>();
        for (Object o : importer.getEntities()) {
            // Rounding to four decimals absorbs float error from the matrix work, and adding 0.0
            // turns -0.0 into 0.0 so that the strings compare equal.
            double[] v = Arrays.stream(((MeshBuffer) o).getVertices()).map(d -> Math.round(d * 1e4) / 1e4 + 0.0).toArray();
            for (int i = 0; i < v.length; i += 3) {
                points.add("(" + v[i] + ", " + v[i + 1] + ", " + v[i + 2] + ")");
            }
        }
        return points;
    }

    private DS3ImporterImplementation importFile(String name, byte[] edit, byte[] keyFramer) throws Exception {
        // Unlike the first test, this file has no version chunk and no materials, only the edit
        // and key-framer chunks under the top chunk.
        Path file = Files.write(dir.resolve(name), chunk(0x4D4D, cat(chunk(0x3D3D, edit), chunk(0xB000, keyFramer))));
        DS3ImporterImplementation importer = new DS3ImporterImplementation();
        importer.importFile(file.toString(), null);
        return importer;
    }

    /**
     * Joins float arrays; it is used to put a rotation and a translation into one matrix.
     */
    private static float[] cat(float[] a, float[] b) {
        float[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] mesh(String name, float[] vertices, int[] faces, byte[] faceExtras, float[] matrix) {
        // The vertex count is written as a short, followed by x, y, z floats, so the size is 2
        // bytes plus 4 per coordinate.
        ByteBuffer points = le(2 + vertices.length * 4).putShort((short) (vertices.length / 3));
        for (float v : vertices) {
            points.putFloat(v);
        }
        // Each face takes 8 bytes: three short indices and a short flag word, always 7 here.
        ByteBuffer faceList = le(2 + faces.length / 3 * 8).putShort((short) (faces.length / 3));
        for (int i = 0; i < faces.length; i += 3) {
            faceList.putShort((short) faces[i]).putShort((short) faces[i + 1]).putShort((short) faces[i + 2]).putShort((short) 7);
        }
        // faceExtras goes inside the face chunk after the face list, so material assignments
        // become sub-chunks of it; the matrix chunk follows as a sibling.
        byte[] body = cat(chunk(0x4110, points.array()), chunk(0x4120, cat(faceList.array(), faceExtras)));
        if (matrix != null) {
            body = cat(body, chunk(0x4160, floats(matrix)));
        }
        // The mesh name is NUL-terminated and comes before its nested chunk.
        return chunk(0x4000, cat(string(name), chunk(0x4100, body)));
    }

    private static byte[] faceMaterial(String name, int... faces) {
        // The count of face indices comes first, then each index as a short, all after the
        // material name.
        ByteBuffer b = le(2 + faces.length * 2).putShort((short) faces.length);
        for (int f : faces) {
            b.putShort((short) f);
        }
        return chunk(0x4130, cat(string(name), b.array()));
    }

    private static byte[] material(String name, int r, int g, int b) {
        // The colour is written as three unsigned bytes from 0 to 255, which the importer turns
        // into floats such as 1.0 for 255.
        return chunk(0xAFFF, cat(chunk(0xA000, string(name)), chunk(0xA020, chunk(0x0011, new byte[]{(byte) r, (byte) g, (byte) b}))));
    }

    private static byte[] objectNode(String name, int parent, float[] pivot, float[] position, float angle, float[] scale) {
        // The header holds the node name, then three shorts; the last one is the parent value that
        // the hierarchy tests vary.
        byte[] header = chunk(0xB010, cat(string(name), le(6).putShort((short) 0x4000).putShort((short) 0).putShort((short) parent).array()));
        // each track: flags, 8 unknown bytes, key count 1; key: frame 0, no spline flags, values
        byte[] key = cat(le(14).putShort((short) 0).putLong(0).putInt(1).array(), le(6).putInt(0).putShort((short) 0).array());
        // Each track carries one key at frame 0. The rotation key stores the angle and then the
        // axis, fixed here to (0, 0, 1).
        return chunk(0xB002, cat(header, chunk(0xB013, floats(pivot)), chunk(0xB020, cat(key, floats(position))),
                chunk(0xB021, cat(key, floats(new float[]{angle, 0, 0, 1}))), chunk(0xB022, cat(key, floats(scale)))));
    }

    private static byte[] chunk(int id, byte[] body) {
        // The stored length counts the six header bytes, so a 4-byte body gives a length of 10.
        return cat(le(6).putShort((short) id).putInt(6 + body.length).array(), body);
    }

    private static byte[] string(String s) {
        // Names are written NUL-terminated, which is how the chunk helpers mark where a string
        // ends.
        return cat(s.getBytes(), new byte[]{0});
    }

    private static byte[] ints(int v) {
        return le(4).putInt(v).array();
    }

    private static byte[] floats(float[] values) {
        ByteBuffer b = le(values.length * 4);
        for (float v : values) {
            b.putFloat(v);
        }
        return b.array();
    }

    private static ByteBuffer le(int size) {
        // Every multi-byte value in these files is written little-endian.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] cat(byte[]... parts) {
        // Parts are appended in argument order; empty arrays add nothing, which the layer test
        // relies on when it starts from new byte[0].
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
