// Stand-in for jtem jrworkspace (de.jtem.jrworkspace.plugin.Plugin): a plug-in of the simple
// controller, as the jReality viewer stand-in and the JNetCAD viewer panel use it.
package de.jtem.jrworkspace.plugin;

import de.jtem.jrworkspace.plugin.simplecontroller.SimpleController;

/**
 * A plug-in: installed when its controller starts, uninstalled when it is disposed.
 */
public abstract class Plugin
{
  /** Called once when the controller starts up. */
  public void install(SimpleController controller)
  {
  }

  /** Called when the plug-in leaves its controller; may be called more than once. */
  public void uninstall(SimpleController controller)
  {
  }
}
