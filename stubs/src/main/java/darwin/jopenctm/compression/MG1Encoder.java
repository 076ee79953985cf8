// Stand-in for the JOpenCTM library (darwin.jopenctm, not served by any registry): written from
// what de.solvovo.cad.export.ctm.CtmExporter calls, following the OpenCTM format specification.
package darwin.jopenctm.compression;

import darwin.jopenctm.data.AttributeData;
import darwin.jopenctm.data.Mesh;
import darwin.jopenctm.io.CtmOutputStream;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The MG1 method: lossless. The triangles are rotated and sorted and their indices delta coded;
 * all arrays are LZMA packed.
 */
public class MG1Encoder implements MeshEncoder {

    public static final int MG1_TAG = CtmOutputStream.tag("MG1\0");

    public int getTag() {
        return MG1_TAG;
    }

    public void encode(Mesh mesh, CtmOutputStream out) throws IOException {
        out.writeInt(CtmOutputStream.tag("INDX"));
        out.writePackedInts(makeIndexDeltas(rearrangeTriangles(mesh.indices)), mesh.getTriangleCount(), 3, false);

        out.writeInt(CtmOutputStream.tag("VERT"));
        out.writePackedFloats(mesh.vertices, mesh.getVertexCount() * 3, 1);
        if (mesh.hasNormals()) {
            out.writeInt(CtmOutputStream.tag("NORM"));
            out.writePackedFloats(mesh.normals, mesh.getVertexCount(), 3);
        }
        for (AttributeData map : mesh.texcoordinates) {
            out.writeInt(CtmOutputStream.tag("TEXC"));
            out.writeString(map.name);
            out.writeString(map.materialName);
            out.writePackedFloats(map.values, mesh.getVertexCount(), 2);
        }
        for (AttributeData map : mesh.attributes) {
            out.writeInt(CtmOutputStream.tag("ATTR"));
            out.writeString(map.name);
            out.writePackedFloats(map.values, mesh.getVertexCount(), 4);
        }
    }

    /**
     * Rotates each triangle so that its smallest index comes first (keeping its winding), then sorts
     * the triangles by first and second index. Returns a new array.
     */
    static int[] rearrangeTriangles(int[] indices) {
        int count = indices.length / 3;
        int[][] triangles = new int[count][];
        for (int i = 0; i < count; i++) {
            int a = indices[i * 3], b = indices[i * 3 + 1], c = indices[i * 3 + 2];
            if (b < a && b < c) {
                triangles[i] = new int[]{b, c, a};
            } else if (c < a && c < b) {
                triangles[i] = new int[]{c, a, b};
            } else {
                triangles[i] = new int[]{a, b, c};
            }
        }
        Arrays.sort(triangles, Comparator.<int[]>comparingInt(t -> t[0]).thenComparingInt(t -> t[1]));
        int[] sorted = new int[count * 3];
        for (int i = 0; i < count; i++) {
            System.arraycopy(triangles[i], 0, sorted, i * 3, 3);
        }
        return sorted;
    }

    /**
     * The index deltas of the format: the first index relative to the previous triangle's first;
     * the second relative to the previous triangle's second if both share the first index, else to
     * this triangle's first; the third relative to this triangle's first. Returns a new array.
     */
    static int[] makeIndexDeltas(int[] indices) {
        int[] deltas = indices.clone();
        for (int i = indices.length / 3 - 1; i >= 0; i--) {
            if (i >= 1 && indices[i * 3] == indices[(i - 1) * 3]) {
                deltas[i * 3 + 1] = indices[i * 3 + 1] - indices[(i - 1) * 3 + 1];
            } else {
                deltas[i * 3 + 1] = indices[i * 3 + 1] - indices[i * 3];
            }
            deltas[i * 3 + 2] = indices[i * 3 + 2] - indices[i * 3];
            if (i >= 1) {
                deltas[i * 3] = indices[i * 3] - indices[(i - 1) * 3];
            }
        }
        return deltas;
    }
}
