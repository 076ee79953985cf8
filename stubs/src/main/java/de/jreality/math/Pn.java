// Stand-in for jReality (de.jreality.math.Pn): only the members this project calls.
package de.jreality.math;

/**
 * Projective space helpers.
 */
public final class Pn
{
  private Pn()
  {
  }

  /**
   * Divides each homogeneous point of src by its last value and writes the leading values into
   * dst (allocated like src minus one column when null). A point with last value 0 is copied.
   */
  public static double[][] dehomogenize(double[][] dst, double[][] src)
  {
    if (dst == null) {
      dst = new double[src.length][src.length == 0 ? 0 : src[0].length - 1];
    }
    for (int i = 0; i < src.length; i++) {
      double w = src[i][src[i].length - 1];
      if (w == 0) {
        w = 1;
      }
      for (int j = 0; j < dst[i].length; j++) {
        dst[i][j] = src[i][j] / w;
      }
    }
    return dst;
  }
}
