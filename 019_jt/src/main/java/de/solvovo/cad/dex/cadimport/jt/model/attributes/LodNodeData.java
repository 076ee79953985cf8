package de.solvovo.cad.dex.cadimport.jt.model.attributes;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

/**
 * LOD data on top of group data; only the group data is kept.
 */
public class LodNodeData
{
  private GroupNodeData2 groupData;

  public LodNodeData(
          final GroupNodeData2 groupData,
          final int ctxverscomp,
          final float[] rangeLimits,
          final int reserved
  )
  {
    this.groupData = groupData;
  }

  public int getObjectId()
  {
    return groupData.getObjectId();
  }

  public int[] getChildIds()
  {
    return groupData.getChildIds();
  }

  public int[] getAttributeIds()
  {
    return groupData.getAttributeIds();
  }

  @Override
  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    buf.append("   Group node data:\n");
    buf.append(groupData).append("\n");
    return buf.toString();
  }

  public LodNodeData copy()
  {
    // The -1 and null arguments fill slots the constructor does not store.
    return new LodNodeData(
            groupData.copy(),
            -1,
            null,
            -1
    );
  }

  public static LodNodeData read(final ReaderState ctx)
  {
    final ByteBuffer buf = ctx.getBuffer();
    final GroupNodeData2 groupData = GroupNodeData2.read(ctx);

    int version = -1;
    // The version is an unsigned byte from file version 10 and an unsigned short from 9 up to 10; below
    // file version 9 it is absent and stays -1. It is not checked.
    if (ctx.getVersion() >= 10d) {
      version = BinaryReader.readUnsignedByte(buf);
    }
    else if (ctx.getVersion() >= 9d) {
      version = BinaryReader.readUnsignedShort(buf);
    }

    float[] rangeLimits = null;
    // Range limits and the reserved int exist only below file version 10; from 10 on they stay null and
    // -1.
    if (ctx.getVersion() < 10d) {
      rangeLimits = BinaryReader.readFloatArray(buf);
    }
    int reserved = -1;
    if (ctx.getVersion() < 10d) {
      reserved = BinaryReader.readInt(buf);
    }
    // Create and return a new instance with the read values
    final LodNodeData lodData = new LodNodeData(
            groupData,
            version,
            rangeLimits,
            reserved
    );
    return lodData;
  }
}
