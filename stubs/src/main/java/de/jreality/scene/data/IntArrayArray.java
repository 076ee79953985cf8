// Stand-in for jReality (de.jreality.scene.data.IntArrayArray): the index lists of edges and faces.
package de.jreality.scene.data;

/**
 * A list of int rows, e.g. the vertex indices of each edge or face.
 */
public class IntArrayArray extends DataList
{
  private final int[][] data;

  /** Copies the rows. */
  public IntArrayArray(int[][] data)
  {
    this.data = new int[data.length][];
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
    return new IntArray(data[index]);
  }

  /** The rows as a fresh int[n][]. */
  public int[][] toIntArrayArray(int[][] target)
  {
    int[][] result = (target != null && target.length == data.length) ? target : new int[data.length][];
    for (int i = 0; i < data.length; i++) {
      result[i] = data[i].clone();
    }
    return result;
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
