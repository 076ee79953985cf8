// Stand-in for jReality (de.jreality.shader.Color): only the members this project calls.
package de.jreality.shader;

/**
 * A colour of the scene graph; a java.awt.Color.
 */
public class Color extends java.awt.Color
{
  private static final long serialVersionUID = 1L;

  public static final Color BLACK = new Color(0, 0, 0);
  public static final Color GRAY = new Color(128, 128, 128);

  public Color(int r, int g, int b)
  {
    super(r, g, b);
  }

  public Color(float r, float g, float b)
  {
    super(r, g, b);
  }
}
