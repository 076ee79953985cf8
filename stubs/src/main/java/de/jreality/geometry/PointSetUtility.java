// Stand-in for jReality (de.jreality.geometry.PointSetUtility): only the members this project calls.
package de.jreality.geometry;

import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;

/**
 * Display helpers for point sets.
 */
public final class PointSetUtility
{
  private PointSetUtility()
  {
  }

  /**
   * A component whose IndexedLineSet shows each vertex normal as a line of the given length from
   * the vertex. The metric is ignored (Euclidean).
   */
  public static SceneGraphComponent displayVertexNormals(PointSet ps, double scale, int metric)
  {
    SceneGraphComponent sgc = new SceneGraphComponent("Vertex normals");
    DataList normals = ps.getVertexAttributes(Attribute.NORMALS);
    DataList coords = ps.getVertexAttributes(Attribute.COORDINATES);
    if (normals != null && coords != null) {
      sgc.setGeometry(lines(coords.toDoubleArrayArray(null), normals.toDoubleArrayArray(null), scale));
    }
    return sgc;
  }

  /** One line per start point, from the point along its direction times scale. */
  static IndexedLineSet lines(double[][] starts, double[][] directions, double scale)
  {
    double[] coords = new double[starts.length * 6];
    int[] edges = new int[starts.length * 2];
    for (int i = 0; i < starts.length; i++) {
      for (int j = 0; j < 3; j++) {
        coords[i * 6 + j] = starts[i][j];
        coords[i * 6 + 3 + j] = starts[i][j] + scale * directions[i][j];
      }
      edges[i * 2] = i * 2;
      edges[i * 2 + 1] = i * 2 + 1;
    }
    IndexedLineSetFactory factory = new IndexedLineSetFactory();
    factory.setVertexCount(starts.length * 2);
    factory.setVertexCoordinates(coords);
    factory.setEdgeCount(starts.length);
    factory.setEdgeIndices(edges);
    factory.update();
    return (IndexedLineSet) factory.getGeometry();
  }
}
