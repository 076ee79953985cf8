/*
 * Represents a 4x4 transform as sixteen doubles in row-major order, applied to column vectors, so
 * translation sits in elements 3, 7 and 11. The composing constructor builds
 * translate·rotate·scale from a position, per-axis scales and a Z rotation in degrees. multiply,
 * translate and rotateZ left-multiply the matrix in place, while translateLocal right-multiplies.
 * transformPoint applies the result to a 3D point with a homogeneous divide. Every mutator writes
 * into elements directly, so any code holding the same Matrix4 sees each change.
 */
package de.solvovo.cad.geometry;

public class Matrix4 {
	/**
	 * Row r, column c is at index r*4+c; the methods read indices 0 to 15, so the array must hold
	 * at least 16 entries.
	 */
	public double[] elements;

	/**
	 * Starts as the identity, so transformPoint returns points unchanged until something is
	 * composed onto it.
	 */
	public Matrix4() {
		elements = new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
	}

	/**
	 * Copies the first 16 entries, so later writes to the caller's array do not reach this matrix;
	 * a shorter array makes arraycopy throw an index-out-of-bounds exception.
	 */
	public Matrix4(double[] elements) {
		this.elements= new double[16];
		System.arraycopy(elements, 0, this.elements, 0, 16);
	}

	/**
	 * Uses <CODE>widthScale</CODE> as scale on all three axes.
	 */
	public Matrix4(double[] position, double widthScale, double angle) {
		this(position, new double[] {widthScale, widthScale, widthScale}, angle);
	}                      

	/**
	 * Sets local rotation, translation and scaling (i.e. how parend object will be displaced, turned or sized along
	 * axis directions).
	 */
	public Matrix4(double[] position, double[] scale, double angle) {
		// Builds the three factors from identities and combines them into T·R·S, so a point is
		// scaled first, then turned about Z, then moved. Example: position (1,2,0), scale 2 and
		// angle 90 send (1,0,0) to (2,0,0), then to about (0,2,0), then to about (1,4,0).
		Matrix4 scaleM = new Matrix4();
		Matrix4 rotM = new Matrix4();
		Matrix4 transM = new Matrix4();

		scaleM.elements[0] = scale[0];
		scaleM.elements[5] = scale[1];
		scaleM.elements[10] = scale[2];

		// The angle arrives in degrees; the parameter is reused to hold radians.
		angle = Math.toRadians(angle);

		// Counter-clockwise rotation about Z in the upper-left 2x2 block, so a positive angle
		// turns +X toward +Y.
		rotM.elements[0] = Math.cos(angle);
		rotM.elements[1] = -Math.sin(angle);
		rotM.elements[4] = Math.sin(angle);
		rotM.elements[5] = Math.cos(angle);

		// Translation goes into the last column, which transformPoint multiplies by the point's
		// homogeneous 1.
		transM.elements[3] = position[0];
		transM.elements[7] = position[1];
		transM.elements[11] = position[2];

		// multiply left-multiplies, so this gives T·R and the next step gives (T·R)·S; reversing
		// either call would translate before rotating or scaling.
		rotM.multiply(transM);
		scaleM.multiply(rotM);

		// A fresh array keeps this matrix from sharing storage with the temporary scaleM.
		elements = new double[16];
		System.arraycopy(scaleM.elements, 0, elements, 0, 16);
	}

	/**
	 * Replaces this matrix with n·this (entry rc is the sum over k of n[r][k]·this[k][c]), so the
	 * transform in n is applied after the existing one. All sixteen results go into locals before
	 * any write-back, because every entry reads old values; this also makes passing this matrix as
	 * n give its square.
	 */
	public void multiply(Matrix4 n) {
		double r0c0 = n.elements[0] * elements[0] + n.elements[1] * elements[4] + n.elements[2] * elements[8] + n.elements[3] * elements[12];
		double r0c1 = n.elements[0] * elements[1] + n.elements[1] * elements[5] + n.elements[2] * elements[9] + n.elements[3] * elements[13];
		double r0c2 = n.elements[0] * elements[2] + n.elements[1] * elements[6] + n.elements[2] * elements[10] + n.elements[3] * elements[14];
		double r0c3 = n.elements[0] * elements[3] + n.elements[1] * elements[7] + n.elements[2] * elements[11] + n.elements[3] * elements[15];

		double r1c0 = n.elements[4] * elements[0] + n.elements[5] * elements[4] + n.elements[6] * elements[8] + n.elements[7] * elements[12];
		double r1c1 = n.elements[4] * elements[1] + n.elements[5] * elements[5] + n.elements[6] * elements[9] + n.elements[7] * elements[13];
		double r1c2 = n.elements[4] * elements[2] + n.elements[5] * elements[6] + n.elements[6] * elements[10] + n.elements[7] * elements[14];
		double r1c3 = n.elements[4] * elements[3] + n.elements[5] * elements[7] + n.elements[6] * elements[11] + n.elements[7] * elements[15];

		double r2c0 = n.elements[8] * elements[0] + n.elements[9] * elements[4] + n.elements[10] * elements[8] + n.elements[11] * elements[12];
		double r2c1 = n.elements[8] * elements[1] + n.elements[9] * elements[5] + n.elements[10] * elements[9] + n.elements[11] * elements[13];
		double r2c2 = n.elements[8] * elements[2] + n.elements[9] * elements[6] + n.elements[10] * elements[10] + n.elements[11] * elements[14];
		double r2c3 = n.elements[8] * elements[3] + n.elements[9] * elements[7] + n.elements[10] * elements[11] + n.elements[11] * elements[15];

		double r3c0 = n.elements[12] * elements[0] + n.elements[13] * elements[4] + n.elements[14] * elements[8] + n.elements[15] * elements[12];
		double r3c1 = n.elements[12] * elements[1] + n.elements[13] * elements[5] + n.elements[14] * elements[9] + n.elements[15] * elements[13];
		double r3c2 = n.elements[12] * elements[2] + n.elements[13] * elements[6] + n.elements[14] * elements[10] + n.elements[15] * elements[14];
		double r3c3 = n.elements[12] * elements[3] + n.elements[13] * elements[7] + n.elements[14] * elements[11] + n.elements[15] * elements[15];

		elements[0] = r0c0;
		elements[1] = r0c1;
		elements[2] = r0c2;
		elements[3] = r0c3;
		elements[4] = r1c0;
		elements[5] = r1c1;
		elements[6] = r1c2;
		elements[7] = r1c3;
		elements[8] = r2c0;
		elements[9] = r2c1;
		elements[10] = r2c2;
		elements[11] = r2c3;
		elements[12] = r3c0;
		elements[13] = r3c1;
		elements[14] = r3c2;
		elements[15] = r3c3;
	}                  
	
	/**
	 * Translates by <CODE>vector</CODE> in the local coordinate frame.
	 */
	public void translateLocal(double[] vector) {
		// Adds the first three columns, weighted by v, to the last column, which equals
		// right-multiplying by a translation: v is measured along this matrix's own axes. Example:
		// after rotateZ(90) on the identity, translateLocal (1,0,0) moves the origin by about
		// (0,1,0).
		elements[3] += vector[0] * elements[0] + vector[1] * elements[1] + vector[2] * elements[2];
		elements[7] += vector[0] * elements[4] + vector[1] * elements[5] + vector[2] * elements[6];
		elements[11] += vector[0] * elements[8] + vector[1] * elements[9] + vector[2] * elements[10];
		// Row 3 is updated too, so the result matches a full right-multiplication even if the
		// bottom row is not (0,0,0,1).
		elements[15] += vector[0] * elements[12] + vector[1] * elements[13] + vector[2] * elements[14];
	}               
	
	/**
	 * Be very careful when using this for things are not normalized here.
	 */
	public void translate(double[] v) {
		// Adds v[i] times row 3 to row i, which equals T(v)·this. When row 3 is (0,0,0,1), only
		// elements 3, 7 and 11 change, so the move is in parent coordinates and ignores the
		// matrix's scale and rotation. Zero components are skipped because they would add nothing.
		if (v[0] != 0) {
			elements[0] += v[0] * elements[12];
			elements[1] += v[0] * elements[13];
			elements[2] += v[0] * elements[14];
			elements[3] += v[0] * elements[15];
		}            
		if (v[1] != 0) {
			elements[4] += v[1] * elements[12];
			elements[5] += v[1] * elements[13];
			elements[6] += v[1] * elements[14];
			elements[7] += v[1] * elements[15];
		}
		if (v[2] != 0) {
			elements[8] += v[2] * elements[12];
			elements[9] += v[2] * elements[13];
			elements[10] += v[2] * elements[14];
			elements[11] += v[2] * elements[15];
		}
	}

	/**
	 * @param angle in degree
	 */
	public void rotateZ(double angle) {
		// A zero angle returns early and leaves the matrix untouched.
		if (angle == 0) {
			return;
		}
		angle = Math.toRadians(angle);
		// Sine and cosine are rounded to float precision before use, so the results carry float
		// rounding even though the matrix holds doubles.
		double sine = (float) Math.sin(angle);
		double cosine = (float) Math.cos(angle);

		double newc0;
		// Each column pair (c, c+4) is turned, so rows 0 and 1 become Rz·this and rows 2 and 3
		// stay unchanged. Locals hold the new values so the second formula still reads the old
		// entries. Example: at 90 degrees row 0 becomes about minus row 1, and row 1 becomes about
		// row 0.
		newc0 = elements[ 0] * cosine - elements[ 4] * sine;
		double newc4;
		newc4 = elements[ 0] *   sine + elements[ 4] * cosine;

		elements[ 0] = newc0;
		elements[ 4] = newc4;

		double newc1;
		newc1 = elements[ 1] * cosine - elements[ 5] * sine;
		double newc5;
		newc5 = elements[ 1] *   sine + elements[ 5] * cosine;

		elements[ 1] = newc1;
		elements[ 5] = newc5;

		double newc2;
		newc2 = elements[ 2] * cosine - elements[ 6] * sine;
		double newc6;
		newc6 = elements[ 2] *   sine + elements[ 6] * cosine;

		elements[ 2] = newc2;
		elements[ 6] = newc6;

		double newc3;
		newc3 = elements[ 3] * cosine - elements[ 7] * sine;
		double newc7;
		newc7 = elements[ 3] *   sine + elements[ 7] * cosine;

		elements[ 3] = newc3;
		elements[ 7] = newc7;
	}                 

	/**
	 * Returns vector that is transformed by the <CODE>Matrix4</CODE>.
	 */
	public double[] transformPoint(double[] v) {
		// Appending w = 1 lets the last column add the translation.
		double[] pC = new double[] {v[0], v[1], v[2], 1};
		double[] pE = new double[4];
/*
    pE      elements
   [0]  =  [ 0  1  2  3 ]  [0]
   [1]     [ 4  5  6  7 ]  [1]
   [2]     [ 8  9 10 11 ]  [2]
   [3]     [12 13 14 15 ]  [3]
*/
		pE[0] = elements[0] * pC[0] + elements[1] * pC[1] + elements[2] * pC[2] + elements[3] * pC[3];
		pE[1] = elements[4] * pC[0] + elements[5] * pC[1] + elements[6] * pC[2] + elements[7] * pC[3];
		pE[2] = elements[8] * pC[0] + elements[9] * pC[1] + elements[10] * pC[2] + elements[11] * pC[3];
		pE[3] = elements[12] * pC[0] + elements[13] * pC[1] + elements[14] * pC[2] + elements[15] * pC[3];
		// Divides by the resulting w. When the bottom row is (0,0,0,1), w is 1; a w of 0 gives
		// infinite or NaN coordinates.
		return new double[] {pE[0] / pE[3], pE[1] / pE[3], pE[2] / pE[3]};
	}


	/**
	 * Writes a blank line, the name and the four rows to standard output.
	 */
	public void print(String name) {
		System.out.println("\n" + name);
		System.out.println(elements[ 0] + ", " + elements[ 1] + ", " + elements[ 2] + ", " + elements[ 3]);
		System.out.println(elements[ 4] + ", " + elements[ 5] + ", " + elements[ 6] + ", " + elements[ 7]);
		System.out.println(elements[ 8] + ", " + elements[ 9] + ", " + elements[10] + ", " + elements[11]);
		System.out.println(elements[12] + ", " + elements[13] + ", " + elements[14] + ", " + elements[15]);
	}
}
