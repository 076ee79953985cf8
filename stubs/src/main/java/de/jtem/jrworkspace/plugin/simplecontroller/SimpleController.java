// Stand-in for jtem jrworkspace (de.jtem.jrworkspace.plugin.simplecontroller.SimpleController):
// holds the plug-ins of a jReality viewer stand-in, installs them on start-up and uninstalls them
// on dispose.
package de.jtem.jrworkspace.plugin.simplecontroller;

import de.jtem.jrworkspace.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;

/**
 * A controller of plug-ins. This stand-in never changes the look and feel and reads no property
 * file, so the two flags change nothing.
 */
public class SimpleController
{
  private final List<Plugin> plugins = new ArrayList<Plugin>();

  public void registerPlugin(Plugin plugin)
  {
    plugins.add(plugin);
  }

  public void setManageLookAndFeel(boolean manageLookAndFeel)
  {
  }

  public void setLoadFromUserPropertyFile(boolean loadFromUserPropertyFile)
  {
  }

  /** Installs the plug-ins in the order they were registered. */
  public void startupLocal()
  {
    for (Plugin p : plugins) {
      p.install(this);
    }
  }

  /** The first plug-in of the given class, or null. */
  public <T> T getPlugin(Class<T> type)
  {
    for (Plugin p : plugins) {
      if (type.isInstance(p)) {
        return type.cast(p);
      }
    }
    return null;
  }

  /** A new list of the plug-ins of the given class. */
  public List getPlugins(Class type)
  {
    List result = new ArrayList();
    for (Plugin p : plugins) {
      if (type.isInstance(p)) {
        result.add(p);
      }
    }
    return result;
  }

  /** Uninstalls all plug-ins (last first) and forgets them. */
  public void dispose()
  {
    for (int i = plugins.size() - 1; i >= 0; i--) {
      plugins.get(i).uninstall(this);
    }
    plugins.clear();
  }
}
