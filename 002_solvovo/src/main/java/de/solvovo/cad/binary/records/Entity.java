/*
 * Abstract base that keeps a child list, a vertex list and a property map, all created empty by
 * the constructor. The getters hand out the live collections, so callers change an entity's state
 * through them. Subclasses supply indices, edges, combining and the count.
 */
package de.solvovo.cad.binary.records;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Entity implements Countable
{
  private List children;
  private List vertices;
  private Map properties;

  public Entity()
  {
    this.children = new ArrayList();
    this.vertices = new ArrayList();
    this.properties = new HashMap();
  }

  public void link(final Entity other)
  {

  }

  public void addChild(final Entity child)
  {
    this.children.add(child);
  }

  public List getChildren()
  {
    return this.children;
  }

  public List getVertices()
  {
    return this.vertices;
  }

  public void setVertices(final List vertices)
  {
    this.vertices = vertices;
  }

  public Map getProperties()
  {
    return this.properties;
  }

  public void setProperties(final Map properties)
  {
    this.properties = properties;
  }

  public abstract int[] getIndices();

  public abstract int[] getEdges();

  public abstract Entity combine(final Entity other);
}
