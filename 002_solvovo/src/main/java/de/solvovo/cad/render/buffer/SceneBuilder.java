package de.solvovo.cad.render.buffer;

import de.jreality.geometry.IndexedFaceSetFactory;
import de.jreality.geometry.IndexedFaceSetUtility;
import de.jreality.geometry.IndexedLineSetFactory;
import de.jreality.geometry.PointSetFactory;
import de.jreality.geometry.PointSetUtility;
import de.jreality.scene.Appearance;
import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.SceneGraphComponent;
import de.solvovo.cad.dex.interfaces.CADImportInterface;
import de.solvovo.cad.progress.ProgressWindow;
import de.solvovo.cad.scene.MeshBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Class to convert the CAD data to an jReality scene graph, stored as 'SceneGraphComponent'.
 */
public class SceneBuilder
{
  private CADImportInterface  cadFile;
  private static Appearance pointAppearance;
  private static Appearance lineAppearance;
  private static Appearance faceAppearance;
  private boolean orientFaces;
  private boolean showNormals;


  /**
   * Sets the CadFile, which data should be converted. Faces are not oriented and no normals
   * are displayed.
   *
   * @param cadFile The data, which should be converted via the 'buildSceneGraph()' method.
   */
  public SceneBuilder(CADImportInterface cadFile)
  {
    // Defaults: faces are not oriented and no normals are displayed.
    this(cadFile, false, false);
  }


  /**
   * Sets the CadFile, which data should be converted and defines if the faces should be oriented.
   *
   * @param cadFile The data, which should be converted via the 'buildSceneGraph()' method.
   * @param orientFaces Set to 'true', if you want to orient all faces. Makes only sense, if you are using
   * the 'SceneGraphComponent' as normal polygon mesh and not as display for the CAD data.
   * @param showNormals Set to 'true', to build the face and vertex normals for display.
   */
  public SceneBuilder(CADImportInterface cadFile, boolean orientFaces, boolean showNormals)
  {
    this.cadFile = cadFile;
    this.orientFaces = orientFaces;
    this.showNormals = showNormals;
  }


  /**
   * Converts the 'CadData' data, attached at the constructor method.
   * Data is converted in two steps: 1) Sort the buffers by color and type, 2) Convert the data
   * to jReality objects.
   *
   * @return  The SceneGraphComponent, which contains the 'CadData' objects.
   * @throws Exception  If something went wrong.
   */
  public SceneGraphComponent buildSceneGraph() throws Exception
  {
    /* Check if CAD data exists */
    if (cadFile == null) {
      // Without an importer there is nothing to convert.
      throw new Exception("ERROR: No CAD file loaded!");
    }

    /* Step 1: Sort the read polygons by color and type (point, line, plane) */
    HashMap colorMap = new HashMap();    // Key = color id | Value = array with 3 entries: [0] = points, [1] = lines, [2] = faces
    long iCount = 0;                // Counter variable
    List buffers = cadFile.getEntities();
    long  cMax  = buffers.size();
    Iterator iterator = buffers.iterator();
    while (iterator.hasNext()) {
      iCount++;
      if ((iCount % 2) == 1) {
        // Sorting fills the first 5 percent of the bar. With cMax = 1000 and iCount = 501 the call
        // passes 2.
        ProgressWindow.updateProgress((int) ((iCount * 5.0) / cMax) + 0);     // Display progress (only on every second call)
      }

      MeshBuffer fbuff = (MeshBuffer) iterator.next();

      // Buffers are grouped by material name. Every buffer with the same name ends up under one
      // child component.
      String cKey = fbuff.getName();    // Name of the material
      if (!colorMap.containsKey(cKey)) {
        HashSet cMesh[] = new HashSet[3];
        for (int iK = 0; iK < cMesh.length; iK++) {
          cMesh[iK] = new HashSet();
        }
        colorMap.put(cKey, cMesh);
      }

      /* Sort buffers by types */
      ((HashSet[]) colorMap.get(cKey))[fbuff.getType()].add(fbuff);

    } // End of iterator loop

    /* Step 2: Convert to jReality primitive (PointSet, LineSet, FaceSet) */
    long  count = 0;    // Counter for progress bar
    SceneGraphComponent  sgc = new SceneGraphComponent();
    // HashMap and HashSet give no iteration order, so the order of the material children and of
    // the vertices within a set is unspecified.
    for (Iterator iter = colorMap.keySet().iterator(); iter.hasNext();) {
      /* Create the new jReality objects */
      String cKey = (String) iter.next();
      HashSet[] hashSets = (HashSet[]) colorMap.get(cKey);    // 0 = PointSets, 1 = LineSets, 2 = FaceSets

      // Each material gets one child with a point, a line and a face child. All three are added
      // even when their set stays empty.
      SceneGraphComponent sgcColor = new SceneGraphComponent(cKey);
      sgc.addChild(sgcColor);
      SceneGraphComponent sgcPoints = new SceneGraphComponent();
      SceneGraphComponent sgcLines = new SceneGraphComponent();
      SceneGraphComponent sgcFaces = new SceneGraphComponent();
      sgcColor.addChild(sgcPoints);
      sgcColor.addChild(sgcLines);
      sgcColor.addChild(sgcFaces);

      /* Step 2a: Add the points to a point set */
      HashSet pSet = hashSets[0];
      if (pSet.size() > 0) {
        List vList = new ArrayList();
        List cList = new ArrayList();
        for (Iterator iterP = pSet.iterator(); iterP.hasNext();) {
          count++;
          if ((count % 2) == 1) {   // To decrease the time, set the progress only on every second change
            // Conversion fills 6 to 100 percent. count runs over all buffers of all materials, so
            // it reaches cMax on the last buffer: 6 + 94 = 100.
            ProgressWindow.updateProgress((int) ((count * 94.0) / cMax) + 6);
          }

          MeshBuffer fbuff = (MeshBuffer) iterP.next();

          /* Add the position */
          double[] coords = fbuff.getVertices();
          for (int iX = 0; iX < coords.length; iX++) {
            vList.add(coords[iX]);
          }

          /* Add the color */
          float[] colors = fbuff.getColors();
          for (int iX = 0; iX < colors.length; iX++) {
            cList.add((double) colors[iX]);
          }
        } // End of point loop

        /* Add all points to an PointSetFactory */
        PointSetFactory  psFactory = new PointSetFactory();
        // Coordinates are a flat x, y, z list, so the vertex count is size / 3. The color list is
        // expected to hold three values per vertex as well.
        psFactory.setVertexCount(vList.size() / 3);
        psFactory.setVertexCoordinates(toDoubleArray(vList));
        psFactory.setVertexColors(toDoubleArray(cList));
        psFactory.update();

        sgcPoints.setAppearance(SceneBuilder.getPointAppearance());
        sgcPoints.setGeometry(psFactory.getGeometry());
      } // End of point part

      /* Step 2b: Convert the lines to a line set */
      HashSet lSet = hashSets[1];
      if (lSet.size() > 0) {
        MeshBuilder mBuilder = new MeshBuilder();
        Iterator iterL = lSet.iterator();

        while (iterL.hasNext()) {
          count++;
          if ((count % 2) == 1) {   // To decrease the time, set the progress only on every second change
            ProgressWindow.updateProgress((int) ((count * 94.0) / cMax) + 6);
          }

          MeshBuffer fbuff = (MeshBuffer) iterL.next();

          double[] coords = fbuff.getVertices();
          float[] colors = fbuff.getColors();

          /* Fill all coordinates and color values to the mesh builder */
          for (int iX = 0; iX < coords.length - 3; iX += 3) {
            // Both ends of a segment get the color of its first vertex. The colors array is
            // indexed like coords, three floats per vertex.
            mBuilder.addPoint(coords[iX], coords[iX + 1], coords[iX + 2], colors[iX], colors[iX+1], colors[iX+2]);
            mBuilder.addPoint(coords[iX + 3], coords[iX + 3 + 1], coords[iX + 3 + 2], colors[iX], colors[iX+1], colors[iX+2]);
          }
        }

        /* Add the lines to an LineSetFactory (one color per edge, taken from its first vertex) */
        int[] indices = mBuilder.getIndices();
        double[] coords = mBuilder.getPositions();
        double[] colors = mBuilder.getAllAddedColors();

        // Edge i takes its color from offset 6 * i, the first of the two vertices added for it.
        // Edge 2 reads colors[12..14]. This relies on getAllAddedColors() holding three values per added
        // vertex in insertion order.
        double[] colorsExtract = new double[(indices.length / 2) * 3];
        for (int iX = 0; iX < colorsExtract.length / 3; iX++) {
          colorsExtract[iX*3+0] = colors[iX*3*2+0];
          colorsExtract[iX*3+1] = colors[iX*3*2+1];
          colorsExtract[iX*3+2] = colors[iX*3*2+2];
        }

        IndexedLineSetFactory ilsFactory = new IndexedLineSetFactory();
        ilsFactory.setVertexCount(coords.length / 3);
        ilsFactory.setVertexCoordinates(coords);
        ilsFactory.setEdgeCount(indices.length / 2);
        ilsFactory.setEdgeIndices(indices);
        ilsFactory.setEdgeColors(colorsExtract);
        ilsFactory.update();

        sgcLines.setAppearance(SceneBuilder.getLineAppearance());
        sgcLines.setGeometry(ilsFactory.getGeometry());
      } // End of line code

      /* Step 2c: Convert all polygons to a face set */
      HashSet fSet = hashSets[2];
      if (fSet.size() > 0) {
        MeshBuilder mBuilder = new MeshBuilder();
        boolean hasNormals = false;    // getNormals() holds zeros for vertices added without normals

        Iterator iterF = fSet.iterator();
        while (iterF.hasNext()) {
          count++;
          if ((count % 2) == 1) {   // To decrease the time, set the progress only on every second change
            ProgressWindow.updateProgress((int) ((count * 94.0) / cMax) + 6);
          }

          MeshBuffer fbuff = (MeshBuffer) iterF.next();

          /* Fill all coordinates and color values to the mesh builder */
          double[] coords = fbuff.getVertices();
          float[] colors = fbuff.getColors();
          float[] normals = fbuff.getNormals();
          // Normals, when present, are indexed like coords: one x, y, z triple per vertex.
          for (int iX = 0; iX < coords.length; iX += 3) {
            if (normals != null)  // Polygon has normals ?
            {
              hasNormals = true;
              mBuilder.addVertex(coords[iX], coords[iX + 1], coords[iX + 2], colors[iX], colors[iX + 1],
                colors[iX + 2], normals[iX], normals[iX + 1], normals[iX + 2]);
            } else {
              mBuilder.addPoint(coords[iX], coords[iX + 1], coords[iX + 2], colors[iX], colors[iX + 1],
                colors[iX + 2]);
            }
          }
        }

        /* Convert/write all stored mesh data to a 'FaceSet' */
        int[] indices = mBuilder.getIndices();
        // With no indices the face step is skipped. The empty sgcFaces child added above stays in
        // the graph.
        if (indices.length == 0) {
          continue;
        }
        double[] coords = mBuilder.getPositions();
        double[] colors = mBuilder.getColors();
        double[] normals = mBuilder.getNormals();

        IndexedFaceSetFactory ifsFactory = new IndexedFaceSetFactory();
        ifsFactory.setFaceCount(indices.length / 3);
        ifsFactory.setFaceIndices(indices);
        ifsFactory.setVertexCount(coords.length / 3);
        ifsFactory.setVertexCoordinates(coords);
        ifsFactory.setVertexColors(colors);

        // Supplied vertex normals are kept and only face normals are generated. Without them, both
        // kinds are generated from the geometry.
        if (hasNormals) {
          ifsFactory.setVertexNormals(normals);
          ifsFactory.setGenerateFaceNormals(true);
        } else {
          ifsFactory.setGenerateVertexNormals(true);
          ifsFactory.setGenerateFaceNormals(true);
        }

        // Every triangle contributes three edges, so an edge shared by two triangles is listed
        // twice.
        int[][] edges = this.toEdgePairs(indices);
        ifsFactory.setEdgeCount(edges.length);
        ifsFactory.setEdgeIndices(edges);
        ifsFactory.setEdgeColors(mBuilder.getAllAddedColors());

        ifsFactory.update();

        /* Make a consistent orientation of all faces (takes long) */
        IndexedFaceSet ifs = ifsFactory.getIndexedFaceSet();
        // Orientation may flip faces, which invalidates the normals set by the factory. That is
        // why they are recalculated right afterwards.
        if (orientFaces) {   // Draw faces oriented ?
          IndexedFaceSetUtility.makeConsistentOrientation(ifs);
          IndexedFaceSetUtility.calculateAndSetNormals(ifs);
        }

        SceneGraphComponent tempSGC = new SceneGraphComponent();
        tempSGC.setGeometry(ifs);     // Set IndexedFaceSet
        if (showNormals) {  // Add generated normals
          sgcColor.addChild(IndexedFaceSetUtility.displayFaceNormals(ifs, 0.01, 0));
          sgcColor.addChild(PointSetUtility.displayVertexNormals(ifs, 0.01, 0));
        }

        sgcFaces.setAppearance(SceneBuilder.getFaceAppearance());
        sgcFaces.setGeometry(ifsFactory.getGeometry());   // Set IndexedFaceSetFactory

      }  // End of face code
    } // End iterator loop

    /* Return the converted scene graph */
    return sgc;
  }


  /**
   * Simple help method, to convert from 'int[]' (which is the result from 'getIndices()') to an
   * 'int[][]' of edges (three edges per triangle).
   *
   * @param indices The array which should be converted.
   * @return The array as 'int[][]'.
   */
  private int[][] toEdgePairs(int[] indices)
  {
    // Three edges per triangle. Trailing indices that do not fill a triangle are ignored. The
    // indices {a,b,c} give {a,b}, {b,c}, {c,a}.
    int[][] edges = new int[(indices.length / 3)*3][];

    for (int i=0; i<indices.length/3; ++i) {
      int index0 = indices[i*3+0];
      int index1 = indices[i*3+1];
      int index2 = indices[i*3+2];

      edges[i*3+0] = new int[] {index0, index1};
      edges[i*3+1] = new int[] {index1, index2};
      edges[i*3+2] = new int[] {index2, index0};
    }

    return edges;
  }


  /**
   * Simple help method to convert a List of 'Double' values to an primitive
   * array of 'double' values.
   *
   * @param v The list to convert.
   *
   * @return Return the converted double array.
   */
  public static double[] toDoubleArray(List v)
  {
    double[] result = new double[v.size()];

    for (int i = 0; i < result.length; i++) {
      // Every element must be a Double. Another type throws ClassCastException, and a null element
      // throws NullPointerException.
      result[i] = ((Double) v.get(i)).doubleValue();
    }
    return result;
  }

   /**
   * Helper method to create makes an Appearance for points.
   * @return The shared point appearance.
   */
  public static Appearance getPointAppearance()
    {
      // The appearance is created once and shared by every scene graph built here. Changing an
      // attribute on it affects all of them.
      if (pointAppearance == null)
      {
        pointAppearance  = new Appearance();
        pointAppearance.setAttribute("showLines", false);
        pointAppearance.setAttribute("showFaces", false);
        pointAppearance.setAttribute("showPoints", true);
      }
      return pointAppearance;
    }


     /**
   * Helper method to create makes an Appearance for lines.
   * @return The shared line appearance.
   */
  public static Appearance getLineAppearance()
    {
      // The line appearance is shared in the same way as the point appearance.
      if (lineAppearance == null)
      {
        lineAppearance  = new Appearance();
        lineAppearance.setAttribute("showLines", true);
        lineAppearance.setAttribute("showFaces", false);
        lineAppearance.setAttribute("showPoints", false);
      }
      return lineAppearance;
    }

     /**
   * Helper method to create makes an Appearance for faces.
   * @return The shared face appearance.
   */
  public static Appearance getFaceAppearance()
    {
      // The face appearance is shared in the same way as the point appearance.
      if (faceAppearance == null)
      {
        faceAppearance = new Appearance();
        faceAppearance.setAttribute("showLines", false);
        faceAppearance.setAttribute("showFaces", true);
        faceAppearance.setAttribute("showPoints", false);
      }
      return faceAppearance;
    }
  
}  // End of class
