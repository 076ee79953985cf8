package de.solvovo.cad.dex.cadimport.jt;

import de.solvovo.cad.jt.export.JtExporter;
import de.solvovo.cad.render.buffer.ListImporter;
import de.solvovo.cad.render.buffer.MeshBuffer;
import de.solvovo.cad.scene.ExportScene;

import java.nio.file.Path;
import java.util.ArrayList;

/**
 * Writes the JT files the import tests read, through 002's JT exporter: layer "Layer A" with a
 * red square of two triangles (0,0,0)-(1,1,0), layer "Layer B" with a blue triangle at z = 2.
 */
public class JtSample
{
  public static final double[] SQUARE = {0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0};
  public static final int[] SQUARE_INDICES = {0, 1, 2, 0, 2, 3};
  public static final double[] TRIANGLE = {2, 0, 2, 3, 0, 2, 2, 1, 2};

  /** Both layers, written to dir/name. */
  public static Path write(Path dir, String name) throws Exception
  {
    return write(dir, name, square(), triangle());
  }

  public static Path write(Path dir, String name, MeshBuffer... layers) throws Exception
  {
    ExportScene scene = new ExportScene(new ListImporter(new double[][] {{0, 0, 0}, {3, 1, 2}}, new ArrayList(), layers), name);
    Path file = dir.resolve(name);
    new JtExporter().exportFile(file.toString(), scene, null);
    return file;
  }

  public static MeshBuffer square()
  {
    return new MeshBuffer(SQUARE, SQUARE_INDICES, color(4, 1, 0, 0), null, "Layer A", MeshBuffer.TYPE_TRIANGLES);
  }

  public static MeshBuffer triangle()
  {
    return new MeshBuffer(TRIANGLE, new int[] {0, 1, 2}, color(3, 0, 0, 1), null, "Layer B", MeshBuffer.TYPE_TRIANGLES);
  }

  private static float[] color(int vertices, float r, float g, float b)
  {
    float[] c = new float[vertices * 3];
    for (int i = 0; i < c.length; i += 3) {
      c[i] = r;
      c[i + 1] = g;
      c[i + 2] = b;
    }
    return c;
  }

  /** The corners of a mesh buffer, one "x,y,z" per vertex, in order. */
  public static String corners(double[] v)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < v.length; i += 3) {
      sb.append(v[i]).append(',').append(v[i + 1]).append(',').append(v[i + 2]).append(' ');
    }
    return sb.toString().trim();
  }

  public static String corners(double[] v, int[] indices)
  {
    double[] expanded = new double[indices.length * 3];
    for (int i = 0; i < indices.length; i++) {
      System.arraycopy(v, indices[i] * 3, expanded, i * 3, 3);
    }
    return corners(expanded);
  }
}
