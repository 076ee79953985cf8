// Stand-in for jReality (de.jreality.scene.data.DataList): only the members this project calls.
package de.jreality.scene.data;

/**
 * An immutable list of rows (DoubleArrayArray, IntArrayArray) or of single values (DoubleArray,
 * IntArray), with conversions to plain Java arrays. Every conversion returns fresh arrays.
 */
public abstract class DataList
{
  /** Number of entries (rows, or values of a single row). */
  public abstract int size();

  /** Entry i: a row as IntArray or DoubleArray, or a single value as Integer or Double. */
  public abstract Object get(int index);

  /** Number of values in entry i. */
  abstract int length(int index);

  /** Value j of entry i (j is 0 for single values). */
  abstract double value(int index, int j);

  /** Entry i as a DataList. */
  public DataList item(int index)
  {
    Object o = get(index);
    if (o instanceof DataList) {
      return (DataList) o;
    }
    return (o instanceof Integer) ? new IntArray(new int[] {((Integer) o).intValue()})
      : new DoubleArray(new double[] {((Double) o).doubleValue()});
  }

  /** The values as rows: for a list of rows one row per entry, for a single row one row. */
  public double[][] toDoubleArrayArray(double[][] target)
  {
    if (!isRowList()) {
      double[][] result = (target != null && target.length == 1) ? target : new double[1][];
      result[0] = toDoubleArray(null);
      return result;
    }
    double[][] result = (target != null && target.length == size()) ? target : new double[size()][];
    for (int i = 0; i < size(); i++) {
      double[] row = new double[length(i)];
      for (int j = 0; j < row.length; j++) {
        row[j] = value(i, j);
      }
      result[i] = row;
    }
    return result;
  }

  public DoubleArrayArray toDoubleArrayArray()
  {
    return new DoubleArrayArray(toDoubleArrayArray(null));
  }

  /** All values in one flat array, entry after entry. */
  public double[] toDoubleArray(double[] target)
  {
    double[] result = new double[totalLength()];
    int k = 0;
    for (int i = 0; i < size(); i++) {
      for (int j = 0; j < length(i); j++) {
        result[k++] = value(i, j);
      }
    }
    if (target != null && target.length == result.length) {
      System.arraycopy(result, 0, target, 0, result.length);
      return target;
    }
    return result;
  }

  /** All values in one flat array, entry after entry, as ints. */
  public int[] toIntArray(int[] target)
  {
    double[] values = toDoubleArray(null);
    int[] result = (target != null && target.length == values.length) ? target : new int[values.length];
    for (int i = 0; i < values.length; i++) {
      result[i] = (int) values[i];
    }
    return result;
  }

  /** All values, entry after entry, as one IntArray. */
  public IntArray toIntArray()
  {
    return new IntArray(toIntArray(null));
  }

  boolean isRowList()
  {
    return false;
  }

  private int totalLength()
  {
    int n = 0;
    for (int i = 0; i < size(); i++) {
      n += length(i);
    }
    return n;
  }
}
