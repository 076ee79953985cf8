/*
 * Holds a group node's base object data and the IDs of its child objects. read consumes the object
 * data through ObjectNodeData.read, then an optional version, an int child count and that many int
 * IDs. copy builds a new instance from copies of both parts.
 */
package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class GroupNodeData2
{
  private ObjectNodeData objectData;
  private int[] childIds;

  public GroupNodeData2(final ObjectNodeData objectData, final int[] childIds)
  {
    this.objectData = objectData;
    this.childIds = childIds;
  }

  public int getObjectId()
  {
    return objectData.getObjectId();
  }

  public int[] getChildIds()
  {
    // Returns the stored array itself, so changes made by a caller show up in this instance.
    return childIds;
  }

  public int[] getAttributeIds()
  {
    return objectData.getAttributeIds();
  }

  @Override
  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    buf.append("   Base node data:\n");
    buf.append(objectData).append("\n");

    buf.append("   Child object IDs: ");
    buf.append(Arrays.toString(childIds)).append("\n");
    return buf.toString();
  }

  public GroupNodeData2 copy()
  {
    return new GroupNodeData2(
            objectData.copy(),
            BinaryReader.copyIntArray(childIds)
    );
  }

  public static GroupNodeData2 read(final ReaderState ctx)
  {
    final ByteBuffer buf = ctx.getBuffer();

    final ObjectNodeData objectData = ObjectNodeData.read(ctx);

    // Read version number
    int version = -1;
    // From file version 9 a version is read: a short below 10, an unsigned byte from 10. Only 1 is
    // accepted. Below file version 9 nothing is read.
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

    final int childCount = BinaryReader.readInt(buf);
    // Each ID takes four bytes, so a count above remaining/4 cannot fit. For example, 40 remaining
    // bytes allow at most 10 IDs. Negative counts are also rejected before the array is allocated.
    if ((childCount < 0) || (childCount > buf.remaining() / 4)) {
      throw new IllegalArgumentException("Found invalid child count: " + childCount);
    }
    final int[] childIds = new int[childCount];
    for (int i = 0; i < childIds.length; i++) {
      childIds[i] = BinaryReader.readInt(buf);
    }

    // Create and return a new instance with the read values
    final GroupNodeData2 groupData = new GroupNodeData2(objectData, childIds);
    return groupData;
  }
}
