/*
 * Holds a 4x4 transformation matrix attribute read from a binary buffer, together with its base
 * attribute data. The static read takes the base attribute data, an optional version, a 16-bit
 * mask and one value for each set mask bit, then builds a Matrix4d from them. Each value is read
 * as a float or a double, chosen from the remaining byte count or the file version. The element
 * reports no child or attribute IDs, and copy builds a replica with a cloned matrix and copied
 * attribute data.
 */
package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import javax.vecmath.Matrix4d;
import de.solvovo.cad.dex.cadimport.jt.model.BaseElement;

import java.nio.ByteBuffer;
import java.util.List;

public class GeometricTransformAttributeElement extends BaseElement
{
  public static final String GEOMETRIC_TRANSFORM_TYPE_ID = "10dd1083-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

  private BaseAttributeData attributeData;
  private Matrix4d transform;

  public GeometricTransformAttributeElement(
          final BaseAttributeData attributeData,
          final int ctxc,
          final Matrix4d transform
  )
  {
    this.attributeData = attributeData;
    this.transform = transform;
  }

  public int getObjectId()
  {
    return attributeData.getObjectId();
  }

  public String getTypeName()
  {
    // Matrix4d.toString spans several lines; replacing the line breaks with spaces keeps the type
    // name on one line.
    return "Transformation matrix: [" + transform.toString().replaceAll("\n", " ")
            + "]";
  }

  @Override
  public int[] getChildIds()
  {
    // A transform attribute reports no children; a new empty array is returned on each call.
    return new int[0];
  }

  @Override
  public int[] getAttributeIds()
  {
    return new int[0];
  }

  public Matrix4d getTransform()
  {
    return transform;
  }

  @Override
  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    buf.append("GeometricTransformAttributeElement: BAD='").append(attributeData).
            append("', TransformationMatrix='").append(transform).append("'");
    return buf.toString();
  }

  @Override
  public BaseElement copy(final BaseElement replicaParent)
  {
    // Create a replica
    final GeometricTransformAttributeElement replica;
    // The matrix is cloned so the replica and the original do not share one mutable Matrix4d.
    replica = new GeometricTransformAttributeElement(
            attributeData.copy(),
            -1,
            (Matrix4d) transform.clone()
    );
    replica.setName(getName());
    replica.setProperties(getProperties());
    replica.setParent(replicaParent);

    // Add replicated child elements to the replica
    for (final BaseElement child : (List<BaseElement>) getChildren()) {
      replica.addChild(child.copy(replica));
    }

    // Finish
    return replica;
  }

  public static GeometricTransformAttributeElement read(final ReaderState ctx,
          final int dataLength)
  {
    final ByteBuffer buf = ctx.getBuffer();

    final int startOffset = buf.position();

    final BaseAttributeData attributeData = BaseAttributeData.read(ctx);

    int version = -1;
    // The version is present only from file version 9.5: a short below 10, an unsigned byte from 10. Only
    // 1 is accepted.
    if (ctx.getVersion() >= 9.5d) {
      if (ctx.getVersion() < 10d) {
        version = BinaryReader.readShort(buf);
      }
      else {
        version = BinaryReader.readUnsignedByte(buf);
      }
      if (version != 1) {
        throw new IllegalArgumentException("Found invalid version number: " + version);
      }
    }
    int elementMask = BinaryReader.readUnsignedShort(buf);

    final float[] m = new float[16];
    // The values start as the identity matrix, and any element whose mask bit is clear keeps its
    // identity value.
    m[0] = 1f;
    m[1] = 0f;
    m[2] = 0f;
    m[3] = 0f;
    m[4] = 0f;
    m[5] = 1f;
    m[6] = 0f;
    m[7] = 0f;
    m[8] = 0f;
    m[9] = 0f;
    m[10] = 1f;
    m[11] = 0f;
    m[12] = 0f;
    m[13] = 0f;
    m[14] = 0f;
    m[15] = 1f;

    // These are the bytes left for the values. For example, mask 0x8421 sets four bits (elements
    // 0, 5, 10 and 15, the diagonal), so 32 remaining bytes mean doubles and 16 mean floats.
    int nToRead = dataLength - (buf.position() - startOffset);
    int nSet = 0;
    int dbl;
    int mask = elementMask;
    // Count the bits set
    for (int i = 0; i < m.length; i++) {
      // Bit 15 of the mask belongs to element 0, bit 14 to element 1 and so on.
      if ((mask & 0x8000) != 0) {
        nSet++;
      }
      mask <<= 1;
    }

    // Values are doubles when the remaining data holds 8 bytes per set bit
    if (nToRead == nSet * 8) {
      dbl = 1;
    }
    else {
      dbl = 0;
    }

    // From file version 10.5 the values are always doubles, overriding the size check.
    if (ctx.getVersion() >= 10.5d) {
      dbl = 1;
    }

    double d;
    final boolean doubleReps = dbl == 1? true : false;

    for (int i = 0; i < m.length; i++) {
      if ((elementMask & 0x8000) != 0) {
        if (doubleReps) {
          d = BinaryReader.readDouble(buf);
          m[i] = (float) d;
        }
        else {
          m[i] = BinaryReader.readFloat(buf);
        }
      }
      elementMask <<= 1;
    }

    // A stored zero in the last element is replaced by 1.
    if (m[15] == 0f) {
      m[15] = 1f;
    }

    if (attributeData.getVersion() == 2) {
      // The trailing int is read only to move the buffer past it, and its value is discarded.
      BinaryReader.readInt(buf);
    }
    // Create a new geometric transform attribute from the buffer's data
    final Matrix4d matrix = new Matrix4d(
            m[0], m[4], m[8], m[12],
            m[1], m[5], m[9], m[13],
            m[2], m[6], m[10], m[14],
            m[3], m[7], m[11], m[15]);
    final GeometricTransformAttributeElement attribute;
    attribute = new GeometricTransformAttributeElement(
            attributeData,
            version,
            matrix
    );
    return attribute;
  }
}
