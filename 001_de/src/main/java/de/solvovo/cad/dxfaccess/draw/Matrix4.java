package de.solvovo.cad.dxfaccess.draw;

/**
 * Provides a 4x4 matrix and various stuff manipulating it.
 */
public class Matrix4 {

  // Matrix sind intern 4x4 als 16x1 Matrix

  public float[] values;


  // Matrix4 - Konstruktor

  /** Standard constructor initializing an identity matrix.
   */
  public Matrix4() {
    // values is row-major at row * 4 + col, with the translation at 3, 7 and 11. transformPoint
    // multiplies column vectors on the right.
    values = new float[] {
      1.0f, 0.0f, 0.0f, 0.0f,
      0.0f, 1.0f, 0.0f, 0.0f,
      0.0f, 0.0f, 1.0f, 0.0f,
      0.0f, 0.0f, 0.0f, 1.0f
    };
  }


  /** Constructor building a matrix from the given array containing 16 floats
   * 0 1 2 3
   * 4 5 6 7
   * 8 9 10 11
   * 12 13 14 15
   * @param values Data to be reflected by the matrix
   */
  public Matrix4(float[] values) {
    // Copies only the first 16 values. A shorter array throws.
    this.values = new float[16];
    System.arraycopy(values, 0, this.values, 0, 16);
  }


  /** Constructor that allows to build matrices out of the 3 components translation vector, a
   * scale factor (same for all 3 dimensions) and the rotation.
   * @param translation Translation vector
   * @param scale Scale for all 3 dimensions (same value)
   * @param angle Angle for rotation around the z-axis
   */
  public Matrix4(float[] translation, float scale, float angle) {
    this(translation, new float[] {scale, scale, scale}, angle);
  }


  /** Constructor that allows to build matrices out of the 3 components translation vector, a
   * 3-dimensional scale factor and the rotation around the z-axis (XY).
   * Rotation around the x- and y-axis isn't supported.
   * @param translation Translation vector
   * @param scale Scale factor for all 3 dimensions
   * @param angle Angle for rotation around the z-axis
   */
  public Matrix4(float[] translation, float[] scale, float angle) {
    Matrix4 s = new Matrix4();
    Matrix4 r = new Matrix4();
    Matrix4 t = new Matrix4();

    // Scale (XYZ)

    s.values[0]   = scale[0];
    s.values[5]   = scale[1];
    s.values[10]  = scale[2];

    // Rotieren (gegen den Uhrzeigersinn)

    float mAngle   = (float) Math.toRadians(angle);
    // A positive angle in degrees turns counterclockwise as seen from +Z.
    r.values[0]  = (float) Math.cos(mAngle);
    r.values[1]  = -(float) Math.sin(mAngle);
    r.values[4]  = (float) Math.sin(mAngle);
    r.values[5]  = (float) Math.cos(mAngle);

    // Translate

    t.values[3]  = translation[0];
    t.values[7]  = translation[1];
    t.values[11] = translation[2];

    // Each multiply premultiplies, so the result is T x R x S. A point is scaled first, then
    // rotated, then translated.
    r.multiply(t);
    s.multiply(r);
    values = new float[16];
    System.arraycopy(s.values, 0, values, 0, 16);
  }


  /** Multiply a given matrix with this matrix.
   * @param r Matrix to multiply with
   */
  public void multiply(Matrix4 r) {
    // Sets this = r x this, so r's transform is applied after this one. The temporaries keep the
    // old values readable, which also lets r be this matrix.
    float m0  = r.values[0] * values[0]  + r.values[1] * values[4]  + r.values[2] * values[8]   + r.values[3] * values[12];
    float m1  = r.values[0] * values[1]  + r.values[1] * values[5]  + r.values[2] * values[9]   + r.values[3] * values[13];
    float m2  = r.values[0] * values[2]  + r.values[1] * values[6]  + r.values[2] * values[10]  + r.values[3] * values[14];
    float m3  = r.values[0] * values[3]  + r.values[1] * values[7]  + r.values[2] * values[11]  + r.values[3] * values[15];
    float m4  = r.values[4] * values[0]  + r.values[5] * values[4]  + r.values[6] * values[8]   + r.values[7] * values[12];
    float m5  = r.values[4] * values[1]  + r.values[5] * values[5]  + r.values[6] * values[9]   + r.values[7] * values[13];
    float m6  = r.values[4] * values[2]  + r.values[5] * values[6]  + r.values[6] * values[10]  + r.values[7] * values[14];
    float m7  = r.values[4] * values[3]  + r.values[5] * values[7]  + r.values[6] * values[11]  + r.values[7] * values[15];
    float m8  = r.values[8] * values[0]  + r.values[9] * values[4]  + r.values[10] * values[8]  + r.values[11] * values[12];
    float m9  = r.values[8] * values[1]  + r.values[9] * values[5]  + r.values[10] * values[9]  + r.values[11] * values[13];
    float m10 = r.values[8] * values[2]  + r.values[9] * values[6]  + r.values[10] * values[10] + r.values[11] * values[14];
    float m11 = r.values[8] * values[3]  + r.values[9] * values[7]  + r.values[10] * values[11] + r.values[11] * values[15];
    float m12 = r.values[12] * values[0] + r.values[13] * values[4] + r.values[14] * values[8]  + r.values[15] * values[12];
    float m13 = r.values[12] * values[1] + r.values[13] * values[5] + r.values[14] * values[9]  + r.values[15] * values[13];
    float m14 = r.values[12] * values[2] + r.values[13] * values[6] + r.values[14] * values[10] + r.values[15] * values[14];
    float m15 = r.values[12] * values[3] + r.values[13] * values[7] + r.values[14] * values[11] + r.values[15] * values[15];

    values[0]  = m0;
    values[1]  = m1;
    values[2]  = m2;
    values[3]  = m3;
    values[4]  = m4;
    values[5]  = m5;
    values[6]  = m6;
    values[7]  = m7;
    values[8]  = m8;
    values[9]  = m9;
    values[10] = m10;
    values[11] = m11;
    values[12] = m12;
    values[13] = m13;
    values[14] = m14;
    values[15] = m15;
  }


  /** Moves the translation of this matrix with the given amount of units.
   * @param offset New translation of the matrix
   */
  public void translate(float offset[]) {
    // Adds the linear part applied to offset, so offset is measured in the matrix's own axes.
    // Under a 90 degree Z rotation, offset (1,0,0) moves the translation by (0,1,0).
    values[3]  += offset[0] * values[0] + offset[1] * values[1] + offset[2] * values[2];   // X
    values[7]  += offset[0] * values[4] + offset[1] * values[5] + offset[2] * values[6];   // Y
    values[11] += offset[0] * values[8] + offset[1] * values[9] + offset[2] * values[10];  // Z
    values[15] += offset[0] * values[12] + offset[1] * values[13] + offset[2] * values[14];
  }


  /** Adds the weighted rows to each other
   * @param weight Weight to be used for matrix row 3 summed up to all other rows
   */
  public void addWeightedRows(float[] weight) {
    // Adds weight[i] times row 3 to row i, and zero weights are skipped. With row 3 = (0,0,0,1)
    // this only shifts the translation by weight.
    if    (weight[0] != 0) {
      values[0]  += weight[0] * values[12];
      values[1]  += weight[0] * values[13];
      values[2]  += weight[0] * values[14];
      values[3]  += weight[0] * values[15];
    }

    if    (weight[1] != 0) {
      values[4]  += weight[1] * values[12];
      values[5]  += weight[1] * values[13];
      values[6]  += weight[1] * values[14];
      values[7]  += weight[1] * values[15];
    }

    if    (weight[2] != 0) {
      values[8]  += weight[2] * values[12];
      values[9]  += weight[2] * values[13];
      values[10] += weight[2] * values[14];
      values[11] += weight[2] * values[15];
    }
  }


  /** Rotate a matrix around the Z-axis.
   * @param angle Angle to rotate in degrees
   */
  public void rotateZ(float angle) {
    // Premultiplies by a Z rotation, including the translation column, so the rotation comes after
    // the existing transform. An angle of exactly 0 returns at once.
    if    (angle == 0)
      return;

    double a   = Math.toRadians(angle);
    float c    = (float) Math.cos(a);
    float s    = (float) Math.sin(a);

    float b    = values[0] * c - values[4] * s;
    float b1   = values[0] * s + values[4] * c;
    values[0]  = b;
    values[4]  = b1;

    b    = values[1] * c - values[5] * s;
    b1   = values[1] * s + values[5] * c;
    values[1]  = b;
    values[5]  = b1;

    b    = values[2] * c - values[6] * s;
    b1   = values[2] * s + values[6] * c;
    values[2]  = b;
    values[6]  = b1;

    b    = values[3] * c - values[7] * s;
    b1   = values[3] * s + values[7] * c;
    values[3]  = b;
    values[7]  = b1;
  }

  /** Apply a vector to a matrix.
   * @param in Vector to apply to the matrix. The first 3 components are used
   * @return A new vector with 3 components
   */
  public float[] transformPoint(float[] in) {
    // Divides by w. Affine matrices keep w = 1; a w of 0 gives infinite or NaN results.
    float[] result  = new float[] {in[0], in[1], in[2], 1.0f};
    float[] result2  = new float[4];
    result2[0]  = values[0] * result[0] + values[1] * result[1] + values[2] * result[2] + values[3] * result[3];
    result2[1]  = values[4] * result[0] + values[5] * result[1] + values[6] * result[2] + values[7] * result[3];
    result2[2]  = values[8] * result[0] + values[9] * result[1] + values[10] * result[2] + values[11] * result[3];
    result2[3]  = values[12] * result[0] + values[13] * result[1] + values[14] * result[2] + values[15] * result[3];
    return new float[] {result2[0] / result2[3], result2[1] / result2[3], result2[2] / result2[3]};
  }

  /** Print a matrix to System.out.
   * @param label Name placed on a line before the matrix will be printed
   */
  public void print(String label) {
    System.out.println("\n" + label);
    System.out.println(values[0] + ", " + values[1] + ", " + values[2] + ", " + values[3]);
    System.out.println(values[4] + ", " + values[5] + ", " + values[6] + ", " + values[7]);
    System.out.println(values[8] + ", " + values[9] + ", " + values[10] + ", " + values[11]);
    System.out.println(values[12] + ", " + values[13] + ", " + values[14] + ", " + values[15]);
  }
}
