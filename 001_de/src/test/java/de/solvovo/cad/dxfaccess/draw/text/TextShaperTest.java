package de.solvovo.cad.dxfaccess.draw.text;

import de.solvovo.cad.dxfaccess.entities.TextEntity;
import de.solvovo.cad.dxfaccess.model.DxfModel;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

public class TextShaperTest {

    static float[][][] shape(String text) {
        TextEntity style = new TextEntity(new DxfModel());
        style.setText(text);
        return new TextShaper().toGeometry(style, 0, (byte) 0);
    }

    /** The under- and overlines: the contours of two points. */
    static List<float[][]> decorations(float[][][] contours) {
        List<float[][]> lines = new ArrayList<>();
        for (float[][] contour : contours)
            if (contour.length == 2)
                lines.add(contour);
        return lines;
    }

    @Test
    void decorationsFollowTheirOwnParagraph() {
        GlyphSet glyphs = new GlyphSet();
        float x = glyphs.glyph('x').getAdvance(), ab = glyphs.glyph('a').getAdvance() + glyphs.glyph('b').getAdvance();

        List<float[][]> lines = decorations(shape("x%%uab%%u\\P%%ocd"));

        assertEquals(2, lines.size());
        // underline below "ab" in the first paragraph
        assertArrayEquals(new float[] {x, -0.2f, 0}, lines.get(0)[0], 1e-5f);
        assertArrayEquals(new float[] {x + ab, -0.2f, 0}, lines.get(0)[1], 1e-5f);
        // an overline still open at the end runs over all of "cd", one paragraph (1.2) lower
        float cd = glyphs.glyph('c').getAdvance() + glyphs.glyph('d').getAdvance();
        assertArrayEquals(new float[] {0, 1.1f - 1.2f, 0}, lines.get(1)[0], 1e-5f);
        assertArrayEquals(new float[] {cd, 1.1f - 1.2f, 0}, lines.get(1)[1], 1e-5f);
    }

    @Test
    void aCodeAtTheEndDrawsNoDecoration() {
        float[][][] plain = shape("ab");
        float[][][] coded = shape("ab%%u");
        assertEquals(plain.length, coded.length);
        assertTrue(decorations(coded).isEmpty());
    }

    @Test
    void specialCharactersComeFromTheDrawingsCodePage() {
        // %%d and %%p give DOS 437 bytes, shown as ISO 8859-1 characters
        assertEquals("\u00b0\u00b1", TextCodec.convert("\u00f8\u00f1", (byte) 0, (byte) 11));
        assertEquals("\u00f8\u00f1", TextCodec.convert("\u00f8\u00f1", (byte) 11, (byte) 11));
        // a character ISO 8859-1 lacks (437's phi for %%c)
        assertEquals("?", TextCodec.convert("\u00ed", (byte) 0, (byte) 11));
    }
}
