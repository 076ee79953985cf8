package de.solvovo.cad.stl;

import de.solvovo.cad.core.ExportLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to build a 3D model by adding new triangles to mesh group, to determine the
 * bounding box and collect some information about the mesh.
 *
 * @version 1.11
 */
public class StlMeshBuilder
{    
  private List           triangles;            // List of all triangles of the STL file. Each entry is a Object[], containing double[] (0), float[] (1) and float[] (2) [point, normal, color]
  private double[][]     boundingBox;          // The absolute bounding box of the mesh/scene; [0] = min [x, y, z]; [1] = max [x, y, z];
  private boolean        ascii;                // True, if ASCII file was load
  private String         comment;              // [binary only] Header text stored in the STL file
  
  private List           infoEntries;
  
  private float[]        currentColor;

  
  /**
   * Constructor of the 'StlMeshBuilder'.
   */
  public StlMeshBuilder()
  {
    ExportLog.log("STL loader " + StlImporter.VERSION, "SampleSTLLoader.jar");
    this.triangles = new ArrayList();
    // ASCII is the default until the parser detects binary content.
    this.ascii      = true;
    this.currentColor = StlParser.DEFAULT_COLOR;
  }


  /**
   * If building a ASCII mesh, set this flag to true.
   *
   * @param ascii Set to 'true' if this is a ASCII build system.
   */
  public void setAscii(boolean ascii)
  {
    this.ascii = ascii;
  }


  /**
   * Sets a new comment, which may contain the global color as 'COLOR=' followed by three bytes.
   *
   * @param newComment The comment. If it contains 'COLOR=', the next three characters are read as red, green and blue.
   */
  public void setComment(String newComment)
  {
    this.comment = newComment;

    /* Parse first the comment for the global scene color */
    int colorIndex = this.comment.indexOf("COLOR=");
    // Header chars are 0..255, so dividing by 255 gives 0..1. The bytes 255, 128, 0 give {1.0,
    // about 0.502, 0.0}. Only the binary path calls this. ASCII files keep DEFAULT_COLOR.
    if (colorIndex != -1) {
      this.currentColor  = new float[] {(float) this.comment.charAt(colorIndex+6) / 255f,
                                        (float) this.comment.charAt(colorIndex+7) / 255f,
                                        (float) this.comment.charAt(colorIndex+8) / 255f};
    }
  }


  /**
   * Checks the new point with the global bounding box and corrects it (if needed).
   *
   * @param x x value of the new point.
   * @param y y value of the new point.
   * @param z z value of the new point.
   */
  private void expandBoundingBox(double x, double y, double z)
  {

    if(boundingBox == null)
    {
      boundingBox = new double[][]{{x,y,z},
                                   {x,y,z}};
      return;
    }

    // The first point set both min and max, so a value cannot be below min and above max at once.
    // That allows the else-if.
    if(x<boundingBox[0][0])
    {
      boundingBox[0][0] = x;     // min x
    }
    else if(x>boundingBox[1][0])
    {
      boundingBox[1][0] = x;     // max x
    }
      
    if(y<boundingBox[0][1])
    {
      boundingBox[0][1] = y;     // min y
    }
    else if(y>boundingBox[1][1])
    {
      boundingBox[1][1] = y;     // max y
    }
      
    if(z<boundingBox[0][2])
    {
      boundingBox[0][2] = z;     // min z
    }
    else if(z>boundingBox[1][2])
    {
      boundingBox[1][2] = z;     // max z
    }

  } // End of method 'expandBoundingBox()'
  

  /**
   * Adds a new triangle. Checks also if the new points has to adjust min or max of the bounding box.
   *
   * @param coords The three points of the triangle (x, y, z).
   * @param normal The normal of the triangle (x, y, z).
   * @param attribute Optional attribute, e.g. color. Ignored if 'null'.
   */
  public void addTriangle(double[] coords, float[] normal, Short attribute) {
    float[] colors = currentColor;

    /* Parse the color only, if 'attribute' was set, the header declared 'COLOR=' and its highest bit is 0 */
    if(attribute != null && this.comment != null && this.comment.indexOf("COLOR=") != -1) {
      short attributeValue = attribute.shortValue();
      // An arithmetic shift of the signed short gives 0 only when bit 15 is clear. Only then are
      // the low 15 bits read as a color.
      if((attributeValue >> 15) == 0) {      // Color bit set (bit 15 == 0) ?
        /* Read the 3 x 5 bits for the color value, but normalize them */
        colors  = new float[]{ (float) (attributeValue & 31) / (float) 31,       // Read first (right) five bits [0000000000011111] for color
                               (float) ((attributeValue >> 5) & 31) / (float) 31,       // Read next five bits for color
                               (float) ((attributeValue >> 10) & 31) / (float) 31};    // Read next five bits for color
      }
    }

    /* Adjust min max values of the bounding box */
    expandBoundingBox(coords[0], coords[1], coords[2]);
    expandBoundingBox(coords[3], coords[4], coords[5]);
    expandBoundingBox(coords[6], coords[7], coords[8]);

    /* Add the new triangle to the list */
    this.triangles.add(new Object[]{ new double[]{coords[0], coords[1], coords[2], coords[3], coords[4], coords[5], coords[6], coords[7], coords[8]},
                                     new float[]{normal[0], normal[1], normal[2]},
                                     new float[]{colors[0], colors[1], colors[2]}});
  }


  /**
   * Returns all triangles (points, normal and color), which were build by the constructed mesh.
   *
   * @return  All triangles of the constructed mesh (as 'Object[]' value).
   */
  public List getTriangles()
  {
    return this.triangles;
  }


  /**
   * Returns the boundig box for the mesh.
   *
   * @return  The boundig box for the mesh.
   */
  public double[][] getBoundingBox()
  {
    return this.boundingBox;
  }


  /**
   * Returns some information about the loaded STL file.
   *
   * @return  Some information about the loaded STL files. Structure is double String[] (one line per entry, consists itself for two elements (0 = name, 1 = value)).
   */
  public List getInfo()
  {
    // Info is built on the first call and cached. Triangles added or a comment set afterwards are
    // not reflected.
    if (infoEntries == null) {
      infoEntries = new ArrayList();
      infoEntries.add(new String[]{"File format", "Surface Tesselation Language (stereolithography [" +
                                                    (this.ascii ? "ASCII" : "binary") + "]" + ")"});
      infoEntries.add(new String[]{"Comment", (this.comment == null ? "" : this.comment)});
      infoEntries.add(new String[]{"Triangle count", Integer.toString(this.triangles.size())});
    }
    return infoEntries;
  }

}
