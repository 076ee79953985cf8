/*
 * Holds an identifier as eleven numeric fields: one 32-bit field, two 16-bit fields and eight
 * 8-bit fields. It can be read from the state's buffer, with byte order controlled by reverseBytes
 * (true by default), or parsed from a dash-separated hexadecimal string with eleven parts.
 * toString writes each field as hex without leading zeros and joins them with '-'. The eight byte
 * fields are masked to 0..255, so a stored -1 prints as "ff".
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;
import de.solvovo.cad.reader.ReaderState;

import java.nio.ByteBuffer;

/*
 * Unique identifier made of one 32-bit, two 16-bit and eight 8-bit fields.
 * The string form joins the hexadecimal fields with '-'.
 */
public class Uuid {

   private long timeLow;
   private int timeMid;
   private int timeHigh;

   private int clockSeqHigh;
   private int clockSeqLow;

   private int node0;
   private int node1;
   private int node2;
   private int node3;
   private int node4;
   private int node5;


  public Uuid(long timeLow, int timeMid, int timeHigh, int clockSeqHigh, int clockSeqLow, int node0, int node1, int node2, int node3, int node4, int node5)
  {
     this.timeLow = timeLow;
     this.timeMid = timeMid;
     this.timeHigh = timeHigh;
     this.clockSeqHigh = clockSeqHigh;
     this.clockSeqLow = clockSeqLow;
     this.node0 = node0;
     this.node1 = node1;
     this.node2 = node2;
     this.node3 = node3;
     this.node4 = node4;
     this.node5 = node5;
  }

   /**
    * value must split into at least eleven parts: fewer throws ArrayIndexOutOfBoundsException, and
    * a non-hex part throws NumberFormatException. timeLow is parsed as a long so that "ffffffff"
    * (4294967295) fits, since it would overflow Integer.parseInt.
    */
   public Uuid(String value)
   {
      String[] data = value.split("-");

      this.timeLow = Long.parseLong(data[0], 16);
      this.timeMid = Integer.parseInt(data[1], 16);
      this.timeHigh = Integer.parseInt(data[2], 16);

      this.clockSeqHigh = Integer.parseInt(data[3], 16);
      this.clockSeqLow = Integer.parseInt(data[4], 16);

      this.node0 = Integer.parseInt(data[5], 16);
      this.node1 = Integer.parseInt(data[6], 16);
      this.node2 = Integer.parseInt(data[7], 16);
      this.node3 = Integer.parseInt(data[8], 16);
      this.node4 = Integer.parseInt(data[9], 16);
      this.node5 = Integer.parseInt(data[10], 16);
   }


   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      // timeLow, timeMid and timeHigh are not masked, so a negative int field would print as eight
      // hex digits. Leading zeros are dropped, so "0a" parses to 10 but prints back as "a".
      sb.append(Long.toHexString(this.timeLow)).append("-");
      sb.append(Integer.toHexString(this.timeMid)).append("-");
      sb.append(Integer.toHexString(this.timeHigh)).append("-");

      sb.append(Integer.toHexString(this.clockSeqHigh & 255)).append("-");
      sb.append(Integer.toHexString(this.clockSeqLow & 255)).append("-");

      sb.append(Integer.toHexString(this.node0 & 255)).append("-");
      sb.append(Integer.toHexString(this.node1 & 255)).append("-");
      sb.append(Integer.toHexString(this.node2 & 255)).append("-");
      sb.append(Integer.toHexString(this.node3 & 255)).append("-");
      sb.append(Integer.toHexString(this.node4 & 255)).append("-");
      sb.append(Integer.toHexString(this.node5 & 255));

      return sb.toString();
   }

   /**
    * Every field is at its maximum for its width. The string parses through the string
    * constructor.
    */
   public static final String MAX_UUID = "ffffffff-ffff-ffff-ff-ff-ff-ff-ff-ff-ff-ff";   

   public static Uuid read(ReaderState state)
   {
      // Reads with reverseBytes set to true.
      return read(state, true);
   }
   
   public static Uuid read(ReaderState state, boolean reverseBytes)
   {
       ByteBuffer buffer = state.getBuffer();
       return new Uuid(
	   BinaryReader.readUInt32(buffer, reverseBytes),
	   BinaryReader.readUInt16(buffer, reverseBytes),
	   BinaryReader.readUInt16(buffer, reverseBytes),
	   BinaryReader.readUInt8(buffer, reverseBytes),
	   BinaryReader.readUInt8(buffer, reverseBytes),
	   BinaryReader.readUInt8(buffer, reverseBytes),
	   BinaryReader.readUInt8(buffer, reverseBytes),
	   BinaryReader.readUInt8(buffer, reverseBytes),
	   BinaryReader.readUInt8(buffer, reverseBytes),
	   BinaryReader.readUInt8(buffer, reverseBytes),
	   BinaryReader.readUInt8(buffer, reverseBytes));
   }
}
