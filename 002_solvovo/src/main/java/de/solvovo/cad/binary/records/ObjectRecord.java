/*
 * Concatenates the entity header bytes, a 16-bit flag field and the body bytes into one record.
 * Header and body are serialized first so the buffer can be sized exactly.
 */
package de.solvovo.cad.binary.records;

import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

public class ObjectRecord
{
  public static final String clsid = "10dd10ab-2ac8-11d1-9b-6b-0-80-c7-bb-59-97";

  private EntityRecord header;
  private int flags;
  private BodyRecord body;

  public ObjectRecord(EntityRecord header, int flags, BodyRecord body)
  {
    this.header = header;
    this.flags = flags;
    this.body = body;
  }

  public byte[] toBytes(WriteContext ctx)
  {
    byte[] headerBa = this.header.toBytes(ctx);
    byte[] bodyBa = this.body.toBytes(ctx);
    ByteBuffer bb = ByteBuffer.allocate(headerBa.length + 2 + bodyBa.length);
    bb.order(ctx.getByteOrder());
    bb.put(headerBa);
    // Only the low 16 bits of flags are kept.
    bb.putShort((short)this.flags);
    bb.put(bodyBa);
    return bb.array();
  }
}
