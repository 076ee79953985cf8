/*
 * Represents one named node of a 3DS scene tree. A node owns a list of vertex arrays, a list of
 * triangles that reference those same arrays, its child nodes, and the rotation, scale,
 * translation and local matrix read for it. Transforms rewrite the vertex arrays in place, so
 * faces see every change without being rebuilt, and applying a transform twice applies it twice.
 * computeWorldMatrix builds a node's world matrix from its own parts and its parent's world
 * matrix, so a parent must be processed before its children; the method's recursion from the root
 * provides that order.
 */
package de.solvovo.cad.threeds;

import de.solvovo.cad.core.format.threeds.math.Matrix4;
import de.solvovo.cad.core.format.threeds.math.Vector3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SceneNode {

	private String name;
	private SceneNode parent;
	private List children;
	private List vertices;
	private List faces;
    private Matrix4 localMatrix;
    private Matrix4 worldMatrix;
	private int layer;
	private int objectId;
    /**
     * Lowest objectId accepted so far by setRotation, setScale and setTranslation together.
     * Starting at Integer.MAX_VALUE lets the first call of any of them through.
     */
    private int minObjectId;
	private float[] rotationAxis;
	private float rotationAngle;
	private float[] scale;
	private float[] translation;

	public SceneNode(String name) {
		this.name = name;
		children = new ArrayList();
		vertices = new ArrayList();
		faces 	 = new ArrayList();
		// A value of -1 marks layer and objectId as not yet assigned.
		layer 	 	= -1;
		objectId 	= -1;
        minObjectId = Integer.MAX_VALUE;

        localMatrix = new Matrix4();
        // The local matrix is the identity by default, so until setMatrix replaces it, transform
        // only subtracts the center.
        localMatrix.setIdentity();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(SceneNode node) {
		parent = node;
	}

	public SceneNode getParent() {
		return parent;
	}

	public void addChild(SceneNode child) {
		// Links both directions. A node added to a second parent is not removed from the first
		// parent's child list.
		child.setParent(this);
		children.add(child);
	}

	public List getChildren() {
		return children;
	}

	public String getName() {
		return this.name;
	}

	public int getVertexCount() {
		return vertices.size();
	}

	public int getFaceCount() {
		return faces.size();
	}

	public void addVertex(double p1, double p2, double p3) {
		vertices.add(new double[]{p1,p2,p3});
	}

	public boolean addFace(int[] vertexIndices) {
        // An index beyond the last vertex stores a null placeholder instead of a face and returns
        // false. The placeholder keeps face positions matching the indices that setFaceColor uses
        // later.
        int maxIndex = vertices.size()-1;
        if ((vertexIndices[0] > maxIndex) || (vertexIndices[1] > maxIndex) || (vertexIndices[2] > maxIndex)) {
            faces.add(null);
            return false;
        } else {
            // The face holds the vertex arrays themselves, not copies.
            faces.add(new Face3DS(new double[][] { (double[])vertices.get(vertexIndices[0]),
                                                   (double[])vertices.get(vertexIndices[1]),
                                                   (double[])vertices.get(vertexIndices[2]) }));
        }
        return true;
	}

	public List getVertices() {
		return vertices;
	}

	public List getFaces() {
		return faces;
	}

	public boolean setFaceColor(float[] color, int faceIndex) {
		// Returns false for an index past the end or for a null placeholder left by addFace.
		if (faces.size() <= faceIndex) {
            return false;
        }
		Face3DS curFace = (Face3DS)faces.get(faceIndex);
        if (curFace == null) {
            return false;
        }
		curFace.setColor(color);
        return true;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public int getLayer() {
		return layer;
	}

	public void setObjectId(int id) {
		objectId = id;
	}

	public int getObjectId() {
		return objectId;
	}

	public void setRotation(int objectId, float[] axis, float angle) {
        // This check is shared with setScale and setTranslation: a call is accepted only if its
        // objectId is at most the smallest one accepted so far. Example: setRotation with 5, then
        // setScale with 3, then setTranslation with 4 keeps the rotation and the scale but ignores
        // the translation.
        if (objectId <= minObjectId) {
            minObjectId = objectId;
            rotationAxis = new float[]{axis[0],axis[1],axis[2]};
            rotationAngle = angle;
            // A zero axis is replaced by the Y axis, because computeWorldMatrix divides by the
            // axis length.
            if ((rotationAxis[0] == 0) && (rotationAxis[1] == 0) && (rotationAxis[2] == 0)) {
                rotationAxis[1] = 1;
            }
        }
	}

	public void setScale(int objectId, float[] scale) {
        if (objectId <= minObjectId) {
            minObjectId = objectId;
            this.scale = new float[]{scale[0],scale[1],scale[2]};
            // Zero components become 1, so no axis is collapsed when the scale is multiplied into
            // the world matrix.
            if (this.scale[0] == 0) {
                this.scale[0] = 1;
            }
            if (this.scale[1] == 0) {
                this.scale[1] = 1;
            }
            if (this.scale[2] == 0) {
                this.scale[2] = 1;
            }
        }
	}
    
	public void setTranslation(int objectId, float[] translation) {
        if (objectId <= minObjectId) {
            minObjectId = objectId;
            this.translation = new float[]{translation[0],translation[1],translation[2]};
        }
	}

	public void setMatrix(float[][] values) {
        localMatrix = new Matrix4();
        // values is read row by row, so values[r][c] goes to the element in row r and column c.
        localMatrix.m00 = values[0][0];
        localMatrix.m01 = values[0][1];
        localMatrix.m02 = values[0][2];
        localMatrix.m03 = values[0][3];
        localMatrix.m10 = values[1][0];
        localMatrix.m11 = values[1][1];
        localMatrix.m12 = values[1][2];
        localMatrix.m13 = values[1][3];
        localMatrix.m20 = values[2][0];
        localMatrix.m21 = values[2][1];
        localMatrix.m22 = values[2][2];
        localMatrix.m23 = values[2][3];
        localMatrix.m30 = values[3][0];
        localMatrix.m31 = values[3][1];
        localMatrix.m32 = values[3][2];
        localMatrix.m33 = values[3][3];

        // Is it a mirrored matrix?
        if (localMatrix.determinant() < 0) {
            // Yes, apply right-hand rule
            Matrix4 inverse = (Matrix4)localMatrix.clone();
            // Only a negative determinant changes the vertices; otherwise the matrix is just
            // stored. rh is the local matrix with its third column negated. The inverse of the
            // local matrix is combined with rh through Matrix4.multiply, and the result is applied
            // to the vertices.
            Matrix4 rh = (Matrix4)localMatrix.clone();
            inverse.invert();
            rh.m02 *= -1;
            rh.m12 *= -1;
            rh.m22 *= -1;
            rh.m32 *= -1;
            inverse.multiply(rh);
            
            double[] sv;
            double[] tv;
			for (Iterator i = vertices.iterator(); i.hasNext(); ) {
                sv = (double[])i.next();
                tv = new double[3];

                // Only the upper three rows are used, so the bottom row takes no part and there is
                // no division by w.
                tv[0] = inverse.m00 * sv[0] + inverse.m01 * sv[1] + inverse.m02 * sv[2] + inverse.m03;
                tv[1] = inverse.m10 * sv[0] + inverse.m11 * sv[1] + inverse.m12 * sv[2] + inverse.m13;
                tv[2] = inverse.m20 * sv[0] + inverse.m21 * sv[1] + inverse.m22 * sv[2] + inverse.m23;

                sv[0] = tv[0];
                sv[1] = tv[1];
                sv[2] = tv[2];
            }
        }

	}

    /**
     * Transforms all vertices by the inverse local matrix.
     *
     * @param center float[] point subtracted from every transformed vertex
     */
	public void transform(float[] center) {
        double[] sv;
        // The inverse is computed from a clone on each call, which leaves localMatrix itself
        // unchanged.
        Matrix4 inverse = (Matrix4)localMatrix.clone();
        inverse.invert();
        // The zero-center branch only skips the subtraction, so both branches give the same result
        // for a zero center.
        if ((center[0] == 0) && (center[1] == 0) && (center[2] == 0)) {
			for (Iterator i = vertices.iterator(); i.hasNext(); ) {
                sv = (double[])i.next();
                Vector3 tv = new Vector3(sv[0],sv[1],sv[2]);
                inverse.transform(tv);
                sv[0] = (double)tv.x;
                sv[1] = (double)tv.y;
                sv[2] = (double)tv.z;
            }
        } else {
			for (Iterator i = vertices.iterator(); i.hasNext(); ) {
                sv = (double[])i.next();
                Vector3 tv = new Vector3(sv[0],sv[1],sv[2]);
                inverse.transform(tv);
                // Example: a transformed vertex (5, 2, 0) with center (1, 1, 0) becomes (4, 1, 0).
                sv[0] = (double)tv.x-center[0];
                sv[1] = (double)tv.y-center[1];
                sv[2] = (double)tv.z-center[2];
            }
        }
	}

    /**
     * Builds the world matrix from rotation, scale, translation and the parent's
     * world matrix, applies it to all vertices and recurses into the children.
     */
    public void computeWorldMatrix() {
        // A new identity matrix is built on each call. Any of rotation, scale or translation that
        // was never set leaves the identity in place for that part.
        worldMatrix = new Matrix4();
        worldMatrix.setIdentity();

        if (rotationAxis != null) {
            // Normalize rotation axis vector
            float l = rotationAxis[0] * rotationAxis[0] + rotationAxis[1] * rotationAxis[1] + rotationAxis[2] * rotationAxis[2];
            l = (float)Math.sqrt(l);
            // Normalizing writes back into rotationAxis, so later calls see the unit axis.
            rotationAxis[0] /= l;
            rotationAxis[1] /= l;
            rotationAxis[2] /= l;

            // Convert rotationangle-axis to quaternion
            double sinA = Math.sin(rotationAngle / 2.0);
            // Math.sin and Math.cos take radians, so rotationAngle is treated as radians.
            double cosA = Math.cos(rotationAngle / 2.0);
            double x = rotationAxis[0] * sinA;
            double y = rotationAxis[1] * sinA;
            double z = rotationAxis[2] * sinA;
            double w = cosA;

            // Convert quaternion to rotation matrix
            worldMatrix.m00  = 1.0f - 2.0f * (y * y + z * z);
            // Example: angle pi/2 about axis (0, 0, 1) gives z = w ≈ 0.7071 and x = y = 0. That
            // yields m00 = 0, m10 = 1, m01 = -1, m11 = 0 and m22 = 1, a quarter turn about Z that
            // takes the X axis to the Y axis.
            worldMatrix.m10  = 2.0f * (x * y + z * w);
            worldMatrix.m20  = 2.0f * (x * z - y * w);

            worldMatrix.m01 = 2.0f * (x * y - z * w);
            worldMatrix.m11   = 1.0f - 2.0f * (x * x + z * z);
            worldMatrix.m21 = 2.0f * (y * z + x * w);

            worldMatrix.m02  = 2.0f * (x * z + y * w);
            worldMatrix.m12  = 2.0f * (y * z - x * w);
            worldMatrix.m22  = 1.0f - 2.0f * (x * x + y * y);
        }

        if (scale != null) {
            // Each row is multiplied by one scale component, scale[0] for row 0 and so on, after
            // the rotation is in place.
            worldMatrix.m00 *= scale[0];
            worldMatrix.m01 *= scale[0];
            worldMatrix.m02 *= scale[0];
            worldMatrix.m10 *= scale[1];
            worldMatrix.m11 *= scale[1];
            worldMatrix.m12 *= scale[1];
            worldMatrix.m20 *= scale[2];
            worldMatrix.m21 *= scale[2];
            worldMatrix.m22 *= scale[2];
        }

        if (translation != null) {
            // Translation goes into the fourth column after rotation and scale, so it is neither
            // scaled nor rotated.
            worldMatrix.m03 += translation[0];
            worldMatrix.m13 += translation[1];
            worldMatrix.m23 += translation[2];
        }

        // Convert local into global matrix
        if (getParent() != null) {
            // The parent's world matrix must already exist, or this throws NullPointerException;
            // the recursion below computes a parent before its children. Cloning keeps the
            // parent's own matrix unchanged.
            Matrix4 globalMatrix = (Matrix4)getParent().getWorldMatrix().clone();
            globalMatrix.multiply(worldMatrix);
            worldMatrix = (Matrix4)globalMatrix.clone();
        }

        double[] sv;
        for (Iterator i = vertices.iterator(); i.hasNext(); ) {
            sv = (double[])i.next();
            Vector3 tv = new Vector3(sv[0],sv[1],sv[2]);
            // Vertices are overwritten with world coordinates, and the local coordinates are not
            // kept.
            worldMatrix.transform(tv);
            sv[0] = (double)tv.x;
            sv[1] = (double)tv.y;
            sv[2] = (double)tv.z;
        }

        SceneNode child = null;
        // Children run after this node's world matrix is set, because each child reads it through
        // getParent.
        for (Iterator i = children.iterator(); i.hasNext(); ) {
            child = (SceneNode)i.next();
            child.computeWorldMatrix();
        }

    }

    public Matrix4 getWorldMatrix() {
        // Returns null until computeWorldMatrix has run on this node.
        return worldMatrix;
    }

}
