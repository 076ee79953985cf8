// Stand-in for jReality (de.jreality.scene.Appearance): only the members this project calls.
package de.jreality.scene;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named rendering attributes of a component. An attribute never set reads as null.
 */
public class Appearance extends SceneGraphNode
{
  private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

  public Appearance()
  {
    super(null);
  }

  public Object getAttribute(String key)
  {
    return attributes.get(key);
  }

  public void setAttribute(String key, Object value)
  {
    attributes.put(key, value);
  }

  public void setAttribute(String key, double value)
  {
    attributes.put(key, Double.valueOf(value));
  }

  public void setAttribute(String key, boolean value)
  {
    attributes.put(key, Boolean.valueOf(value));
  }

  /** The keys set on this appearance. */
  public Set<String> getStoredAttributes()
  {
    return attributes.keySet();
  }
}
