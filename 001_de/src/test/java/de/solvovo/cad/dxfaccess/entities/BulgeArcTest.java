/*
 * Loads a three-vertex path, once as LWPOLYLINE and once as POLYLINE with VERTEX records, with a
 * bulge of 1 and then -1 on its first segment. It checks the drawn vertices: a half circle from
 * (0,0) to (2,0), then the straight segment to (2,2).
 */
package de.solvovo.cad.dxfaccess.entities;

import de.solvovo.cad.dxfaccess.draw.AcadColors;
import de.solvovo.cad.dxfaccess.loader.DXFLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import javax.media.j3d.Shape3D;

import static de.solvovo.cad.dxfaccess.DxfText.*;
import static org.junit.jupiter.api.Assertions.*;

/** (0,0) -bulge-> (2,0) -> (2,2): a positive bulge turns left (arc below), a negative one right. */
public class BulgeArcTest {

    @TempDir
    Path dir;

    @Test
    void lightweightPolylineArcsRunFromStartToEndForBothSigns() throws Exception {
        for (String bulge : new String[] {"1", "-1"}) {
            // Group 90 gives three vertices, and the bulge 42 follows the first vertex, so it
            // bends the segment to the second vertex.
            String lwpolyline = pairs(0, "LWPOLYLINE", 8, "RED", 90, 3, 70, 0,
                10, "0", 20, "0", 42, bulge, 10, "2", 20, "0", 10, "2", 20, "2");
            assertPath(load(dir, drawing("", lwpolyline)), bulge);
        }
    }

    @Test
    void polylineArcsRunFromStartToEndForBothSigns() throws Exception {
        for (String bulge : new String[] {"1", "-1"}) {
            // Group 66 with value 1 announces the VERTEX records that follow, and SEQEND ends
            // them.
            String polyline = pairs(0, "POLYLINE", 8, "RED", 66, 1, 10, "0", 20, "0", 30, "0", 70, 0,
                0, "VERTEX", 8, "RED", 10, "0", 20, "0", 30, "0", 42, bulge,
                0, "VERTEX", 8, "RED", 10, "2", 20, "0", 30, "0",
                0, "VERTEX", 8, "RED", 10, "2", 20, "2", 30, "0",
                0, "SEQEND", 8, "RED");
            assertPath(load(dir, drawing("", polyline)), bulge);
        }
    }

    private static void assertPath(DXFLoader loader, String bulge) {
        Shape3D shape = shapes(loader.getSwitch(false, false)).get(0);
        // no colour of its own: the layer's
        assertArrayEquals(AcadColors.getColor((short) 1), color(shape));
        float[][] path = points(shape, loader);
        // The arc takes points 0 to n-2, and the last point is the end of the straight segment.
        int n = path.length;
        assertArrayEquals(new float[] {0, 0, 0}, path[0], 1e-4f, bulge);
        assertArrayEquals(new float[] {2, 0, 0}, path[n - 2], 1e-4f, bulge);
        assertArrayEquals(new float[] {2, 2, 0}, path[n - 1], 1e-4f, bulge);
        // the half circle over the chord, radius 1 around (1,0)
        float[] middle = path[(n - 2) / 2];
        assertArrayEquals(new float[] {1, bulge.equals("1") ? -1 : 1, 0}, middle, 1e-4f, bulge);
        // Every interior arc point must lie at distance 1 from the chord's midpoint (1,0).
        for (int i = 1; i < n - 2; i++)
            assertEquals(1, Math.hypot(path[i][0] - 1, path[i][1]), 1e-4, bulge);
    }
}
