/*
 * Decodes the shape record that follows a base node and wraps the resulting BaseNode, choosing
 * between two field layouts by the format version from the reader state. read first lets
 * BaseNode.read consume its bytes from the shared buffer, then reads version-specific binding
 * fields from the same buffer, so the call order fixes the byte positions. All getters and
 * toString delegate to the wrapped node, and copy rebuilds a shape around a copy of that node.
 */
package de.solvovo.cad.a.b.e.c.metadata;

import de.solvovo.cad.io.formats.jt.element.binding.MaterialBinding;
import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/**
 * Container class for decoded extended node data (e.g. for all derived shapes)
 * including the {@link   BaseNode}.
 */
public class BaseShape {

  /**
   * Binding mode codes passed to read as bindingMode: version 8.0 compares it with BINDING_NONE,
   * and versions below 7 compare it with BINDING_PER_VERTEX.
   */
  public static byte BINDING_NONE = 0;
  public static byte BINDING_PER_FACE = 1;
  public static byte BINDING_PER_VERTEX = 2;

  /**
   * The only state held; every accessor below reads from it.
   */
  private BaseNode base;


  /**
   * Constructor for JT versions before 9.
   */
  public BaseShape(BaseNode base,
                   int normalBinding,
                   int textureCoordinateBinding,
                   int colorBinding,
                   MaterialBinding materialBinding) {

    this.base = base;
  }


  /**
   * Constructor for JT 9+.
   */
  public BaseShape(BaseNode base,
                   int version,
                   long headerValue,
                   MaterialBinding materialBinding,
                   long trailerValue) {

    this.base = base;
  }


  public int getTypeCode() {
    return this.base.getTypeCode();
  }


  public int[] getEmptyIndices() {
    return base.getEmptyIndices();
  }


  public int[] getIndices() {
    return base.getIndices();
  }


  /**
   * Returns the BaseNode value, which BaseNode.read sets to the depth for versions below 8 and to
   * -1 from version 8 on.
   */
  public int getBase() {
    return base.getValue();
  }


  @Override
  public String toString() {
    StringBuffer b = new StringBuffer();

    b.append("   Base shape data:\n").append(base).append("\n");

    return b.toString();
  }


  /**
   * Creates a copy that keeps only the copied base node data.
   */
  public BaseShape copy() {
    // Uses the pre-9 constructor with -1 and null for the binding arguments, so the result depends
    // only on base.copy().
    return new BaseShape(base.copy(), -1, -1, -1, null);
  }


  // ==========================================================================


  public static BaseShape read(ReaderState d, byte bindingMode) {
    ByteBuffer buffer = d.getBuffer();

    // Must run first: it advances the shared buffer past the object attributes and base node
    // fields that precede the shape fields.
    BaseNode base = BaseNode.read(d);

    // JT 9+
    if (d.getScale() >= 9.0) {

      int version = -1;
      // Version 9.x stores the shape version as one unsigned byte; 10 and later read it with
      // readUInt.
      if (d.getScale() < 10.0) {
        // JT 9
        version = BinaryReader.readUnsignedByte(buffer);
      } else {
        // JT 10
        version = BinaryReader.readUInt(buffer);
      }

      // Versions 0, 1 and 2 are accepted; for example 3 throws and stops parsing.
      if (version < 0 || version > 2) {
        throw new IllegalArgumentException("Found invalid version number: " + version);
      }

      long headerValue = BinaryReader.readULong(buffer);
      MaterialBinding materialBinding = null;
      long trailerValue = -1;

      // Only 9.x carries a material binding, and its trailer is read only when the version is 0 or
      // 2; version 10 and later read just the header value.
      if (d.getScale() < 10.0) {
        // JT 9
        materialBinding = MaterialBinding.read(d);
        if (version != 1) {
          trailerValue = BinaryReader.readULong(buffer);
        }
      }

      return new BaseShape(base, version, headerValue, materialBinding, trailerValue);
    }
    else {

      // -1 and null mark fields absent from the stream for the version being read.
      int normalBinding = -1, textureCoordinateBinding = -1, colorBinding = -1;
      MaterialBinding materialBinding = null;

      if (d.getScale() >= 8.0) {

        // In [8, 9) the bindings are read unless the version is exactly 8.0 and bindingMode is
        // BINDING_NONE; for example 8.0 with BINDING_PER_FACE reads them, and 8.0 with
        // BINDING_NONE reads nothing.
        if (d.getScale() != 8.0 || bindingMode != BINDING_NONE) {

          normalBinding = BinaryReader.readInt(buffer);
          // Each of the three binding codes must lie in 0..3; any other value throws before the
          // next field is read.
          if (normalBinding < 0 || normalBinding > 3) {
            throw new IllegalArgumentException("Found invalid normal binding: " + normalBinding);
          }

          textureCoordinateBinding = BinaryReader.readInt(buffer);
          if (textureCoordinateBinding < 0 || textureCoordinateBinding > 3) {
            throw new IllegalArgumentException("Found invalid texture coordinate binding: " + textureCoordinateBinding);
          }

          colorBinding = BinaryReader.readInt(buffer);
          if (colorBinding < 0 || colorBinding > 3) {
            throw new IllegalArgumentException("Found invalid color binding: " + colorBinding);
          }

          materialBinding = MaterialBinding.read(d);
        }
      }
      else if (d.getScale() < 7.0) {
        // Below 7 the three binding ints appear only in per-vertex mode, and no material binding
        // follows; versions in [7, 8) read no binding fields here.
        if (bindingMode == BINDING_PER_VERTEX) {
          // JT 5 & 6

          normalBinding = BinaryReader.readInt(buffer);
          if (normalBinding < 0 || normalBinding > 3) {
            throw new IllegalArgumentException("Found invalid normal binding: " + normalBinding);
          }
          textureCoordinateBinding = BinaryReader.readInt(buffer);
          if (textureCoordinateBinding < 0 || textureCoordinateBinding > 3) {
            throw new IllegalArgumentException("Found invalid texture coordinate binding: " + textureCoordinateBinding);
          }
          colorBinding = BinaryReader.readInt(buffer);
          if (colorBinding < 0 || colorBinding > 3) {
            throw new IllegalArgumentException("Found invalid color binding: " + colorBinding);
          }
        }
      }

      return new BaseShape(base, normalBinding, textureCoordinateBinding, colorBinding, materialBinding);
    }
  }

}
