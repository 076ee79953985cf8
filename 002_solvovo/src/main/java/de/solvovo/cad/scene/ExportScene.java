package de.solvovo.cad.scene;

import de.jreality.scene.Appearance;
import de.jreality.scene.Geometry;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.IndexedLineSet;
import de.jreality.scene.PointSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.shader.Color;
import de.jreality.util.SceneGraphUtility;
import de.solvovo.cad.render.buffer.SceneBuilder;
import de.solvovo.cad.dex.interfaces.CADImportInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Wrapper for a scene graph with some additional properties.
 */
public class ExportScene {
  // the data elements
  public static int pointsFlag = 1;
  /**
   * The flags are separate bits, so they can be combined, e.g. pointsFlag | facesFlag = 5 counts
   * points and faces.
   */
  public static int edgesFlag = 2;
  public static int facesFlag = 4;

  // first point delivered by the importer
  private double[] firstPoint;

  // second point delivered by the importer
  private double[] secondPoint;

  // readiness flag
  private boolean ready;

  // the root node of the scene graph
  private SceneGraphComponent root;

  // the labels as key/value pairs
  private HashMap labels;

  // the default color for the front and the back side
  private Color frontColor;
  private Color backColor;

  // an optional name
  private String name;

  // defines if this scene is enabled
  private boolean enabled;

  // faces are to be shown with smooth shading
  private boolean smoothShading;

  // faces are to be drawn
  private boolean facesShown;

  /**
   * Create dummy scene.
   */
  public ExportScene() {
    // Root, colors and name stay null here, so countElements fails until setRoot is called.
    labels = new HashMap();
  }

  /**
   * Creates a scene from an importer.
   *
   * @param importer the importer
   * @param name     optional name
   */
  public ExportScene(CADImportInterface importer, String name) throws Exception {
    this(importer, name, false);
  }

  public ExportScene(CADImportInterface importer, String name, boolean fixFaceDirections) throws Exception {
    labels = new HashMap();

    double[][] coords = importer.getExtremeValues();

    // A non-null result must hold at least two points with three coordinates each; the values go
    // into new arrays owned by this scene.
    if (coords != null) {
      firstPoint = new double[]{coords[0][0], coords[0][1], coords[0][2]};
      secondPoint = new double[]{coords[1][0], coords[1][1], coords[1][2]};

    }

    ready = true;
    // Root is the tree returned by copyComponentTree, not the builder's graph itself.
    root = copyComponentTree(new SceneBuilder(importer, fixFaceDirections, false).buildSceneGraph());

    frontColor = Color.BLACK;
    backColor = Color.GRAY;

    this.name = name;
    enabled = true;

    // set all labels
    List tmp = importer.getAdditionalModelInformation();
    // Each label is a String array with the key at 0 and the value at 1; a repeated key keeps the
    // last value.
    for (Iterator it = tmp.iterator(); it.hasNext(); ) {
      String[] labelArr = (String[]) it.next();
      labels.put(labelArr[0], labelArr[1]);
    }
  }

  private SceneGraphComponent copyComponentTree(SceneGraphComponent sgc) {
    // create a copy
    SceneGraphComponent root = (SceneGraphComponent) SceneGraphUtility.copy(sgc);

    String nodeName = root.getName();

    // Nodes named "TMP" get no separately copied appearance or geometry, but their children are
    // still copied below.
    if (nodeName != null && nodeName.equals("TMP")) {
      // "TMP" nodes get neither appearance nor geometry copied
    }
    else {
      // set copied appearance and geometry
      if (sgc.getAppearance() != null) {
        root.setAppearance((Appearance) SceneGraphUtility.copy(sgc.getAppearance()));
      }

      if (sgc.getGeometry() != null) {
        root.setGeometry((Geometry) SceneGraphUtility.copy(sgc.getGeometry()));
      }
    }

    // copy children
    for (int i = 0; i < sgc.getChildComponentCount(); i++) {
      // Children are copied recursively, in the same order as in sgc.
      root.addChild(copyComponentTree(sgc.getChildComponent(i)));
    }

    return root;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isSmoothShading() {
    return smoothShading;
  }

  public void setSmoothShading(boolean smoothShading) {
    this.smoothShading = smoothShading;
  }

  public boolean isFacesShown() {
    return facesShown;
  }

  public void setFacesShown(boolean facesShown) {
    this.facesShown = facesShown;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setColors(Color frontColor, Color backColor) {
    this.frontColor = frontColor;
    this.backColor = backColor;
  }

  /**
   * Returns a new array each call, front color at 0 and back color at 1.
   */
  public Color[] getColors() {
    return new Color[]{frontColor, backColor};
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  public boolean isReady() {
    return ready;
  }

  public void setFirstPoint(double[] firstPoint) {
    this.firstPoint = firstPoint;
  }

  public double[] getFirstPoint() {
    return firstPoint;
  }

  public void setSecondPoint(double[] secondPoint) {
    this.secondPoint = secondPoint;
  }

  public double[] getSecondPoint() {
    return secondPoint;
  }

  /**
   * Sets a copy of the given component as the new root node.
   */
  public void setRoot(SceneGraphComponent root) {
    this.root = copyComponentTree(root);
  }

  public SceneGraphComponent getRoot() {
    return root;
  }

  /**
   * Returns null for a key that has no label.
   */
  public String getLabel(String root) {
    return (String) labels.get(root);
  }

  public void putLabel(String key, String val) {
    labels.put(key, val);
  }

  // Returns the number of points, edges and/or faces (selected by the flags)
  // in the children of the root node.
  public int countElements(int flags) {
    int cnt = 0;

    // Each child of root needs at least three children: index 0 holding points, 1 edges and 2
    // faces. A child with fewer children or another geometry type makes this fail.
    List elements = root.getChildComponents();

    for (Iterator it = elements.iterator(); it.hasNext(); ) {
      SceneGraphComponent sgc = (SceneGraphComponent) it.next();

      // points
      SceneGraphComponent pointsComp = sgc.getChildComponent(0);
      PointSet pointSet = (PointSet) pointsComp.getGeometry();

      // A part is counted only if its geometry is set and its flag bit is given; flags 0 always
      // give 0.
      if (pointSet != null && (flags & pointsFlag) == pointsFlag) {
        cnt += pointSet.getNumPoints();
      }

      // edges
      IndexedLineSet edgeSet = (IndexedLineSet) sgc.getChildComponent(1).getGeometry();

      if (edgeSet != null && (flags & edgesFlag) == edgesFlag) {
        cnt += edgeSet.getNumEdges();
      }

      // faces
      IndexedFaceSet faceSet = (IndexedFaceSet) sgc.getChildComponent(2).getGeometry();

      if (faceSet != null && (flags & facesFlag) == facesFlag) {
        cnt += faceSet.getNumFaces();
      }
    }

    return cnt;
  }

  public int countVisibleElements(int flags) {
    int cnt = 0;

    List elements = root.getChildComponents();

    for (Iterator it = elements.iterator(); it.hasNext(); ) {
      SceneGraphComponent sgc = (SceneGraphComponent) it.next();

      // A hidden element skips all three parts, whatever their own visibility; each visible
      // element's parts are then checked one by one.
      if (!sgc.isVisible()) {
        continue;
      }

      // points
      SceneGraphComponent pointsComp = sgc.getChildComponent(0);
      PointSet pointSet = (PointSet) pointsComp.getGeometry();

      if (pointsComp.isVisible() && pointSet != null && (flags & pointsFlag) == pointsFlag) {
        cnt += pointSet.getNumPoints();
      }

      // edges
      SceneGraphComponent edgesComp = sgc.getChildComponent(1);
      IndexedLineSet edgeSet = (IndexedLineSet) edgesComp.getGeometry();

      if (edgesComp.isVisible() && edgeSet != null && (flags & edgesFlag) == edgesFlag) {
        cnt += edgeSet.getNumEdges();
      }

      // faces
      SceneGraphComponent facesComp = sgc.getChildComponent(2);
      IndexedFaceSet faceSet = (IndexedFaceSet) facesComp.getGeometry();

      if (facesComp.isVisible() && faceSet != null && (flags & facesFlag) == facesFlag) {
        cnt += faceSet.getNumFaces();
      }
    }

    return cnt;
  }
}
