/*
 * Tests the STL importer on ASCII and binary files written into a JUnit temporary directory,
 * checking the entities, vertices, normals, colours, bounds, the format named in the model
 * information, the import information and the ExportScene built from the importer. The binary
 * helper lays out an 80-byte header, a facet count and two 50-byte facets, so each binary test
 * varies only the header text, the count and the two attribute words.
 */
package de.solvovo.cad.dex.cadimport.stl;

import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.scene.ExportScene;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class STLImporterImplementationTest {

    @TempDir
    Path dir;

    /**
     * Each facet becomes its own entity; the facet normal is repeated for each of its three
     * vertices, and without colour data every vertex is white (1, 1, 1).
     */
    @Test
    void importsAsciiFacets() throws Exception {
        Path file = Files.writeString(dir.resolve("a.stl"), "solid test\n"
                + " facet normal 0 0 1\n  outer loop\n   vertex 0 0 0\n   vertex 1 0 0\n   vertex 0 1 0\n  endloop\n endfacet\n"
                + " facet normal 0 0 -1\n  outer loop\n   vertex 0 0 1\n   vertex 0 1 1\n   vertex 2 0 1\n  endloop\n endfacet\n"
                + "endsolid test\n");
        STLImporterImplementation importer = new STLImporterImplementation();
        importer.importFile(file.toString(), null);

        List entities = importer.getEntities();
        assertEquals(2, entities.size());
        MeshBuffer second = (MeshBuffer) entities.get(1);
        assertEquals("0", second.getName());
        assertArrayEquals(new double[]{0, 0, 1, 0, 1, 1, 2, 0, 1}, second.getVertices());
        assertArrayEquals(new float[]{0, 0, -1, 0, 0, -1, 0, 0, -1}, second.getNormals());
        assertArrayEquals(new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1}, second.getColors());
        // Bounds run over both facets: the maximum x of 2 comes from the second facet, y of 1 from
        // either, z of 1 from the second.
        assertArrayEquals(new double[][]{{0, 0, 0}, {2, 1, 1}}, importer.getExtremeValues());
        assertEquals("Surface Tesselation Language (stereolithography [ASCII])",
                ((String[]) importer.getAdditionalModelInformation().get(0))[1]);
        // A well-formed file leaves the import information empty.
        assertTrue(importer.getImportInformation().isEmpty());
        ExportScene scene = new ExportScene(importer, "a.stl");
        assertEquals(List.of("0"), scene.getRoot().getChildComponents().stream().map(SceneGraphComponent::getName).toList());
        assertEquals(2, scene.countElements(ExportScene.facesFlag));
    }

    @Test
    void importsBinaryFacetsWithTheirColours() throws Exception {
        // the header names the mesh colour; facet 1 has its own colour (bit 15 clear), facet 2 not
        Path file = Files.write(dir.resolve("b.stl"), binary("binary COLOR=\u0080\u0040\u0020", 2, 0x7C00, 0x8000));
        STLImporterImplementation importer = new STLImporterImplementation();
        importer.importFile(file.toString(), null);

        List entities = importer.getEntities();
        assertEquals(2, entities.size());
        assertArrayEquals(new float[]{0, 0, 1}, Arrays.copyOf(((MeshBuffer) entities.get(0)).getColors(), 3));
        assertArrayEquals(new float[]{128 / 255f, 64 / 255f, 32 / 255f}, Arrays.copyOf(((MeshBuffer) entities.get(1)).getColors(), 3));
        // The first three floats of each facet are its normal, so the second facet's vertices are
        // (0, 0, 1), (3, 0, 1) and (0, 2, 1).
        assertArrayEquals(new double[]{0, 0, 1, 3, 0, 1, 0, 2, 1}, ((MeshBuffer) entities.get(1)).getVertices());
        assertArrayEquals(new double[][]{{0, 0, 0}, {3, 2, 1}}, importer.getExtremeValues());
        assertEquals("Surface Tesselation Language (stereolithography [binary])",
                ((String[]) importer.getAdditionalModelInformation().get(0))[1]);

        // without "COLOR=" in the header the attribute bytes are no colour
        Path plain = Files.write(dir.resolve("p.stl"), binary("plain binary", 2, 0, 0));
        importer = new STLImporterImplementation();
        importer.importFile(plain.toString(), null);
        assertEquals(2, importer.getEntities().size());
        for (Object entity : importer.getEntities()) {
            assertArrayEquals(new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1}, ((MeshBuffer) entity).getColors());
        }
    }

    @Test
    void importsAsciiFacetsWithUppercaseKeywordsAndBlankLines() throws Exception {
        // Uppercase keywords and the blank line between ENDLOOP and ENDFACET are still read as one
        // facet.
        Path file = Files.writeString(dir.resolve("u.stl"), "SOLID TEST\n"
                + " FACET NORMAL 0 0 1\n  OUTER LOOP\n   VERTEX 0 0 0\n   VERTEX 1 0 0\n   VERTEX 0 1 0\n  ENDLOOP\n\n ENDFACET\n"
                + "ENDSOLID TEST\n");
        STLImporterImplementation importer = new STLImporterImplementation();
        importer.importFile(file.toString(), null);

        List entities = importer.getEntities();
        assertEquals(1, entities.size());
        assertArrayEquals(new double[]{0, 0, 0, 1, 0, 0, 0, 1, 0}, ((MeshBuffer) entities.get(0)).getVertices());
    }

    @Test
    void readsBinaryFilesWhoseHeaderStartsWithSolidAndReportsWrongCounts() throws Exception {
        // a binary header that starts with "solid" claims ASCII; the count says 3 facets, 2 follow
        Path file = Files.write(dir.resolve("c.stl"), binary("solid but binary\n", 3, 0x8000, 0x8000));
        STLImporterImplementation importer = new STLImporterImplementation();
        importer.importFile(file.toString(), null);

        List info = importer.getImportInformation();
        // The count mismatch is reported before the ASCII claim, and the data is still read as
        // binary.
        assertEquals("File claims to have 3 but in reality there are 2 faces.", ((String[]) info.get(0))[1]);
        assertEquals("File claims to be ASCII but in reality it's binary.", ((String[]) info.get(1))[1]);
        assertTrue(((String[]) importer.getAdditionalModelInformation().get(0))[1].contains("[binary]"));
        assertEquals(2, importer.getEntities().size());
    }

    @Test
    void refusesEmptyFiles() throws Exception {
        Path empty = Files.createFile(dir.resolve("empty.stl"));
        Exception e = assertThrows(Exception.class, () -> new STLImporterImplementation().importFile(empty.toString(), null));
        assertEquals("ERROR: File '" + empty + "' doesn't exists or is empty!", e.getMessage());
    }

    /** Two facets in the planes z = 0 and z = 1; count is the facet count written in the header. */
    private static byte[] binary(String header, int count, int colour1, int colour2) {
        // 84 bytes are the 80-byte header plus the 4-byte count; each facet is 12 floats (48
        // bytes) plus a 2-byte attribute word, giving 50.
        ByteBuffer b = ByteBuffer.allocate(84 + 2 * 50).order(ByteOrder.LITTLE_ENDIAN);
        // The header text is cut or padded with zero bytes to exactly 80 bytes.
        byte[] h = Arrays.copyOf(header.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 80);
        b.put(h).putInt(count);
        int[] colours = {colour1, colour2};
        for (int z = 0; z < 2; z++) {
            // Normal (0, 0, 1) first, then three corners at height z.
            for (float f : new float[]{0, 0, 1, 0, 0, z, 3, 0, z, 0, 2, z}) {
                b.putFloat(f);
            }
            b.putShort((short) colours[z]);
        }
        return b.array();
    }
}
