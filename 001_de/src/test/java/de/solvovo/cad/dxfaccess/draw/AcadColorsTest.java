/*
 * Checks AcadColors palette entries against worked values, the fallback to colour 7 for indices
 * out of range, and fromRgb's choice of the nearest entry.
 */
package de.solvovo.cad.dxfaccess.draw;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class AcadColorsTest {

    static int[] rgb(int index) {
        float[] c = AcadColors.getColor((short) index);
        return new int[] {Math.round(c[0] * 255), Math.round(c[1] * 255), Math.round(c[2] * 255)};
    }

    @Test
    void followsTheColourIndexRules() {
        assertArrayEquals(new int[] {255, 255, 0}, rgb(2));
        assertArrayEquals(new int[] {192, 192, 192}, rgb(9));
        // hue steps of 15 degrees, five values, odd indices half saturated
        assertArrayEquals(new int[] {255, 159, 127}, rgb(21));
        assertArrayEquals(new int[] {153, 114, 76}, rgb(35));
        assertArrayEquals(new int[] {178, 204, 102}, rgb(63));
        assertArrayEquals(new int[] {191, 0, 255}, rgb(200));
        assertArrayEquals(new int[] {76, 38, 47}, rgb(249));
        // Grey 252 is 51 * (1 + 0.8 * 2) = 132.6, truncated to 132.
        assertArrayEquals(new int[] {132, 132, 132}, rgb(252));
    }

    @Test
    void unresolvedByBlockAndByLayerDrawInColourSeven() {
        assertArrayEquals(rgb(7), rgb(0));
        assertArrayEquals(rgb(7), rgb(256));
        assertArrayEquals(rgb(7), rgb(-1));
    }

    @Test
    void findsTheNearestIndex() {
        assertEquals(1, AcadColors.fromRgb(250, 3, 3));
        assertEquals(5, AcadColors.fromRgb(0, 0, 255));
        assertEquals(8, AcadColors.fromRgb(120, 130, 128));
        assertEquals(250, AcadColors.fromRgb(40, 40, 40));
        assertEquals(21, AcadColors.fromRgb(250, 160, 120));
        for (short i = 10; i < 250; i++) {
            int[] c = rgb(i);
            // Colours are compared instead of indices, so two entries with the same colour still
            // pass.
            assertArrayEquals(c, rgb(AcadColors.fromRgb(c[0], c[1], c[2])));
        }
    }
}
