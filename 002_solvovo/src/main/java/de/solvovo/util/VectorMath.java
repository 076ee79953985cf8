package de.solvovo.util;

/**
 * Class with some basic vector mathematics such as computing the normal of
 * three given points.
 */
public class VectorMath {

	/**
	 * Computes and returns the normal of the triangle for the given three
	 * points in space.
	 * 
	 * @param p1
	 *            the first point of the triangle
	 * @param p2
	 *            the second point of the triangle
	 * @param p3
	 *            the third point of the triangle
	 * @return the normalized normal for the given three points
	 */
	public static double[] triangleNormal(double[] p1, double[] p2, double[] p3) {
		// V1 = P1 - P3
		double[] v1 = subtract(p1, p3);
		// V2 = P1 - P2
		double[] v2 = subtract(p1, p2);

		// compute the cross product
		double[] result = crossProduct(v1, v2);
		// normalize the result vector
		double length = Math.sqrt(result[0] * result[0] + result[1] * result[1] + result[2] * result[2]);
		// A degenerate triangle (repeated or collinear points) gives a length of 0, and these
		// divisions then produce NaN components.
		result[0] /= length;
		result[1] /= length;
		result[2] /= length;

		// The result is (p1 - p3) x (p1 - p2). Example: p1=(0,0,0), p2=(1,0,0), p3=(0,1,0) gives
		// (0,0,-1). Swapping p2 and p3 flips the sign.
		return result;
	}

	/**
	 * Computes and returns the cross product of the two given vectors.
	 * 
	 * @param v1
	 *            the first vector to calculate
	 * @param v2
	 *            the second vector to calculate
	 * @return the cross product from vector 1 and 2
	 */
	public static double[] crossProduct(double[] v1, double[] v2) {
		// This is the right-handed product, and only the first three components are read. Example:
		// (1,0,0) x (0,1,0) = (0,0,1).
		return new double[] { v1[1] * v2[2] - v1[2] * v2[1], v1[2] * v2[0] - v1[0] * v2[2],
				v1[0] * v2[1] - v1[1] * v2[0] };
	}

	/**
	 * Computes and returns the subtraction of the two given vectors.
	 * 
	 * @param v
	 *            the first vector
	 * @param w
	 *            the second vector
	 * @return the vector result of subtracting vector w from v
	 */
	public static double[] subtract(double[] v, double[] w) {
		// Only the first three components are used, and the result is a new array.
		return new double[] { v[0] - w[0], v[1] - w[1], v[2] - w[2] };
	}

}
