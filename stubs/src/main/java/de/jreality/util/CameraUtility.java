// Stand-in for jReality (de.jreality.util.CameraUtility): the camera of a viewer, and fitting the
// camera to the scene.
package de.jreality.util;

import de.jreality.math.Matrix;
import de.jreality.math.MatrixBuilder;
import de.jreality.scene.Camera;
import de.jreality.scene.Geometry;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphPath;
import de.jreality.scene.Transformation;
import de.jreality.scene.Viewer;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;

import java.util.List;

/**
 * Camera helpers.
 */
public final class CameraUtility
{
  private CameraUtility()
  {
  }

  /** The camera at the end of the viewer's camera path, or null without a camera path. */
  public static Camera getCamera(Viewer viewer)
  {
    SceneGraphPath path = viewer.getCameraPath();
    return (path == null) ? null : (Camera) path.getLastElement();
  }

  /**
   * Moves the camera component (the last component on the camera path) so that the camera looks
   * down -z at the centre of the visible geometry of the scene and sees all of it.
   */
  public static void encompass(Viewer viewer)
  {
    SceneGraphComponent root = viewer.getSceneRoot();
    Camera camera = getCamera(viewer);
    if (root == null || camera == null) {
      return;
    }
    double[] min = {Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY};
    double[] max = {Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY};
    addBounds(root, new Matrix(), min, max);
    if (min[0] > max[0]) {
      return;
    }
    double[] center = {(min[0] + max[0]) / 2, (min[1] + max[1]) / 2, (min[2] + max[2]) / 2};
    double radius = Math.sqrt((max[0] - min[0]) * (max[0] - min[0]) + (max[1] - min[1]) * (max[1] - min[1])
      + (max[2] - min[2]) * (max[2] - min[2])) / 2;
    if (radius == 0) {
      radius = 1;
    }
    double distance = radius / Math.sin(Math.toRadians(camera.getFieldOfView()) / 2);
    Matrix m = new Matrix();
    MatrixBuilder.init(m, 0).translate(new double[] {center[0], center[1], center[2] + distance});
    viewer.getCameraPath().getLastComponent().setTransformation(new Transformation(m.getArray()));
    camera.setFocus(distance);
  }

  /** Grows min/max by the vertices of the visible geometry under the component. */
  private static void addBounds(SceneGraphComponent sgc, Matrix parent, double[] min, double[] max)
  {
    if (!sgc.isVisible()) {
      return;
    }
    Matrix m = new Matrix(parent.getArray());
    if (sgc.getTransformation() != null) {
      m.multiplyOnRight(sgc.getTransformation().getMatrix());
    }
    Geometry g = sgc.getGeometry();
    if (g instanceof PointSet) {
      DataList coords = ((PointSet) g).getVertexAttributes(Attribute.COORDINATES);
      if (coords != null) {
        for (double[] p : coords.toDoubleArrayArray(null)) {
          double[] q = m.transform(new double[] {p[0], p[1], p[2]});
          for (int i = 0; i < 3; i++) {
            min[i] = Math.min(min[i], q[i]);
            max[i] = Math.max(max[i], q[i]);
          }
        }
      }
    }
    List<SceneGraphComponent> children = sgc.getChildComponents();
    for (SceneGraphComponent child : children) {
      addBounds(child, m, min, max);
    }
  }
}
