// Stand-in for jReality (de.jreality.scene.SceneGraphPath): the members the viewer stand-in uses.
package de.jreality.scene;

import de.jreality.math.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A path of nodes from the scene root down, e.g. root, camera component, camera.
 */
public class SceneGraphPath
{
  private final List<SceneGraphNode> nodes;

  public SceneGraphPath(SceneGraphNode... nodes)
  {
    this.nodes = new ArrayList<SceneGraphNode>(Arrays.asList(nodes));
  }

  public SceneGraphNode getLastElement()
  {
    return nodes.get(nodes.size() - 1);
  }

  /** The last component on the path (the one holding the camera on a camera path). */
  public SceneGraphComponent getLastComponent()
  {
    for (int i = nodes.size() - 1; i >= 0; i--) {
      if (nodes.get(i) instanceof SceneGraphComponent) {
        return (SceneGraphComponent) nodes.get(i);
      }
    }
    return null;
  }

  /** The product of the transformations of the components on the path, root first. */
  public Matrix getMatrix()
  {
    Matrix m = new Matrix();
    for (SceneGraphNode node : nodes) {
      if (node instanceof SceneGraphComponent && ((SceneGraphComponent) node).getTransformation() != null) {
        m.multiplyOnRight(((SceneGraphComponent) node).getTransformation().getMatrix());
      }
    }
    return m;
  }
}
