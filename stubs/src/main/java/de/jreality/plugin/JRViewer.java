// Stand-in for jReality (de.jreality.plugin.JRViewer): a viewer made of a simple controller with a
// View and a Content plug-in, as the JNetCAD viewer panel uses it.
package de.jreality.plugin;

import de.jreality.plugin.basic.Content;
import de.jreality.plugin.basic.View;
import de.jreality.scene.SceneGraphNode;
import de.jreality.scene.Viewer;
import de.jreality.util.CameraUtility;
import de.jtem.jrworkspace.plugin.simplecontroller.SimpleController;

import java.io.InputStream;

/**
 * A viewer application: the controller, its view and its content.
 */
public class JRViewer
{
  private final SimpleController controller = new SimpleController();
  private final View view = new View();
  private final Content content = new Content();

  public JRViewer()
  {
    controller.registerPlugin(view);
    controller.registerPlugin(content);
  }

  /** The content to show; null for none. */
  public void setContent(SceneGraphNode node)
  {
    content.setContent(node);
  }

  /** Starts the plug-ins: builds the scene and the viewer. */
  public void startupLocal()
  {
    controller.startupLocal();
  }

  public <T> T getPlugin(Class<T> type)
  {
    return controller.getPlugin(type);
  }

  /** The viewer (the view's viewer switch), or null before start-up. */
  public Viewer getViewer()
  {
    return view.getViewer();
  }

  public SimpleController getController()
  {
    return controller;
  }

  /** Moves the camera so that it sees the whole scene. */
  public void encompassEuclidean()
  {
    if (getViewer() != null) {
      CameraUtility.encompass(getViewer());
      getViewer().renderAsync();
    }
  }

  public void dispose()
  {
    controller.dispose();
  }

  /** Where plug-in properties would be read from; the plug-ins of this stand-in keep none. */
  public void setPropertiesInputStream(InputStream in)
  {
  }

  public void setPropertiesResource(Class<?> context, String resource)
  {
  }
}
