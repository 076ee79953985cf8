// Stand-in for jReality (de.jreality.geometry.IndexedFaceSetFactory): only the members this project calls.
package de.jreality.geometry;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DoubleArrayArray;
import de.jreality.scene.data.IntArrayArray;

/**
 * Builds an IndexedFaceSet: vertices and edges as in IndexedLineSetFactory plus faces given by
 * vertex indices (a flat array split evenly over the face count). On update() face normals and
 * vertex normals are generated when asked for; given vertex normals are kept.
 */
public class IndexedFaceSetFactory extends IndexedLineSetFactory
{
  private final IndexedFaceSet faceSet;
  private int faceCount;
  private int[] faceIndices;
  private boolean generateFaceNormals;
  private boolean generateVertexNormals;

  public IndexedFaceSetFactory()
  {
    this(new IndexedFaceSet());
  }

  private IndexedFaceSetFactory(IndexedFaceSet faceSet)
  {
    super(faceSet);
    this.faceSet = faceSet;
  }

  public void setFaceCount(int count)
  {
    this.faceCount = count;
  }

  /** The vertex indices of all faces, face after face, length / face count per face. */
  public void setFaceIndices(int[] indices)
  {
    this.faceIndices = indices;
  }

  public void setGenerateFaceNormals(boolean generate)
  {
    this.generateFaceNormals = generate;
  }

  public void setGenerateVertexNormals(boolean generate)
  {
    this.generateVertexNormals = generate;
  }

  public IndexedFaceSet getIndexedFaceSet()
  {
    return faceSet;
  }

  public void update()
  {
    super.update();
    int[][] faces = null;
    if (faceIndices != null) {
      if (faceCount == 0 ? faceIndices.length != 0 : faceIndices.length % faceCount != 0) {
        throw new IllegalArgumentException("Face count " + faceCount + " does not divide " + faceIndices.length + " indices");
      }
      faces = IndexedFaceSetUtility.split(faceIndices, faceCount == 0 ? 1 : faceIndices.length / faceCount);
    }
    faceSet.setFaceAttributes(Attribute.INDICES, faces == null ? null : new IntArrayArray(faces));

    if (faces != null && (generateFaceNormals || (generateVertexNormals && getVertexNormals() == null))) {
      double[][] coords = faceSet.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray(null);
      double[][] faceNormals = IndexedFaceSetUtility.faceNormals(coords, faces);
      if (generateFaceNormals) {
        faceSet.setFaceAttributes(Attribute.NORMALS, new DoubleArrayArray(faceNormals));
      }
      if (generateVertexNormals && getVertexNormals() == null) {
        faceSet.setVertexAttributes(Attribute.NORMALS,
          new DoubleArrayArray(IndexedFaceSetUtility.vertexNormals(coords.length, faces, faceNormals)));
      }
    }
  }
}
