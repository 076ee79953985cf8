/*
 * Writes a 10-byte record made of a 16-bit flags field, a 32-bit count and then the serialized
 * color data.
 */
package de.solvovo.cad.binary.records;

import de.solvovo.cad.io.binary.color.ByteColor;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

public class EntityRecord
{
  public static final String clsid = "10dd10b0-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

  private int flags;
  private int count;
  private ByteColor data;

  public EntityRecord(int flags, int count, ByteColor data)
  {
    this.flags = flags;
    this.count = count;
    this.data = data;
  }

  public byte[] toBytes(WriteContext ctx)
  {
    // Flags and count take six bytes, leaving four for the data. Longer data makes put throw, and
    // shorter data leaves trailing zeros.
    ByteBuffer bb = ByteBuffer.allocate(10);
    bb.order(ctx.getByteOrder());
    bb.putShort((short)this.flags);
    bb.putInt(this.count);
    bb.put(this.data.serialize(ctx));
    return bb.array();
  }
}
