/*
 * Holds the object ID and attribute object IDs read at the start of a node record. read takes an
 * int object ID, an optional version, an unsigned long, and then an int count followed by that
 * many int attribute IDs. The group, instance and other node readers call it first.
 */
package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ObjectNodeData
{
  private int objectId;
  private int[] attributeIds;

  public ObjectNodeData(final int objectId, final long compressableState,
          final int[] attributeIds)
  {
    this.objectId = objectId;
    this.attributeIds = attributeIds;
  }

  public int getObjectId()
  {
    return objectId;
  }

  public int[] getAttributeIds()
  {
    // Returns the stored array, not a copy.
    return attributeIds;
  }

  @Override
  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    buf.append("   Object ID: ").append(objectId).append("\n");
    buf.append("   Attribute object IDs: ").append(Arrays.toString(attributeIds)).
            append("\n");
    return buf.toString();
  }

  public ObjectNodeData copy()
  {
    return new ObjectNodeData(objectId,
            -1,
            BinaryReader.copyIntArray(attributeIds));
  }

  public static ObjectNodeData read(final ReaderState ctx)
  {
    final ByteBuffer buf = ctx.getBuffer();
    final int objectId = BinaryReader.readInt(buf);

    // Read version number
    int version = -1;
    // From file version 9 a version follows the object ID: a short below 10 and an unsigned byte
    // from 10. Any value other than 1 aborts the read. Below 9 nothing is read and version stays
    // -1.
    if (ctx.getVersion() >= 9d) {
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
    final long compressableState = BinaryReader.readUnsignedLong(buf);

    final int attributeCount = BinaryReader.readInt(buf);
    // A count that is negative or larger than the remaining bytes divided by four is rejected
    // before the array is allocated. With 12 bytes left, at most 3 IDs are allowed.
    if ((attributeCount < 0) || (attributeCount > buf.remaining() / 4)) {
      throw new IllegalArgumentException("Found invalid attribute count: " + attributeCount);
    }
    final int[] attributeIds = new int[attributeCount];
    for (int i = 0; i < attributeIds.length; i++) {
      attributeIds[i] = BinaryReader.readInt(buf);
    }

    // Create and return a new instance with the read values
    final ObjectNodeData objectNodeData = new ObjectNodeData(objectId,
            compressableState, attributeIds);
    return objectNodeData;
  }
}
