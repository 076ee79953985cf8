// Stand-in for jReality (de.jreality.math.MatrixBuilder): only the members this project calls.
package de.jreality.math;

/**
 * Builds a matrix by multiplying translations and rotations on the right, in call order.
 */
public final class MatrixBuilder
{
  private final Matrix matrix;

  private MatrixBuilder(Matrix matrix)
  {
    this.matrix = matrix;
  }

  /** Starts from the given matrix (changed in place), or from the identity when it is null. */
  public static MatrixBuilder init(Matrix m, int metric)
  {
    return new MatrixBuilder(m == null ? new Matrix() : m);
  }

  /** Starts from the identity (Euclidean metric). */
  public static MatrixBuilder euclidean()
  {
    return init(null, 0);
  }

  /** Translates by (x, y, z), or by (x, y, z) / w for four values. */
  public MatrixBuilder translate(double[] vector)
  {
    double w = (vector.length > 3 && vector[3] != 0) ? vector[3] : 1;
    double[] t = {1, 0, 0, vector[0] / w, 0, 1, 0, vector[1] / w, 0, 0, 1, vector[2] / w, 0, 0, 0, 1};
    matrix.multiplyOnRight(t);
    return this;
  }

  public MatrixBuilder rotateX(double angle)
  {
    double c = Math.cos(angle), s = Math.sin(angle);
    matrix.multiplyOnRight(new double[] {1, 0, 0, 0, 0, c, -s, 0, 0, s, c, 0, 0, 0, 0, 1});
    return this;
  }

  public MatrixBuilder rotateY(double angle)
  {
    double c = Math.cos(angle), s = Math.sin(angle);
    matrix.multiplyOnRight(new double[] {c, 0, s, 0, 0, 1, 0, 0, -s, 0, c, 0, 0, 0, 0, 1});
    return this;
  }

  public MatrixBuilder rotateZ(double angle)
  {
    double c = Math.cos(angle), s = Math.sin(angle);
    matrix.multiplyOnRight(new double[] {c, -s, 0, 0, s, c, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
    return this;
  }

  public Matrix getMatrix()
  {
    return matrix;
  }

  /** Copies the built matrix into target. */
  public MatrixBuilder assignTo(Matrix target)
  {
    target.assign(matrix);
    return this;
  }
}
