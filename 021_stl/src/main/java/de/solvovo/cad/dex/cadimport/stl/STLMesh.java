/*
 * Collects the triangles of one STL model as a parser feeds them in, keeping a running bounding
 * box and a default facet color alongside. setComment takes the file header and may replace the
 * default color with one read from a COLOR= tag. addTriangle then uses that color, or a per-facet
 * color from the binary attribute, and copies coordinates into its own arrays. The comment and
 * format flag should be set before triangles are added and before getInformation is first called,
 * because the color choice and the cached information depend on them.
 */
package de.solvovo.cad.dex.cadimport.stl;

import de.solvovo.cad.scene.ExportLog;

import java.util.ArrayList;
import java.util.List;

public class STLMesh {

  private List information;  // List(String[] { key (category), value, })
  /**
   * Null until the first vertex is added; after that, row 0 is the minimum and row 1 the maximum
   * corner.
   */
  private double[][] bounds;
  private boolean ascii;
  private String comment;
  /**
   * Starts as the shared white default and is replaced only by a complete COLOR= tag in the
   * header.
   */
  private float[] color;
  private List triangles;  // List(Object[] { [0], [1], [2], })
                            //    i=0    vertex coordinates
                            //    i=1    a facet normal coordinate.
                            //    i=2    color
                            // (if present other attributes bypassed)
  //**********************************************************************************************************************************************************************
  public STLMesh() {
    ExportLog.checkLicense("STL loader " + STLImporterImplementation.TOOL_VERSION, "SampleSTLLoader.jar");
    triangles = new ArrayList();
    ascii = true;
    color = STLParser.DEFAULT_COLOR;
  }
  //**********************************************************************************************************************************************************************
  public void setAscii(boolean ascii) {
    this.ascii = ascii;
  }
  //**********************************************************************************************************************************************************************
  public void setComment(String comment) {
    this.comment = comment;
    // Color tag in the header: "COLOR=" followed by one byte each for red, green and blue.
    int ptr = this.comment.indexOf("COLOR=");
    // Needs the three characters at ptr + 6, 7 and 8 to exist; a tag cut off by the end of the
    // header leaves the current color, and a character with code 255 maps to 1.0 while code 0 maps
    // to 0.0.
    if(ptr != -1 && ptr + 8 < this.comment.length()) {
      color = new float[] { this.comment.charAt(ptr + 6) / 255f, this.comment.charAt(ptr + 7) / 255f, this.comment.charAt(ptr + 8) / 255f, };
    }
  }
  //**********************************************************************************************************************************************************************
  private void expandBounds(double x, double y, double z) {
    if(bounds == null) {
      // The first point is both minimum and maximum, which is why the checks below can use
      // else-if: a value below the minimum cannot also be above the maximum.
      bounds = new double[][] { { x, y, z, }, { x, y, z, }, };
    } else {
      if(x < bounds[0][0]) {
        bounds[0][0] = x;
      } else if(x > bounds[1][0]) {
        bounds[1][0] = x;
      }
      if(y < bounds[0][1]) {
        bounds[0][1] = y;
      } else if(y > bounds[1][1]) {
        bounds[1][1] = y;
      }
      if(z < bounds[0][2]) {
        bounds[0][2] = z;
      } else if(z > bounds[1][2]) {
        bounds[1][2] = z;
      }
    }
  }
  //**********************************************************************************************************************************************************************
  public void addTriangle(double[] vertices, float[] normals, Short binSTLColor) {
    float[] c = color;
    // Only binary triangles pass a color; ASCII triangles pass null and always get the mesh color.
    if(binSTLColor != null && comment != null && comment.indexOf("COLOR=") != -1) {
      short bsc = (short) binSTLColor;
      // The short is widened with sign extension, so shifting by 15 gives 0 only when the top bit
      // is clear and -1 otherwise; red comes from bits 0 to 4, green from 5 to 9 and blue from 10
      // to 14, so 0x7C00 gives (0, 0, 1) and 0x001F gives (1, 0, 0).
      if(bsc >> 15 == 0) {
        // 5 bits per channel, only used after a COLOR= header and when the top bit is clear.
        c = new float[] { (bsc & 0b11111) / 31f, ((bsc >> 5) & 0b11111) / 31f, ((bsc >> 10) & 0b11111) / 31f, };
      }
    }
    // All three corners widen the bounding box before the triangle is stored.
    expandBounds(vertices[0], vertices[1], vertices[2]);
    expandBounds(vertices[3], vertices[4], vertices[5]);
    expandBounds(vertices[6], vertices[7], vertices[8]);
    // Values are copied into new arrays, so callers may reuse their vertex and normal arrays, and
    // no triangle shares the default color array.
    triangles.add(new Object[] { new double[] { vertices[0], vertices[1], vertices[2], vertices[3], vertices[4], vertices[5], vertices[6], vertices[7], vertices[8], }, new float[] { normals[0], normals[1], normals[2], }, new float[] { c[0], c[1], c[2], }, });
  }
  //**********************************************************************************************************************************************************************
  public List getTriangles() {
    // Returns the live list, not a copy.
    return triangles;
  }
  //**********************************************************************************************************************************************************************
  public double[][] getBounds() {
    // Null while no triangle has been added.
    return bounds;
  }
  //**********************************************************************************************************************************************************************
  public List getInformation() {
    // Built once and cached; a later setComment, setAscii or addTriangle does not change the rows
    // already returned.
    if(information == null) {
      information = new ArrayList();
      information.add(new String[] { "File format", "Surface Tesselation Language (stereolithography [" + (ascii ? "ASCII" : "binary") + "])", });
      information.add(new String[] { "Comment", comment == null ? "" : comment, });
      information.add(new String[] { "Triangle count", Integer.toString(triangles.size()), });
    }
    return information;
  }
  //**********************************************************************************************************************************************************************
}
