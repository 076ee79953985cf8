package de.solvovo.cad.dex.cadimport.ds3.math;

/**
 * A 4x4 matrix, mRC being row R and column C. Points are row vectors: transform computes
 * p * M, so the rows 0 to 2 hold the images of the x, y and z axes and the fourth row
 * (m30, m31, m32) holds the translation, as the 3DS mesh matrix stores them.
 */
public class Matrix4 implements Cloneable {

    public double m00, m01, m02, m03;
    public double m10, m11, m12, m13;
    public double m20, m21, m22, m23;
    public double m30, m31, m32, m33;

    /**
     * Creates a matrix with all elements zero.
     */
    public Matrix4() {
    }

    public void setIdentity() {
        set(new double[][]{{1, 0, 0, 0}, {0, 1, 0, 0}, {0, 0, 1, 0}, {0, 0, 0, 1}});
    }

    public double determinant() {
        double[][] a = get();
        double result = 0;
        for (int column = 0; column < 4; column++) {
            result += a[0][column] * cofactor(a, 0, column);
        }
        return result;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * Replaces this matrix by its inverse.
     *
     * @throws ArithmeticException if the matrix is singular
     */
    public void invert() {
        double[][] a = get();
        double det = determinant();
        if (det == 0) {
            throw new ArithmeticException("Matrix4 is singular and can't be inverted");
        }
        double[][] inverse = new double[4][4];
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                // adjugate: transposed cofactors
                inverse[column][row] = cofactor(a, row, column) / det;
            }
        }
        set(inverse);
    }

    /**
     * Replaces this matrix by this * m, so a point transformed by the result goes through this
     * matrix first and through m second.
     */
    public void multiply(Matrix4 m) {
        double[][] a = get();
        double[][] b = m.get();
        double[][] c = new double[4][4];
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                for (int k = 0; k < 4; k++) {
                    c[row][column] += a[row][k] * b[k][column];
                }
            }
        }
        set(c);
    }

    /**
     * Transforms the point v in place: (x, y, z, 1) * M.
     */
    public void transform(Vector3 v) {
        double x = v.x * m00 + v.y * m10 + v.z * m20 + m30;
        double y = v.x * m01 + v.y * m11 + v.z * m21 + m31;
        double z = v.x * m02 + v.y * m12 + v.z * m22 + m32;
        v.x = x;
        v.y = y;
        v.z = z;
    }

    private double[][] get() {
        return new double[][]{
            {m00, m01, m02, m03},
            {m10, m11, m12, m13},
            {m20, m21, m22, m23},
            {m30, m31, m32, m33}};
    }

    private void set(double[][] a) {
        m00 = a[0][0]; m01 = a[0][1]; m02 = a[0][2]; m03 = a[0][3];
        m10 = a[1][0]; m11 = a[1][1]; m12 = a[1][2]; m13 = a[1][3];
        m20 = a[2][0]; m21 = a[2][1]; m22 = a[2][2]; m23 = a[2][3];
        m30 = a[3][0]; m31 = a[3][1]; m32 = a[3][2]; m33 = a[3][3];
    }

    /**
     * The signed 3x3 minor of a without the given row and column.
     */
    private static double cofactor(double[][] a, int row, int column) {
        double[][] m = new double[3][3];
        for (int r = 0, i = 0; r < 4; r++) {
            if (r == row) {
                continue;
            }
            for (int c = 0, j = 0; c < 4; c++) {
                if (c != column) {
                    m[i][j++] = a[r][c];
                }
            }
            i++;
        }
        double minor = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
                - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
                + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
        return ((row + column) % 2 == 0) ? minor : -minor;
    }
}
