// Stand-in for jReality (de.jreality.scene.Camera): the members the JNetCAD viewer and the soft
// viewer stand-in use.
package de.jreality.scene;

/**
 * A camera looking down its own negative z axis; where it stands is given by the transformations
 * of the components on its camera path.
 */
public class Camera extends SceneGraphNode
{
  private boolean perspective = true;
  private final double fieldOfView = 60;
  private double focus = 3;

  public Camera()
  {
    super("camera");
  }

  public boolean isPerspective()
  {
    return perspective;
  }

  /** true: central projection, false: parallel projection. */
  public void setPerspective(boolean perspective)
  {
    this.perspective = perspective;
  }

  /** The vertical opening angle in degrees. */
  public double getFieldOfView()
  {
    return fieldOfView;
  }

  /** The distance of the point looked at; the parallel projection shows the field of view there. */
  public double getFocus()
  {
    return focus;
  }

  public void setFocus(double focus)
  {
    this.focus = focus;
  }
}
