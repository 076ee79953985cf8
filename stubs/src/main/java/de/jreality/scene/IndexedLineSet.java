// Stand-in for jReality (de.jreality.scene.IndexedLineSet): only the members this project calls.
package de.jreality.scene;

import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;

/**
 * Points joined by edges; the number of edges is the length of the INDICES edge attribute.
 */
public class IndexedLineSet extends PointSet
{
  public int getNumEdges()
  {
    DataList indices = getEdgeAttributes(Attribute.INDICES);
    return (indices == null) ? 0 : indices.size();
  }

  public DataList getEdgeAttributes(Attribute attribute)
  {
    return edgeMap().get(attribute);
  }

  public void setEdgeAttributes(Attribute attribute, DataList data)
  {
    put(edgeMap(), attribute, data);
  }
}
