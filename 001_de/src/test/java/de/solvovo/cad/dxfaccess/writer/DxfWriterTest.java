/*
 * Loads a drawing with an OBJECTS section, exports it through DxfWriter together with two
 * annotations, and compares the written text with the source plus the expected additions. It then
 * reloads the output to check that the redlines come back as layers and shapes. startList is
 * called under the same list name that exportDxf later receives, and before the drawing is loaded.
 */
package de.solvovo.cad.dxfaccess.writer;

import de.solvovo.cad.dxfaccess.draw.Annotation;
import de.solvovo.cad.dxfaccess.loader.DXFLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.media.j3d.Group;
import javax.media.j3d.Shape3D;

import static de.solvovo.cad.dxfaccess.DxfText.*;
import static org.junit.jupiter.api.Assertions.*;

public class DxfWriterTest {

    @TempDir
    Path dir;

    @Test
    void writesTheLoadedDrawingBackWithRedlineLayers() throws Exception {
        // an OBJECTS section is skipped by the loader; the writer must still copy it once
        String source = drawing("", pairs(0, "LINE", 8, "RED", 10, "0", 20, "0", 30, "0", 11, "4", 21, "0", 31, "0"))
            .replace(pairs(0, "EOF"), section("OBJECTS", pairs(0, "DICTIONARY", 5, "C")) + pairs(0, "EOF"));
        DxfWriter.startList("drawing");
        DXFLoader loader = load(dir, source);

        Path out = dir.resolve("out.dxf");
        // Annotation a has two text lines and b has none; each gets its own redline layer.
        assertTrue(DxfWriter.exportDxf(out.toString(), "drawing", loader.getModel(), new Annotation[] {
            new Annotation("a", new float[] {0, 0, 0}, new float[] {2, 1, 0}, new String[] {"first", "second"}),
            new Annotation("b", new float[] {4, 0, 0}, new float[] {4, 1, 0}, new String[0])}));

        String written = Files.readString(out);
        // the source with two layers and the redlines added, nothing else changed
        String expected = source
            .replace(pairs(2, "LAYER", 70, 3), pairs(2, "LAYER", 70, 5)
                + pairs(0, "LAYER", 2, "Static Redlining 0", 62, 1, 0, "LAYER", 2, "Static Redlining 1", 62, 1))
            .replace(pairs(2, "ENTITIES"), pairs(2, "ENTITIES") + written.substring(
                written.indexOf(pairs(0, "LINE", 8, "Static Redlining 0")), written.indexOf(pairs(0, "LINE", 8, "RED"))));
        assertEquals(expected, written);

        DXFLoader reloaded = load(out);
        assertEquals(3, reloaded.getLayerCount());
        // Redline layers come first, so child 0 is annotation a's layer.
        Group redline = (Group) reloaded.getSwitch(false, false).getChild(0);
        assertEquals("Static Redlining 0", redline.getUserData());
        // LINE and two TEXT lines
        assertEquals(3, redline.numChildren());
        List<Shape3D> line = shapes(redline.getChild(0));
        // The second vertex of the redline LINE is a's second point (2, 1, 0).
        assertArrayEquals(new float[] {2, 1, 0}, points(line.get(0), reloaded)[1], 1e-4f);
        assertEquals("Static Redlining 1", reloaded.getLayerName(1));
    }
}
