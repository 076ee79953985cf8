// Stand-in for jReality (de.jreality.shader.CommonAttributes): only the members this project calls.
package de.jreality.shader;

/**
 * Keys of the appearance attributes (Appearance.setAttribute / getAttribute).
 */
public final class CommonAttributes
{
  public static final String ANTIALIASING_ENABLED = "antiAliasing";
  public static final String BACKGROUND_COLORS = "backgroundColors";
  public static final String EDGE_DRAW = "showLines";
  public static final String FACE_DRAW = "showFaces";
  public static final String LINE_WIDTH = "lineWidth";
  public static final String POINT_SIZE = "pointSize";
  public static final String POLYGON_SHADER = "polygonShader";
  public static final String SMOOTH_SHADING = "smoothShading";
  public static final String SPHERES_DRAW = "spheresDraw";
  public static final String TUBE_DRAW = "tubeDraw";

  private CommonAttributes()
  {
  }
}
