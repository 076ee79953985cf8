/*
 * Loads small drawings whose blocks are placed by INSERT and DIMENSION entities, then checks
 * through the loader's layer switch where block members land and which colour and layer they take.
 * The helpers line, block and insert produce the entity text that DxfText.drawing embeds.
 * assertLine and colourAt find a member by child index or by start point and read it back in
 * drawing units.
 */
package de.solvovo.cad.dxfaccess.collect;

import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.loader.DXFLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.media.j3d.Group;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;

import static de.solvovo.cad.dxfaccess.DxfText.*;
import static org.junit.jupiter.api.Assertions.*;

public class BlockInsertTest {

    @TempDir
    Path dir;

    static String line(String layer, int color, float x1, float y1, float x2, float y2) {
        // A negative colour leaves out group 62, so the line is BYLAYER, while colour 0 writes
        // BYBLOCK explicitly.
        return pairs(0, "LINE", 8, layer) + (color < 0 ? "" : pairs(62, color))
            + pairs(10, x1, 20, y1, 30, 0, 11, x2, 21, y2, 31, 0);
    }

    static String block(String name, float baseX, String entities) {
        // The base point is (baseX, 0, 0), and the block's members are placed relative to it.
        return pairs(0, "BLOCK", 8, "0", 2, name, 70, 0, 10, baseX, 20, 0, 30, 0) + entities + pairs(0, "ENDBLK", 8, "0");
    }

    static String insert(String layer, String block, int color, float x, float y, Object... more) {
        // The more argument carries extra pairs such as the scale factors 41/42/43 and the
        // rotation 50 in degrees.
        return pairs(0, "INSERT", 8, layer, 2, block) + (color < 0 ? "" : pairs(62, color))
            + pairs(10, x, 20, y, 30, 0) + pairs(more);
    }

    @Test
    void placesBlockMembersByBasePointScaleAndRotation() throws Exception {
        String blocks = block("B", 1, line("RED", -1, 1, 0, 2, 0) + line("RED", -1, 1, 0, 1, 1))
            // OUTER holds B moved by (5,0)
            + block("OUTER", 0, insert("0", "B", -1, 5, 0));
        String entities = insert("RED", "B", -1, 10, 5, 41, 2, 42, 3, 43, 1, 50, 90)
            + insert("RED", "OUTER", -1, 0, 0, 50, 90);
        DXFLoader loader = load(dir, drawing(blocks, entities));

        // The first layer group holds all four lines, two from each top-level insert.
        Group red = (Group) loader.getSwitch(false, false).getChild(0);
        assertEquals(4, red.numChildren());
        // base point (1,0) to the origin, scaled (2,3), turned by 90 degrees, moved to (10,5)
        assertLine(loader, red, 0, 10, 5, 10, 7);
        // The second member (1,0)-(1,1) becomes (0,0)-(0,1) after the base point, (0,0)-(0,3)
        // after the y scale of 3, (0,0)-(-3,0) after the turn, and (10,5)-(7,5) after the move.
        assertLine(loader, red, 1, 10, 5, 7, 5);
        // nested: (0,0)-(1,0) in B, moved to (5,0) in OUTER, turned by 90 degrees
        assertLine(loader, red, 2, 0, 5, 0, 6);
        // In B, (0,0)-(0,1) becomes (5,0)-(5,1) in OUTER, and the 90 degree turn maps (x,y) to
        // (-y,x), giving (0,5)-(-1,5).
        assertLine(loader, red, 3, 0, 5, -1, 5);
    }

    @Test
    void resolvesByLayerAndByBlockColoursOfBlockMembers() throws Exception {
        // layer "0" without colour (BYLAYER), layer "0" with colour 0 (BYBLOCK), layer BLUE
        String members = line("0", -1, 0, 0, 1, 0) + line("0", 0, 0, 1, 1, 1) + line("BLUE", -1, 0, 2, 1, 2);
        String blocks = block("C", 0, members)
            + block("ONBLUE", 0, insert("BLUE", "C", -1, 0, 0))
            + block("ONZERO", 0, insert("0", "C", -1, 0, 0));
        // Members start at y 0, 1 and 2, and the inserts sit at x 0, 10 and 20, so every line has
        // its own start point for colourAt.
        String entities = insert("RED", "C", 3, 0, 0)
            + insert("RED", "ONBLUE", -1, 10, 0)
            + insert("RED", "ONZERO", -1, 20, 0);
        DXFLoader loader = load(dir, drawing(blocks, entities));
        Switch layers = loader.getSwitch(false, false);

        // inserted on RED with colour 3: BYLAYER takes RED, BYBLOCK takes 3, BLUE keeps its own
        assertEquals(1, colourAt(loader, layers, "RED", 0, 0));
        assertEquals(3, colourAt(loader, layers, "RED", 0, 1));
        assertEquals(5, colourAt(loader, layers, "BLUE", 0, 2));
        // nested in an insert on BLUE, layer "0" members belong to BLUE
        assertEquals(5, colourAt(loader, layers, "BLUE", 10, 0));
        // nested in an insert on "0", they belong to the outer insert's layer RED
        assertEquals(1, colourAt(loader, layers, "RED", 20, 0));
    }

    @Test
    void dimensionsSharingABlockEachDrawItOnTheirOwnLayer() throws Exception {
        String blocks = block("*D1", 0, line("0", -1, 0, 0, 1, 0));
        // Both dimensions name block *D1 through group 2 and give no position of their own.
        String entities = pairs(0, "DIMENSION", 8, "RED", 2, "*D1") + pairs(0, "DIMENSION", 8, "BLUE", 2, "*D1");
        DXFLoader loader = load(dir, drawing(blocks, entities));
        Switch layers = loader.getSwitch(false, false);

        // The table defines three layers, but only RED and BLUE receive shapes, and the switch
        // holds exactly those two groups.
        assertEquals(2, layers.numChildren());
        for (int i = 0; i < layers.numChildren(); i++) {
            List<Shape3D> lines = shapes(layers.getChild(i));
            // The layer name taken from the user data labels a failing count.
            assertEquals(1, lines.size(), layers.getChild(i).getUserData().toString());
            assertArrayEquals(new float[] {0, 0, 0}, points(lines.get(0), loader)[0], 1e-4f);
        }
    }

    private static void assertLine(DXFLoader loader, Group layer, int index, float x1, float y1, float x2, float y2) {
        float[][] points = points(shapes(layer.getChild(index)).get(0), loader);
        // Both ends are compared as one flat array of six coordinates, within 1e-4.
        assertArrayEquals(new float[] {x1, y1, 0, x2, y2, 0},
            new float[] {points[0][0], points[0][1], points[0][2], points[1][0], points[1][1], points[1][2]}, 1e-4f);
    }

    /** ACI index of the line in the named layer that starts at (x,y). */
    private static int colourAt(DXFLoader loader, Switch layers, String layer, float x, float y) {
        for (int i = 0; i < layers.numChildren(); i++)
            if (layer.equals(layers.getChild(i).getUserData()))
                for (Shape3D shape : shapes(layers.getChild(i))) {
                    float[] p = points(shape, loader)[0];
                    // A line is matched by its first vertex within 1e-4. Its colour is then
                    // compared exactly with palette entries from index 1 upward, so the lowest
                    // index with that colour is returned.
                    if (Math.abs(p[0] - x) < 1e-4 && Math.abs(p[1] - y) < 1e-4)
                        for (short aci = 1; aci < 256; aci++)
                            if (Arrays.equals(AcadColors.getColor(aci), color(shape)))
                                return aci;
                }
        // fail throws, and its generic return type lets it stand as the int result.
        return fail("no line at " + x + "," + y + " on " + layer);
    }
}
