package de.solvovo.cad.render.buffer;

/**
 * Holds flat xyz, color and normal arrays for one mesh. Triangle meshes are expanded so every
 * index gets its own vertex, color and normal triple.
 */
public class MeshBuffer {
    /** the mesh is a point cloud **/
    public final static byte TYPE_POINTS = 0x0000;

    /** the mesh contains of several lines **/
    public final static byte TYPE_LINES = 0x0001;

    /** the mesh contains of several triangles **/
    public final static byte TYPE_TRIANGLES = 0x0002;

    private byte type;
    private String name;
    private int[] indices;
    private double[] vertices;
    private float[] colors;
    private float[] normals;

    /***************************************
     * creates a new mesh buffer
     * @param vertices vertices of the mesh
     * @param indices indices of the mesh
     * @param colors colors of the mesh
     * @param normals normals of the mesh
     * @param name name of the mesh
     * @param type how the data is read in to the buffer: points, lines or triangles
     **************************************/
    public MeshBuffer(double[] vertices, int[] indices, float[] colors, float[] normals, String name, byte type) {
        this.name = name;
        // A type other than the three constants stores nothing and throws nothing.
        this.type = type;

        // lots of consistance tests
        if (type == TYPE_POINTS) {
            /** only vertices and colors **/
            if ((vertices == null)||(colors == null)||(indices != null)||(normals != null)) {
                throw new IllegalArgumentException ("Please provide only vertices / colors, but no indices / normals");
            }

            /** sanity checks **/
            if ((vertices.length != colors.length)||((vertices.length % 3) != 0)) {
                // Each point needs its own RGB triple; for example, 2 points need 6 vertex floats
                // and 6 color floats.
                throw new IllegalArgumentException("Please provide for every point a color [vertices.length == colors.length and length must be a multiple of 3]");
            }

            /** no problems - just apply the data **/
            this.vertices = vertices;
            // The caller's arrays are kept, not copied, so later changes to them show here.
            this.colors = colors;
        }
        else if (type == TYPE_LINES) {
            /** only vertices and colors **/
            if ((vertices == null)||(colors == null)||(indices != null)||(normals != null)) {
                throw new IllegalArgumentException ("Please provide only vertices / colors, but no indices / normals");
            }

            /** sanity checks **/
            if ((vertices.length != colors.length)||((vertices.length % 3) != 0)) {
                throw new IllegalArgumentException("Please provide for every point a color [vertices.length == colors.length and length must be a multiple of 3]");
            }

            /** no problems - just apply the data **/
            this.vertices = vertices;
            // Lines follow the same rules as points, and their arrays are kept, not copied.
            this.colors = colors;
        }
        else if (type == TYPE_TRIANGLES) {
            /** we need at least vertices, colors and indices **/
            if ((vertices == null)||(colors == null)||(indices == null)) {
                // Normals are optional for triangles.
                throw new IllegalArgumentException("Please provide at least vertices / colors and indices");
            }

            /** sanity checks - indices need to be a multiple of 3! **/
            if ((indices.length % 3) != 0) {
                throw new IllegalArgumentException("Indices must be a multiple of 3");
            }

            /** apply the indices **/
            this.indices = indices;

            /** rip out the vertices from the indices table **/
            this.vertices = new double[indices.length*3];
            // Index i copies vertex indices[i] into slots 3i to 3i+2; for example, indices {2, 0,
            // 1} start with vertices[6..8]. The result holds 3 × indices.length values, and an
            // index beyond the vertex count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < indices.length; i ++) {
                this.vertices[i*3] = vertices[indices[i]*3];
                this.vertices[i*3 + 1] = vertices[indices[i]*3 + 1];
                this.vertices[i*3 + 2] = vertices[indices[i]*3 + 2];
            }

            // 1:1 mapping: same index length as color length => duplicate the colors to get 3 colors per index
            if ((indices.length == colors.length) && (vertices.length != colors.length)) {
                // One RGB triple per triangle, written to all three corners: 6 indices and 6 color
                // floats give 18. It is skipped when colors also match the vertex length, so
                // per-vertex colors win, as for normals.
                this.colors = new float[colors.length*3];
                for (int i = 0; i < colors.length; i +=3) {
                    this.colors[(i*3)] = colors[i];
                    this.colors[(i*3)+1] = colors[i+1];
                    this.colors[(i*3)+2] = colors[i+2];

                    this.colors[(i*3)+3] = colors[i];
                    this.colors[(i*3)+4] = colors[i+1];
                    this.colors[(i*3)+5] = colors[i+2];

                    this.colors[(i*3)+6] = colors[i];
                    this.colors[(i*3)+7] = colors[i+1];
                    this.colors[(i*3)+8] = colors[i+2];
                }
            }
            // 1:1 mapping: same vertex length as color length => resolve the colors via the indices
            else if (vertices.length == colors.length) {
                // Per-vertex colors are resolved through the indices just like the positions.
                this.colors = new float[this.vertices.length];
                for (int i = 0; i < indices.length; i ++) {
                    this.colors[i*3]    = colors[indices[i]*3];
                    this.colors[i*3 +1] = colors[indices[i]*3 + 1];
                    this.colors[i*3 +2] = colors[indices[i]*3 + 2];
                }
            }
            // more colors than vertices => just copy as much as possible
            else if (colors.length > this.vertices.length) {
                this.colors = new float[this.vertices.length];
                System.arraycopy(colors, 0, this.colors, 0, this.colors.length);
            }
            // fewer colors than vertices => just use the first 3 floats to fill the holes
            else {
                this.colors = new float[this.vertices.length];
                System.arraycopy(colors, 0, this.colors, 0, colors.length);

                /** glue together **/
                for (int i = colors.length; i < this.colors.length; i += 3) {
                    // Every triple from colors.length on repeats the first RGB triple; 3 color
                    // floats for 9 vertex floats give three copies.
                    this.colors[i]   = colors[0];
                    this.colors[i+1] = colors[1];
                    this.colors[i+2] = colors[2];
                }
            }

            /** copy the normals **/
            if (normals != null) {
                // 1:1 mapping: same as vertex length => resolve the normals via the indices
                if (vertices.length == normals.length) {
                    // As for colors, the per-vertex match is tested before the per-triangle one,
                    // so it wins when both lengths agree.
                    this.normals = new float[this.vertices.length];
                    for (int i = 0; i < indices.length; i ++) {
                        this.normals[i*3]    = normals[indices[i]*3];
                        this.normals[i*3+1]  = normals[indices[i]*3 + 1];
                        this.normals[i*3+2]  = normals[indices[i]*3 + 2];
                    }
                }
                // same as index length => duplicate the normals 3 times
                else if (indices.length == normals.length) {
                    this.normals = new float[normals.length*3];

                    for (int i = 0; i < normals.length; i +=3) {
                        this.normals[(i*3)] = normals[i];
                        this.normals[(i*3)+1] = normals[i+1];
                        this.normals[(i*3)+2] = normals[i+2];

                        this.normals[(i*3)+3] = normals[i];
                        this.normals[(i*3)+4] = normals[i+1];
                        this.normals[(i*3)+5] = normals[i+2];

                        this.normals[(i*3)+6] = normals[i];
                        this.normals[(i*3)+7] = normals[i+1];
                        this.normals[(i*3)+8] = normals[i+2];
                    }
                }
                else {
                    // Normals of any other length are kept as given, so their length need not
                    // match the expanded vertices.
                    System.out.println("EntityContainer: Normals have a strange length!");
                    this.normals = normals;
                }
            }
        }
    }

    /***************************************
     * gets the type how the renderer should handle the input data
     * @return type of the buffer, can be TYPE_POINTS, TYPE_LINES or TYPE_TRIANGLES
     **************************************/
    public byte getType() {
        return this.type;
    }

    /***************************************
     * gets the name of the mesh buffer
     * @return name of the mesh buffer
     **************************************/
    public String getName() {
        return this.name;
    }

    /***************************************
     * gets the indices of the mesh buffer
     * @return indices of the mesh buffer
     **************************************/
    public int[] getIndices() {
        // Null for points and lines.
        return this.indices;
    }

    /***************************************
     * gets the vertices of the mesh buffer
     * @return vertices of the mesh buffer
     **************************************/
    public double[] getVertices() {
        return this.vertices;
    }

    /***************************************
     * gets the colors of the mesh buffer
     * @return colors of the mesh buffer
     **************************************/
    public float[] getColors() {
        // Null for an unknown type.
        return this.colors;
    }

    /***************************************
     * gets the normals for the mesh buffer
     * @return normal vectors for the vertices of the mesh buffer
     **************************************/
    public float[] getNormals() {
        // Null unless a triangle mesh was given normals.
        return this.normals;
    }
}
