package de.solvovo.cad.cgr;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Builds CGR files as CgrReader reads them: a big-endian header ("V5_CFV2" zero-terminated, TOC
 * offset and size), the stream data, and the table of contents (signature, root entry, entries
 * with their storage header and block list, the TOC size as end mark, "CB__END"). Its entries are "Root Entry" with
 * the stream "MAIN" (the CGR version) and the storage "SceneGraph" with the stream
 * "MainDataStream" (little-endian scene data).
 */
public class CgrFiles {

    /**
     * Scene data with 7 vertices (written with every vertex flag kind) and one type-10 geometry of
     * two faces: a single red triangle in z = 0 with its face normal, and a green strip of two
     * triangles in z = 1.
     */
    public static byte[] twoColouredFaces() {
        ByteBuffer b = le(1024);
        levels(b);
        // 7 vertices, no normals, no texture map, no normal block, coordinates with flags
        b.put((byte) 7).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0);
        // flags of vertices 0-3: 0 0 0 2, of 4-6: 3 0 3
        b.put((byte) (2 << 6)).put((byte) (3 | 3 << 4));
        b.put((byte) 16);
        floats(b, 0, 0, 0, 1, 0, 0, 0, 1, 0, /* v3: z */ 1, /* v4: y z */ 0, 1, 1, 0, 1, /* v6: y z */ 1, 1);
        geometryHeader(b, 2);
        // face 0: one triangle with face normal
        b.put((byte) 0).put((byte) 9).put((byte) 1).put((byte) 3);
        floats(b, 0, 0, 1);
        b.put((byte) 3).put((byte) 0).put((byte) 1).put((byte) 2);
        // face 1: one strip of 4 indices
        b.put((byte) 1).put((byte) 2).put((byte) 1).put((byte) 4);
        b.put((byte) 4).put((byte) 4).put((byte) 5).put((byte) 3).put((byte) 6);
        colours(b, 0xFF000080, 0x00FF0080);
        return array(b);
    }

    /**
     * Scene data with 5 plain coordinates (texture vertex count 1) in z = 0 and one blue face of
     * two strips (0 1 2, 0 2 3) and one fan (0 2 3 4): four triangles.
     */
    public static byte[] stripsAndFan() {
        ByteBuffer b = le(1024);
        levels(b);
        b.put((byte) 5).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 1);
        floats(b, 0, 0, 0, 2, 0, 0, 2, 2, 0, 0, 2, 0, 1, 3, 0);
        geometryHeader(b, 1);
        // two strips, one fan; strip lengths 3 3, fan length 4
        b.put((byte) 0).put((byte) 2).put((byte) 2).put((byte) 1).put((byte) 10);
        b.put((byte) 3).put((byte) 3).put((byte) 4);
        b.put((byte) 0).put((byte) 1).put((byte) 2).put((byte) 0).put((byte) 2).put((byte) 3);
        b.put((byte) 0).put((byte) 2).put((byte) 3).put((byte) 4);
        colours(b, 0x0000FF80);
        return array(b);
    }

    /** Scene data without vertices. */
    public static byte[] empty() {
        ByteBuffer b = le(1024);
        levels(b);
        b.put(new byte[6]);
        return array(b);
    }

    /** The first three levels and the geometry level header of the scene data. */
    static void levels(ByteBuffer b) {
        for (int level = 0; level < 3; level++) {
            b.put((byte) level).put((byte) 0).putInt(4).putInt(-1).put((byte) 0).put((byte) 0);
            floats(b, 1, 0, 1, 1, 1);
            b.putInt(level).putShort((short) 0).put(new byte[5]).putInt(0);
        }
        b.put((byte) 3).put((byte) 10).put((byte) 0).putInt(4).putInt(-1).put((byte) 0).put((byte) 0);
        floats(b, 1, 0, 1, 1, 1);
        b.putInt(3).putShort((short) 0).put(new byte[3]);
    }

    /** Tesselation, no LOD, one geometry representation of type 10 with the given face count. */
    static void geometryHeader(ByteBuffer b, int faces) {
        floats(b, 0.1f);
        b.put((byte) 0).put((byte) 1);
        b.put((byte) 0).put((byte) 10).put((byte) faces);
    }

    /** GType and RealColor (0xRRGGBBAA) of each face. */
    static void colours(ByteBuffer b, int... colours) {
        for (int c : colours) {
            b.putInt(1).putInt(c);
        }
    }

    /** A whole CGR file around the given MainDataStream data. */
    public static byte[] file(byte[] sceneData) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // MAIN: one leading byte, then the version
        int mainOffset = 16;
        ByteBuffer main = le(5).put((byte) 0).putInt(5);
        data.write(main.array(), 0, 5);
        int sceneOffset = mainOffset + 5;
        data.write(sceneData, 0, sceneData.length);
        int tocOffset = sceneOffset + sceneData.length;

        ByteBuffer toc = ByteBuffer.allocate(2048);
        toc.put("CATIA_V5 CB0001".getBytes(StandardCharsets.US_ASCII)).put(new byte[49]);
        tocEntry(toc, 0, 0);
        storageHeader(toc, 0);
        toc.putInt(0).put(new byte[8]);
        entry(toc, 0, "Root Entry", 1, 0, -1, 0);
        entry(toc, 1, "MAIN", 2, 2, mainOffset, 4);
        entry(toc, 1, "SceneGraph", 3, 1, -1, 0);
        entry(toc, 3, "MainDataStream", 4, 2, sceneOffset, sceneData.length - 1);
        int tocSize = toc.position() + 4 + 8;
        toc.putInt(tocSize).put("CB__END\0".getBytes(StandardCharsets.US_ASCII));

        ByteBuffer file = ByteBuffer.allocate(tocOffset + tocSize);
        file.put("V5_CFV2\0".getBytes(StandardCharsets.US_ASCII)).putInt(tocOffset).putInt(tocSize);
        file.put(data.toByteArray()).put(toc.array(), 0, tocSize);
        return file.array();
    }

    /** A TOC entry: parent index, 72 skipped bytes, name, TocEntry, StorageHeader, one block or none. */
    private static void entry(ByteBuffer toc, int parent, String name, int index, int storageType, int offset, int size) {
        toc.putInt(parent).put(new byte[72]);
        toc.putInt(name.length() * 2);
        for (char c : name.toCharArray()) {
            toc.putChar(c);
        }
        tocEntry(toc, 0, index);
        storageHeader(toc, storageType);
        if (offset < 0) {
            toc.putInt(0);
        } else {
            toc.putInt(1).putInt(offset).putInt(size).putInt(size).putInt(0).putInt(0);
        }
    }

    private static void tocEntry(ByteBuffer toc, int flags, int index) {
        toc.putInt(flags).putInt(index).putShort((short) 0);
    }

    private static void storageHeader(ByteBuffer toc, int type) {
        toc.putInt(type).putInt(0).put(new byte[64]);
    }

    static void floats(ByteBuffer b, float... values) {
        for (float v : values) {
            b.putFloat(v);
        }
    }

    static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static byte[] array(ByteBuffer b) {
        byte[] result = new byte[b.position()];
        b.flip();
        b.get(result);
        return result;
    }
}
