/*
 * Writes a fixed 28-byte header: the 16-byte GUID followed by type, size and count as 32-bit
 * integers in the context's byte order.
 */
package de.solvovo.cad.binary.records;

import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

public class Header
{
  private Guid guid;
  private int type;
  private int size;
  private int count;

  public Header(Guid guid, int type, int size, int count)
  {
    this.guid = guid;
    this.type = type;
    this.size = size;
    this.count = count;
  }

  public Guid getGuid()
  {
    return this.guid;
  }

  public int getSize()
  {
    return this.size;
  }

  public byte[] toBytes(WriteContext ctx)
  {
    // 28 is 16 bytes for the GUID plus three 4-byte integers.
    ByteBuffer bb = ByteBuffer.allocate(28);
    bb.order(ctx.getByteOrder());
    bb.put(this.guid.toBytes(ctx));
    bb.putInt(this.type);
    bb.putInt(this.size);
    bb.putInt(this.count);
    return bb.array();
  }
}
