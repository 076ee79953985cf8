package de.solvovo.cad.jt;

import de.solvovo.cad.core.JtMetadata;
import de.solvovo.cad.core.importer.Importer;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.core.loader.jt.header.JtHeader;
import de.solvovo.cad.core.loader.jt.scene.JtViewState;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Imports JT files and provides geometry data as scenegraph.
 * 
 * <br><b>Note:</b> Use the constructor flags to specify geometry
 * element types to be imported. You can use binary operators to
 * combine more than one flag.
 *
 * @version v1.56
 */
public class JtImporter implements Importer {
  /**
   * JtModel logs this value when it is constructed.
   */
  public static final String VERSION = "v1.56";
  private JtReader loader;
  private ArrayList nodes;
  private byte flags;
  /**
   * Each flag is a single bit, so flags can be ORed together, e.g. FLAG_TYPE_1 | FLAG_TYPE_4 gives
   * 0x05.
   */
  public static final byte FLAG_TYPE_1 = (byte) 0x01;
  public static final byte FLAG_TYPE_2 = (byte) 0x02;
  public static final byte FLAG_TYPE_4 = (byte) 0x04;
  public static final String LOD_MIN = "min";
  public static final String LOD_MED = "med";
  public static final String LOD_MAX = "max";

  /**
   * Default constructor creates an importer without any flags set.
   *
   * @no.postcondition JT Loader is configured
   * @no.exception No exception
   */
  public JtImporter() {
    // 0x0 passes no flag bits to the reader.
    this((byte) 0x0);
  }

  /**
   * Constructor with binary flags which are passed to the JT reader.
   * You can use binary operators to combine more than one flag.
   *
   * @param flags Binary flags which geometry types to load
   * @no.postcondition JT Loader is configured
   * @no.exception No exception
   */
  public JtImporter(byte flags) {
    this.flags = flags;
    // One reader is created here and reused by every later load on this importer.
    loader = new JtReader(flags);
  }

  /**
   * Loads the JT file with the given filename.
   *
   * @param src Filename of JT file to load
   * @no.precondition filename of JT file to load
   * @no.exception Throws an exception if the file does not exist or is empty
   */
  public void loadFromFile(String src, ProgressListener pl) throws Exception {
    File file = new File(src);

    // A missing or zero-length file is rejected here, before any reading begins.
    if (file.exists() && (file.length() != 0)) {
      // Going through toURI escapes characters such as spaces in the path.
      loadFromUrl(file.toURI().toURL(), pl);
    } else {
      throw new Exception("ERROR: File '" + src + "' doesn't exists or is empty!");
    }
  }

  /**
   * Loads the JT file from the given URL.
   *
   * @param src URL of JT file to load
   * @no.precondition URL for JT file to load
   */
  public void loadFromUrl(URL src, ProgressListener pl) throws Exception {
    loadFromUrl(src, pl, null);
  }

  /**
   * Loads the JT file from the given URL. If more than one
   * root group is found, all groups are placed under a
   * virtual root node.
   *
   * @param src URL of JT file to load
   * @param rootName Not used
   * @no.precondition URL for JT file to load
   */
  public void loadFromUrl(URL src, ProgressListener pl, String rootName)
    throws Exception {
    // Reset scenegraph.
    nodes = null;

    // Root name of a previous load, if any.
    String sourceRootName = null;

    // The root name held from the previous load is read and written back before load runs, so the
    // new file is loaded under that same name.
    if (loader != null) {
      sourceRootName = loader.getRootName();
    }

    // Re-apply the root name of a previous load.
    if (sourceRootName != null) {
      loader.setRootName(sourceRootName);
    }

    // Set progress listener and load new main JT file.
    loader.setProgressListener(pl);
    // The progress listener is set before load so that this file's progress reaches it.
    loader.load(src);

    // In case more than one Root name is
    // present inject a virtual root name.
    Set possibleRootNames = new HashSet();
    // uniqueRootNames collects every group key. possibleRootNames only collects keys without a
    // newline, which are the top-level names.
    Set uniqueRootNames = new HashSet();

    // Get number of unique root names.
    for (String rootname : (Set<String>) loader.getPointGroups().keySet()) {
      uniqueRootNames.add(rootname);

      // Group keys are newline-separated paths, e.g. "Root\nPart" splits into 2 parts and "Root"
      // into 1. split drops trailing empty strings, so "Root\n" and the empty name also count as
      // top-level.
      if (rootname.split("\n").length == 1) {
        possibleRootNames.add(rootname);
      }
    }

    for (String rootname : (Set<String>) loader.getPolylineGroups().keySet()) {
      uniqueRootNames.add(rootname);

      if (rootname.split("\n").length == 1) {
        possibleRootNames.add(rootname);
      }
    }

    for (String rootname : (Set<String>) loader.getFaceGroups().keySet()) {
      uniqueRootNames.add(rootname);

      if (rootname.split("\n").length == 1) {
        possibleRootNames.add(rootname);
      }
    }

    // More than one single root name group?
    if (possibleRootNames.size() > 1) {
      // Modify pointset groups hash.
      Map map = loader.getPointGroups();
      // This runs only when more than one distinct top-level name exists. Every key, nested ones
      // included, then gets "VirtualRootNode\n" prefixed, e.g. "A" and "B\nC" become
      // "VirtualRootNode\nA" and "VirtualRootNode\nB\nC". With a single top-level name nothing is
      // renamed.
      for (String root : (Set<String>) uniqueRootNames) {
        if (map.containsKey(root)) {
          // The loop runs over the separate key set, not the map, so removing and re-adding keys
          // does not disturb the iteration. remove runs first and hands its list to the new key.
          map.put("VirtualRootNode" + "\n" + root, map.remove(root));
        }
      }

      // Modify line groups hash.
      map = loader.getPolylineGroups();
      for (String root : (Set<String>) uniqueRootNames) {
        if (map.containsKey(root)) {
          map.put("VirtualRootNode" + "\n" + root, map.remove(root));
        }
      }

      // Modify face groups hash.
      map = loader.getFaceGroups();
      for (String root : (Set<String>) uniqueRootNames) {
        if (map.containsKey(root)) {
          map.put("VirtualRootNode" + "\n" + root, map.remove(root));
        }
      }
    }
  }

  /**
   * Updates root element identifier.
   * 
   * @param name Name of root element
   */
  public void setSource(String name) throws MalformedURLException {
    this.loader.setSource(name);
  }

  /**
   * Returns name of current root element identifier.
   * 
   * @return Root element identifier name
   */
  public String getRootName() {
    return this.loader.getRootName();
  }

  /**
   * Sets custom root identifier for scenegraph.
   * 
   * @param name Name of root element identifier
   */
  public void setRootName(String name) {
    this.loader.setRootName(name);
  }

  /**
   * Returns imported scene graph with all geometry data.
   *
   * @no.precondition JT file has been imported before calling this method
   * @no.postcondition scenegraph is returned
   * @return Scene graph as an ArrayList of mesh buffers
   * @throws Exception Generic exception that might include all other exceptions
   */
  public ArrayList getNodes() throws Exception {
    if (loader == null) {
      // No JT file laded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }

    // The list is built once per load. loadFromUrl clears it, so the next call rebuilds it from
    // the new groups.
    if (nodes == null) {
      // Create new scene graph list.
      nodes = new ArrayList();

      // Map with groups of geometry shapes.
      Map map;
      double[] vb;
      int[] ic;
      float[] ve;
      float[] vn;

      // Create list of points.
      map = loader.getPointGroups();

      // Geometry type of each buffer: 0 points, 1 polylines, 2 faces.
      for (String key : (Set<String>) map.keySet()) {
        // Point entries are read as {double[] coordinates, float[] data}. The float array is
        // passed as the third argument, with null for the index and color arguments.
        for (Object[] objects : (List<Object[]>) map.get(key)) {
          vb = (double[]) objects[0];
          vn = (float[]) objects[1];
          nodes.add(new MeshBuffer(vb, null, vn, null, key, (byte) 0));
        }
      }

      // Create list of polylines.
      map = loader.getPolylineGroups();
      for (String key : (Set<String>) map.keySet()) {
        // Polyline entries use the same layout as points and differ only in type byte 1.
        for (Object[] objects : (List<Object[]>) map.get(key)) {
          vb = (double[]) objects[0];
          vn = (float[]) objects[1];
          nodes.add(new MeshBuffer(vb, null, vn, null, key, (byte) 1));
        }
      }

      // Create list of faces.
      map = loader.getFaceGroups();

      for (String key : (Set<String>) map.keySet()) {
        // Face entries are read as {vertices, indices, normals, colors}, the order in which
        // JtModel.addFaceGroup stores them.
        for (Object[] objects : (List<Object[]>) map.get(key)) {
          vb = (double[]) objects[0];
          ic = (int[]) objects[1];
          vn = (float[]) objects[2];
          ve = (float[]) objects[3];

          // Skip empty face sets without geometry coordinates.
          if (vb != null) {
            nodes.add(new MeshBuffer(vb, ic, vn, ve, key, (byte) 2));
          }
        }
      }
    }

    return nodes;
  }

  /**
   * Returns metadata for JT file.
   *
   * @no.precondition JT file has been imported before
   * @no.postcondition Metadata is returned
   * @return Stream Metadata
   */
  public JtMetadata getMetadata() throws Exception {
    if (loader == null) {
      // No JT file loaded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }

    return loader.getMetadata();
  }

  /**
   * Returns attributes which are stored in JT files.
   * 
   * @no.precondition     JT file has been imported before
   * @no.postcondition    attributes are returned
   * @return Map of attributes
   * @throws Exception Generic exception that might include all other exceptions
   */
  public Map getAttributes() throws Exception {
    if (loader == null) {
      // No JT file loaded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }

    return loader.getAttributes();
  }

  /**
   * Returns transformation for root group as OpenGL
   * style Matrix m[4][4], stored as m[16].
   *
   * @no.postcondition Matrix is returned (Or identity matrix)
   * @return Array of homogeneous matrix components
   * @throws Exception Generic exception that might include all other exceptions
   */
  public double[] getTransform() throws Exception {
    if (loader == null) {
      // No JT file loaded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }

    JtViewState state = loader.getViewState();

    // Without a view state, an identity matrix is used, so callers always get 16 values.
    if (state == null) {
      state = new JtViewState();
      state.setIdentity();
    }

    // Element m<i><j> goes to index 4*i + j, e.g. m31 goes to 13, and m30 to m32 fill 12 to 14.
    double tMat[] = new double[16];

    //OpenGL-like matrix with [column][row]
    tMat[0] = state.m00;
    tMat[1] = state.m01;
    tMat[2] = state.m02;
    tMat[3] = state.m03;
    tMat[4] = state.m10;
    tMat[5] = state.m11;
    tMat[6] = state.m12;
    tMat[7] = state.m13;
    tMat[8] = state.m20;
    tMat[9] = state.m21;
    tMat[10] = state.m22;
    tMat[11] = state.m23;
    tMat[12] = state.m30;
    tMat[13] = state.m31;
    tMat[14] = state.m32;
    tMat[15] = state.m33;

    return tMat;
  }

  /**
   * Sets transformation for the scene.
   * 
   * @param state Transformation matrix
   * 
   * @throws Exception Generic exception that might include all other exceptions
   */
  public void setTransform(JtViewState state) throws Exception {
    if (loader == null) {
      // No JT file loaded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }
    
    loader.setViewState(state);
  }

  /**
   * Returns metadata from JT file header.
   *
   * @no.postcondition Header information are returned
   * @return JT file header information
   * @throws Exception Generic exception that might include all other exceptions
   */
  public JtHeader getMeta() throws Exception {
    if (loader == null) {
      // No JT file loaded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }

    return loader.getHeader();
  }

  /**
   * Returns true if JT file has primitive geometry elements.
   *
   * @return True if JT file has primitive geometry elements
   * @throws Exception Generic exception that might include all other exceptions
   */
  public boolean hasPrimitives() throws Exception {
    if (loader == null) {
      // No JT file loaded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }

    return loader.hasPrimitives();
  }

  /**
   * Returns true if this JT file has been loaded successfully.
   *
   * @no.precondition JT file has been imported
   * @return True if JT file has been loaded successfully
   * @throws Exception Generic exception that might include all other exceptions
   */
  public boolean isValid() throws Exception {
    if (loader == null) {
      // No JT file loaded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }

    return loader.isValid();
  }

  /**
   * Returns true if this JT file is an external JT file.
   *
   * @no.precondition JT file has been imported
   * @return True if JT file is an external JT file
   * @throws Exception Generic exception that might include all other exceptions
   */
  public boolean isExternal() throws Exception {
    if (loader == null) {
      // No JT file loaded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }

    return loader.isExternal();
  }

  /**
   * Returns bounding box coordinates of JT file.
   *
   * @no.precondition JT file has been imported
   * @no.postcondition Two corner coordinates of bounding box
   * @return 2x3 array of bounding box coordinates
   * @throws Exception Generic exception that might include all other exceptions
   */
  public double[][] getBoundingBox() throws Exception {
    if (loader == null) {
      // No JT file loaded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }

    return loader.getBoundingBox();
  }

  /**
   * Vertex normals are not provided by this importer.
   *
   * @return Always null
   * @throws Exception Generic exception that might include all other exceptions
   */
  public float[] getVertexNormals() throws Exception {
    return null;
  }

  /**
   * Returns list of LOD names for JT file.
   *
   * @no.precondition JT file has been imported
   * @return List of LOD names
   * @throws Exception Generic exception that might include all other exceptions
   */
  public List getLodNames() throws Exception {
    if (loader == null) {
      // No JT file loaded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }

    return loader.getLodNames();
  }

  /**
   * Returns point geometry data contained in JT file.
   *
   * @no.precondition JT file has been imported
   * @return List of point geometry data
   * @throws Exception Generic exception that might include all other exceptions
   */
  public List getPoints() throws Exception {
    if (loader == null) {
      // No JT file loaded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }

    return loader.getPoints();
  }

  /**
   * Returns polyline geometry data contained in JT file.
   *
   * @no.precondition JT file has been imported
   * @return List of polyline geometry data
   * @throws Exception Generic exception that might include all other exceptions
   */
  public List getPolylines() throws Exception {
    if (loader == null) {
      // No JT file loaded, yet.
      throw new Exception("ERROR: No JT file loaded!");
    }

    return loader.getPolylines();
  }

  /**
   * Texture coordinates are not provided by this importer.
   *
   * @return Always null
   */
  public double[][] getTextureCoords() throws Exception {
    return (double[][]) null;
  }

  /**
   * Returns an array of supported file extensions.
   * 
   * @return Array of file extensions and identifier
   */
  public String[] getFileExtensions() {
    // The array holds one extension followed by its display name, not two extensions.
    return new String[] {
      ".jt", "Jupiter Tesselation"
    };
  }

  /**
   * Returns name of JT importer which is "JTImport".
   * 
   * @return Name of Importer
   */
  public String getName() {
    return "JTImport";
  }

  /**
   * Returns a more detailed description for JT importer.
   *
   * @no.postcondition Detailed string description
   * @no.exception No exceptions thrown
   * @return Detailed string description
   */
  public String getDescription() {
    return "Imports JT files (Jupiter Tesselation)";
  }

  /**
   * Returns version of importer.
   * 
   * @return Version of Importer
   */
  public String getVersion() {
    return VERSION;
  }
}
