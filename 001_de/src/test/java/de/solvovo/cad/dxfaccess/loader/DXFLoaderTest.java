/*
 * Builds DXF text with the DxfText helpers, loads it through DXFLoader and inspects the resulting
 * Java 3D scene. The scene is a Switch with one Group per layer, each carrying the layer name as
 * user data and holding one child group of shapes per entity. The tests check layer and colour
 * assignment, dashed layers, block nesting, binary and zipped input, layer masks, the model report
 * and the outline of a crossed solid. The helpers at the end turn shapes into comparable strings:
 * geometry kind, ACI colour, vertex count and first vertex.
 */
package de.solvovo.cad.dxfaccess.loader;

import de.solvovo.cad.dxfaccess.draw.AcadColors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.media.j3d.Group;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;

import static de.solvovo.cad.dxfaccess.DxfText.*;
import static org.junit.jupiter.api.Assertions.*;

public class DXFLoaderTest {

    /**
     * JUnit gives each test a fresh directory, and load(dir, text) is handed it for the drawing
     * file.
     */
    @TempDir
    Path dir;

    /** Every supported entity, a block INNER nested in OUTER over two layers, and a SPLINE. */
    static final String ALL = drawing(
        pairs(0, "BLOCK", 8, "0", 2, "INNER", 70, 0, 10, "0", 20, "0", 30, "0",
              0, "CIRCLE", 8, "0", 10, "0", 20, "0", 30, "0", 40, "1",
              0, "LINE", 8, "BLUE", 10, "0", 20, "0", 30, "0", 11, "1", 21, "0", 31, "0",
              0, "ENDBLK", 8, "0",
              0, "BLOCK", 8, "0", 2, "OUTER", 70, 0, 10, "0", 20, "0", 30, "0",
              0, "INSERT", 8, "0", 2, "INNER", 10, "5", 20, "0", 30, "0",
              0, "LINE", 8, "0", 62, 0, 10, "0", 20, "0", 30, "0", 11, "0", 21, "1", 31, "0",
              0, "ENDBLK", 8, "0"),
        pairs(0, "LINE", 8, "RED", 10, "0", 20, "0", 30, "0", 11, "10", 21, "0", 31, "0",
              0, "CIRCLE", 8, "BLUE", 10, "5", 20, "5", 30, "0", 40, "2",
              0, "ARC", 8, "RED", 62, 3, 10, "0", 20, "0", 30, "0", 40, "3", 50, "0", 51, "90",
              0, "ELLIPSE", 8, "RED", 10, "0", 20, "0", 30, "0", 11, "4", 21, "0", 31, "0",
              210, "0", 220, "0", 230, "1", 40, "0.5", 41, "0", 42, "6.283185",
              0, "LWPOLYLINE", 8, "BLUE", 62, 4, 90, 3, 70, 0, 10, "0", 20, "0", 42, "1", 10, "2", 20, "0",
              42, "-1", 10, "4", 20, "0",
              0, "POLYLINE", 8, "RED", 66, 1, 10, "0", 20, "0", 30, "0", 70, 16, 71, 2, 72, 2,
              0, "VERTEX", 8, "RED", 10, "0", 20, "0", 30, "0", 70, 64,
              0, "VERTEX", 8, "RED", 10, "0", 20, "1", 30, "0", 70, 64,
              0, "VERTEX", 8, "RED", 10, "1", 20, "0", 30, "1", 70, 64,
              0, "VERTEX", 8, "RED", 10, "1", 20, "1", 30, "1", 70, 64,
              0, "SEQEND", 8, "RED",
              0, "TEXT", 8, "RED", 10, "1", 20, "1", 30, "0", 40, "0.5", 1, "Hi",
              0, "MTEXT", 8, "BLUE", 10, "2", 20, "2", 30, "0", 40, "0.5", 71, 1, 1, "One\\PTwo",
              0, "SOLID", 8, "RED", 10, "0", 20, "0", 30, "0", 11, "1", 21, "0", 31, "0",
              12, "0", 22, "1", 32, "0", 13, "1", 23, "1", 33, "0",
              0, "3DFACE", 8, "BLUE", 10, "0", 20, "0", 30, "0", 11, "1", 21, "0", 31, "0",
              12, "1", 22, "1", 32, "1", 13, "0", 23, "1", 33, "1",
              0, "INSERT", 8, "RED", 2, "OUTER", 10, "20", 20, "0", 30, "0", 41, "2", 42, "2", 43, "2", 50, "90",
              0, "SPLINE", 8, "RED", 70, 8, 71, 3));

    @Test
    void loadsEachLayerIntoItsOwnGroupWithItsShapesAndColours() throws Exception {
        // Only layers that end up with entities get a group: the entities in the blocks on layer
        // "0" move to RED through the INSERT, so layer "0" has no group.
        DXFLoader loader = load(dir, ALL);
        Switch layers = loader.getSwitch(false, false);

        assertEquals(2, layers.numChildren());
        Group red = (Group) layers.getChild(0), blue = (Group) layers.getChild(1);
        assertEquals("RED", red.getUserData());
        assertEquals("BLUE", blue.getUserData());
        // one group per entity: LINE ARC ELLIPSE POLYLINE TEXT SOLID + OUTER's line and INNER's circle
        assertEquals(8, red.numChildren());
        // CIRCLE LWPOLYLINE MTEXT 3DFACE + INNER's line, which keeps its layer BLUE
        assertEquals(5, blue.numChildren());

        // Colour 1 comes from the layer whenever no 62 is given, and the ARC's 62 3 gives 3.
        // OUTER's line has 62 0 and still ends at 1, the same colour as the RED layer's own LINE.
        // The POLYLINE (flag 16, a 2 by 2 mesh) and the SOLID become QuadArray.
        assertEquals("[LineStripArray 1, LineStripArray 3, LineStripArray 1, QuadArray 1, LineStripArray 1,"
                + " QuadArray 1, LineStripArray 1, LineStripArray 1]", kinds(red));
        // layer BLUE is DASHED: its lines are split into dashes (LineArray)
        assertEquals("[LineArray 5, LineArray 4, LineStripArray 5, LineArray 5, LineArray 5]", kinds(blue));

        // the two text lines of the MTEXT lie one above the other
        List<Shape3D> mtext = shapes(blue.getChild(2));
        // "\P" splits the MTEXT into two lines of height 0.5, so the first vertex of the first
        // text shape must lie more than 0.4 higher in y than that of the last.
        assertTrue(points(mtext.get(0), loader)[0][1] > points(mtext.get(mtext.size() - 1), loader)[0][1] + 0.4);

        // The SPLINE has no loader support and is only listed by name in the model report.
        assertTrue(loader.getModelInfo("").contains("Unsupported entities:\n   SPLINE"));
    }

    @Test
    void loadsBinaryDrawingsAsTheAsciiOne() throws Exception {
        DXFLoader ascii = load(dir, ALL);
        // outline covers layers, shape kinds, vertex counts and first vertices, so equal strings
        // mean the binary files produced the same scene as the ASCII text.
        String expected = outline(ascii);

        // Both group-code widths of the binary format must load to the same scene.
        for (boolean twoByteCodes : new boolean[] {true, false}) {
            Path file = Files.write(dir.resolve("b" + twoByteCodes + ".dxf"), binary(ALL, twoByteCodes));
            DXFLoader loader = load(file);
            assertEquals(expected, outline(loader));
            assertTrue(loader.getModelInfo("").contains("File mode             : Binary"));
        }
    }

    @Test
    void loadsZippedDrawing() throws Exception {
        // The file name ends in .dxf but holds a zip archive with one entry, and the scene must
        // equal the one loaded from the plain text.
        File file = dir.resolve("t.zip.dxf").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
            zip.putNextEntry(new ZipEntry("t.dxf"));
            zip.write(ALL.getBytes());
        }
        assertEquals(outline(load(dir, ALL)), outline(load(file.toPath())));
    }

    @Test
    void switchesLayersOnAndOff() throws Exception {
        DXFLoader loader = load(dir, ALL);
        // At first both layer bits 0 and 1 are set and the Switch selects children by mask.
        Switch layers = loader.getSwitch(false, false);
        assertEquals(Switch.CHILD_MASK, layers.getWhichChild());
        assertEquals(bits(0, 1), loader.getLayerMask());

        // Changing visibility only updates the loader's mask, so the test copies it to the Switch
        // itself before checking the child mask.
        loader.setLayersVisible(new int[] {1});
        layers.setChildMask(loader.getLayerMask());
        assertEquals(bits(1), layers.getChildMask());
        assertFalse(loader.isLayerVisible(0));

        // Inverting the mask {1} of two layers gives {0}; selecting all sets both bits again.
        loader.invertAllLayers();
        assertEquals(bits(0), loader.getLayerMask());
        loader.selectAllLayers();
        assertEquals(bits(0, 1), loader.getLayerMask());
    }

    @Test
    void reportsModelInformation() throws Exception {
        // x from -5 to 5, y from 0 to 2: scale 1.25 / 10, centred on (0, 1, 0)
        DXFLoader loader = load(dir, drawing("", pairs(
            0, "LINE", 8, "RED", 10, "-5", 20, "0", 30, "0", 11, "5", 21, "2", 31, "0",
            0, "3DFACE", 8, "RED", 10, "0", 20, "0", 30, "0", 11, "1", 21, "0", 31, "0",
            12, "1", 22, "1", 32, "0", 13, "0", 23, "1", 33, "0")));

        // The larger extent is 10 (x from -5 to 5), so the scale is 1.25 / 10 = 0.125. The centre
        // (0, 1, 0) times that scale, negated, gives the translation (0, -0.125, 0).
        assertEquals(0.125f, loader.getInitialScale(), 1e-6);
        assertArrayEquals(new float[] {0, -0.125f, 0}, loader.getInitialTranslation(), 1e-6f);
        assertArrayEquals(new float[] {1, -1, 2, 0}, loader.getViewData());
        // BLUE, which the drawing template holds, is not counted because it got no entities; see
        // the deletion message checked below.
        assertEquals(1, loader.getLayerCount());
        assertEquals("RED", loader.getLayerName(0));

        String info = loader.getModelInfo("");
        assertTrue(info.contains("Manufacturer          : AutoCAD R11, R12, R14 (AC1009)"), info);
        assertTrue(info.contains("Number of layers      : 1\n\nNumber of 3D faces    : 1\nNumber of lines       : 1"), info);
        assertTrue(info.contains("All entities were supported."), info);
        assertTrue(loader.getLoadInfos().contains("Layer Nr. 2 (BLUE) was deleted, because it was empty."));
        assertTrue(loader.isShadingPossible());
        assertFalse(loader.isPaperSpaceIsUsed());
    }

    @Test
    void listsClassesAndObjectsSectionsButNoClassNameAsUnsupported() throws Exception {
        // The replace calls put a CLASSES section just before the TABLES section and an OBJECTS
        // section just before EOF.
        String dxf = drawing("", pairs(0, "LINE", 8, "RED", 10, "0", 20, "0", 30, "0", 11, "1", 21, "0", 31, "0"))
            .replace(pairs(0, "SECTION", 2, "TABLES"), section("CLASSES", pairs(
                0, "CLASS", 1, "ACDBDICTIONARYWDFLT", 2, "AcDbDictionaryWithDefault", 3, "ObjectDBX Classes", 90, 0,
                0, "CLASS", 1, "XRECORD", 2, "AcDbXrecord", 3, "ObjectDBX Classes", 90, 0)) + pairs(0, "SECTION", 2, "TABLES"))
            .replace(pairs(0, "EOF"), section("OBJECTS", pairs(0, "DICTIONARY", 5, "C", 100, "AcDbDictionary")) + pairs(0, "EOF"));

        String info = load(dir, dxf).getModelInfo("");
        // Both sections are reported as a whole, marked "(Section)", without listing what they
        // contain.
        assertTrue(info.contains("Unsupported entities:\n   CLASSES(Section)\n   OBJECTS(Section)\n"), info);
        // No class name or subclass marker from either section may appear anywhere in the report.
        assertFalse(info.contains("AcDb"), info);
    }

    @Test
    void crossedSolidWithThicknessShowsItsOutlineLobesAndAnEdgeAtEveryCorner() throws Exception {
        // outline 1-2-4-3: (0,0) (2,2) (0,2) (2,0), whose edges 1-2 and 4-3 cross at (1,1)
        DXFLoader loader = load(dir, drawing("", pairs(
            0, "SOLID", 8, "RED", 39, "1", 10, "0", 20, "0", 30, "0", 11, "2", 21, "2", 31, "0",
            12, "2", 22, "0", 32, "0", 13, "0", 23, "2", 33, "0")));
        // The SOLID is the only entity on the only layer, so the first child of the first layer
        // group is its shape group.
        List<Shape3D> solid = shapes(((Group) loader.getSwitch(false, false).getChild(0)).getChild(0));

        // Three shapes make up the thick solid; only the first and the last are checked.
        assertEquals(3, solid.size());
        // The crossing point (1,1) splits the outline into two triangles: (0,0) (1,1) (2,0), and
        // (2,2) (1,1) (0,2).
        assertEquals("[(0,0,0), (1,1,0), (2,0,0), (2,2,0), (1,1,0), (0,2,0)]", rounded(points(solid.get(0), loader)));
        // the vertical edges stand on the four corners and the crossing point
        assertEquals("[(0,0,0), (0,0,1), (1,1,0), (1,1,1), (2,0,0), (2,0,1), (2,2,0), (2,2,1), (0,2,0), (0,2,1)]",
            rounded(points(solid.get(2), loader)));
    }

    /**
     * Rounds each coordinate to the nearest integer so float noise does not matter, e.g. (0.9999,
     * 1.0001, 0) becomes "(1,1,0)".
     */
    private static String rounded(float[][] points) {
        List<String> list = new ArrayList<>();
        for (float[] p : points)
            list.add(String.format("(%d,%d,%d)", Math.round(p[0]), Math.round(p[1]), Math.round(p[2])));
        return list.toString();
    }

    /** Per shape of a layer group: geometry kind and the ACI index of its colour. */
    private static String kinds(Group layer) {
        List<String> kinds = new ArrayList<>();
        for (int i = 0; i < layer.numChildren(); i++) {
            // Only the first shape of each entity group is looked at, which is enough for its
            // geometry class and colour.
            Shape3D shape = shapes(layer.getChild(i)).get(0);
            kinds.add(shape.getGeometry().getClass().getSimpleName() + " " + aci(color(shape)));
        }
        return kinds.toString();
    }

    /**
     * Compares the RGB array exactly against AcadColors for indices 1 to 255 and returns the first
     * match. Index 0 is never tried, and -1 means no exact match.
     */
    private static int aci(float[] rgb) {
        for (short i = 1; i < 256; i++)
            if (Arrays.equals(AcadColors.getColor(i), rgb))
                return i;
        return -1;
    }

    /** Layer names, shape kinds, vertex counts and first vertices of the whole scene. */
    private static String outline(DXFLoader loader) {
        Switch layers = loader.getSwitch(false, false);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < layers.numChildren(); i++) {
            s.append(layers.getChild(i).getUserData()).append(':');
            for (Shape3D shape : shapes(layers.getChild(i)))
                s.append(' ').append(kindAndFirstPoint(shape, loader));
            s.append('\n');
        }
        return s.toString();
    }

    private static String kindAndFirstPoint(Shape3D shape, DXFLoader loader) {
        // Gives e.g. "LineStripArray2(0.000,0.000,0.000)": the class name, the number of vertices
        // and the first vertex to three decimals.
        float[] p = points(shape, loader)[0];
        return String.format("%s%d(%.3f,%.3f,%.3f)", shape.getGeometry().getClass().getSimpleName(),
                points(shape, loader).length, p[0], p[1], p[2]);
    }

    private static BitSet bits(int... set) {
        BitSet bits = new BitSet();
        for (int i : set)
            bits.set(i);
        return bits;
    }
}
