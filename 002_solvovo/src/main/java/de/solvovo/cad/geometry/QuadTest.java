package de.solvovo.cad.geometry;

public class QuadTest {
	/**
	 * Most complex test.
	 *
	 * @return True if result is in segment between m1 and m2 and between n1 and n2, i.e. it is not if it only lies on
	 *         the straight through m1 and m2.
	 */
	public static boolean segmentsIntersect(double[] m1, double[] m2, double[] n1, double[] n2, double[] result) {
		/* Convert to homogeneous coordinates. */
		double[] m1C = {m1[0], m1[1], 1};
		double[] m2C = {m2[0], m2[1], 1};
		double[] n1C = {n1[0], n1[1], 1};
		double[] n2C = {n2[0], n2[1], 1};

		// Only x and y are used. The line through two homogeneous points is their cross product,
		// and the cross product of two lines is their intersection point.
		double[] mC = VectorMath.cross(VectorMath.cross(m1C, m2C), VectorMath.cross(n1C, n2C));

		// The 1E-6 limit is absolute, so it behaves differently at large and small coordinate
		// scales.
		if (Math.abs(mC[2]) < 1E-6) { // INFO lines parallel or equal
			return false;
		}
		mC[0] /= mC[2]; // convert back to euclidian space to get intersection point
		mC[1] /= mC[2];
		mC[2] = 1;
		// result is written before the segment checks, so it holds the line intersection even when
		// false is returned. It stays untouched if the lines are parallel.
		System.arraycopy(mC, 0, result, 0, 3);

		result[2] = 0; // set to default value

		// Intersections within 1E-4 of any end point count as no intersection.
		if (!isBetween(m1C, m2C, mC)) {
			return false;
		}
		if (!isBetween(n1C, n2C, mC)) {
			return false;
		}

		return true;
	}

	/**
	 * Tests if <CODE>r</CODE> is between <CODE>p</CODE> and <CODE>q</CODE> using simple distance equations rather than
	 * cross products.
	 *
	 * @return Returns false if p=q, p=r or q=r.
	 */
	private static boolean isBetween(double[] p, double[] q, double[] r) {
		double pq = distance2D(p, q);
		double pr = distance2D(p, r);
		double qr = distance2D(q, r);

		if (pr < 1E-4 || qr < 1E-4) {
			return false;
		}
		// r already lies on the line, so being no farther than pq from both p and q puts it on the
		// segment.
		return pr <= pq && qr <= pq;
	}

	private static double distance2D(double[] p, double[] q) {
		return Math.sqrt(Math.pow(p[0] - q[0], 2) + Math.pow(p[1] - q[1], 2));
	}
}
