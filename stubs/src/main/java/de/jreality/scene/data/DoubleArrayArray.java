// Stand-in for jReality (de.jreality.scene.data.DoubleArrayArray): only the members this project calls.
package de.jreality.scene.data;

/**
 * A list of double rows, e.g. one coordinate, colour or normal per vertex, edge or face.
 */
public class DoubleArrayArray extends DataList
{
  private final double[][] data;

  /** Copies the rows. */
  public DoubleArrayArray(double[][] data)
  {
    this.data = new double[data.length][];
    for (int i = 0; i < data.length; i++) {
      this.data[i] = data[i].clone();
    }
  }

  public int size()
  {
    return data.length;
  }

  public Object get(int index)
  {
    return new DoubleArray(data[index]);
  }

  int length(int index)
  {
    return data[index].length;
  }

  double value(int index, int j)
  {
    return data[index][j];
  }

  boolean isRowList()
  {
    return true;
  }
}
