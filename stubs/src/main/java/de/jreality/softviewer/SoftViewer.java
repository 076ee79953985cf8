// Stand-in for jReality (de.jreality.softviewer.SoftViewer): a plain software renderer for the
// JNetCAD viewer panel. It draws points, edges and flat (or vertex-normal) shaded faces with a
// painter's algorithm; renderOffscreen gives an image of the asked size.
package de.jreality.softviewer;

import de.jreality.math.Matrix;
import de.jreality.scene.Appearance;
import de.jreality.scene.Camera;
import de.jreality.scene.Geometry;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.SceneGraphPath;
import de.jreality.scene.Viewer;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.shader.CommonAttributes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Draws the scene graph into itself (a Swing panel) or into an offscreen image.
 */
public class SoftViewer extends JPanel implements Viewer
{
  /**
   * Paints each point, edge and face whole, far to near by the mean eye-space depth of its
   * vertices, with no per-pixel depth test. Overlapping or crossing faces can therefore show in
   * the wrong order, which jReality's SoftViewer avoids by rasterizing with a depth buffer.
   */
  private static final long serialVersionUID = 1L;

  private static final Color DEFAULT_BACKGROUND = new Color(225, 225, 225);
  private static final Color DEFAULT_FACE = new Color(150, 160, 200);
  private static final Color DEFAULT_LINE = Color.BLACK;
  /**
   * Fixed light direction in eye space; this stub ignores any lights in the scene graph and lights
   * every face from this one direction, unlike jReality's SoftViewer, which shades with the
   * scene's lights.
   */
  private static final double[] LIGHT = {-0.32, 0.48, 0.82};

  private SceneGraphComponent sceneRoot;
  private SceneGraphPath cameraPath;

  /** One thing to draw: a filled polygon, a polyline or a point, at an eye-space depth. */
  private static final class Primitive
  {
    final int[] xs;
    final int[] ys;
    final Color color;
    final double depth;
    final int kind; // 0 point, 1 line, 2 face
    final float size;

    Primitive(int[] xs, int[] ys, Color color, double depth, int kind, float size)
    {
      this.xs = xs;
      this.ys = ys;
      this.color = color;
      this.depth = depth;
      this.kind = kind;
      this.size = size;
    }
  }

  /**
   * The scene graph stand-in sends no change events, so a shown viewer redraws itself a few times
   * a second to show changed appearances, visibility and transformations.
   */
  private final Timer redrawTimer = new Timer(250, new ActionListener() {
    public void actionPerformed(ActionEvent e)
    {
      repaint();
    }
  });

  public SoftViewer()
  {
    setOpaque(true);
  }

  @Override
  public void addNotify()
  {
    super.addNotify();
    redrawTimer.start();
  }

  @Override
  public void removeNotify()
  {
    redrawTimer.stop();
    super.removeNotify();
  }

  public SceneGraphComponent getSceneRoot()
  {
    return sceneRoot;
  }

  public void setSceneRoot(SceneGraphComponent root)
  {
    this.sceneRoot = root;
  }

  public SceneGraphPath getCameraPath()
  {
    return cameraPath;
  }

  public void setCameraPath(SceneGraphPath cameraPath)
  {
    this.cameraPath = cameraPath;
  }

  public void render()
  {
    if (isShowing()) {
      paintImmediately(0, 0, getWidth(), getHeight());
    }
  }

  public void renderAsync()
  {
    repaint();
  }

  public Component getViewingComponent()
  {
    return this;
  }

  /** The scene drawn into a new image of the given size. */
  public BufferedImage renderOffscreen(int width, int height)
  {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    draw(g, width, height);
    g.dispose();
    return image;
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    draw((Graphics2D) g, getWidth(), getHeight());
  }

  private void draw(Graphics2D g, int width, int height)
  {
    drawBackground(g, width, height);
    if (sceneRoot == null || width <= 0 || height <= 0) {
      return;
    }

    Camera camera = (cameraPath == null) ? null : (Camera) cameraPath.getLastElement();
    Matrix view = (cameraPath == null) ? new Matrix() : cameraPath.getMatrix().getInverse();
    Projection projection = new Projection(camera, width, height);

    List<Primitive> primitives = new ArrayList<Primitive>();
    collect(sceneRoot, view, new HashMap<String, Object>(), projection, primitives);

    // far ones first; at equal depth points over lines over faces
    Collections.sort(primitives, new Comparator<Primitive>() {
      public int compare(Primitive a, Primitive b)
      {
        int c = Double.compare(a.depth, b.depth);
        return (c != 0) ? c : Integer.compare(b.kind, a.kind);
      }
    });
    for (Primitive p : primitives) {
      g.setColor(p.color);
      if (p.kind == 2) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.fillPolygon(p.xs, p.ys, p.xs.length);
        g.drawPolygon(p.xs, p.ys, p.xs.length);
      } else if (p.kind == 1) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(p.size));
        g.drawPolyline(p.xs, p.ys, p.xs.length);
      } else {
        int s = Math.max(1, Math.round(p.size));
        g.fillRect(p.xs[0] - s / 2, p.ys[0] - s / 2, s, s);
      }
    }
  }

  /** Fills with the root appearance's background colours {top right, top left, bottom left, bottom right}. */
  private void drawBackground(Graphics2D g, int width, int height)
  {
    Object colors = null;
    if (sceneRoot != null && sceneRoot.getAppearance() != null) {
      colors = sceneRoot.getAppearance().getAttribute(CommonAttributes.BACKGROUND_COLORS);
    }
    if (colors instanceof Color[] && ((Color[]) colors).length == 4) {
      Color[] c = (Color[]) colors;
      g.setPaint(new GradientPaint(0, 0, mix(c[0], c[1]), 0, height, mix(c[2], c[3])));
    } else {
      g.setColor(DEFAULT_BACKGROUND);
    }
    g.fillRect(0, 0, width, height);
  }

  private static Color mix(Color a, Color b)
  {
    return new Color((a.getRed() + b.getRed()) / 2, (a.getGreen() + b.getGreen()) / 2, (a.getBlue() + b.getBlue()) / 2);
  }

  /** Eye space (camera looking down -z) to pixels. */
  private static final class Projection
  {
    final boolean perspective;
    final double scale;
    final double near;
    final int cx;
    final int cy;

    Projection(Camera camera, int width, int height)
    {
      double fov = (camera == null) ? 60 : camera.getFieldOfView();
      double focus = (camera == null) ? 3 : camera.getFocus();
      double t = Math.tan(Math.toRadians(fov) / 2);
      perspective = (camera == null) || camera.isPerspective();
      scale = perspective ? (height / 2.0) / t : (height / 2.0) / (focus * t);
      near = focus * 0.001;
      cx = width / 2;
      cy = height / 2;
    }

    /** {x, y} in pixels, or null when the point lies behind the near plane. */
    int[] project(double[] e)
    {
      if (perspective) {
        if (-e[2] < near) {
          return null;
        }
        return new int[] {(int) Math.round(cx + e[0] / -e[2] * scale), (int) Math.round(cy - e[1] / -e[2] * scale)};
      }
      return new int[] {(int) Math.round(cx + e[0] * scale), (int) Math.round(cy - e[1] * scale)};
    }
  }

  /** Walks the visible components, inheriting appearance attributes, and projects their geometry. */
  private void collect(SceneGraphComponent sgc, Matrix parent, Map<String, Object> inherited, Projection projection,
    List<Primitive> out)
  {
    if (!sgc.isVisible()) {
      return;
    }
    Matrix m = new Matrix(parent.getArray());
    if (sgc.getTransformation() != null) {
      m.multiplyOnRight(sgc.getTransformation().getMatrix());
    }
    Map<String, Object> attributes = inherited;
    Appearance appearance = sgc.getAppearance();
    if (appearance != null) {
      attributes = new HashMap<String, Object>(inherited);
      for (String key : appearance.getStoredAttributes()) {
        attributes.put(key, appearance.getAttribute(key));
      }
    }

    Geometry geometry = sgc.getGeometry();
    if (geometry instanceof PointSet) {
      addGeometry((PointSet) geometry, m, attributes, projection, out);
    }
    for (SceneGraphComponent child : sgc.getChildComponents()) {
      collect(child, m, attributes, projection, out);
    }
  }

  private void addGeometry(PointSet ps, Matrix m, Map<String, Object> attributes, Projection projection,
    List<Primitive> out)
  {
    DataList coords = ps.getVertexAttributes(Attribute.COORDINATES);
    if (coords == null) {
      return;
    }
    double[][] vertices = coords.toDoubleArrayArray(null);
    double[][] eye = new double[vertices.length][];
    int[][] screen = new int[vertices.length][];
    for (int i = 0; i < vertices.length; i++) {
      eye[i] = m.transform(new double[] {vertices[i][0], vertices[i][1], vertices[i][2]});
      screen[i] = projection.project(eye[i]);
    }
    double[][] vertexColors = rows(ps.getVertexAttributes(Attribute.COLORS));
    float lineWidth = (float) number(attributes.get(CommonAttributes.LINE_WIDTH), 1);
    float pointSize = (float) number(attributes.get(CommonAttributes.POINT_SIZE), 3);

    if (ps instanceof IndexedFaceSet && flag(attributes, CommonAttributes.FACE_DRAW)) {
      IndexedFaceSet ifs = (IndexedFaceSet) ps;
      int[][] faces = indices(ifs.getFaceAttributes(Attribute.INDICES));
      double[][] normals = rows(ifs.getVertexAttributes(Attribute.NORMALS));
      boolean smooth = flag(attributes, CommonAttributes.POLYGON_SHADER + "." + CommonAttributes.SMOOTH_SHADING, false);
      for (int f = 0; f < faces.length; f++) {
        int[] face = faces[f];
        if (face.length < 3 || !allProjected(screen, face)) {
          continue;
        }
        double[] n = (smooth && normals != null) ? vertexNormal(m, normals, face) : faceNormal(eye, face);
        double len = Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
        // one light from the upper left behind the camera, both sides lit
        double dot = LIGHT[0] * n[0] + LIGHT[1] * n[1] + LIGHT[2] * n[2];
        double light = (len == 0) ? 1 : 0.35 + 0.65 * Math.abs(dot) / len;
        Color c = averageColor(vertexColors, face, DEFAULT_FACE);
        c = new Color((int) (c.getRed() * light), (int) (c.getGreen() * light), (int) (c.getBlue() * light));
        out.add(polygon(screen, eye, face, c, 2, 1));
      }
    }

    if (ps instanceof IndexedLineSet && flag(attributes, CommonAttributes.EDGE_DRAW)) {
      IndexedLineSet ils = (IndexedLineSet) ps;
      int[][] edges = indices(ils.getEdgeAttributes(Attribute.INDICES));
      double[][] edgeColors = rows(ils.getEdgeAttributes(Attribute.COLORS));
      if (edges != null) {
        for (int e = 0; e < edges.length; e++) {
          if (edges[e].length < 2 || !allProjected(screen, edges[e])) {
            continue;
          }
          Color c = (edgeColors != null) ? color(edgeColors[e], DEFAULT_LINE)
            : (vertexColors != null) ? color(vertexColors[edges[e][0]], DEFAULT_LINE) : DEFAULT_LINE;
          out.add(polygon(screen, eye, edges[e], c, 1, lineWidth));
        }
      }
    }

    if (flag(attributes, "showPoints")) {
      for (int i = 0; i < vertices.length; i++) {
        if (screen[i] != null) {
          Color c = (vertexColors != null) ? color(vertexColors[i], DEFAULT_LINE) : DEFAULT_LINE;
          out.add(new Primitive(new int[] {screen[i][0]}, new int[] {screen[i][1]}, c, eye[i][2], 0, pointSize));
        }
      }
    }
  }

  private static Primitive polygon(int[][] screen, double[][] eye, int[] index, Color c, int kind, float size)
  {
    int[] xs = new int[index.length];
    int[] ys = new int[index.length];
    double depth = 0;
    for (int i = 0; i < index.length; i++) {
      xs[i] = screen[index[i]][0];
      ys[i] = screen[index[i]][1];
      depth += eye[index[i]][2];
    }
    return new Primitive(xs, ys, c, depth / index.length, kind, size);
  }

  private static boolean allProjected(int[][] screen, int[] index)
  {
    for (int i : index) {
      if (i < 0 || i >= screen.length || screen[i] == null) {
        return false;
      }
    }
    return true;
  }

  private static double[] faceNormal(double[][] eye, int[] face)
  {
    double[] a = eye[face[0]], b = eye[face[1]], c = eye[face[2]];
    double ux = b[0] - a[0], uy = b[1] - a[1], uz = b[2] - a[2];
    double vx = c[0] - a[0], vy = c[1] - a[1], vz = c[2] - a[2];
    return new double[] {uy * vz - uz * vy, uz * vx - ux * vz, ux * vy - uy * vx};
  }

  /** The mean of the face's vertex normals, turned into eye space. */
  private static double[] vertexNormal(Matrix m, double[][] normals, int[] face)
  {
    double[] a = m.getArray();
    double[] n = new double[3];
    for (int i : face) {
      double[] v = normals[i];
      for (int r = 0; r < 3; r++) {
        n[r] += a[r * 4] * v[0] + a[r * 4 + 1] * v[1] + a[r * 4 + 2] * v[2];
      }
    }
    return n;
  }

  private static Color averageColor(double[][] colors, int[] index, Color fallback)
  {
    if (colors == null) {
      return fallback;
    }
    double[] sum = new double[3];
    for (int i : index) {
      for (int k = 0; k < 3; k++) {
        sum[k] += channel(colors[i], k);
      }
    }
    return new Color(clamp(sum[0] / index.length), clamp(sum[1] / index.length), clamp(sum[2] / index.length));
  }

  private static Color color(double[] row, Color fallback)
  {
    if (row == null || row.length < 3) {
      return fallback;
    }
    return new Color(clamp(channel(row, 0)), clamp(channel(row, 1)), clamp(channel(row, 2)));
  }

  /** A colour channel in 0..1; values above 1 are read as 0..255. */
  private static double channel(double[] row, int k)
  {
    return (row[k] > 1) ? row[k] / 255 : row[k];
  }

  private static float clamp(double v)
  {
    return (float) Math.max(0, Math.min(1, v));
  }

  private static double[][] rows(DataList list)
  {
    return (list == null) ? null : list.toDoubleArrayArray(null);
  }

  private static int[][] indices(DataList list)
  {
    if (list == null) {
      return null;
    }
    double[][] d = list.toDoubleArrayArray(null);
    int[][] r = new int[d.length][];
    for (int i = 0; i < d.length; i++) {
      r[i] = new int[d[i].length];
      for (int j = 0; j < d[i].length; j++) {
        r[i][j] = (int) d[i][j];
      }
    }
    return r;
  }

  private static boolean flag(Map<String, Object> attributes, String key)
  {
    return flag(attributes, key, true);
  }

  private static boolean flag(Map<String, Object> attributes, String key, boolean fallback)
  {
    Object o = attributes.get(key);
    return (o instanceof Boolean) ? ((Boolean) o).booleanValue() : fallback;
  }

  private static double number(Object o, double fallback)
  {
    return (o instanceof Number) ? ((Number) o).doubleValue() : fallback;
  }
}
