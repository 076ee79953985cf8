/*
 * Builds a record from a 4-byte id, the 16-byte GUID, one flag byte and the raw payload, and can
 * deflate it into a length-prefixed block. Only the eight-argument constructor sets length and
 * type. The five-argument one leaves length at 0, so its records are never compressed.
 */
package de.solvovo.cad.binary.records;

import de.solvovo.cad.u3d.util.BinaryEncoder;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

public class CompressedRecord
{
  private int id;
  private Guid guid;
  private int flags;
  private ByteBuffer payload;
  private long length;
  private int type;
  private boolean compress;

  public CompressedRecord(int id, Guid guid, int flags, ByteBuffer payload, boolean compress)
  {
    this.id = id;
    this.guid = guid;
    this.flags = flags;
    this.payload = payload;
    this.compress = compress;
  }

  public CompressedRecord(int id, Guid guid, int flags, long length, int type, int reserved, ByteBuffer payload, boolean compress)
  {
    this.id = id;
    this.guid = guid;
    this.flags = flags;
    this.length = length;
    this.type = type;
    this.payload = payload;
    this.compress = compress;
  }

  public byte[] toBytes(WriteContext ctx)
  {
    byte[] ba1 = this.guid.toBytes(ctx);
    // array() returns the whole backing array, ignoring the buffer's position and limit.
    byte[] ba2 = this.payload.array();
    ByteBuffer bb = ByteBuffer.allocate(5 + ba1.length + ba2.length);
    bb.order(ctx.getByteOrder());
    bb.putInt(this.id);
    bb.put(ba1);
    bb.put((byte)this.flags);
    bb.put(ba2);
    // wrap the encoded record in a block carrying length, encoded size and type
    if( (ctx.getSection().isCompressionEnabled()) && (this.compress) && (this.length == 2) ) {
      byte[] ba3 = BinaryEncoder.deflate(bb.array());
      ByteBuffer result = ByteBuffer.allocate(9 + ba3.length);
      result.order(ctx.getByteOrder());
      result.putInt((int)this.length);
      // The size field counts the deflated bytes plus the one type byte written after it, so 40
      // deflated bytes give 41.
      result.putInt(ba3.length + 1);
      result.put((byte)this.type);
      result.put(ba3);
      return result.array();
    }
    else {
      return bb.array();
    }
  }
}
