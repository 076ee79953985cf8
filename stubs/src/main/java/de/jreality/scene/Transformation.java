// Stand-in for jReality (de.jreality.scene.Transformation): only the members this project calls.
package de.jreality.scene;

/**
 * A 4x4 matrix (16 values, row by row) applied to a component and its children.
 */
public class Transformation extends SceneGraphNode
{
  private final double[] matrix;

  public Transformation(double[] matrix)
  {
    super(null);
    this.matrix = matrix.clone();
  }

  /** A copy of the 16 values, row by row. */
  public double[] getMatrix()
  {
    return matrix.clone();
  }
}
