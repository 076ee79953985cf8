// Stand-in for jReality (de.jreality.geometry.IndexedLineSetFactory): only the members this project calls.
package de.jreality.geometry;

import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.IntArrayArray;

/**
 * Builds an IndexedLineSet: vertices as in PointSetFactory plus edges given by vertex indices
 * (two per edge in a flat array, or one row per edge) and one colour per edge.
 */
public class IndexedLineSetFactory extends PointSetFactory
{
  private final IndexedLineSet lineSet;
  private int edgeCount;
  private int[][] edgeIndices;
  private double[] edgeColors;

  public IndexedLineSetFactory()
  {
    this(new IndexedLineSet());
  }

  IndexedLineSetFactory(IndexedLineSet lineSet)
  {
    super(lineSet);
    this.lineSet = lineSet;
  }

  public void setEdgeCount(int count)
  {
    this.edgeCount = count;
  }

  /** Two vertex indices per edge. */
  public void setEdgeIndices(int[] indices)
  {
    this.edgeIndices = IndexedFaceSetUtility.split(indices, 2);
  }

  /** One row of vertex indices per edge. */
  public void setEdgeIndices(int[][] indices)
  {
    this.edgeIndices = indices;
  }

  public void setEdgeColors(double[] colors)
  {
    this.edgeColors = colors;
  }

  public void update()
  {
    super.update();
    if (edgeIndices != null && edgeIndices.length != edgeCount) {
      throw new IllegalArgumentException("Edge count " + edgeCount + " does not match " + edgeIndices.length + " edges");
    }
    lineSet.setEdgeAttributes(Attribute.INDICES, edgeIndices == null ? null : new IntArrayArray(edgeIndices));
    lineSet.setEdgeAttributes(Attribute.COLORS, rows(edgeColors, edgeCount));
  }
}
