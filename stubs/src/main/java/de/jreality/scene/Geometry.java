// Stand-in for jReality (de.jreality.scene.Geometry): only the members this project calls.
package de.jreality.scene;

import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the geometries: holds the vertex, edge and face attributes. Setting an attribute to
 * null removes it.
 */
public abstract class Geometry extends SceneGraphNode
{
  private final Map<Attribute, DataList> vertexAttributes = new LinkedHashMap<Attribute, DataList>();
  private final Map<Attribute, DataList> edgeAttributes = new LinkedHashMap<Attribute, DataList>();
  private final Map<Attribute, DataList> faceAttributes = new LinkedHashMap<Attribute, DataList>();

  protected Geometry(String name)
  {
    super(name);
  }

  /** All vertex attributes (read only). */
  public Map<Attribute, DataList> getVertexAttributes()
  {
    return Collections.unmodifiableMap(vertexAttributes);
  }

  /** All edge attributes (read only). */
  public Map<Attribute, DataList> getEdgeAttributes()
  {
    return Collections.unmodifiableMap(edgeAttributes);
  }

  /** All face attributes (read only). */
  public Map<Attribute, DataList> getFaceAttributes()
  {
    return Collections.unmodifiableMap(faceAttributes);
  }

  static void put(Map<Attribute, DataList> map, Attribute attribute, DataList data)
  {
    if (data == null) {
      map.remove(attribute);
    } else {
      map.put(attribute, data);
    }
  }

  Map<Attribute, DataList> vertexMap()
  {
    return vertexAttributes;
  }

  Map<Attribute, DataList> edgeMap()
  {
    return edgeAttributes;
  }

  Map<Attribute, DataList> faceMap()
  {
    return faceAttributes;
  }
}
