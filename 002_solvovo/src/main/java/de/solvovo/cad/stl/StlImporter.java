package de.solvovo.cad.stl;

import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.core.plugin.Importer;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Imports a Stereolithography file (.stl), either ASCII or binary. Returns
 * the faces by the 'getFaces()' method as a List of 'MeshBuffer' objects.
 *
 * @version 1.11
 */
public class StlImporter implements Importer
{
  private StlParser parser;

  private List      faces;


  /**
   * Simple constructor for the import filter. It currently does nothing.
   */
  public StlImporter()
  {
    // Nothing to do ...
  }


  /**
   * Loads the STL file with the ASCII pathname <code>path</code>.
   *
   * @param stlFilePath ASCII pathname to the STL file.
   * @param pl Here 'ProgressListener', to show the progress of the loading.
   *
   * @throws Exception If something went wrong (e.g. wrong file format).
   */
  public void loadFile(String stlFilePath, ProgressListener pl) throws Exception {
    File f = new File(stlFilePath);
    // Missing or zero-length files are rejected here, before any parsing starts.
    if (!f.exists() || f.length() == 0) {
      throw new Exception("ERROR: File '" + stlFilePath + "' doesn't exists or is empty!");
    }
    loadUrl(f.toURI().toURL(), pl);
  }

  
  /**
   * Loads the STL file with the 'URL' <code>url</code>.
   *
   * @param stlUrl URL to the STL file.
   * @param pl Here 'ProgressListener', to show the progress of the loading.
   *
   * @throws Exception If something went wrong (e.g. wrong file format).
   */
  public void loadUrl(URL stlUrl, ProgressListener pl) throws Exception {
    // The cache is cleared so the next getFaces() call rebuilds from the new parser instead of
    // returning faces of the previous file.
    this.faces  = null;

    /* Create a new parser */
    this.parser = new StlParser();
    parser.addProgressListener(pl);

    /* Check file format and start parsing (if no exception is thrown) */
    parser.parse(stlUrl);
  }


  /**
   * Returns the read faces of the loaded STL file as a List of 'MeshBuffer'
   * objects (contains point, normal and color data).
   *
   * @return the faces as List of 'MeshBuffer' objects
   */
  public List getFaces() throws Exception {
    // Every query needs a prior loadFile or loadUrl call, because that call creates the parser.
    if (parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    }

    // Faces are built once per load and cached. Later calls return the same list instance.
    if (this.faces == null) {
      this.faces = new ArrayList();

      List triangles = parser.getTriangles();
      for (Iterator iterator = triangles.iterator(); iterator.hasNext();) {
        Object[] triangle = (Object[]) iterator.next();
        double[] vertices = (double[]) triangle[0];

        // STL stores one normal per facet, so it is copied to all three vertices. The same is done
        // for the color below.
        float[] normal = (float[]) triangle[1];              // Repeat the facet normal for all three vertices
        float[] normals = { normal[0], normal[1], normal[2],
                            normal[0], normal[1], normal[2],
                            normal[0], normal[1], normal[2] };

        // Each buffer holds exactly one triangle, so the indices are always 0, 1, 2.
        int[] indices = { 0, 1, 2 };             // Create the indices

        float[] color = (float[])triangle[2];    // Create the colors (all same value)
        float[] colors = { color[0], color[1], color[2],  color[0], color[1], color[2],  color[0], color[1], color[2] };
        
        // Type 2 puts every triangle into the face slot of SceneBuilder. DEFAULT_GROUP as the name
        // puts them all under a single material.
        faces.add(new MeshBuffer(vertices, indices, colors, normals, StlParser.DEFAULT_GROUP, (byte) 2));
      }
    }
    return this.faces;
  }


  /**
   * The group flags (e.g. visibility) of the loaded file (key = group name, value = Boolean).
   *
   * @return The group status as Map.
   */
  public Map getGroupFlags() throws Exception {
    if (parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    }

    return parser.getGroupFlagsMap();
  }


  /**
   * Returns the transformation matrix (4x4 matrix as 16 doubles).
   *
   * @return The transformation matrix as 16 double values (always the identity matrix).
   */
  public double[] getTransform() throws Exception {
    if (parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    }

    // Always the identity, because STL has no transformation.
    return parser.getTransform();
  }


  /**
   * Returns true, if the mirror flag was set. Not supported by STL.
   *
   * @return Always <code>false</code>.
   */
  public boolean isMirrored() throws Exception {
    if (parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    }

    return parser.isMirrored();
  }


  /**
   * Returns true, if the mesh is degenerated (flat in at least one axis).
   *
   * @return <code>true</code>, if the mesh is degenerated. Otherwise
   *         <code>false</code>.
   */
  public boolean isDegenerate() throws Exception {
    if (parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    }

    return parser.isDegenerate();
  }


  /**
   * Returns true, if the object is solid.
   *
   * @return Always <code>true</code>.
   */
  public boolean isSolid() throws Exception {
    if (parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    }

    return parser.isSolid();
  }


  /**
   * Returns the bounding box of the loaded mesh.
   *
   * @return The bounding box ([0] = min [x, y, z], [1] = max [x, y, z]).
   */
  public double[][] getBoundingBox() throws Exception {
    if (parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    }

    return parser.getBoundingBox();
  }


  /**
   * Not supported.
   * 
   * @return  Always 'null'
   */
  public float[] getVertexColors() throws Exception {
    // No separate vertex colors exist. Colors travel inside the MeshBuffer objects from
    // getFaces().
    return null;
  }


  /**
   * Collecting some warnings during the parsing process. E.g. if the header says
   * 13 faces but actually there are 14 or more present, the parser adds a warning
   * message here.
   *
   * @return Warning messages List. Contains String arrays.
   */
  public List getWarnings() throws Exception {
    if (parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    }

    return parser.getWarnings();
  }


  /**
   * Returns some general information about the file (e.g. file type, as comment stored data).
   *
   * @return  The additional information about the file (List with String[] arrays as entries).
   */
  public List getInfo() throws Exception {
    if (parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    }

    return parser.getInfo();
  }


  /**
   * Not supported.
   * 
   * @return  Always a empty object
   */
  public List getExtraData() throws Exception {
    // An empty list is returned rather than null, so callers can iterate it directly.
    return new ArrayList();
  }


  /**
   * Not supported.
   * 
   * @return  Always 'null'
   */
  public double[][] getVertexNormals() throws Exception {
    return null;
  }


  // ----------------------------------------------------------------------------------------
  // -------------------------------- Plugin interface area ---------------------------------
  // ----------------------------------------------------------------------------------------
  /** For version management */
  public static final String VERSION = "v1.11";

  /**
   * Returns the file filter (file extension), handled by this plugin.
   * 
   * @return a array of String values: (0) = file filter, (1) = Description
   */
  public String[] getFileFilter() {
    return new String[] { ".stl", "Surface Tesselation Language (ASCII / binary)"};
  }


  /**
   * Returns the name of this plugin (basically it's the technical name).
   * 
   * @return Name of the plugin.
   */
  public String getName() {
    return "STLImport";
  }


  /**
   * Returns the description what this plugin does (e.g. "Export 3D structure as povray file format").
   * This value is showen as description for the file choose dialog.
   *
   * @return Description of the plugin.
   */
  public String getDescription() {
    return "Imports ASCII / binary Surface Tesselation Language files (stereolithography)";
  }


  /**
   * Returns the version number of the plugin.
   *
   * @return Version number of the plugin.
   */
  public String getVersion() {
    return VERSION;
  }


}
