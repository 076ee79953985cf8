package de.solvovo.cad.text.outline;

import de.solvovo.cad.dxfaccess.draw.text.GlyphSet;

/**
 *  The glyphs of GlyphSet as outlines with double coordinates.
 */
public class GlyphTable extends GlyphSet {

    /**
     * A new outline on every call, so the caller may move its points.
     */
    public GlyphOutline getGlyph(char c) {
        de.solvovo.cad.dxfaccess.draw.text.GlyphOutline glyph = glyph(c);
        float[][][] contours = glyph.getContours();
        double[][][] polygons = new double[contours.length][][];

        for (int i = 0; i < contours.length; i++) {
            polygons[i] = new double[contours[i].length][3];

            for (int j = 0; j < contours[i].length; j++) {
                for (int k = 0; k < 3; k++) {
                    polygons[i][j][k] = contours[i][j][k];
                }
            }
        }

        return new GlyphOutline(polygons, glyph.getAdvance());
    }
}
