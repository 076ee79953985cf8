// Stand-in for jReality (de.jreality.geometry.BoundingBoxUtility): only the members this project calls.
package de.jreality.geometry;

import de.jreality.math.Matrix;
import de.jreality.scene.Geometry;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.util.Rectangle3D;

/**
 * Bounding boxes of scene graph parts.
 */
public final class BoundingBoxUtility
{
  private BoundingBoxUtility()
  {
  }

  /**
   * The box around the vertices of the component's geometry and of all its descendants, each in
   * the component's own coordinates: the transformations of the descendants are applied, the
   * component's own is not.
   */
  public static Rectangle3D calculateChildrenBoundingBox(SceneGraphComponent sgc)
  {
    Rectangle3D box = new Rectangle3D();
    add(box, sgc, new Matrix());
    return box;
  }

  private static void add(Rectangle3D box, SceneGraphComponent sgc, Matrix m)
  {
    Geometry g = sgc.getGeometry();
    if (g instanceof PointSet) {
      DataList coords = ((PointSet) g).getVertexAttributes(Attribute.COORDINATES);
      if (coords != null) {
        for (double[] p : coords.toDoubleArrayArray(null)) {
          box.add(m.transform(p));
        }
      }
    }
    for (SceneGraphComponent child : sgc.getChildComponents()) {
      Matrix cm = new Matrix(m.getArray());
      if (child.getTransformation() != null) {
        cm.multiplyOnRight(child.getTransformation().getMatrix());
      }
      add(box, child, cm);
    }
  }
}
