// Stand-in for jReality (de.jreality.scene.Viewer): the members the JNetCAD viewer panel calls.
package de.jreality.scene;

import java.awt.Component;

/**
 * Draws a scene graph, seen through the camera at the end of the camera path, into its viewing
 * component.
 */
public interface Viewer
{
  SceneGraphComponent getSceneRoot();

  void setSceneRoot(SceneGraphComponent root);

  SceneGraphPath getCameraPath();

  void setCameraPath(SceneGraphPath cameraPath);

  /** Draws the scene now. */
  void render();

  /** Asks for the scene to be drawn soon, without waiting for it. */
  void renderAsync();

  /** The component the scene is drawn in. */
  Component getViewingComponent();
}
