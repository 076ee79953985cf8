// Stand-in for jReality (de.jreality.geometry.IndexedFaceSetUtility): only the members this project calls.
package de.jreality.geometry;

import de.jreality.scene.IndexedFaceSet;
import de.jreality.scene.SceneGraphComponent;
import de.jreality.scene.data.Attribute;
import de.jreality.scene.data.DataList;
import de.jreality.scene.data.DoubleArrayArray;
import de.jreality.scene.data.IntArrayArray;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Face orientation and normals of an IndexedFaceSet.
 */
public final class IndexedFaceSetUtility
{
  private IndexedFaceSetUtility()
  {
  }

  /**
   * Flips faces so that every two faces sharing an edge run through it in opposite directions.
   * Each connected patch keeps the orientation of its first face.
   */
  public static void makeConsistentOrientation(IndexedFaceSet ifs)
  {
    DataList indices = ifs.getFaceAttributes(Attribute.INDICES);
    if (indices == null) {
      return;
    }
    int[][] faces = ((IntArrayArray) indices).toIntArrayArray(null);

    // undirected edge -> faces using it
    Map<Long, List<Integer>> edgeFaces = new HashMap<Long, List<Integer>>();
    for (int f = 0; f < faces.length; f++) {
      for (int k = 0; k < faces[f].length; k++) {
        long key = edgeKey(faces[f][k], faces[f][(k + 1) % faces[f].length]);
        List<Integer> list = edgeFaces.get(key);
        if (list == null) {
          list = new ArrayList<Integer>();
          edgeFaces.put(key, list);
        }
        list.add(f);
      }
    }

    boolean[] done = new boolean[faces.length];
    ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
    for (int start = 0; start < faces.length; start++) {
      if (done[start]) {
        continue;
      }
      done[start] = true;
      queue.add(start);
      while (!queue.isEmpty()) {
        int f = queue.poll();
        int[] face = faces[f];
        for (int k = 0; k < face.length; k++) {
          int a = face[k];
          int b = face[(k + 1) % face.length];
          for (int g : edgeFaces.get(edgeKey(a, b))) {
            if (done[g]) {
              continue;
            }
            // the neighbour must run through the shared edge from b to a
            if (runsFromTo(faces[g], a, b)) {
              reverse(faces[g]);
            }
            done[g] = true;
            queue.add(g);
          }
        }
      }
    }
    ifs.setFaceAttributes(Attribute.INDICES, new IntArrayArray(faces));
  }

  /** Sets the face normals and the vertex normals computed from the current faces. */
  public static void calculateAndSetNormals(IndexedFaceSet ifs)
  {
    DataList indices = ifs.getFaceAttributes(Attribute.INDICES);
    DataList coordinates = ifs.getVertexAttributes(Attribute.COORDINATES);
    if (indices == null || coordinates == null) {
      return;
    }
    int[][] faces = ((IntArrayArray) indices).toIntArrayArray(null);
    double[][] coords = coordinates.toDoubleArrayArray(null);
    double[][] faceNormals = faceNormals(coords, faces);
    ifs.setFaceAttributes(Attribute.NORMALS, new DoubleArrayArray(faceNormals));
    ifs.setVertexAttributes(Attribute.NORMALS, new DoubleArrayArray(vertexNormals(coords.length, faces, faceNormals)));
  }

  /**
   * A component whose IndexedLineSet shows each face normal as a line of the given length from
   * the face centre. The metric is ignored (Euclidean).
   */
  public static SceneGraphComponent displayFaceNormals(IndexedFaceSet ifs, double scale, int metric)
  {
    SceneGraphComponent sgc = new SceneGraphComponent("Face normals");
    DataList indices = ifs.getFaceAttributes(Attribute.INDICES);
    DataList normals = ifs.getFaceAttributes(Attribute.NORMALS);
    if (indices == null || normals == null) {
      return sgc;
    }
    int[][] faces = ((IntArrayArray) indices).toIntArrayArray(null);
    double[][] coords = ifs.getVertexAttributes(Attribute.COORDINATES).toDoubleArrayArray(null);
    double[][] n = normals.toDoubleArrayArray(null);
    double[][] centres = new double[faces.length][3];
    for (int f = 0; f < faces.length; f++) {
      for (int v : faces[f]) {
        for (int j = 0; j < 3; j++) {
          centres[f][j] += coords[v][j] / faces[f].length;
        }
      }
    }
    sgc.setGeometry(PointSetUtility.lines(centres, n, scale));
    return sgc;
  }

  /** Normal of each face by Newell's method, of length 1 (0 for a degenerate face). */
  static double[][] faceNormals(double[][] coords, int[][] faces)
  {
    double[][] normals = new double[faces.length][3];
    for (int f = 0; f < faces.length; f++) {
      int[] face = faces[f];
      double[] n = normals[f];
      for (int k = 0; k < face.length; k++) {
        double[] p = coords[face[k]];
        double[] q = coords[face[(k + 1) % face.length]];
        n[0] += (p[1] - q[1]) * (p[2] + q[2]);
        n[1] += (p[2] - q[2]) * (p[0] + q[0]);
        n[2] += (p[0] - q[0]) * (p[1] + q[1]);
      }
      normalize(n);
    }
    return normals;
  }

  /** Normal of each vertex: the normalized sum of the normals of the faces using it. */
  static double[][] vertexNormals(int vertexCount, int[][] faces, double[][] faceNormals)
  {
    double[][] normals = new double[vertexCount][3];
    for (int f = 0; f < faces.length; f++) {
      for (int v : faces[f]) {
        for (int j = 0; j < 3; j++) {
          normals[v][j] += faceNormals[f][j];
        }
      }
    }
    for (double[] n : normals) {
      normalize(n);
    }
    return normals;
  }

  /** Splits a flat array into rows of the given width (a trailing partial row is dropped). */
  static int[][] split(int[] values, int width)
  {
    int[][] rows = new int[values.length / width][width];
    for (int i = 0; i < rows.length; i++) {
      System.arraycopy(values, i * width, rows[i], 0, width);
    }
    return rows;
  }

  private static void normalize(double[] n)
  {
    double len = Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
    if (len > 0) {
      n[0] /= len;
      n[1] /= len;
      n[2] /= len;
    }
  }

  private static long edgeKey(int a, int b)
  {
    return (((long) Math.min(a, b)) << 32) | (Math.max(a, b) & 0xffffffffL);
  }

  private static boolean runsFromTo(int[] face, int a, int b)
  {
    for (int k = 0; k < face.length; k++) {
      if (face[k] == a && face[(k + 1) % face.length] == b) {
        return true;
      }
    }
    return false;
  }

  private static void reverse(int[] face)
  {
    for (int i = 0, j = face.length - 1; i < j; i++, j--) {
      int t = face[i];
      face[i] = face[j];
      face[j] = t;
    }
  }
}
