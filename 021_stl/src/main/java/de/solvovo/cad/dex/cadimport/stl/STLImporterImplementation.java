/*
 * Adapts the STL parser to the CAD import interface. importFile checks the path and hands its URL
 * to importURL, which creates a fresh STLParser, registers the progress listener and loads the
 * file. Most getters then delegate to that parser and throw when no file has been loaded yet, so a
 * load must come first. getEntities turns the parser's triangle list into one MeshBuffer per
 * triangle and caches the result until the next import resets it. The background color, view port,
 * unsupported entities, file filter and tool name queries answer with fixed values and work
 * without any loaded file.
 */
package de.solvovo.cad.dex.cadimport.stl;

import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.progress.ProgressListener;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class STLImporterImplementation implements CADImportInterface {  //**********************************************************************************************************************************************************************
  /**
   * Version string reported by getToolVersion; it is also passed, with the loader name, to the
   * check made in the STLMesh constructor.
   */
  public static final String TOOL_VERSION = "v1.11";
  //--------------------------------------------------------------------------------------------------------------------------------------------------------------------
  private STLParser parser;
  /**
   * Cache of MeshBuffer objects built by getEntities; reset to null on every import so a new file
   * never returns the previous file's meshes.
   */
  private List entities;
  //**********************************************************************************************************************************************************************
  @Override
  public void importFile(String file, ProgressListener progressListener) throws Exception {
    File f = new File(file);
    // Rejects a missing or zero-length file before any URL is opened, so an empty local file fails
    // here with its path in the message rather than inside the parser.
    if(!f.exists() || f.length() == 0) {
      throw new Exception("ERROR: File '" + file + "' doesn't exists or is empty!");
    }
    // Local files take the same URL path as any other source, so all loading logic lives in
    // importURL.
    importURL(f.toURI().toURL(), progressListener);
  }
  //**********************************************************************************************************************************************************************
  @Override
  public void importURL(URL fileURL, ProgressListener progressListener) throws Exception {
    // Drops the cache before parsing so the next getEntities call rebuilds from the new parser's
    // triangles.
    entities = null;
    parser = new STLParser();
    // The listener must be registered before load, since the parser reports progress while it
    // reads.
    parser.addProgressListener(progressListener);
    parser.load(fileURL);
  }
  //**********************************************************************************************************************************************************************
  @Override
  public List getEntities() throws Exception {
    // Every delegating getter uses this same guard; calling any of them before importFile or
    // importURL throws.
    if(parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    } else {
      // Built lazily on the first call and returned as the same list afterwards.
      if(entities == null) {
        entities = new ArrayList();
        for(Iterator i=parser.getTriangles().iterator(); i.hasNext(); ) {
          // Each entry has the Object[] layout produced by STLMesh.addTriangle: nine vertex
          // coordinates, one facet normal and one RGB color.
          final Object[] t = (Object[]) i.next();
          final double[] p = (double[]) t[0];
          final float[] n = (float[]) t[1];
          // A mesh buffer takes one normal per vertex, so the single facet normal is repeated for
          // the three corners; for normal (0,0,1) this gives the nine values 0,0,1,0,0,1,0,0,1.
          float[] nn = new float[] { n[0], n[1], n[2], n[0], n[1], n[2], n[0], n[1], n[2], };
          // Indices into the three vertices of p, forming the single triangle of this buffer.
          int[] c = new int[] { 0, 1, 2, };
          final float[] cc = (float[]) t[2];
          // The facet color is likewise repeated once per vertex, giving nine RGB values.
          float[] color = new float[] { cc[0], cc[1], cc[2], cc[0], cc[1], cc[2], cc[0], cc[1], cc[2], };
          // Every triangle lands on the parser's default layer, the entry put in the layer
          // metadata map by the STLParser constructor.
          entities.add(new MeshBuffer(p, c, color, nn, STLParser.DEFAULT_LAYER, (byte) 2));
        }
      }
      return entities;
    }
  }
  //**********************************************************************************************************************************************************************
  @Override
  public Map getLayerMetaData() throws Exception {
    if(parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    } else {
      // Returns the parser's map, which holds the default layer entry added in the STLParser
      // constructor.
      return parser.getLayerMetaData();
    }
  }
  //**********************************************************************************************************************************************************************
  @Override
  public double[] getInitialTransformationMatrix() throws Exception {
    if(parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    } else {
      // The parser returns a new identity matrix, so STL coordinates are used as they are.
      return parser.getInitialTransformationMatrix();
    }
  }
  //**********************************************************************************************************************************************************************
  @Override
  public boolean isPaperSpaceIsUsed() throws Exception {
    if(parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    } else {
      return parser.isPaperSpaceIsUsed();
    }
  }
  //**********************************************************************************************************************************************************************
  @Override
  public boolean is2D() throws Exception {
    if(parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    } else {
      // True when the bounding box of all vertices has zero extent along any axis.
      return parser.is2D();
    }
  }
  //**********************************************************************************************************************************************************************
  @Override
  public boolean isShadingPossible() throws Exception {
    if(parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    } else {
      return parser.isShadingPossible();
    }
  }
  //**********************************************************************************************************************************************************************
  @Override
  public double[][] getExtremeValues() throws Exception {
    if(parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    } else {
      // Minimum and maximum corners of all triangle vertices, as kept by STLMesh.
      return parser.getExtremeValues();
    }
  }
  //**********************************************************************************************************************************************************************
  @Override
  public float[] getBackGroundColor() throws Exception {  //**************************************************************************************************************
    // Answers without checking for a loaded file and returns null whether or not one is loaded.
    return null;
    //##################################################################################################################################################################
  }
  //**********************************************************************************************************************************************************************
  @Override
  public List getImportInformation() throws Exception {
    if(parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    } else {
      // Holds warnings the parser added, such as a corrected triangle count or an ASCII header on
      // binary data.
      return parser.getImportInformation();
    }
  }
  //**********************************************************************************************************************************************************************
  @Override
  public List getAdditionalModelInformation() throws Exception {
    if(parser == null) {
      throw new Exception("ERROR: No STL file loaded!");
    } else {
      // File format, header comment and triangle count rows, built and cached by STLMesh.
      return parser.getAdditionalModelInformation();
    }
  }
  //**********************************************************************************************************************************************************************
  @Override
  public List getUnsupportedEntities() throws Exception {
    // A new empty list on each call with no load check; every STL facet is turned into a mesh.
    return new ArrayList();
  }
  //**********************************************************************************************************************************************************************
  @Override
  public double[][] getViewPort() throws Exception {  //*******************************************************************************************************************
    // Like the background color, null regardless of load state.
    return null;
    //##################################################################################################################################################################
  }
  //**********************************************************************************************************************************************************************
  @Override
  public String[] getFileFilter() {
    // The first element is the extension to match, the second a description of the format.
    return new String[] { ".stl", "Surface Tesselation Language (ASCII / binary)", };
  }
  //**********************************************************************************************************************************************************************
  @Override
  public String getToolName() {
    return "STLImport";
  }
  //**********************************************************************************************************************************************************************
  @Override
  public String getToolDescription() {
    return "Imports ASCII / binary Surface Tesselation Language files (stereolithography)";
  }
  //**********************************************************************************************************************************************************************
  @Override
  public String getToolVersion() {
    return TOOL_VERSION;
  }
  //**********************************************************************************************************************************************************************
}  //**************************************************************************************************************************************************************************
