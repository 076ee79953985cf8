/*
 * Writes a fixed 24-byte record: the 16-byte GUID, then the section value and the version as
 * 32-bit integers.
 */
package de.solvovo.cad.binary.records;

import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

public class StyleRecord
{
  private Guid guid;
  private Section type;
  private int version;

  public StyleRecord(Guid guid, int type, int version)
  {
    this.guid = guid;
    // The int type becomes a Section here and is turned back into its int value in toBytes.
    this.type = Section.valueOf(type);
    this.version = version;
  }

  public byte[] toBytes(WriteContext ctx)
  {
    ByteBuffer bb = ByteBuffer.allocate(24);
    bb.order(ctx.getByteOrder());
    bb.put(this.guid.toBytes(ctx));
    bb.putInt(this.type.getValue());
    bb.putInt(this.version);
    return bb.array();
  }
}
