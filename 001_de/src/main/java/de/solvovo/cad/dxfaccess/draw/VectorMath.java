package de.solvovo.cad.dxfaccess.draw;

/**
 * Provides various vector related operations to support building of geometry meshes and to compute angles.
 */
public class VectorMath {


  // Berechnet eine Rotationsmatrix aus einem Vektor

  /** Build a rotation matrix to rotate a standard model to look into the direction of the given vector.
   *  @param vector Direction vector to align the model with
   *  @param size Length of the translation along the vector
   *  @return A rotation matrix
   */
  public static Matrix4 buildFrame(float[] vector, float size) {
    // The result's columns are the frame axes, and vector is used as given for the z column. If
    // vector is not unit length, both that axis and the translation size * vector scale with its
    // length.
    float[] knownVector  = new float[] {0.0f, 0.0f, 0.0f};   // Ergebnisvektor

    // Ist der XY-Anteil des Vektors klein?

    float zeroVector = 2.0f / 128.0f;
    // The threshold is 2/128 = 0.015625. For a nearly vertical vector, crossing with Z would give
    // a near-zero axis, so Y is used instead.
    if    (Math.abs(vector[0]) < zeroVector &&
           Math.abs(vector[1]) < zeroVector)
      knownVector = VectorMath.cross(new float[]{0.0f, 1.0f, 0.0f}, vector);
    else
      knownVector = VectorMath.cross(new float[]{0.0f, 0.0f, 1.0f}, vector);

    // Vektor normalisieren

    VectorMath.normalize(knownVector);
    // vector is perpendicular to the unit knownVector, so this axis has the same length as vector.
    float[] aknownVector  =  VectorMath.cross(vector, knownVector);
    Matrix4 m             = new Matrix4();

    // Only rows 0 to 2 are set. Row 3 keeps the identity values 0, 0, 0, 1.
    m.values[0]           = knownVector[0];
    m.values[1]           = aknownVector[0];
    m.values[2]           = vector[0];
    m.values[3]           = size * vector[0];

    m.values[4]           = knownVector[1];
    m.values[5]           = aknownVector[1];
    m.values[6]           = vector[1];
    m.values[7]           = size * vector[1];

    m.values[8]           = knownVector[2];
    m.values[9]           = aknownVector[2];
    m.values[10]          = vector[2];
    m.values[11]          = size * vector[2];
    return m;
  }


  // Normalisiert einen 3-komponentigen Vektor

  /** Normalize a vector.
   *  @param v The vector to normalize
   */
  public static void normalize(float[] v) {
    // Works in place. A zero-length vector gives NaN components.
    float  length = (float) Math.sqrt((v[0] * v[0]) + (v[1] * v[1]) + (v[2] * v[2]));
    v[0] /= length;
    v[1] /= length;
    v[2] /= length;
  }


  // Sind 3 Dreipunkte nicht kollinear?

  /** Check that three given vectors are not collinear
   *  @param p1 First point
   *  @param p2 Second point
   *  @param p3 Third point
   *  @return <code>True</code> if all three points are not collinear otherwise <code>false</code>
   */
  public static boolean isNonCollinear(float[] p1, float[] p2, float[] p3) {
    // Only an exactly zero cross product counts as collinear; there is no tolerance.
    float[] t1 = subtract(p1, p3);
    float[] t2 = subtract(p1, p2);
    float[] t3 = cross(t1, t2);
    return ((float) Math.sqrt(t3[0] * t3[0] + t3[1] * t3[1] + t3[2] * t3[2]) != 0.0f);
  }


  // Subtrahiert zwei 3-komponentige Vektoren

  /** Perform vector subtraction.
   *  The result vector has the same size.
   *  @param v1 Vector to be subtracted from
   *  @param v2 Vector that will subtract from the first vector
   *  @return The result vector
   */
  public static float[] subtract(float[] v1, float[] v2) {
    return new float[] {v1[0] - v2[0], v1[1] - v2[1], v1[2] - v2[2]};
  }


  // Berechnet die Normalvektoren zur Fläche

  /** Compute normal vector for three given points forming a triangle.
   *  The three vectors should not be collinear.
   *  @param p1 Coordinate for the first vertex
   *  @param p2 Coordinate for the second vertex
   *  @param p3 Coordinate for the third vertex
   *  @return The normal vector in a right-handed coordinate system
   */
  public static float[] triangleNormal(float[] p1, float[] p2, float[] p3) {
    // n = (p1 - p3) x (p1 - p2). For p1 = (0,0,0), p2 = (1,0,0), p3 = (0,1,0) this gives (0,0,-1).
    // Collinear points give NaN.
    float t1[] = subtract(p1, p3);
    float t2[] = subtract(p1, p2);
    float n[]  = cross(t1, t2);
    float l = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
    n[0] /= l;
    n[1] /= l;
    n[2] /= l;
    return n;
  }


  // Liefert den Vektorprodukt zweier dreikomponentiger Vektoren

  /** Compute the cross product for two given vectors.
   *  @param r Vector 1
   *  @param s Vector 2
   *  @return A new vector reflecting the cross product
   */
  public static float[] cross(float[] r, float[] s) {
    // Always a new array. Only the first three components of r and s are read.
    return new float[] {
      r[1] * s[2] -r[2] * s[1],
      r[2] * s[0] -r[0] * s[2],
      r[0] * s[1] -r[1] * s[0]
    };
  }


  // Liefert die Länge des Vektors

  /** Compute length of a vector.
   *  @param r Vector element 1
   *  @param s Vector element 2
   *  @param t Vector element 3
   *  @return Length of the vector represented as float
   */
  public static float length(float r, float s, float t) {
    return (float) Math.sqrt(r * r + s * s + t * t);
  }
}
