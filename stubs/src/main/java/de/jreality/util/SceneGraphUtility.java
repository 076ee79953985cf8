// Stand-in for jReality (de.jreality.util.SceneGraphUtility): only the members this project calls.
package de.jreality.util;

import de.jreality.scene.Appearance;
import de.jreality.scene.Geometry;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphNode;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;

import java.util.Map;

/**
 * Scene graph helpers.
 */
public final class SceneGraphUtility
{
  private SceneGraphUtility()
  {
  }

  /**
   * Copies one node, not its children: a component keeps its name and visibility (no children,
   * appearance, geometry or transformation); an appearance its attributes; a geometry its vertex,
   * edge and face attributes (the lists are immutable, so they are shared).
   */
  @SuppressWarnings("unchecked")
  public static <T extends SceneGraphNode> T copy(T node)
  {
    SceneGraphNode copy;
    if (node instanceof SceneGraphComponent) {
      SceneGraphComponent c = new SceneGraphComponent(node.getName());
      c.setVisible(((SceneGraphComponent) node).isVisible());
      copy = c;
    } else if (node instanceof Appearance) {
      Appearance src = (Appearance) node;
      Appearance a = new Appearance();
      for (String key : src.getStoredAttributes()) {
        a.setAttribute(key, src.getAttribute(key));
      }
      copy = a;
    } else if (node instanceof PointSet) {
      Geometry src = (Geometry) node;
      PointSet g = (node instanceof IndexedFaceSet) ? new IndexedFaceSet()
        : (node instanceof IndexedLineSet) ? new IndexedLineSet() : new PointSet();
      for (Map.Entry<Attribute, DataList> e : src.getVertexAttributes().entrySet()) {
        g.setVertexAttributes(e.getKey(), e.getValue());
      }
      if (g instanceof IndexedLineSet) {
        for (Map.Entry<Attribute, DataList> e : src.getEdgeAttributes().entrySet()) {
          ((IndexedLineSet) g).setEdgeAttributes(e.getKey(), e.getValue());
        }
      }
      if (g instanceof IndexedFaceSet) {
        for (Map.Entry<Attribute, DataList> e : src.getFaceAttributes().entrySet()) {
          ((IndexedFaceSet) g).setFaceAttributes(e.getKey(), e.getValue());
        }
      }
      copy = g;
    } else {
      throw new IllegalArgumentException("Cannot copy " + node);
    }
    copy.setName(node.getName());
    return (T) copy;
  }
}
