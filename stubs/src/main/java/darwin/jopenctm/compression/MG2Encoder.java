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
 * The MG2 method: lossy. Vertices are quantised relative to the box of a space grid they fall in,
 * normals to (magnitude, phi, theta) around the smooth normal the decoder computes, maps to their
 * precision; everything is delta coded and LZMA packed.
 */
public class MG2Encoder implements MeshEncoder {

    public static final int MG2_TAG = CtmOutputStream.tag("MG2\0");

    /** The format's default precisions: 2^-10 for coordinates, 2^-8 for normals. */
    private final float vertexPrecision = 1.0f / 1024.0f;
    private final float normalPrecision = 1.0f / 256.0f;

    public int getTag() {
        return MG2_TAG;
    }

    public void encode(Mesh mesh, CtmOutputStream out) throws IOException {
        int vertexCount = mesh.getVertexCount();
        float[] v = mesh.vertices;

        // grid: bounding box and divisions (about 100 vertices per box, spread by the box's extents)
        float[] min = new float[3], max = new float[3], size = new float[3];
        int[] division = new int[3];
        for (int j = 0; j < 3; j++) {
            min[j] = vertexCount > 0 ? v[j] : 0;
            max[j] = min[j];
        }
        for (int i = 1; i < vertexCount; i++) {
            for (int j = 0; j < 3; j++) {
                min[j] = Math.min(min[j], v[i * 3 + j]);
                max[j] = Math.max(max[j], v[i * 3 + j]);
            }
        }
        float extentSum = (max[0] - min[0]) + (max[1] - min[1]) + (max[2] - min[2]);
        float wanted = (float) Math.cbrt(100.0 * vertexCount);
        for (int j = 0; j < 3; j++) {
            division[j] = extentSum > 1e-30f ? Math.max(1, (int) Math.ceil(wanted * (max[j] - min[j]) / extentSum)) : 1;
            size[j] = (max[j] - min[j]) / division[j];
        }

        out.writeInt(CtmOutputStream.tag("MG2H"));
        out.writeFloat(vertexPrecision);
        out.writeFloat(normalPrecision);
        out.writeFloats(min);
        out.writeFloats(max);
        for (int j = 0; j < 3; j++) {
            out.writeInt(division[j]);
        }

        // sort the vertices by grid box, then by x
        Integer[] order = new Integer[vertexCount];
        final int[] gridIndex = new int[vertexCount];
        for (int i = 0; i < vertexCount; i++) {
            order[i] = i;
            int[] g = new int[3];
            for (int j = 0; j < 3; j++) {
                g[j] = size[j] > 0 ? (int) Math.floor((v[i * 3 + j] - min[j]) / size[j]) : 0;
                g[j] = Math.min(Math.max(g[j], 0), division[j] - 1);
            }
            gridIndex[i] = g[0] + division[0] * (g[1] + division[1] * g[2]);
        }
        Arrays.sort(order, Comparator.<Integer>comparingInt(i -> gridIndex[i]).thenComparingDouble(i -> v[i * 3]));

        // vertices relative to their box origin, x also to the previous x in the same box
        float scale = 1.0f / vertexPrecision;
        int[] intVertices = new int[vertexCount * 3];
        int[] gridDeltas = new int[vertexCount];
        float[] restored = new float[vertexCount * 3];
        int prevGrid = Integer.MAX_VALUE, prevDeltaX = 0;
        for (int i = 0; i < vertexCount; i++) {
            int old = order[i];
            int grid = gridIndex[old];
            float[] origin = gridOrigin(grid, division, size, min);
            int deltaX = (int) Math.floor(scale * (v[old * 3] - origin[0]) + 0.5f);
            intVertices[i * 3] = grid == prevGrid ? deltaX - prevDeltaX : deltaX;
            intVertices[i * 3 + 1] = (int) Math.floor(scale * (v[old * 3 + 1] - origin[1]) + 0.5f);
            intVertices[i * 3 + 2] = (int) Math.floor(scale * (v[old * 3 + 2] - origin[2]) + 0.5f);
            gridDeltas[i] = i == 0 ? grid : grid - gridIndex[order[i - 1]];
            // what the decoder will restore, for the smooth normals below
            restored[i * 3] = vertexPrecision * deltaX + origin[0];
            restored[i * 3 + 1] = vertexPrecision * intVertices[i * 3 + 1] + origin[1];
            restored[i * 3 + 2] = vertexPrecision * intVertices[i * 3 + 2] + origin[2];
            prevGrid = grid;
            prevDeltaX = deltaX;
        }
        out.writeInt(CtmOutputStream.tag("VERT"));
        out.writePackedInts(intVertices, vertexCount, 3, false);
        out.writeInt(CtmOutputStream.tag("GIDX"));
        out.writePackedInts(gridDeltas, vertexCount, 1, false);

        // triangle indices in the sorted vertex order, coded as in MG1
        int[] newIndex = new int[vertexCount];
        for (int i = 0; i < vertexCount; i++) {
            newIndex[order[i]] = i;
        }
        int[] indices = new int[mesh.indices.length];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = newIndex[mesh.indices[i]];
        }
        indices = MG1Encoder.rearrangeTriangles(indices);
        out.writeInt(CtmOutputStream.tag("INDX"));
        out.writePackedInts(MG1Encoder.makeIndexDeltas(indices), mesh.getTriangleCount(), 3, false);

        if (mesh.hasNormals()) {
            out.writeInt(CtmOutputStream.tag("NORM"));
            out.writePackedInts(makeNormalDeltas(mesh.normals, restored, indices, order), vertexCount, 3, false);
        }

        for (AttributeData map : mesh.texcoordinates) {
            out.writeInt(CtmOutputStream.tag("TEXC"));
            out.writeString(map.name);
            out.writeString(map.materialName);
            out.writeFloat(map.precision);
            out.writePackedInts(makeMapDeltas(map, 2, order), vertexCount, 2, true);
        }
        for (AttributeData map : mesh.attributes) {
            out.writeInt(CtmOutputStream.tag("ATTR"));
            out.writeString(map.name);
            out.writeFloat(map.precision);
            out.writePackedInts(makeMapDeltas(map, 4, order), vertexCount, 4, true);
        }
    }

    private static float[] gridOrigin(int grid, int[] division, float[] size, float[] min) {
        int z = grid / (division[0] * division[1]);
        int rest = grid - z * division[0] * division[1];
        int y = rest / division[0];
        int x = rest - y * division[0];
        return new float[]{x * size[0] + min[0], y * size[1] + min[1], z * size[2] + min[2]};
    }

    /**
     * Each normal as (magnitude, phi, theta) in a basis whose z axis is the vertex's smooth normal
     * (the normalised sum of its triangles' unit normals), in sorted vertex order.
     */
    private int[] makeNormalDeltas(float[] normals, float[] vertices, int[] indices, Integer[] order) {
        int vertexCount = order.length;
        float[] smooth = smoothNormals(vertices, indices, vertexCount);
        float scale = 1.0f / normalPrecision;
        float pi = (float) Math.PI;
        int[] result = new int[vertexCount * 3];
        for (int i = 0; i < vertexCount; i++) {
            int old = order[i];
            float nx = normals[old * 3], ny = normals[old * 3 + 1], nz = normals[old * 3 + 2];
            float magnitude = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            if (magnitude < 1e-10f) {
                magnitude = 1.0f;
            }
            if (smooth[i * 3] * nx + smooth[i * 3 + 1] * ny + smooth[i * 3 + 2] * nz < 0.0f) {
                magnitude = -magnitude;
            }
            result[i * 3] = (int) Math.floor(scale * magnitude + 0.5f);

            float[] n = {nx / magnitude, ny / magnitude, nz / magnitude};
            float[] basis = normalBasis(smooth, i * 3);
            float[] local = new float[3];
            for (int j = 0; j < 3; j++) {
                local[j] = basis[j * 3] * n[0] + basis[j * 3 + 1] * n[1] + basis[j * 3 + 2] * n[2];
            }
            float phi = local[2] >= 1.0f ? 0.0f : (float) Math.acos(local[2]);
            float theta = (float) Math.atan2(local[1], local[0]);
            int intPhi = (int) Math.floor(phi * (scale / (0.5f * pi)) + 0.5f);
            float thetaScale = intPhi == 0 ? 0.0f : intPhi <= 4 ? 2.0f / pi : intPhi / (2.0f * pi);
            result[i * 3 + 1] = intPhi;
            result[i * 3 + 2] = (int) Math.floor((theta + pi) * thetaScale + 0.5f);
        }
        return result;
    }

    /** The smooth normal of each vertex, as the decoder computes it from the decoded mesh. */
    static float[] smoothNormals(float[] vertices, int[] indices, int vertexCount) {
        float[] smooth = new float[vertexCount * 3];
        for (int t = 0; t < indices.length / 3; t++) {
            int a = indices[t * 3], b = indices[t * 3 + 1], c = indices[t * 3 + 2];
            float[] e1 = new float[3], e2 = new float[3];
            for (int j = 0; j < 3; j++) {
                e1[j] = vertices[b * 3 + j] - vertices[a * 3 + j];
                e2[j] = vertices[c * 3 + j] - vertices[a * 3 + j];
            }
            float[] n = {e1[1] * e2[2] - e1[2] * e2[1], e1[2] * e2[0] - e1[0] * e2[2], e1[0] * e2[1] - e1[1] * e2[0]};
            float length = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
            length = length > 1e-10f ? 1.0f / length : 1.0f;
            for (int corner : new int[]{a, b, c}) {
                for (int j = 0; j < 3; j++) {
                    smooth[corner * 3 + j] += n[j] * length;
                }
            }
        }
        for (int i = 0; i < vertexCount; i++) {
            float length = (float) Math.sqrt(smooth[i * 3] * smooth[i * 3] + smooth[i * 3 + 1] * smooth[i * 3 + 1] + smooth[i * 3 + 2] * smooth[i * 3 + 2]);
            length = length > 1e-10f ? 1.0f / length : 1.0f;
            for (int j = 0; j < 3; j++) {
                smooth[i * 3 + j] *= length;
            }
        }
        return smooth;
    }

    /**
     * The format's basis around a unit normal n (rows x, y, z): z = n, x = (-n.y, n.x - n.z, n.y)
     * normalised, y = z cross x.
     */
    static float[] normalBasis(float[] normals, int offset) {
        float nx = normals[offset], ny = normals[offset + 1], nz = normals[offset + 2];
        float[] x = {-ny, nx - nz, ny};
        float length = (float) Math.sqrt(2.0f * x[0] * x[0] + x[1] * x[1]);
        if (length > 1.0e-20f) {
            for (int j = 0; j < 3; j++) {
                x[j] /= length;
            }
        }
        return new float[]{
            x[0], x[1], x[2],
            ny * x[2] - nz * x[1], nz * x[0] - nx * x[2], nx * x[1] - ny * x[0],
            nx, ny, nz};
    }

    /** Map values at the map's precision, each relative to the previous vertex's in sorted order. */
    private static int[] makeMapDeltas(AttributeData map, int stride, Integer[] order) {
        float scale = 1.0f / map.precision;
        int[] result = new int[order.length * stride];
        int[] previous = new int[stride];
        for (int i = 0; i < order.length; i++) {
            for (int j = 0; j < stride; j++) {
                int value = (int) Math.floor(scale * map.values[order[i] * stride + j] + 0.5f);
                result[i * stride + j] = value - previous[j];
                previous[j] = value;
            }
        }
        return result;
    }
}
