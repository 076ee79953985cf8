package de.solvovo.cad.dex.cadimport.threeds;

import de.solvovo.cad.dex.cadimport.ds3.math.Matrix4;
import de.solvovo.cad.dex.cadimport.ds3.math.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the 3DS hierarchy. Its faces hold references to the same double[3] arrays kept in
 * the vertex list. The transform methods change those arrays in place, so the faces move with
 * them.
 */
public class SceneNode {

    private String name;
    private SceneNode parent;
    private List children;
    private List vertices;
    private List faces;
    private Matrix4 localMatrix;
    private Matrix4 worldMatrix;
    private int layer;
    private int id;
    private float[] axis;
    private float angle;
    private float[] scale;
    private float[] translation;
    /**
     * A single order is shared by rotation, scale and translation. Lower or equal order
     * overwrites; higher is ignored.
     */
    private int order;

    public SceneNode(String name) {
        // Layer and id start at "-1" (unset)
        this.name = name;
        children = new ArrayList();
        vertices = new ArrayList();
        faces = new ArrayList();
        layer = -1;
        id = -1;

        // Start with the highest order so the first transform data is always accepted
        order = Integer.MAX_VALUE;

        // Stays identity unless setTransform replaces it, so translateVertices then only subtracts
        // the translation.
        localMatrix = new Matrix4();
        localMatrix.setIdentity();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(SceneNode parent) {
        this.parent = parent;
    }

    public SceneNode getParent() {
        return parent;
    }

    /**
     * Sets the back-link that applyTransform and Scene use to reach the parent.
     */
    public void addChild(SceneNode child) {
        child.setParent(this);
        children.add(child);
    }

    public List getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public int getVertexCount() {
        return vertices.size();
    }

    public int getFaceCount() {
        return faces.size();
    }

    public void addVertex(double x, double y, double z) {
        vertices.add(new double[]{x, y, z});
    }

    public boolean addFace(int[] referencedVertices) {
        // Resolve to real vertices
        double[] first;
        double[] second;
        double[] third;
        // Highest valid vertex index; with no vertices this is -1, and every face is rejected.
        int cycle = vertices.size() - 1;
        // A rejected face still takes a slot (null), so face numbers from the file keep matching
        // list positions for setFaceColor.
        if (referencedVertices[0] > cycle || referencedVertices[1] > cycle || referencedVertices[2] > cycle) {
            // At least one of the vertices was out of range! Add a dummy "null" for
            // this face
            faces.add(null);
            return false;
        }
        first = (double[]) vertices.get(referencedVertices[0]);
        second = (double[]) vertices.get(referencedVertices[1]);
        third = (double[]) vertices.get(referencedVertices[2]);

        faces.add(new Face(new double[][]{first, second, third}));
        return true;
    }

    public List getVertices() {
        return vertices;
    }

    public List getFaces() {
        return faces;
    }

    public boolean setFaceColor(float[] color, int face) {
        // Out-of-range indices and null placeholder slots are both refused with false.
        if (faces.size() <= face) {
            // Face index out of range
            return false;
        }

        // Test if the color can be applied to the specified face
        Face selectedFace = (Face) faces.get(face);
        if (selectedFace == null) {
            // The face is not valid!
            return false;
        }

        // Apply it
        selectedFace.setColor(color);
        return true;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Because order is shared, a translation at order 7 after a rotation at order 5 is ignored.
     * The axis is copied so the caller's array is not kept.
     */
    public void setRotation(int order, float[] axis, float angle) {
        // Only apply data whose order is not higher than the current one
        if (order > this.order) {
            return;
        }

        // Store the rotation data
        this.order = order;
        this.axis = new float[]{axis[0], axis[1], axis[2]};
        this.angle = angle;

        // A zero axis could not be normalised in applyTransform, where its length is the divisor.
        if (this.axis[0] == 0 && this.axis[1] == 0 && this.axis[2] == 0) {
            // Default to rotation around Y axis, if nothing was set
            this.axis[1] = 1;
        }
    }

    public void setScale(int order, float[] parameters) {
        // Only apply data whose order is not higher than the current one
        if (order > this.order) {
            return;
        }

        // Store the scale data
        this.order = order;
        this.scale = new float[]{parameters[0], parameters[1], parameters[2]};

        // A zero factor would flatten the mesh along that axis; each zero component becomes 1.
        if (this.scale[0] == 0) {
            // Set default scale
            this.scale[0] = 1;
        }
        if (this.scale[1] == 0) {
            // Set default scale
            this.scale[1] = 1;
        }
        if (this.scale[2] == 0) {
            // Set default scale
            this.scale[2] = 1;
        }
    }

    public void setTranslation(int order, float[] translation) {
        // Only apply data whose order is not higher than the current one
        if (order > this.order) {
            return;
        }

        // Store the translation data
        this.order = order;
        this.translation = new float[]{translation[0], translation[1], translation[2]};
    }

    /**
     * Rows of the keyframer matrix are copied one to one into the local matrix.
     */
    public void setTransform(float[][] matrix) {
        // Create the local matrix from the "keyframer" matrix
        localMatrix = new Matrix4();
        //row-column
        localMatrix.m00 = matrix[0][0];
        localMatrix.m01 = matrix[0][1];
        localMatrix.m02 = matrix[0][2];
        localMatrix.m03 = matrix[0][3];

        localMatrix.m10 = matrix[1][0];
        localMatrix.m11 = matrix[1][1];
        localMatrix.m12 = matrix[1][2];
        localMatrix.m13 = matrix[1][3];

        localMatrix.m20 = matrix[2][0];
        localMatrix.m21 = matrix[2][1];
        localMatrix.m22 = matrix[2][2];
        localMatrix.m23 = matrix[2][3];

        localMatrix.m30 = matrix[3][0];
        localMatrix.m31 = matrix[3][1];
        localMatrix.m32 = matrix[3][2];
        localMatrix.m33 = matrix[3][3];

        // Negative determinant: the matrix contains a reflection
        if (localMatrix.determinant() < 0) {
            // Adapt the vertices to the new world coordinate system
            Matrix4 reflectionMatrix = (Matrix4) localMatrix.clone();
            // Both are copies, so localMatrix itself stays unchanged while the vertices are
            // corrected.
            Matrix4 translation = (Matrix4) localMatrix.clone();

            // Invert
            reflectionMatrix.invert();

            // Mirror the z column
            translation.m02 *= -1;
            translation.m12 *= -1;
            translation.m22 *= -1;
            translation.m32 *= -1;

            // Combine both
            reflectionMatrix.multiply(translation);

            // Apply to the vertices
            double[] newVertex;
            for (Object vertex : vertices) {
                newVertex = new double[3];
                // Only the upper three rows are used, with column 3 as the offset; the fourth row
                // does not enter the result.
                newVertex[0] = reflectionMatrix.m00 * ((double[]) vertex)[0] + reflectionMatrix.m01 * ((double[]) vertex)[1] + reflectionMatrix.m02 * ((double[]) vertex)[2] + reflectionMatrix.m03;
                newVertex[1] = reflectionMatrix.m10 * ((double[]) vertex)[0] + reflectionMatrix.m11 * ((double[]) vertex)[1] + reflectionMatrix.m12 * ((double[]) vertex)[2] + reflectionMatrix.m13;
                newVertex[2] = reflectionMatrix.m20 * ((double[]) vertex)[0] + reflectionMatrix.m21 * ((double[]) vertex)[1] + reflectionMatrix.m22 * ((double[]) vertex)[2] + reflectionMatrix.m23;

                // Replace the old vertex with the transformed one
                ((double[]) vertex)[0] = newVertex[0];
                ((double[]) vertex)[1] = newVertex[1];
                ((double[]) vertex)[2] = newVertex[2];
            }
        }
    }

    public void translateVertices(float[] translation) {
        // Works on a copy; inverting localMatrix directly would change later transforms.
        Matrix4 inverseMatrix = (Matrix4) localMatrix.clone();

        // Invert the local matrix
        inverseMatrix.invert();

        Vector3 vertex;
        if (translation[0] == 0 && translation[1] == 0 && translation[2] == 0) {
            // No translation given - only apply the inverse matrix
            for (Object temp : vertices) {
                vertex = new Vector3(((double[]) temp)[0], ((double[]) temp)[1], ((double[]) temp)[2]);
                inverseMatrix.transform(vertex);

                ((double[]) temp)[0] = vertex.x;
                ((double[]) temp)[1] = vertex.y;
                ((double[]) temp)[2] = vertex.z;
            }
        } else {
            for (Object temp : vertices) {
                // Apply the inverse matrix and subtract the translation
                vertex = new Vector3(((double[]) temp)[0], ((double[]) temp)[1], ((double[]) temp)[2]);
                inverseMatrix.transform(vertex);

                ((double[]) temp)[0] = vertex.x - translation[0];
                ((double[]) temp)[1] = vertex.y - translation[1];
                ((double[]) temp)[2] = vertex.z - translation[2];
            }
        }
    }

    /**
     * The parent's world matrix must already exist, which holds when this is called from the root.
     * The recursion below visits parents before children. Vertices are changed in place, so a
     * second call applies the transform again.
     */
    public void applyTransform() {
        worldMatrix = new Matrix4();
        worldMatrix.setIdentity();

        // Basic idea: Compute the initial world matrix based on the keyframer data; then apply the parent's world transform
        // finally transform the vertices with the prepared world matrix
        if (axis != null) {
            // Apply axis angle rotation
            float norm = (float) Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
            // Length is never zero here because setRotation replaces a zero axis with Y.
            axis[0] /= norm;
            axis[1] /= norm;
            axis[2] /= norm;

            // Half-angle quaternion. For example, angle pi about Y gives w=0 and y=1, so m00=-1,
            // m11=1 and m22=-1.
            double sin = Math.sin(angle / 2.0);
            double cos = Math.cos(angle / 2.0);
            double x = axis[0] * sin;
            double y = axis[1] * sin;
            double z = axis[2] * sin;
            double w = cos;

            worldMatrix.m00 = (1 - (2 * ((y * y) + (z * z))));
            worldMatrix.m10 = (2 * ((x * y) + (z * w)));
            worldMatrix.m20 = (2 * ((x * z) - (y * w)));
            worldMatrix.m01 = (2 * ((x * y) - (z * w)));
            worldMatrix.m11 = (1 - (2 * ((x * x) + (z * z))));
            worldMatrix.m21 = (2 * ((y * z) + (x * w)));
            worldMatrix.m02 = (2 * ((x * z) + (y * w)));
            worldMatrix.m12 = (2 * ((y * z) - (x * w)));
            worldMatrix.m22 = (1 - (2 * ((x * x) + (y * y))));
        }

        // Row i is multiplied by scale[i].
        if (scale != null) {
            // Apply scaling
            worldMatrix.m00 = (worldMatrix.m00 * scale[0]);
            worldMatrix.m01 = (worldMatrix.m01 * scale[0]);
            worldMatrix.m02 = (worldMatrix.m02 * scale[0]);
            worldMatrix.m10 = (worldMatrix.m10 * scale[1]);
            worldMatrix.m11 = (worldMatrix.m11 * scale[1]);
            worldMatrix.m12 = (worldMatrix.m12 * scale[1]);
            worldMatrix.m20 = (worldMatrix.m20 * scale[2]);
            worldMatrix.m21 = (worldMatrix.m21 * scale[2]);
            worldMatrix.m22 = (worldMatrix.m22 * scale[2]);
        }

        // The offset goes into m30..m32 of the fourth row, not into column 3.
        if (translation != null) {
            // Apply translation
            worldMatrix.m30 = (worldMatrix.m30 + translation[0]);
            worldMatrix.m31 = (worldMatrix.m31 + translation[1]);
            worldMatrix.m32 = (worldMatrix.m32 + translation[2]);
        }

        // Apply the parent's world transform, if any
        if (getParent() != null) {
            // Local times parent world (row vectors: the local transform acts first), built on a
            // copy so the parent's stored matrix stays as it is.
            Matrix4 tempWorld = (Matrix4) worldMatrix.clone();
            tempWorld.multiply(getParent().getWorldMatrix());
            worldMatrix = (Matrix4) tempWorld.clone();
        }

        // Transform the vertices with the complete matrix
        Vector3 vertex;
        for (Object temp : vertices) {
            vertex = new Vector3(((double[]) temp)[0], ((double[]) temp)[1], ((double[]) temp)[2]);
            worldMatrix.transform(vertex);

            ((double[]) temp)[0] = vertex.x;
            ((double[]) temp)[1] = vertex.y;
            ((double[]) temp)[2] = vertex.z;
        }

        // Do the same with all children
        for (Object child : children) {
            ((SceneNode) child).applyTransform();
        }
    }

    public Matrix4 getWorldMatrix() {
        return worldMatrix;
    }
}
