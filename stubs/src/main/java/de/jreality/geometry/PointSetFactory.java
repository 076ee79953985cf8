// Stand-in for jReality (de.jreality.geometry.PointSetFactory): only the members this project calls.
package de.jreality.geometry;

import de.jreality.scene.Geometry;
import de.jreality.scene.PointSet;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DoubleArrayArray;

/**
 * Builds a PointSet from flat arrays: the values per vertex follow from the array length divided
 * by the vertex count. update() writes the attributes into the geometry; getGeometry() always
 * returns the same geometry object.
 */
public class PointSetFactory
{
  private final PointSet pointSet;
  protected int vertexCount;
  private double[] vertexCoordinates;
  private double[] vertexColors;
  private double[] vertexNormals;

  public PointSetFactory()
  {
    this(new PointSet());
  }

  PointSetFactory(PointSet pointSet)
  {
    this.pointSet = pointSet;
  }

  public void setVertexCount(int count)
  {
    this.vertexCount = count;
  }

  public void setVertexCoordinates(double[] coordinates)
  {
    this.vertexCoordinates = coordinates;
  }

  public void setVertexColors(double[] colors)
  {
    this.vertexColors = colors;
  }

  public void setVertexNormals(double[] normals)
  {
    this.vertexNormals = normals;
  }

  double[] getVertexNormals()
  {
    return vertexNormals;
  }

  public Geometry getGeometry()
  {
    return pointSet;
  }

  /** Writes the values set so far into the geometry. */
  public void update()
  {
    pointSet.setVertexAttributes(Attribute.COORDINATES, rows(vertexCoordinates, vertexCount));
    pointSet.setVertexAttributes(Attribute.COLORS, rows(vertexColors, vertexCount));
    pointSet.setVertexAttributes(Attribute.NORMALS, rows(vertexNormals, vertexCount));
  }

  /**
   * Splits a flat array into count rows of length / count values; values past count rows are
   * ignored. Null for no array.
   */
  static DoubleArrayArray rows(double[] values, int count)
  {
    if (values == null) {
      return null;
    }
    int width = (count == 0) ? 0 : values.length / count;
    if (count > 0 && width == 0) {
      throw new IllegalArgumentException("Array of length " + values.length + " is too short for " + count + " entries");
    }
    double[][] rows = new double[count][width];
    for (int i = 0; i < count; i++) {
      System.arraycopy(values, i * width, rows[i], 0, width);
    }
    return new DoubleArrayArray(rows);
  }
}
