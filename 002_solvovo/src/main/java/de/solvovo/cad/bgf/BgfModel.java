/*
 * Collects the header values, boundary values and per-LOD geometry that a reader pushes in, and
 * turns them into lines, faces, a bounding box and an info table. Every LOD-scoped call (distance,
 * materials, name, vertices, lines, faces) goes to the LOD made by the latest beginLod, so
 * beginLod must come first. Each vertex and each line point also widens the running bounding box.
 * getInfo builds its table once and caches it, and getLines and getFaces read only the first LOD.
 */
package de.solvovo.cad.bgf;

import de.solvovo.cad.scene.ExportLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A BGF model.
 */
public class BgfModel
{
  private String version;
  private String date;
  private String time;
  private String unit;
  /**
   * Raw Float values as the file states them; they are only shown as text in getInfo and play no
   * part in the computed boundingBox.
   */
  private List sphereValues = new ArrayList();
  private List boundingBoxValues = new ArrayList();
  /**
   * Null until the first getInfo call; after that the cached rows are returned, so data added
   * later does not appear in them.
   */
  private List info;
  
  private List lods = new ArrayList();
  /**
   * Target of all LOD-scoped calls; null until beginLod, so those calls throw NullPointerException
   * if made before it.
   */
  private Lod currentLod;
  
  /**
   * Row 0 holds the minimum corner and row 1 the maximum corner; null until the first vertex or
   * line point arrives.
   */
  private double[][] boundingBox;
  
  public BgfModel()
  {
    ExportLog.checkLicense("BGF loader v1.10", "SolvovoBGFLoader.jar");
  }
  
  public void setVersion(String version)
  {
    this.version = version;
  }
  
  public void setDate(String date)
  {
    this.date = date;
  }
  
  public void setTime(String time)
  {
    this.time = time;
  }
  
  public void setUnit(int unit)
  {
    // Only the value 1 maps to "m"; any other value, including 0, gives "INCH".
    this.unit = unit == 1?"m":"INCH";
  }
  
  public void addSphereValue(float val)
  {
    sphereValues.add(new Float(val));
  }
  
  public void addBoundingBoxValue(float val)
  {
    boundingBoxValues.add(new Float(val));
  }
  
  public void beginLod()
  {
    currentLod = new Lod();
    lods.add(currentLod);
  }
  
  public void setLodDistance(float min, float max)
  {
    currentLod.setDistance(min, max);
  }
  
  public void setLodFMaterial(String fMaterial)
  {
    currentLod.setFMaterial(fMaterial);
  }
  
  public void setLodBMaterial(String bMaterial)
  {
    currentLod.setBMaterial(bMaterial);
  }
  
  public void setLodName(String name)
  {
    currentLod.setName(name);
  }
  
  public void addVertex(double x, double y, double z)
  {
    currentLod.addVertex(x, y, z);
    updateBoundingBox(x, y, z);
  }
  
  public void addLines(List newLines)
  {
    currentLod.addLines(newLines);
    
    for (int i=0; i<newLines.size(); i++)
    {
      float[] curr = (float[])newLines.get(i);
      // Line points are stored as float arrays and widen the box the same way as face vertices.
      updateBoundingBox(curr[0], curr[1], curr[2]);
    }
  }
  
  /**
   * The first point sets both corners; for example, after (1,2,3) and then (0,5,3) the box is
   * {0,2,3} to {1,5,3}. The else-if is enough because min never exceeds max, so a value cannot be
   * below min and above max at once.
   */
  private void updateBoundingBox(double x, double y, double z)
  {
    if (boundingBox == null)
    {
      boundingBox = new double[][] {
        { x, y, z },
        { x, y, z }
      };
      
      return;
    }
    
    if (x < boundingBox[0][0])
    {
      boundingBox[0][0] = x;
    }
    else if (x > boundingBox[1][0])
    {
      boundingBox[1][0] = x;
    }
    
    if (y < boundingBox[0][1])
    {
      boundingBox[0][1] = y;
    }
    else if (y > boundingBox[1][1])
    {
      boundingBox[1][1] = y;
    }
    
    if (z < boundingBox[0][2])
    {
      boundingBox[0][2] = z;
    }
    else if (z > boundingBox[1][2])
    {
      boundingBox[1][2] = z;
    }
  }
  
  /**
   * Returns the array the model keeps updating, or null if no point has been added.
   */
  public double[][] getBoundingBox()
  {
    return boundingBox;
  }

  /**
   * Indices refer to all vertices added to the current LOD so far, not just the latest group. Lod
   * treats them as a strip: each run of three consecutive indices gives one triangle, so 6 indices
   * give 4 faces.
   */
  public void addFaces(int[] indices)
  {
    currentLod.addFaces(indices);
  }
  
  public List getInfo()
  {
    // Each row is a two-element {label, value} array; rows of two empty strings act as separators
    // between blocks.
    if (info == null)
    {
      info = new ArrayList();
      
      info.add(new String[] { "File format", "Binary Geometry File (BGF)" });
      info.add(new String[] { "Version", version });
      info.add(new String[] { "Date", date });
      info.add(new String[] { "Time", time });
      info.add(new String[] { "Unit", unit });
      
      StringBuffer val = new StringBuffer();
      for (int i=0; i<boundingBoxValues.size(); i++)
      {
        val.append(boundingBoxValues.get(i));
        if (i < boundingBoxValues.size() - 1)
        {
          val.append(", ");
        }
      }
      info.add(new String[] { "Boundingbox values", val.toString() });
      
      val = new StringBuffer();
      for (int i=0; i<sphereValues.size(); i++)
      {
        val.append(sphereValues.get(i));
        if (i < sphereValues.size() - 1)
        {
          val.append(", ");
        }
      }
      info.add(new String[] { "Sphere values", val.toString() });
      
      info.add(
        new String[] { 
          "Number of LOD's", 
          Integer.toString(lods.size())
        }
      );
      info.add(new String[] { "", "" });
      
      Lod curr;
      float[] distance;
      for (int i=0; i<lods.size(); i++)
      {
        curr = (Lod)lods.get(i);
        // A LOD with no distance set reports NaN for both ends, which shows as "NaN -> NaN".
        distance = curr.getDistance();
        info.add(
          new String[] {
            "LOD " + (i + 1), "" 
          }
        );
        info.add(
          new String[] { 
            "Distance", distance[0] + " -> " + distance[1] 
          }
        );
        info.add(
          new String[] { 
            "F material", curr.getFMaterial()
          }
        );
        info.add(
          new String[] { 
            "B material", curr.getBMaterial()
          }
        );
        info.add(
          new String[] { 
            "Number of face vertices", 
            Integer.toString(curr.getVertexCount())
          }
        );
        info.add(
          new String[] { 
            "Number of lines", 
            Integer.toString(curr.getLineCount())
          }
        );
        info.add(
          new String[] { 
            "Number of faces", 
            Integer.toString(curr.getFaceCount())
          }
        );
        
        if (i < lods.size() - 1)
        {
          info.add(new String[] { "", "" });
        }
      }
    }
    
    return info;
  }
  
  /**
   * Returns lines of the first LOD.
   */
  public List getLines()
  {
    // Needs at least one LOD; with none, lods.get(0) throws IndexOutOfBoundsException.
    return ((Lod)lods.get(0)).getLines();
  }
  
  /**
   * Returns faces of the first LOD.
   */
  public List getFaces()
  {
    return ((Lod)lods.get(0)).getFaces();
  }
}
