// Stand-in for jReality (de.jreality.scene.data.DoubleArray): one row of a DoubleArrayArray.
package de.jreality.scene.data;

/**
 * One row of double values, e.g. the coordinates of one vertex.
 */
public class DoubleArray extends DataList
{
  private final double[] data;

  public DoubleArray(double[] data)
  {
    this.data = data.clone();
  }

  public int size()
  {
    return data.length;
  }

  public Object get(int index)
  {
    return Double.valueOf(data[index]);
  }

  int length(int index)
  {
    return 1;
  }

  double value(int index, int j)
  {
    return data[index];
  }
}
