// Stand-in for jReality (de.jreality.ui.viewerapp.ViewerSwitch): a viewer that shows one of several
// named renderers, as the JNetCAD viewer panel and its Viewer menu use it.
package de.jreality.ui.viewerapp;

import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphPath;
import de.jreality.scene.Viewer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Holds several viewers of the same scene and camera; the selected one is shown in the viewing
 * component.
 */
public class ViewerSwitch implements Viewer
{
  private final Viewer[] viewers;
  private final String[] viewerNames;
  private final JPanel component = new JPanel(new BorderLayout());
  private int current;

  public ViewerSwitch(Viewer[] viewers, String[] viewerNames)
  {
    this.viewers = viewers.clone();
    this.viewerNames = viewerNames.clone();
    component.add(viewers[0].getViewingComponent(), BorderLayout.CENTER);
  }

  /** The renderer names, in the order of the indices selectViewer takes. */
  public String[] getViewerNames()
  {
    return viewerNames.clone();
  }

  public Viewer getCurrentViewer()
  {
    return viewers[current];
  }

  /** Shows the viewer with the given index in the viewing component. */
  public void selectViewer(int index)
  {
    Viewer next = viewers[index];
    if (index != current) {
      component.remove(viewers[current].getViewingComponent());
      component.add(next.getViewingComponent(), BorderLayout.CENTER);
      component.revalidate();
      current = index;
    }
  }

  public Component getViewingComponent()
  {
    return component;
  }

  public SceneGraphComponent getSceneRoot()
  {
    return viewers[current].getSceneRoot();
  }

  public void setSceneRoot(SceneGraphComponent root)
  {
    for (Viewer v : viewers) {
      v.setSceneRoot(root);
    }
  }

  public SceneGraphPath getCameraPath()
  {
    return viewers[current].getCameraPath();
  }

  public void setCameraPath(SceneGraphPath cameraPath)
  {
    for (Viewer v : viewers) {
      v.setCameraPath(cameraPath);
    }
  }

  public void render()
  {
    viewers[current].render();
  }

  public void renderAsync()
  {
    viewers[current].renderAsync();
  }
}
