// Stand-in for jReality (de.jreality.plugin.basic.View): the view plug-in of the viewer stand-in.
// It builds the scene (root with an appearance, a camera component and a "content" component) and
// the viewer switch with the software renderer.
package de.jreality.plugin.basic;

import de.jreality.math.Matrix;
import de.jreality.math.MatrixBuilder;
import de.jreality.scene.Appearance;
import de.jreality.scene.Camera;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphPath;
import de.jreality.scene.Transformation;
import de.jreality.scene.Viewer;
import de.jreality.softviewer.SoftViewer;
import de.jreality.ui.viewerapp.ViewerSwitch;
import de.jtem.jrworkspace.plugin.Plugin;
import de.jtem.jrworkspace.plugin.simplecontroller.SimpleController;

/**
 * Holds the viewer switch and the scene it shows.
 */
public class View extends Plugin
{
  private ViewerSwitch viewer;

  /** The viewer switch, or null before start-up. */
  public ViewerSwitch getViewer()
  {
    return viewer;
  }

  @Override
  public void install(SimpleController controller)
  {
    viewer = new ViewerSwitch(new Viewer[] {new SoftViewer()}, new String[] {"Software"});

    SceneGraphComponent root = new SceneGraphComponent("root");
    root.setAppearance(new Appearance());
    Camera camera = new Camera();
    SceneGraphComponent cameraComponent = new SceneGraphComponent("camera");
    Matrix m = new Matrix();
    MatrixBuilder.init(m, 0).translate(new double[] {0, 0, camera.getFocus()});
    cameraComponent.setTransformation(new Transformation(m.getArray()));
    root.addChild(cameraComponent);
    root.addChild(new SceneGraphComponent("content"));

    viewer.setSceneRoot(root);
    viewer.setCameraPath(new SceneGraphPath(root, cameraComponent, camera));
  }
}
