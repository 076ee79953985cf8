// Stand-in for jReality (de.jreality.io.JrScene): only the members this project calls.
package de.jreality.io;

import de.jreality.scene.SceneGraphComponent;

/**
 * A scene to be written by a scene writer: its root component.
 */
public class JrScene
{
  private final SceneGraphComponent sceneRoot;

  public JrScene(SceneGraphComponent sceneRoot)
  {
    this.sceneRoot = sceneRoot;
  }
}
