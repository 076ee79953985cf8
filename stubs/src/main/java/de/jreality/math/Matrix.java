// Stand-in for jReality (de.jreality.math.Matrix): only the members this project calls.
package de.jreality.math;

/**
 * A 4x4 matrix stored as 16 values, row by row. A new matrix is the identity.
 */
public class Matrix
{
  private final double[] m = new double[16];

  public Matrix()
  {
    m[0] = m[5] = m[10] = m[15] = 1;
  }

  public Matrix(double[] values)
  {
    System.arraycopy(values, 0, m, 0, 16);
  }

  void assign(Matrix other)
  {
    System.arraycopy(other.m, 0, m, 0, 16);
  }

  /** A copy of the 16 values, row by row. */
  public double[] getArray()
  {
    return m.clone();
  }

  /** Replaces this matrix by this * other. */
  public void multiplyOnRight(Matrix other)
  {
    multiplyOnRight(other.m);
  }

  /** Replaces this matrix by this * other (16 values, row by row). */
  public void multiplyOnRight(double[] other)
  {
    double[] r = new double[16];
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        double s = 0;
        for (int k = 0; k < 4; k++) {
          s += m[i * 4 + k] * other[k * 4 + j];
        }
        r[i * 4 + j] = s;
      }
    }
    System.arraycopy(r, 0, m, 0, 16);
  }

  /** The inverse (Gauss-Jordan with partial pivoting); throws for a singular matrix. */
  public Matrix getInverse()
  {
    double[][] a = new double[4][8];
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        a[i][j] = m[i * 4 + j];
      }
      a[i][4 + i] = 1;
    }
    for (int c = 0; c < 4; c++) {
      int p = c;
      for (int r = c + 1; r < 4; r++) {
        if (Math.abs(a[r][c]) > Math.abs(a[p][c])) {
          p = r;
        }
      }
      if (a[p][c] == 0) {
        throw new ArithmeticException("Matrix is singular");
      }
      double[] t = a[p]; a[p] = a[c]; a[c] = t;
      double d = a[c][c];
      for (int j = 0; j < 8; j++) {
        a[c][j] /= d;
      }
      for (int r = 0; r < 4; r++) {
        if (r != c && a[r][c] != 0) {
          double f = a[r][c];
          for (int j = 0; j < 8; j++) {
            a[r][j] -= f * a[c][j];
          }
        }
      }
    }
    double[] inv = new double[16];
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        inv[i * 4 + j] = a[i][4 + j];
      }
    }
    return new Matrix(inv);
  }

  /** The matrix applied to a point (x, y, z[, w]); the result has the same length. */
  public double[] transform(double[] p)
  {
    double[] v = {p[0], p[1], p[2], p.length > 3 ? p[3] : 1};
    double[] r = new double[p.length];
    for (int i = 0; i < r.length; i++) {
      r[i] = m[i * 4] * v[0] + m[i * 4 + 1] * v[1] + m[i * 4 + 2] * v[2] + m[i * 4 + 3] * v[3];
    }
    if (p.length == 3) {
      double w = m[12] * v[0] + m[13] * v[1] + m[14] * v[2] + m[15] * v[3];
      if (w != 0 && w != 1) {
        for (int i = 0; i < 3; i++) {
          r[i] /= w;
        }
      }
    }
    return r;
  }
}
