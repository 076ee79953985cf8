package de.solvovo.cad.bgf;

import java.util.ArrayList;
import java.util.List;

public class Lod
{
  private float[] distance;
  
  private String fMaterial;
  private String bMaterial;
  private String name;
  private List lines = new ArrayList();
  private List vertices = new ArrayList();
  private List faces = new ArrayList();
  
  public void setDistance(float min, float max)
  {
    distance = new float[] { min, max };
  }
  
  public float[] getDistance()
  {
    return distance != null?distance:new float[] { Float.NaN, Float.NaN };
  }

  public void setFMaterial(String fMaterial)
  {
    this.fMaterial = fMaterial != null?fMaterial:bMaterial;
  }

  public String getFMaterial()
  {
    return fMaterial;
  }

  public void setBMaterial(String bMaterial)
  {
    this.bMaterial = bMaterial != null?bMaterial:fMaterial;
  }
  
  public String getBMaterial()
  {
    return bMaterial;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getName()
  {
    return name;
  }
  
  /**
   * Add a vertex to the LOD.
   */
  public void addVertex(double x, double y, double z)
  {
    vertices.add(new double[] { x, y, z });
  }
  
  /**
   * Connects consecutive points to lines.
   */
  public void addLines(List newLines)
  {
    for (int i=0; i<newLines.size() - 1; i++)
    {
      float[] from = (float[])newLines.get(i);
      float[] to = (float[])newLines.get(i + 1);
      lines.add(
        new double[][] {
          { from[0], from[1], from[2] },
          { to[0], to[1], to[2] }
        }
      );
    }
  }
  
  /**
   * Returns how much vertices this LOD has.
   */
  public int getVertexCount()
  {
    return vertices.size();
  }
  
  /**
   * Adds a polygon to this LOD.
   */
  public void addFaces(int[] indices)
  {
    for (int i=0; i<indices.length-2; i++)
    {
      faces.add(
        new double[][] {
          (double[])vertices.get(indices[i]),
          (double[])vertices.get(indices[i + 1]),
          (double[])vertices.get(indices[i + 2])
        }
      );
    }
  }
  
  /**
   * Returns how much lines this LOD has.
   */
  public int getLineCount()
  {
    return lines.size();
  }
  
  /**
   * Returns the lines of this LOD.
   */
  public List getLines()
  {
    return lines;
  }
  
  /**
   * Returns how much faces this LOD has.
   */
  public int getFaceCount()
  {
    return faces.size();
  }
  
  /**
   * Returns the faces of this LOD.
   */
  public List getFaces()
  {
    return faces;
  }
}
