// Stand-in for jReality (de.jreality.scene.SceneGraphNode): only the members this project calls.
package de.jreality.scene;

/**
 * Base of every node of the scene graph: a node has a name, never null.
 */
public abstract class SceneGraphNode
{
  private String name;

  protected SceneGraphNode(String name)
  {
    setName(name);
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = (name == null) ? "unnamed" : name;
  }

  public String toString()
  {
    return getClass().getSimpleName() + "[" + name + "]";
  }
}
