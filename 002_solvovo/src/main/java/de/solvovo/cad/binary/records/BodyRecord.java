/*
 * Serializes a body into one byte array: a five-byte flag prefix, then the serialized header
 * color, the predictively encoded item list and the mesh bytes, in that order, all in the
 * context's byte order.
 */
package de.solvovo.cad.binary.records;

import de.solvovo.cad.io.binary.color.ByteColor;
import de.solvovo.cad.u3d.predict.PredictiveEncoder;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;
import java.util.List;

public class BodyRecord
{
  public static final byte TYPE_NONE   = 0;
  public static final byte TYPE_FIRST  = 1;
  public static final byte TYPE_SECOND = 2;
  public static final byte TYPE_THIRD  = 3;

  private int flagA;
  private int flagB;
  private int flagC;
  private int flagD;
  private ByteColor header;
  private List items;
  private MeshRecord mesh;

  public BodyRecord(int flagA, int flagB, int flagC, int flagD, ByteColor header, List items, MeshRecord mesh)
  {
    this.flagA = flagA;
    this.flagB = flagB;
    this.flagC = flagC;
    this.flagD = flagD;
    this.header = header;
    this.items = items;
    this.mesh = mesh;
  }

  public byte[] toBytes(WriteContext ctx)
  {
    byte[] ba1 = this.header.serialize(ctx);
    byte[] ba2 = PredictiveEncoder.encode(ctx, this.items, Predictor.PredStride1).array();
    byte[] ba3 = this.mesh.toBytes(ctx);
    // Five bytes cover the 16-bit flagA plus one byte each for flagB, flagC and flagD. The three
    // sub-arrays are built first so the buffer can be sized exactly.
    ByteBuffer bb = ByteBuffer.allocate(5 + ba1.length + ba2.length + ba3.length);
    bb.order(ctx.getByteOrder());
    // flagA keeps only its low 16 bits and the other flags only their low 8, so larger values are
    // truncated.
    bb.putShort((short)this.flagA);
    bb.put((byte)this.flagB);
    bb.put((byte)this.flagC);
    bb.put((byte)this.flagD);
    bb.put(ba1);
    bb.put(ba2);
    bb.put(ba3);
    return bb.array();
  }
}
