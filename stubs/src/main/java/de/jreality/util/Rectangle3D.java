// Stand-in for jReality (de.jreality.util.Rectangle3D): only the members this project calls.
package de.jreality.util;

/**
 * An axis-aligned box. An empty box has its centre at the origin.
 */
public class Rectangle3D
{
  private final double[] min = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
  private final double[] max = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};

  /** Grows the box to hold the point (x, y, z[, w]); a w other than 0 or 1 divides. */
  public void add(double[] p)
  {
    double w = (p.length > 3 && p[3] != 0) ? p[3] : 1;
    for (int i = 0; i < 3; i++) {
      min[i] = Math.min(min[i], p[i] / w);
      max[i] = Math.max(max[i], p[i] / w);
    }
  }

  public boolean isEmpty()
  {
    return min[0] > max[0];
  }

  public double[] getCenter()
  {
    if (isEmpty()) {
      return new double[3];
    }
    return new double[] {(min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2};
  }
}
