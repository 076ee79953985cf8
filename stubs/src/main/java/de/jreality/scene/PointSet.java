// Stand-in for jReality (de.jreality.scene.PointSet): only the members this project calls.
package de.jreality.scene;

import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;

/**
 * A set of points; the number of points is the length of the COORDINATES vertex attribute.
 */
public class PointSet extends Geometry
{
  public PointSet()
  {
    super(null);
  }

  public int getNumPoints()
  {
    DataList coords = getVertexAttributes(Attribute.COORDINATES);
    return (coords == null) ? 0 : coords.size();
  }

  public DataList getVertexAttributes(Attribute attribute)
  {
    return vertexMap().get(attribute);
  }

  public void setVertexAttributes(Attribute attribute, DataList data)
  {
    put(vertexMap(), attribute, data);
  }
}
