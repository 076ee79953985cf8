/*
 * Builds ASCII DXF text from group-code/value pairs, wraps it into sections and a whole drawing,
 * turns that text into binary DXF, and loads files with DXFLoader. The reading helpers walk the
 * loaded scene graph down to its Shape3D leaves and undo the loader's scaling and translation.
 * Tests can then compare vertices and colours with the numbers written into the DXF.
 */
package de.solvovo.cad.dxfaccess;

import de.solvovo.cad.dxfaccess.loader.DXFLoader;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Builds small DXF files for the tests and reads the built scene back in drawing units. */
public class DxfText {

    /** Group code / value pairs as ASCII DXF lines. */
    public static String pairs(Object... codeValue) {
        // Arguments alternate code and value, and each pair becomes two lines, so pairs(0,
        // "SECTION", 2, "HEADER") gives "0\nSECTION\n2\nHEADER\n". An odd argument count throws on
        // the missing last value, and numbers are written by their toString, so a float 1 appears
        // as "1.0".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < codeValue.length; i += 2)
            s.append(codeValue[i]).append('\n').append(codeValue[i + 1]).append('\n');
        return s.toString();
    }

    public static String section(String name, String body) {
        return pairs(0, "SECTION", 2, name) + body + pairs(0, "ENDSEC");
    }

    /**
     * A drawing with layers RED (1) and BLUE (5, DASHED), view direction (1, -1, 2), and the given
     * blocks and entities.
     */
    public static String drawing(String blocks, String entities) {
        // The layer table also lists layer "0" with colour 7. The DASHED pattern of length 0.75 is
        // a dash of 0.5 followed by a gap of 0.25, the gap written as a negative length.
        return section("HEADER", pairs(9, "$ACADVER", 1, "AC1009", 9, "$LTSCALE", 40, "1.0"))
            + section("TABLES", pairs(0, "TABLE", 2, "VPORT", 70, 1,
                    0, "VPORT", 2, "*ACTIVE", 70, 0, 16, "1", 26, "-1", 36, "2",
                    0, "ENDTAB",
                    0, "TABLE", 2, "LTYPE", 70, 1,
                    0, "LTYPE", 2, "DASHED", 70, 0, 3, "__ __", 72, 65, 73, 2, 40, "0.75", 49, "0.5", 49, "-0.25",
                    0, "ENDTAB",
                    0, "TABLE", 2, "LAYER", 70, 3,
                    0, "LAYER", 2, "0", 70, 0, 62, 7, 6, "CONTINUOUS",
                    0, "LAYER", 2, "RED", 70, 0, 62, 1, 6, "CONTINUOUS",
                    0, "LAYER", 2, "BLUE", 70, 0, 62, 5, 6, "DASHED",
                    0, "ENDTAB"))
            + section("BLOCKS", blocks)
            + section("ENTITIES", entities)
            + pairs(0, "EOF");
    }

    /** The ASCII DXF as a binary DXF, with 2-byte group codes or (R12) 1-byte codes. */
    public static byte[] binary(String ascii, boolean twoByteCodes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // These are the same 22 sentinel bytes that AcadColors.isBinaryHeader compares.
        out.writeBytes("AutoCAD Binary DXF\r\n\u001a\0".getBytes(StandardCharsets.US_ASCII));
        String[] lines = ascii.split("\n");
        // The bound i + 1 < lines.length drops a trailing code that has no value line.
        for (int i = 0; i + 1 < lines.length; i += 2) {
            int code = Integer.parseInt(lines[i].trim());
            String value = lines[i + 1];
            // With one-byte codes, 255 is an escape, so any code of 255 or more is written as 255
            // followed by the two-byte code.
            if (twoByteCodes)
                out.writeBytes(le(2).putShort((short) code).array());
            else if (code < 255)
                out.write(code);
            else {
                out.write(255);
                out.writeBytes(le(2).putShort((short) code).array());
            }
            // The value's encoding follows its code range: text as ISO-8859-1 bytes with a closing
            // zero byte, 8-byte doubles for ranges such as coordinates 10..59, 4-byte ints for
            // 90..99 and 1071, and 2-byte shorts for the rest, such as colour 62 and flags 70.
            if (code <= 9 || code == 100 || code == 999 || (code >= 300 && code <= 369) || (code >= 1000 && code <= 1009)) {
                out.writeBytes(value.getBytes(StandardCharsets.ISO_8859_1));
                out.write(0);
            } else if (code <= 59 || (code >= 110 && code <= 149) || (code >= 210 && code <= 239))
                out.writeBytes(le(8).putDouble(Double.parseDouble(value)).array());
            else if ((code >= 90 && code <= 99) || code == 1071)
                out.writeBytes(le(4).putInt(Integer.parseInt(value)).array());
            else
                out.writeBytes(le(2).putShort(Short.parseShort(value)).array());
        }
        return out.toByteArray();
    }

    /**
     * Binary DXF stores numbers little-endian, so every number goes through a buffer of that byte
     * order.
     */
    private static ByteBuffer le(int n) {
        return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static DXFLoader load(Path file) throws Exception {
        DXFLoader loader = new DXFLoader();
        assertTrue(loader.loadFile(file.toUri().toURL()), "load " + file);
        return loader;
    }

    public static DXFLoader load(Path dir, String ascii) throws Exception {
        // Every call writes the same t.dxf in dir and overwrites the previous drawing.
        return load(Files.writeString(dir.resolve("t.dxf"), ascii));
    }

    /** The shapes below a node, in scene order. */
    public static List<Shape3D> shapes(Node node) {
        List<Shape3D> list = new ArrayList<>();
        // The walk is depth-first, with children in index order. A Switch is a Group, so all of
        // its children are visited whichever one it shows, and other node kinds add nothing.
        if (node instanceof Shape3D)
            list.add((Shape3D) node);
        else if (node instanceof Group)
            for (int i = 0; i < ((Group) node).numChildren(); i++)
                list.addAll(shapes(((Group) node).getChild(i)));
        return list;
    }

    /** A shape's vertices taken back from the normalised scene to drawing units. */
    public static float[][] points(Shape3D shape, DXFLoader loader) {
        GeometryArray geometry = (GeometryArray) shape.getGeometry();
        float scale = loader.getInitialScale();
        float[] offset = loader.getInitialTranslation();
        float[][] points = new float[geometry.getVertexCount()][3];
        for (int i = 0; i < points.length; i++) {
            geometry.getCoordinate(i, points[i]);
            for (int k = 0; k < 3; k++)
                points[i][k] = (points[i][k] - offset[k]) / scale;
        }
        return points;
    }

    public static float[] color(Shape3D shape) {
        float[] color = new float[3];
        ((GeometryArray) shape.getGeometry()).getColor(0, color);
        return color;
    }
}
