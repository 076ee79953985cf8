package de.solvovo.cad.dxfaccess.draw;

import javax.media.j3d.Appearance;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;

/**
 * The AutoCAD colour index (ACI): 256 entries, RGB 0..1.
 * 1..9 are fixed, 10..249 are 24 hues in steps of 15 degrees with five values each, full
 * saturation on even and half saturation on odd indices, 250..255 are greys.
 * 0 (BYBLOCK) and 256 (BYLAYER) that were not resolved draw in colour 7, as new objects do.
 */
public class AcadColors
{
    private static final float[][] PALETTE = new float[256][];

    static
    {
        int[][] fixed = { {0,0,0}, {255,0,0}, {255,255,0}, {0,255,0}, {0,255,255}, {0,0,255},
                          {255,0,255}, {255,255,255}, {128,128,128}, {192,192,192} };
        for(int i=0; i < fixed.length; i++)
            PALETTE[i] = toFloat(fixed[i][0], fixed[i][1], fixed[i][2]);

        int[] values = { 255, 204, 153, 127, 76 };
        for(int i=10; i < 250; i++)
        {
            int hue  = (i - 10) / 10;
            int step = (i - 10) % 10;
            int max  = values[step / 2];
            int min  = (step % 2 == 0) ? 0 : max / 2;

            // position between two primary hues: 0, 1/4, 1/2, 3/4 of the way
            int sector = hue / 4;
            float f = (hue % 4) / 4f;
            int up   = (int)(min + (max - min) * f);
            int down = (int)(min + (max - min) * (1 - f));

            int[] rgb;
            switch(sector)
            {
                case 0:  rgb = new int[]{ max, up, min };   break;
                case 1:  rgb = new int[]{ down, max, min }; break;
                case 2:  rgb = new int[]{ min, max, up };   break;
                case 3:  rgb = new int[]{ min, down, max }; break;
                case 4:  rgb = new int[]{ up, min, max };   break;
                default: rgb = new int[]{ max, min, down }; break;
            }
            PALETTE[i] = toFloat(rgb[0], rgb[1], rgb[2]);
        }

        for(int i=250; i < 256; i++)
        {
            int grey = (int)(51 * (1 + 0.8f * (i - 250)));
            PALETTE[i] = toFloat(grey, grey, grey);
        }
    }

    private static float[] toFloat(int r, int g, int b)
    {
        return new float[]{ r / 255f, g / 255f, b / 255f };
    }

    /**
     * Returns a new array {r, g, b} in 0..1. Indices outside 1..255 (0 BYBLOCK, 256 BYLAYER,
     * negative) give colour 7.
     */
    public static float[] getColor(short index)
    {
        if( index < 1 || index > 255 )
            index = 7;

        return (float[]) PALETTE[index].clone();
    }

    /**
     * The ACI index 1..255 nearest to the given colour (components 0..255).
     */
    public static short fromRgb(int r, int g, int b)
    {
        short best = 7;
        float bestDistance = Float.MAX_VALUE;

        for(short i=1; i < 256; i++)
        {
            float dr = PALETTE[i][0] * 255 - r;
            float dg = PALETTE[i][1] * 255 - g;
            float db = PALETTE[i][2] * 255 - b;
            float d = dr*dr + dg*dg + db*db;

            if( d < bestDistance )
            {
                bestDistance = d;
                best = i;
            }
        }

        return best;
    }

    /**
     * Filled surfaces are given with their back faces and normals, so they are lit and back faces
     * are culled; otherwise only the edges are drawn, unlit, from both sides. The colour comes
     * from the vertices.
     */
    public static Appearance getAppearance(boolean filled)
    {
        Appearance appearance = new Appearance();

        if( filled )
        {
            appearance.setPolygonAttributes(
                new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_BACK, 0) );
            Material material = new Material();
            material.setLightingEnable(true);
            appearance.setMaterial(material);
        }
        else
            appearance.setPolygonAttributes(
                new PolygonAttributes(PolygonAttributes.POLYGON_LINE, PolygonAttributes.CULL_NONE, 0) );

        return appearance;
    }

    private static final byte[] BINARY_SENTINEL = "AutoCAD Binary DXF\r\n\u001a\0".getBytes(
        java.nio.charset.StandardCharsets.US_ASCII );

    /**
     * True when the bytes begin with the 22-byte sentinel of a binary DXF file.
     */
    public static boolean isBinaryHeader(byte[] header)
    {
        for(int i=0; i < BINARY_SENTINEL.length; i++)
            if( header[i] != BINARY_SENTINEL[i] )
                return false;

        return true;
    }
}
