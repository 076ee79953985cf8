package de.solvovo.cad.dxfaccess.draw;

import de.solvovo.cad.dxfaccess.entities.LineType;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.Shape3D;

import static org.junit.jupiter.api.Assertions.*;

public class DashedLineBuilderTest {

    static LineType dashed() {
        LineType type = new LineType();
        type.setName("DASHED");
        type.setPatternScale(0.75f);
        type.addDash(0.5f);
        type.addDash(-0.25f);
        return type;
    }

    /** Dash lengths, in drawing units, along a line of the given length drawn at the given scale. */
    static List<Float> dashes(float length, float dashScale, float scale) {
        float[][] line = {{0, 0, 0}, {length * scale, 0, 0}};
        Shape3D shape = (Shape3D) new DashedLineBuilder(dashed(), dashScale, scale, new float[] {1, 0, 0})
            .buildGroup(line, null).getChild(0);
        GeometryArray dashes = (GeometryArray) shape.getGeometry();
        assertTrue(dashes instanceof LineArray);
        List<Float> lengths = new ArrayList<>();
        float[] a = new float[3], b = new float[3];
        for (int i = 0; i < dashes.getVertexCount(); i += 2) {
            dashes.getCoordinate(i, a);
            dashes.getCoordinate(i + 1, b);
            lengths.add(Math.round((b[0] - a[0]) / scale * 1000) / 1000f);
        }
        return lengths;
    }

    @Test
    void dashesKeepTheirLengthAtAnyDrawingScale() {
        // 10.1 = 13 patterns of 0.75 and a last, cut dash of 0.35
        List<Float> plain = dashes(10.1f, 1, 1);
        assertEquals(14, plain.size());
        assertEquals(0.5f, plain.get(0));
        assertEquals(0.35f, plain.get(13));
        assertEquals(plain, dashes(10.1f, 1, 0.1f));
        assertEquals(plain, dashes(10.1f, 1, 8));
        // 10.55 leaves 0.05, which shortens the first dash
        List<Float> shortened = dashes(10.55f, 1, 1);
        assertEquals(0.3f, shortened.get(0));
        assertEquals(shortened, dashes(10.55f, 1, 0.1f));
    }

    @Test
    void lineTypeScaleStretchesThePattern() {
        // 10.1 = 6 patterns of 1.5 and a rest of 1.1, longer than a dash, drawn as the last dash
        assertEquals(List.of(1f, 1f, 1f, 1f, 1f, 1f, 1.1f), dashes(10.1f, 2, 0.1f));
    }
}
