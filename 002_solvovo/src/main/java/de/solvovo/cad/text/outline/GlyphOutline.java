/*
 * Holds a glyph's polygons, deep-copied point by point, together with its advance width.
 */
package de.solvovo.cad.text.outline;

/**
 *  Polygons and advance width of a single glyph.
 */
public class GlyphOutline {
    private double[][][] polygons;
    private double advance;

    public GlyphOutline(final double[][][] polygons, final double advance) {

        // With null polygons the field stays null, and getPolygons then returns null.
        if (polygons != null) {
            this.polygons = new double[polygons.length][][];

            for (int i = 0; i < polygons.length; i++) {
                this.polygons[i] = new double[polygons[i].length][3];

                for (int j = 0; j < polygons[i].length; j++) {
                    // Only the first three coordinates of each point are kept; a point with fewer
                    // throws an IndexOutOfBoundsException.
                    System.arraycopy(polygons[i][j], 0, this.polygons[i][j], 0, 3);
                }
            }
        }

        this.advance = advance;
    }

    /**
     * The stored array itself is returned, so edits a caller makes to it persist.
     */
    public double[][][] getPolygons() {
        return polygons;
    }

    public double getAdvance() {
        return advance;
    }
}
