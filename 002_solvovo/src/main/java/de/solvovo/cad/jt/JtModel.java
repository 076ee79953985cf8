package de.solvovo.cad.jt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Root object which is used by the JT loader internally.
 *
 * @version    v1.56
 */
public class JtModel {
  /** Summary for file, LODs and geometry elements. */
  private List summary;
  /** List of existing references. */
  private List existingRefs;
  /** List of missing references. */
  private List missingRefs;
  /** Bounding box for shape. */
  private double[][] bounds;
  /** Containing all face shape groups. */
  private Map faceGroups;
  /** Containing all polyline shape groups. */
  private Map polylineGroups;
  /** Containing all point shape groups. */
  private Map pointGroups;
  /** JT version. */
  private float version;
  /** JT Root element comment. */
  private String comment;
  /** Which LOD to import. */
  private String lodDetail;
  /** Number of LODs in file. */
  private int lodCount;
  /** Type of JT file (default: Monolithic). */
  private String fileType;

  
  /**
   * Initializes all member fields and logs the loader
   * version.
   * 
   * @no.postcondition fields are initialized
   * @no.exception     no exceptions thrown
   */
  public JtModel() {
    // Log loader version and jar name.
    de.solvovo.cad.scene.ExportLog.checkLicense("JT loader "
      + de.solvovo.cad.dex.cadimport.jt.JTImporterImplementation.TOOL_VERSION, "ExampleJTLoader.jar");

    // Each map is keyed by group name, which may be the empty string, and holds a List of Object[]
    // entries, one per add call, so a repeated name accumulates entries rather than replacing
    // them.
    faceGroups = new HashMap();
    polylineGroups = new HashMap();
    pointGroups = new HashMap();
    existingRefs = new ArrayList();
    missingRefs = new ArrayList();
    lodDetail = "---";
    // -1 marks the LOD count as unset, and setLodCount only accepts a value while it is still -1.
    // "---" is what the summary shows when no LOD detail was chosen.
    lodCount = -1;
    fileType = "Monolithic";
  }
  
  public void setLodDetail(String lod) {
    lodDetail = lod;
  }
  
  public void setLodCount(int count) {
    // Only set it ONCE!
    if (lodCount == -1) {
      // The first call wins and later calls are ignored. Passing -1 leaves the field open for the
      // next call. Nothing resets it, so one model holds the count of one file.
      lodCount = count;
    }
  }
  
  public int getLodCount() {
    return lodCount;
  }
  
  public void setFileType(String type) {
    fileType = type;
  }

  /**
   * Sets the JT version.
   * 
   * @param value Version of JT file
   */
  public void setVersion(String value) {
    // Float.parseFloat ignores surrounding whitespace, but throws NumberFormatException for
    // non-numeric text and NullPointerException for null. Version stays 0.0 until a call succeeds.
    version = Float.parseFloat(value);
  }

  /**
   * Returns JT version.
   * 
   * @return JT version as float
   */
  public float getVersion() {
    return version;
  }
  
  /**
   * Sets the JT comment.
   * 
   * @param comment Root element comment of JT file
   */
  public void setComment(String comment) {
    // Null throws NullPointerException. If this is never called, comment stays null and the
    // summary row carries null.
    this.comment = comment.trim();
  }

  /**
   * Returns summary of JT file and geometry elements.
   * 
   * @return Summary of JT file which is a List of String[] with length 2
   */
  public List getSummary() {
    // The summary is built once and cached, so groups or references added after the first call
    // never appear in it.
    if (summary == null) {
      // Count number of elements in different geometry elements.
      int numberFaces = 0;
      int numberPolylines = 0;
      int numberPoints = 0;

      // Count number of faces.
      for (Object key : faceGroups.keySet()) {
        for (Object[] faceGroup : (List<Object[]>) faceGroups.get(key)) {
          int[] indices = (int[]) faceGroup[1];

          if (indices != null) {
            // Faces are counted as index triples with integer division, e.g. 9 indices give 3
            // faces and 10 still give 3. Entries without indices add nothing.
            numberFaces += (indices.length / 3);
          }
        }
      }

      // Count number of polyline groups.
      for (Object key : polylineGroups.keySet()) {
        // This counts stored entries per name, not vertices or segments.
        numberPolylines += ((List) polylineGroups.get(key)).size();
      }

      // Count number of points.
      for (Object key : pointGroups.keySet()) {
        for (Object[] pointGroup : (List<Object[]>) pointGroups.get(key)) {
          double[] vertices = (double[]) pointGroup[0];
          // Every three doubles are one xyz point, e.g. 12 values give 4 points.
          numberPoints += (vertices.length / 3);
        }
      }

      // Create new summary.
      summary = new ArrayList();
      // First line is static and the file format identifier.
      summary.add(new String[] {"File format", "Jupiter Tesselation (JT)"});
      
      summary.add(new String[] {"Version", Float.toString(version)});
      summary.add(new String[] {"Type", fileType});
      summary.add(new String[] {"Comment", comment});
      // An empty pair is a separator row between file data and geometry counts.
      summary.add(new String[] {"",""});
      summary.add(new String[] {"Number of LODs", Integer.toString(lodCount)});
      summary.add(new String[] {"Chosen LOD detail", lodDetail});
      summary.add(new String[] {"Number of faces", Integer.toString(numberFaces)});
      summary.add(new String[] {"Number of polylines", Integer.toString(numberPolylines)});
      summary.add(new String[] {"Number of points", Integer.toString(numberPoints)});

      // Write existing and missing JT file references to summary.
      summary.add(new String[] {"Number of existing references", Integer.toString(existingRefs.size())});
      // Each reference gets its own row with an empty label, in the order it was first added.
      for (String name : (List<String>) existingRefs) {
        summary.add(new String[] {"", name});
      }

      summary.add(new String[] {"Number of missing references", Integer.toString(missingRefs.size())});
      for (String name : (List<String>) missingRefs) {
        summary.add(new String[] {"", name});
      }

    }

    return summary;
  }

  /**
   * Returns hash of all shape object names indexed by names.
   *
   * @no.postcondition names of all shape geometry elements are returned
   * @no.exception no exceptions are thrown
   * @return Hash of all shape geometry names indexed by name
   */
  public Map getGroupNames() {
    // Boolean.TRUE only marks presence, so a name used by several geometry kinds appears once.
    Map names = new HashMap();

    // Get all names of face geometry shape groups.
    for (Object key : faceGroups.keySet()) {
      names.put(key, Boolean.TRUE);
    }

    // Get all names of polyline geometry shape groups.
    for (Object key : polylineGroups.keySet()) {
      names.put(key, Boolean.TRUE);
    }

    // Get all names of pointset geometry shape groups.
    for (Object key : pointGroups.keySet()) {
      names.put(key, Boolean.TRUE);
    }

    return names;
  }

  /**
   * Returns the bounding box of the JT file.
   *
   * @return 2x3 array with minimum and maximum corner, or null if no vertex was added
   */
  public double[][] getBounds() { return bounds; }

  /**
   * Returns all face geometry shape groups.
   *
   * @return Map with groups of vertex coordinates
   */
  public Map getFaceGroups() {
    return faceGroups;
  }

  /**
   * Returns all polyline geometry shape groups.
   *
   * @return Map with groups of vertex coordinates
   */
  public Map getPolylineGroups() {
    return polylineGroups;
  }

  /**
   * Returns all point geometry shape groups.
   *
   * @return Map with groups of vertex coordinates
   */
  public Map getPointGroups() {
    return pointGroups;
  }

  /**
   * Adds a new group with face geometry data.
   *
   * @param vertices Face geometry vertex coordinates
   * @param indices Face indices for face geometry data
   * @param normals Normal vectors for face geometry data
   * @param colors Color data for face geometry data
   * @param name Name of element to be imported (might be empty string)
   * @no.postcondition new geometry group has been added to model
   * @no.exception no exceptions are thrown
   */
  public void addFaceGroup(double[] vertices, int[] indices, float[] normals,
    float[] colors, String name) {
    // Collect bounding box information.
    if (vertices != null) {
      // Coordinates are read as xyz triples, so the length must be a multiple of 3 or the last
      // step reads past the array. A null vertex array adds nothing to the bounds but is still
      // stored below.
      for (int i = 0; i < vertices.length; i += 3) {
        expandBounds(vertices[i + 0], vertices[i + 1], vertices[i + 2]);
      }
    }

    // A new name starts an empty list. An existing name appends, keeping entries in arrival order.
    if (faceGroups.containsKey(name) == false) {
      faceGroups.put(name, new ArrayList());
    }

    ((List) faceGroups.get(name)).add(new Object[] {vertices, indices,
        normals, colors});
  }

  /**
   * Adds a new group with polyline geometry data.
   *
   * @param vertices Polyline geometry vertex coordinates
   * @param indices Additional float data for polyline geometry
   * @param name Name of element to be imported (might be empty string)
   * @no.postcondition new geometry group has been added to model
   */
  public void addPolylineGroup(double[] vertices, float[] indices, String name) {
    // Collect bounding box information.
    for (int i = 0; i < vertices.length; i += 3) {
      // Unlike faces, vertices must not be null here, and the length must be a multiple of 3.
      expandBounds(vertices[i], vertices[i + 1], vertices[i + 2]);
    }

    if (polylineGroups.containsKey(name) == false) {
      polylineGroups.put(name, new ArrayList());
    }

    ((List) polylineGroups.get(name)).add(new Object[] {vertices, indices});

  }

  /**
   * Adds a new group with point geometry data.
   *
   * @param vertices Point geometry vertex coordinates
   * @param indices Additional float data for point geometry
   * @param name Name of element to be imported (might be empty string)
   * @no.postcondition new geometry group has been added to model
   */
  public void addPointGroup(double[] vertices, float[] indices, String name) {
    // Collect bounding box information.
    for (int i = 0; i < vertices.length; i += 3) {
      expandBounds(vertices[i], vertices[i + 1], vertices[i + 2]);
    }

    if (pointGroups.containsKey(name) == false) {
      pointGroups.put(name, new ArrayList());
    }

    ((List) pointGroups.get(name)).add(new Object[] {vertices, indices});
  }

  /**
   * Adds a new JT reference.
   *
   * @param reference Name of JT file reference
   * @param loaded Flag if JT file could be loaded
   * @no.postcondition new reference has been added to model
   * @no.exception no exceptions are thrown
   */
  public void addReference(String reference, boolean loaded) {
    // Duplicates are checked per list only, so a name reported once as loaded and once as missing
    // shows up in both lists.
    if (loaded) { // Remember existing JT references only ONCE!
      if (existingRefs.contains(reference) == false) {
        existingRefs.add(reference);
      }
    } else { // Remember missing JT references only ONCE!
      if (missingRefs.contains(reference) == false) {
        missingRefs.add(reference);
      }
    }
  }

  /**
   * Expands bounding box around all geometry elements in JT file.
   *
   * @no.precondition x,y and z coordinates of current point
   * @no.postcondition bounding box has been expanded
   * @no.exception no exceptions are thrown
   */
  private void expandBounds(double x, double y, double z) {
    if (bounds == null) {
      // The first point sets both corners, so min <= max holds from here on. This is why each axis
      // checks the upper bound only when the lower one did not move.
      bounds = new double[][] {{x, y, z}, {x, y, z}};
      return;
    } else {
      // X coordinate.
      if (x < bounds[0][0]) {
        bounds[0][0] = x;
      } else {
        if (x > bounds[1][0]) {
          bounds[1][0] = x;
        }
      }

      // Y coordinate.
      if (y < bounds[0][1]) {
        bounds[0][1] = y;
      } else {
        if (y > bounds[1][1]) {
          bounds[1][1] = y;
        }
      }

      // Z coordinate.
      if (z < bounds[0][2]) {
        bounds[0][2] = z;
      } else {
        if (z > bounds[1][2]) {
          bounds[1][2] = z;
        }
      }
    }
  }

  /**
   * Returns true if at least one geometry element group has given name.
   *
   * @param name Geometry element group name
   * @no.postcondition true if at least one geometry element group exists with given name
   * @no.exception no exceptions are thrown
   * @return True if at least one geometry element group has given name
   */
  public boolean hasGroup(String name) {
    // Names are matched exactly, including the empty string.
    return (faceGroups.containsKey(name) || polylineGroups.containsKey(name)
      || pointGroups.containsKey(name));
  }
}
