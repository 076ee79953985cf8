// Stand-in for jReality (de.jreality.scene.data.Attribute): only the members this project calls.
package de.jreality.scene.data;

/**
 * The key of a vertex, edge or face attribute.
 */
public final class Attribute
{
  public static final Attribute COORDINATES = new Attribute("coordinates");
  public static final Attribute COLORS = new Attribute("colors");
  public static final Attribute INDICES = new Attribute("indices");
  public static final Attribute NORMALS = new Attribute("normals");

  private final String name;

  private Attribute(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return name;
  }
}
