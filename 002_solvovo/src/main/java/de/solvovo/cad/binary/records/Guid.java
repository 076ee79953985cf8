/*
 * Parses an eleven-group hex identifier into numeric fields and formats it back as text. It writes
 * it in a 16-byte binary layout of one 32-bit, two 16-bit and eight 8-bit fields, in the context's
 * byte order.
 */
package de.solvovo.cad.binary.records;

import de.solvovo.cad.u3d.util.WriteContext;

import java.nio.ByteBuffer;

public class Guid
{
  public static final String NIL_GUID = "ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff";

  /**
   * Held as a long so an eight-digit group such as ffffffff parses without overflowing; toBytes
   * narrows it back to 32 bits.
   */
  private long data1;
  private int data2;
  private int data3;
  private int data4;
  private int data5;
  private int data6;
  private int data7;
  private int data8;
  private int data9;
  private int data10;
  private int data11;

  /**
   * @param guid eleven hexadecimal groups separated by '-'
   */
  public Guid(String guid)
  {
    // Fewer than eleven groups throw ArrayIndexOutOfBoundsException, a non-hex group throws
    // NumberFormatException, and extra groups are ignored.
    String[] numbers = guid.split("-");
    this.data1 = Long.parseLong(numbers[0], 16);
    this.data2 = Integer.parseInt(numbers[1], 16);
    this.data3 = Integer.parseInt(numbers[2], 16);
    this.data4 = Integer.parseInt(numbers[3], 16);
    this.data5 = Integer.parseInt(numbers[4], 16);
    this.data6 = Integer.parseInt(numbers[5], 16);
    this.data7 = Integer.parseInt(numbers[6], 16);
    this.data8 = Integer.parseInt(numbers[7], 16);
    this.data9 = Integer.parseInt(numbers[8], 16);
    this.data10 = Integer.parseInt(numbers[9], 16);
    this.data11 = Integer.parseInt(numbers[10], 16);
  }

  @Override
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    // Groups are printed without leading zeros, so a parsed 0a comes back as a, and the text need
    // not match the input string.
    sb.append(Long.toHexString(this.data1)).append("-");
    sb.append(Integer.toHexString(this.data2)).append("-");
    sb.append(Integer.toHexString(this.data3)).append("-");
    sb.append(Integer.toHexString(this.data4 & 0xFF)).append("-");
    sb.append(Integer.toHexString(this.data5 & 0xFF)).append("-");
    sb.append(Integer.toHexString(this.data6 & 0xFF)).append("-");
    sb.append(Integer.toHexString(this.data7 & 0xFF)).append("-");
    sb.append(Integer.toHexString(this.data8 & 0xFF)).append("-");
    sb.append(Integer.toHexString(this.data9 & 0xFF)).append("-");
    sb.append(Integer.toHexString(this.data10 & 0xFF)).append("-");
    sb.append(Integer.toHexString(this.data11 & 0xFF));
    return sb.toString();
  }

  public byte[] toBytes(WriteContext ctx)
  {
    ByteBuffer bb = ByteBuffer.allocate(16);
    bb.order(ctx.getByteOrder());
    // The casts keep only the low bits, so for NIL_GUID the long 4294967295 is written as the four
    // bytes ff ff ff ff.
    bb.putInt((int)this.data1);
    bb.putShort((short)this.data2);
    bb.putShort((short)this.data3);
    bb.put((byte)this.data4);
    bb.put((byte)this.data5);
    bb.put((byte)this.data6);
    bb.put((byte)this.data7);
    bb.put((byte)this.data8);
    bb.put((byte)this.data9);
    bb.put((byte)this.data10);
    bb.put((byte)this.data11);
    return bb.array();
  }
}
