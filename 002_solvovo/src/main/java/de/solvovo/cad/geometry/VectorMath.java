/*
 * Vector arithmetic on three-element double arrays. Cross products of edge vectors give triangle
 * and quad normals, and the frame matrix is built around a given direction. quadNormal calls
 * isTriangleValid before triangleNormal, because triangleNormal divides by the cross product's
 * length.
 */
package de.solvovo.cad.geometry;

public class VectorMath {
	/**
	 * Builds a Matrix4 whose columns are unit axis i, axis j and the given k, with origin k*scale.
	 * If both x and y of k are below 1/64 in magnitude, world Y is crossed with k, otherwise world
	 * Z, so the helper axis is not near-parallel to k. Example: k = (0,0,1) gives i = (1,0,0) and
	 * j = (0,1,0). A zero k makes normalizing i divide by zero.
	 */
	public static Matrix4 frame(double[] k, double scale) {
		double[] i = new double[3];
		double[] j = new double[3];

		if (Math.abs(k[0]) < 1.0 / 64 && Math.abs(k[1]) < 1.0 / 64) {
			i = cross(new double[] {0, 1, 0}, k);
		} else {
			i = cross(new double[] {0, 0, 1}, k);
		}
		normalize(i);
		j = cross(k, i);

		Matrix4 frame = new Matrix4();
		frame.elements[0] = i[0];
		frame.elements[1] = j[0];
		frame.elements[2] = k[0];
		frame.elements[3] = k[0] * scale;
		frame.elements[4] = i[1];
		frame.elements[5] = j[1];
		frame.elements[6] = k[1];
		frame.elements[7] = k[1] * scale;
		frame.elements[8] = i[2];
		frame.elements[9] = j[2];
		frame.elements[10] = k[2];
		frame.elements[11] = k[2] * scale;
		return frame;
	}

	/**
	 * Scales v to unit length in place, using a length rounded to float; a zero vector turns into
	 * NaNs.
	 */
	public static void normalize(double[] v) {
		double d = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		v[0] /= d;
		v[1] /= d;
		v[2] /= d;
	}

	/**
	 * Exact check for a non-zero cross product of two edges, so only collinear or repeated points
	 * fail; nearly collinear triangles pass.
	 */
	public static boolean isTriangleValid(double[] start, double[] middle, double[] end) {
		double[] n = cross(subtract(start, end), subtract(start, middle));
		double d = Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
		return d != 0;
	}

	public static double[] subtract(double[] v1, double[] v2) {
		return new double[] {v1[0] - v2[0], v1[1] - v2[1], v1[2] - v2[2]};
	}

	/**
	 * Unit normal of (start-end)×(start-middle). Example: start (0,0,0), middle (1,0,0) and end
	 * (0,1,0) give (0,0,-1). Degenerate triangles yield NaNs.
	 */
	public static double[] triangleNormal(double[] start, double[] middle, double[] end) {
		double[] n = cross(subtract(start, end), subtract(start, middle));
		double d = Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
		n[0] /= d;
		n[1] /= d;
		n[2] /= d;
		return n;
	}

	/**
	 * Computes a normal of a quad by applying triangles. It searches a valid triangle and returns its normal.
	 */
	public static double[] quadNormal(double[] start, double[] p2, double[] p3, double[] p4) {
		// Tries the four corner triangles in turn and returns the normal of the first
		// non-degenerate one; (1,0,0) is the fallback.
		if (isTriangleValid(start, p2, p3)) {
			return triangleNormal(start, p2, p3);
		}
		if (isTriangleValid(p2, p3, p4)) {
			return triangleNormal(p2, p3, p4);
		}
		if (isTriangleValid(p3, p4, start)) {
			return triangleNormal(p3, p4, start);
		}
		if (isTriangleValid(p4, start, p2)) {
			return triangleNormal(p4, start, p2);
		}
		return new double[] {1, 0, 0}; // INFO all quads invalid, pick some vector
	}

	/**
	 * Right-handed cross product, returned in a new array; the inputs are not changed.
	 */
	public static double[] cross(double[] u, double[] v) {
		return new double[] {
			(u[1] * v[2] - u[2] * v[1]),
			(u[2] * v[0] - u[0] * v[2]),
			(u[0] * v[1] - u[1] * v[0])};
	}

	public static double dot(double[] u, double[] v) {
		return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
	}

	public static double length(double x, double y, double z) {
		return Math.sqrt(x * x + y * y + z * z);
	}
}
