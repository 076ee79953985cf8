package de.solvovo.cad.dxfaccess.draw;

/**
 * Provides segment intersection computation.
 */
public class SegmentIntersect {

  // Prüft, ob sich zwei Strecken schneiden und gibt ggf. Breakpunkt des Schnittpunktes zurück

  /** Computes the intersection of two segments.
   * The segments is defined by 4 3-dimensional vectors.
   * @param start1 Vector defining the start of the first segment
   * @param end1 Vector defining the end of the first segment
   * @param start2 Vector defining the start of the second segment
   * @param end2 Vector defining the end of the second segment
   * @param intersect For retrieving afterwards
   * @return <code>true</code> if intersection was found and <code>false</code> otherwise
   */
  public static boolean intersect(float[] start1, float[] end1, float[] start2, float[] end2, float[] intersect) {
    // Only X and Y are used. Each point is lifted to (x, y, 1), so a x b is the line through a and
    // b, and the cross of two lines is their meeting point.
    float[] s1    = new float[] {start1[0], start1[1], 1.0f};   // Start 1
    float[] e1    = new float[] {end1[0], end1[1], 1.0f};       // Ende 1
    float[] s2    = new float[] {start2[0], start2[1], 1.0f};   // Start 2
    float[] e2    = new float[] {end2[0], end2[1], 1.0f};       // Ende 2
    // Example: (0,0)-(2,0) and (1,-1)-(1,1) give the lines (0,2,0) and (-2,0,2). Their cross is
    // (4,0,4), which divides to (1,0).
    float[] p     = VectorMath.cross(VectorMath.cross(s1, e1), VectorMath.cross(s2, e2));

    // Parallel or coincident lines give w near 0. intersect is left untouched in that case.
    if    (Math.abs(p[2]) < 0.000001f)
      return false;
    else {

      // Breakpunkt

      p[0] /= p[2];
      p[1] /= p[2];
      p[2] = 1.0f;

      // Breakpunkt wird kopiert

      System.arraycopy(p, 0, intersect, 0, 3);
      // intersect holds the point where the lines meet, with Z set to 0, even when false is
      // returned because the point lies outside a segment.
      intersect[2] = 0.0f;

      // Liegt der Breakpunkt innerhalb der Strecken?

      if    (isInsideSpan(s1, e1, p) && isInsideSpan(s2, e2, p))
        return true;
      else
        return false;
    }
  }


  // Liegt Punkt p kolinear innerhalb der Strecke zw. Start und Ende und liegt auf der Strecke?

  /** Determines that a point lies inside the segment.
   * If the point is too close to the start or the end point
   * <code>false</code>is returned.
   * @param start Vector defining the start of the segment
   * @param end Vector defining the end of the segment
   * @param p Vector to be checked
   * @return <code>true</code> if the point lies inside the segment and <code>false</code> otherwise 
   */
  private static boolean isInsideSpan(float[] start, float[] end, float[] p) {
    // A point on the line lies within the segment when both of its end distances are at most the
    // segment length. A point within 0.0001 of an end never counts, so shared end points are not
    // reported.
    float maxDist = distance2D(start, end);
    float pDist1  = distance2D(start, p);
    float pDist2  = distance2D(end, p);

    // Wenn die Distanz zum Start oder Ende fast 0 ist, wird kein Schnitt gemeldet

    if    (pDist1 < 0.0001f || pDist2 < 0.0001f)
      return false;
    else
    if    (pDist1 <= maxDist && pDist2 <= maxDist)
      return true;
    else
      return false;
  }


  // Distanz in der Ebene (XY)

  /** Computes 2-dimensional distance of the given points.
   * The third dimension of the vector is ignored.
   * @param start Vector describing the start
   * @param end Vector describing the end
   * @return The computed distance
   */
  private static float distance2D(float[] start, float[] end) {
    return (float) Math.sqrt(Math.pow(start[0] - end[0], 2) + Math.pow(start[1] - end[1], 2));
  }
}
