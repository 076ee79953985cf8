/*
 * Tests the OBJ importer by writing OBJ text into a JUnit temporary directory, importing it and
 * checking the resulting mesh entities, bounds, information lists and the ExportScene built from
 * the importer. Each test gets a fresh directory, and load is the shared path from text to a
 * loaded importer.
 */
package de.solvovo.cad.dex.cadimport.obj;

import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.scene.ExportScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class OBJImporterImplementationTest {

    @TempDir
    Path dir;

    /**
     * Writes the text as model.obj, imports it with a null second argument and returns the
     * importer so the test can query what it read.
     */
    private OBJImporterImplementation load(String text) throws Exception {
        Path file = Files.writeString(dir.resolve("model.obj"), text);
        OBJImporterImplementation importer = new OBJImporterImplementation();
        importer.importFile(file.toString(), null);
        return importer;
    }

    @Test
    void importsPointsLinesAndTriangles() throws Exception {
        // The fourth vertex carries an RGB colour after its coordinates, and "p 4" points at it,
        // so the points entity gets (0, 0, 2) with colour (1, 0, 0).
        OBJImporterImplementation importer = load(
                "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 0 2 1 0 0\np 4\nl 1 2\nf 1 2 3\nusemtl red\n");
        // Entities come out as points, lines, then triangles, which is why indices 0, 1 and 2 are
        // cast as they are.
        List entities = importer.getEntities();
        assertEquals(3, entities.size());
        MeshBuffer points = (MeshBuffer) entities.get(0);
        assertEquals(MeshBuffer.TYPE_POINTS, points.getType());
        assertArrayEquals(new double[]{0, 0, 2}, points.getVertices());
        assertArrayEquals(new float[]{1, 0, 0}, points.getColors());
        assertEquals(MeshBuffer.TYPE_LINES, ((MeshBuffer) entities.get(1)).getType());
        MeshBuffer faces = (MeshBuffer) entities.get(2);
        assertEquals(MeshBuffer.TYPE_TRIANGLES, faces.getType());
        assertArrayEquals(new double[]{0, 0, 0, 1, 0, 0, 1, 1, 0}, faces.getVertices());
        // Bounds cover every vertex, points included: the maximum z of 2 comes from the point
        // vertex alone.
        assertArrayEquals(new double[][]{{0, 0, 0}, {1, 1, 2}}, importer.getExtremeValues());
        assertEquals("Triangle count", ((String[]) importer.getAdditionalModelInformation().get(4))[0]);
        assertEquals("1", ((String[]) importer.getAdditionalModelInformation().get(4))[1]);
        // usemtl does not fail the import; it is listed as unsupported with its description.
        assertEquals(List.of("usemtl (Material name)"), importer.getUnsupportedEntities());
        ExportScene scene = new ExportScene(importer, "model.obj");
        assertEquals(List.of("0"), scene.getRoot().getChildComponents().stream().map(SceneGraphComponent::getName).toList());
        assertEquals(1, scene.countElements(ExportScene.facesFlag));
    }

    @Test
    void fansPolygonsAndResolvesNegativeIndices() throws Exception {
        // Negative indices count back from the last vertex: with five vertices, -5 -4 -3 is 1 2 3;
        // corners with texture and normal indices use only their vertex index.
        OBJImporterImplementation importer = load(
                "v 0 0 0\nv 2 0 0\nv 2 2 0\nv 0 2 0\nv 1 3 0\nf 1/1/1 2/2/2 3/3/3 4/4/4 5/5/5\nf -5 -4 -3\nf 4 5\n");
        MeshBuffer faces = (MeshBuffer) importer.getEntities().get(1);
        // the pentagon gives (1,2,3) (1,3,4) (1,4,5), then -5 -4 -3 is (1,2,3) again
        assertArrayEquals(new double[]{
                0, 0, 0, 2, 0, 0, 2, 2, 0,
                0, 0, 0, 2, 2, 0, 0, 2, 0,
                0, 0, 0, 0, 2, 0, 1, 3, 0,
                0, 0, 0, 2, 0, 0, 2, 2, 0}, faces.getVertices());
        // No points here, so the line made from "f 4 5" comes first, joining vertices 4 and 5.
        MeshBuffer line = (MeshBuffer) importer.getEntities().get(0);
        assertArrayEquals(new double[]{0, 2, 0, 1, 3, 0}, line.getVertices());
        assertEquals("Broke face with 5 corners down to 3 triangles!", ((String[]) importer.getImportInformation().get(0))[1]);
        assertEquals("Converted face with only two corners to a line!", ((String[]) importer.getImportInformation().get(1))[1]);
        // Every z is 0, so the model counts as 2D.
        assertTrue(importer.is2D());
    }

    @Test
    void refusesEmptyAndMissingFiles() throws Exception {
        Path empty = Files.createFile(dir.resolve("empty.obj"));
        OBJImporterImplementation importer = new OBJImporterImplementation();
        Exception e = assertThrows(Exception.class, () -> importer.importFile(empty.toString(), null));
        assertEquals("ERROR: File '" + empty + "' doesn't exists or is empty!", e.getMessage());
        assertThrows(Exception.class, () -> importer.importFile(dir.resolve("none.obj").toString(), null));
        // After the failed imports nothing is loaded, so asking for entities throws as well.
        e = assertThrows(Exception.class, importer::getEntities);
        assertEquals("ERROR: No OBJ file loaded!", e.getMessage());
    }
}
