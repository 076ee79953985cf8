/*
 * Writes CGR files built by CgrFiles into a temp folder and imports them with CgrImporter, from a
 * path and from a URL connection. The triangles helper turns each entity into a sorted string of
 * colour, vertices and normal, so comparisons do not depend on entity order. The tests cover split
 * colour groups, strips and a fan, an empty geometry, extremes, 2D detection, model information,
 * grouping in ExportScene, and the messages for a foreign signature, a missing file and a
 * truncated file.
 */
package de.solvovo.cad.cgr;

import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.scene.ExportScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class CgrImporterTest {

    @TempDir
    Path dir;

    /**
     * Any import exception reaches the test, and the returned importer is then queried for
     * entities, extremes and information.
     */
    private CADImportInterface load(byte[] sceneData) throws Exception {
        Path file = Files.write(dir.resolve("model.cgr"), CgrFiles.file(sceneData));
        CADImportInterface importer = new CgrImporter();
        importer.importFile(file.toString(), null);
        return importer;
    }

    /** Each triangle as "r,g,b: x y z, x y z, x y z / nx ny nz", sorted. */
    private static List<String> triangles(List entities) {
        // Every expected string holds nine coordinates, so each MeshBuffer is expected to carry a
        // single triangle, named "0", of type triangles.
        List<String> result = new ArrayList<>();
        for (Object o : entities) {
            MeshBuffer m = (MeshBuffer) o;
            assertEquals("0", m.getName());
            assertEquals(MeshBuffer.TYPE_TRIANGLES, m.getType());
            float[] c = m.getColors();
            double[] v = m.getVertices();
            float[] n = m.getNormals();
            // Only the first RGB triple and the first normal enter the string. Adding 0f turns
            // −0.0 into 0.0, so a signed zero does not alter the text.
            result.add(c[0] + "," + c[1] + "," + c[2] + ": " + Arrays.toString(v) + " / " + (n[0] + 0f) + " " + (n[1] + 0f) + " " + (n[2] + 0f));
        }
        // Null sorts by natural String order, making the list independent of entity order.
        result.sort(null);
        return result;
    }

    @Test
    void importsTwoColouredTriangleGroups() throws Exception {
        CADImportInterface importer = load(CgrFiles.twoColouredFaces());

        // The second green triangle (1,0,1), (0,1,1), (1,1,1) gives (−1,1,0) × (0,1,0) = (0,0,−1),
        // so its expected normal follows its stored vertex order.
        assertEquals(List.of(
                "0.0,1.0,0.0: [0.0, 0.0, 1.0, 1.0, 0.0, 1.0, 0.0, 1.0, 1.0] / 0.0 0.0 1.0",
                "0.0,1.0,0.0: [1.0, 0.0, 1.0, 0.0, 1.0, 1.0, 1.0, 1.0, 1.0] / 0.0 0.0 -1.0",
                "1.0,0.0,0.0: [0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0] / 0.0 0.0 1.0"),
                triangles(importer.getEntities()));
        // The minimum and maximum span both faces, from z = 0 to z = 1.
        assertArrayEquals(new double[][]{{0, 0, 0}, {1, 1, 1}}, importer.getExtremeValues());
        assertFalse(importer.is2D());
        List info = importer.getAdditionalModelInformation();
        // Entry 0 is not checked. The version 5 comes from the MAIN stream that CgrFiles.file
        // writes, and the triangle count is 1 + 2.
        assertArrayEquals(new String[]{"CGR version", "5"}, (String[]) info.get(1));
        assertArrayEquals(new String[]{"Triangle count", "3"}, (String[]) info.get(2));
        ExportScene scene = new ExportScene(importer, "model.cgr");
        // All entities are named "0", so ExportScene builds a single layer of that name holding
        // the three faces.
        assertEquals(List.of("0"), scene.getRoot().getChildComponents().stream().map(SceneGraphComponent::getName).toList());
        assertEquals(3, scene.countElements(ExportScene.facesFlag));
    }

    @Test
    void importsFromAConnectionOfUnknownLength() throws Exception {
        byte[] data = CgrFiles.file(CgrFiles.twoColouredFaces());
        // A URL with its own handler serves the bytes from memory. Reporting a content length of
        // −1 makes the importer read a stream whose length is not known beforehand, and the result
        // must equal the import from a file.
        URL url = new URL(null, "mem:model.cgr", new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public int getContentLength() {
                        return -1;
                    }

                    @Override
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream(data);
                    }
                };
            }
        });
        CADImportInterface importer = new CgrImporter();
        importer.importURL(url, null);

        List<String> triangles = triangles(importer.getEntities());
        assertEquals(3, triangles.size());
        assertEquals(triangles(load(CgrFiles.twoColouredFaces()).getEntities()), triangles);
    }

    @Test
    void triangulatesStripsAndFansOfPlainCoordinates() throws Exception {
        CADImportInterface importer = load(CgrFiles.stripsAndFan());

        List<String> triangles = triangles(importer.getEntities());
        assertEquals(4, triangles.size());
        // The fan's triangle v0, v3, v4 gives (0,2,0) × (1,3,0) = (0,0,−2), hence the normal 0 0
        // −1.
        assertTrue(triangles.contains("0.0,0.0,1.0: [0.0, 0.0, 0.0, 0.0, 2.0, 0.0, 1.0, 3.0, 0.0] / 0.0 0.0 -1.0"), triangles.toString());
        // The triangle v0, v2, v3 appears twice: once as the second strip and once as the first
        // fan triangle.
        assertEquals(2, triangles.stream().filter(t -> t.contains("[0.0, 0.0, 0.0, 2.0, 2.0, 0.0, 0.0, 2.0, 0.0]")).count());
        // All five coordinates have z = 0, so the model counts as 2D. An empty geometry is also
        // reported as 2D below.
        assertTrue(importer.is2D());
    }

    @Test
    void importsAnEmptyGeometry() throws Exception {
        CADImportInterface importer = load(CgrFiles.empty());
        assertTrue(importer.getEntities().isEmpty());
        assertTrue(importer.is2D());
    }

    @Test
    void refusesForeignMissingAndDamagedFiles() throws Exception {
        // The message quotes the bytes before the first zero byte, compared with the expected
        // signature.
        Path foreign = Files.write(dir.resolve("foreign.cgr"), new byte[]{'M', 'M', 40, 0, 0, 0, 2, 0, 10, 0});
        Exception e = assertThrows(Exception.class, () -> new CgrImporter().importFile(foreign.toString(), null));
        assertEquals("Wrong CGR signature: 'MM(' vs. 'V5_CFV2'!", e.getMessage());
        e = assertThrows(Exception.class, () -> new CgrImporter().importFile(dir.resolve("none.cgr").toString(), null));
        assertEquals("ERROR: File '" + dir.resolve("none.cgr") + "' doesn't exists or is empty!", e.getMessage());
        byte[] file = CgrFiles.file(CgrFiles.twoColouredFaces());
        // Dropping the last byte makes the header's TOC offset and size point past the end of the
        // file, and only the prefix of the message is checked.
        Path cut = Files.write(dir.resolve("cut.cgr"), Arrays.copyOf(file, file.length - 1));
        e = assertThrows(Exception.class, () -> new CgrImporter().importFile(cut.toString(), null));
        assertTrue(e.getMessage().startsWith("TOC offset and size do not match file size"), e.getMessage());
    }
}
