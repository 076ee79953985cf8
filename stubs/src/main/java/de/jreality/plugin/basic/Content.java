// Stand-in for jReality (de.jreality.plugin.basic.Content): the content plug-in of the viewer
// stand-in; it puts the content under the scene's "content" component.
package de.jreality.plugin.basic;

import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphNode;
import de.jtem.jrworkspace.plugin.Plugin;
import de.jtem.jrworkspace.plugin.simplecontroller.SimpleController;

/**
 * The content shown by the view: a component hung under the "content" component of the scene.
 */
public class Content extends Plugin
{
  private SceneGraphNode content;
  private SceneGraphComponent contentComponent;

  /** Replaces the content; null removes it. */
  public void setContent(SceneGraphNode content)
  {
    detach();
    this.content = content;
    attach();
  }

  @Override
  public void install(SimpleController controller)
  {
    for (SceneGraphComponent child : controller.getPlugin(View.class).getViewer().getSceneRoot().getChildComponents()) {
      if (child.getName().equals("content")) {
        contentComponent = child;
      }
    }
    attach();
  }

  @Override
  public void uninstall(SimpleController controller)
  {
    detach();
    contentComponent = null;
  }

  private void attach()
  {
    if (contentComponent != null && content instanceof SceneGraphComponent) {
      contentComponent.addChild((SceneGraphComponent) content);
    }
  }

  private void detach()
  {
    if (contentComponent != null && content instanceof SceneGraphComponent) {
      contentComponent.removeChild((SceneGraphComponent) content);
    }
  }
}
