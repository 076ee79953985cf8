// Stand-in for jReality (de.jreality.scene.data.IntArray): only the members this project calls.
package de.jreality.scene.data;

/**
 * One row of int values, e.g. the vertex indices of one face or edge.
 */
public class IntArray extends DataList
{
  private final int[] data;

  public IntArray(int[] data)
  {
    this.data = data.clone();
  }

  public int size()
  {
    return data.length;
  }

  public int getValueAt(int index)
  {
    return data[index];
  }

  public Object get(int index)
  {
    return Integer.valueOf(data[index]);
  }

  public IntArray toIntArray()
  {
    return this;
  }

  public int[] toIntArray(int[] target)
  {
    int[] result = (target != null && target.length == data.length) ? target : new int[data.length];
    System.arraycopy(data, 0, result, 0, data.length);
    return result;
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
