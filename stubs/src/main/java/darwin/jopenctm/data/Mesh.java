// Stand-in for the JOpenCTM library (darwin.jopenctm, not served by any registry): written from
// what de.solvovo.cad.export.ctm.CtmExporter calls, following the OpenCTM format specification.
package darwin.jopenctm.data;

/**
 * A triangle mesh as OpenCTM stores it: three coordinates per vertex, optional normals (three per
 * vertex, or null), three vertex indices per triangle, UV maps and attribute maps.
 */
public class Mesh {

    public final float[] vertices;
    public final float[] normals;
    public final int[] indices;
    public final AttributeData[] texcoordinates;
    public final AttributeData[] attributes;

    public Mesh(float[] vertices, float[] normals, int[] indices, AttributeData[] texcoordinates, AttributeData[] attributes) {
        this.vertices = vertices;
        this.normals = normals;
        this.indices = indices;
        this.texcoordinates = texcoordinates;
        this.attributes = attributes;
    }

    public int getVertexCount() {
        return vertices.length / 3;
    }

    public int getTriangleCount() {
        return indices.length / 3;
    }

    public boolean hasNormals() {
        return normals != null;
    }
}
