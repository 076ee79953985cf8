// Stand-in for jReality (de.jreality.scene.SceneGraphComponent): only the members this project calls.
package de.jreality.scene;

import de.jreality.scene.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the scene graph holding child components, an optional appearance, geometry and
 * transformation, tools and a visibility flag.
 */
public class SceneGraphComponent extends SceneGraphNode
{
  private final List<SceneGraphComponent> children = new ArrayList<SceneGraphComponent>();
  private final List<Tool> tools = new ArrayList<Tool>();
  private Appearance appearance;
  private Geometry geometry;
  private Transformation transformation;
  private boolean visible = true;

  public SceneGraphComponent()
  {
    this(null);
  }

  public SceneGraphComponent(String name)
  {
    super(name);
  }

  public void addChild(SceneGraphComponent child)
  {
    children.add(child);
  }

  public void removeChild(SceneGraphComponent child)
  {
    children.remove(child);
  }

  public SceneGraphComponent getChildComponent(int index)
  {
    return children.get(index);
  }

  public int getChildComponentCount()
  {
    return children.size();
  }

  /** The child components in the order they were added (a copy). */
  public List<SceneGraphComponent> getChildComponents()
  {
    return new ArrayList<SceneGraphComponent>(children);
  }

  /** The child nodes: the child components in the order they were added (a copy). */
  public List<SceneGraphNode> getChildNodes()
  {
    return new ArrayList<SceneGraphNode>(children);
  }

  public void addTool(Tool tool)
  {
    tools.add(tool);
  }

  public Appearance getAppearance()
  {
    return appearance;
  }

  public void setAppearance(Appearance appearance)
  {
    this.appearance = appearance;
  }

  public Geometry getGeometry()
  {
    return geometry;
  }

  public void setGeometry(Geometry geometry)
  {
    this.geometry = geometry;
  }

  public Transformation getTransformation()
  {
    return transformation;
  }

  public void setTransformation(Transformation transformation)
  {
    this.transformation = transformation;
  }

  public boolean isVisible()
  {
    return visible;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }
}
