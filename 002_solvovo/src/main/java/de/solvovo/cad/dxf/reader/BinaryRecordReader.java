/*
 * Decodes binary DXF records from a stream that starts just after the file header. readShort takes
 * a group code and records which value type follows it, and readString then decodes that value and
 * returns it as text. The two calls must alternate, code first, because readString relies on the
 * type chosen by the last readShort. The constructor peeks two bytes to choose between one-byte
 * and two-byte group codes. position counts consumed bytes for the importer's progress, and
 * skipToEnd and isEndNext put it back when they rewind the stream with mark and reset.
 */
package de.solvovo.cad.dxf.reader;

import de.solvovo.cad.dxf.model.DxfDocument;

import java.io.IOException;
import java.io.InputStream;

/**
 * Binary stream reader for DXF files.
 */
public class BinaryRecordReader implements RecordReader
{
   /**
    * Value-type tags that setGroupType stores in groupType and readString switches on; they only
    * need to differ from each other.
    */
   private final byte STRING_TYPE = 0;
   private final byte DOUBLE_TYPE = 1;
   private final byte SHORT_TYPE = 2;
   private final byte INT_TYPE = 3;
   private final byte BYTE_TYPE = 4;

   /**
    * Type of the value that follows the last group code read; readString decodes according to it.
    */
   private byte groupType;
   /**
    * When true, group codes take one byte, with 255 announcing two more; when false, every group
    * code takes two bytes.
    */
   private boolean ascii;

   private InputStream input;
   /**
    * Bytes consumed by this reader, not counting the header read before it was created; the
    * importer divides it by the file size to get progress.
    */
   private long position;

   /**
    * Receives reportProgress after each group code.
    */
   private DxfImporter handler;
   /**
    * Only its log method is used, for value types readString cannot decode.
    */
   private DxfDocument errorHandler;


   public BinaryRecordReader(DxfImporter handler, InputStream input, DxfDocument errorHandler)
   {
      this.handler = handler;
      this.input = input;
      this.errorHandler = errorHandler;

      // reset gives back the two peeked bytes, so the first readShort still sees the first group
      // code and position stays 0.
      this.input.mark(2);
      try
      {
         // The first record must start with a zero byte; otherwise the exception is printed and
         // ascii keeps its default false, so two-byte codes are assumed.
         if (toUnsignedByte(this.input.read()) != 0)
            throw new IOException("Error while reading the first byte");

         // If the first record is group code 0, two-byte codes put the code's zero high byte here,
         // while one-byte codes put the first character of its non-empty string value here, which
         // is non-zero.
         ascii = toUnsignedByte(this.input.read()) != 0;
         this.input.reset();
      }
      catch (IOException exc)
      {
         exc.printStackTrace();
      }
   }

   public short readShort() throws IOException
   {
      short shortValue;
      byte[] buffer = new byte[2];

      if (!ascii)
      {
         position += 2;

         input.read(buffer);
         // Little-endian: the second byte is the high one, so bytes 0x0A 0x00 give code 10.
         shortValue = (short) ((toUnsignedShort(buffer[1]) << 8) | toUnsignedShort(buffer[0]));
      }
      else
      {
         // Group codes are stored in a single byte, the value 255 announces a two byte group code
         position++;

         // read returns 0 to 255, and toUnsignedByte narrows that to a byte, so the escape value
         // 255 compares equal to -1 here.
         byte temp = toUnsignedByte(input.read());
         if (temp == -1)
         {
            position += 2;

            input.read(buffer);
            shortValue = (short) ((toUnsignedShort(buffer[1]) << 8) | toUnsignedShort(buffer[0]));
         }
         else
         {
            // Widens the byte back to 0 to 255, so byte -2 (0xFE) becomes 254.
            shortValue = toUnsignedShort(temp);
         }
      }
      // Must run before readString, which decodes the value by the type chosen here.
      setGroupType(shortValue);
      // Reports with interval 10 on every group code; the importer decides whether to recompute.
      handler.reportProgress(10);
      return shortValue;
   }

   /**
    * Decodes the value after the last group code and returns numbers as decimal text, so callers
    * treat both readers alike. Codes of no listed range, such as the 290 booleans, take one byte.
    */
   public String readString() throws IOException
   {
      int count;
      int tempByte;
      String data = "";

      switch (groupType)
      {
         case STRING_TYPE:
            count = 0;
            byte[] bytes = new byte[256];

            // Reads up to the zero terminator; a -1 from read means the stream ended before the
            // terminator.
            while ((tempByte = input.read()) != 0)
            {
               if (tempByte == -1)
                  throw new IOException("Unexpected end of file found!");

               position++;
               // The buffer doubles when full, so long values are kept whole: the 257th byte
               // triggers a copy into 512 bytes.
               if (count == bytes.length)
               {
                  byte[] larger = new byte[bytes.length * 2];
                  System.arraycopy(bytes, 0, larger, 0, count);
                  bytes = larger;
               }
               bytes[count++] = (byte) tempByte;
            }
            data = bytesToString(bytes, count);
            break;

         case DOUBLE_TYPE:
            position += 8;
            byte[] buffer = new byte[8];

            input.read(buffer);
            // Assembles eight little-endian bytes into IEEE 754 bits; for example 00 00 00 00 00
            // 00 F0 3F gives 1.0.
            long doubleBits = (toUnsignedLong(buffer[7]) << 56) | (toUnsignedLong(buffer[6]) << 48) |
                              (toUnsignedLong(buffer[5]) << 40) | (toUnsignedLong(buffer[4]) << 32) |
                              (toUnsignedLong(buffer[3]) << 24) | (toUnsignedLong(buffer[2]) << 16) |
                              (toUnsignedLong(buffer[1]) << 8) | toUnsignedLong(buffer[0]);
            data = Double.toString(Double.longBitsToDouble(doubleBits));
            break;

         case SHORT_TYPE:
            position += 2;
            buffer = new byte[2];

            input.read(buffer);
            // Little-endian signed 16 bits, so 0xFF 0xFF gives -1.
            int shortValue = (short) ((toUnsignedInt(buffer[1]) << 8) | toUnsignedInt(buffer[0]));
            data = Integer.toString(shortValue);
            break;

         case INT_TYPE:
            position += 4;
            buffer = new byte[4];

            input.read(buffer);
            // Little-endian 32 bits; with the top bit set the result is negative, so FF FF FF FF
            // gives -1.
            int intValue = (toUnsignedInt(buffer[3]) << 24) | (toUnsignedInt(buffer[2]) << 16) |
                           (toUnsignedInt(buffer[1]) << 8) | toUnsignedInt(buffer[0]);
            data = Integer.toString(intValue);
            break;

         case BYTE_TYPE:
            position++;
            // One unsigned byte as 0 to 255; read gives -1 at the end of the stream, which becomes
            // the text "-1".
            data = Integer.toString(input.read());
            break;

         default:
            errorHandler.log("An unknown group code type shall be read: " + groupType);
            break;
      }
      return data;
   }

   public void skipToEnd() throws IOException
   {
      while (true)
      {
         // The mark is renewed for every record, so reset only has to rewind the group code just
         // read, which is at most three bytes.
         input.mark(256);
         long savedPosition = position;

         // Stops before a code-0 record and leaves it unread, with position rewound, so the caller
         // reads it; any other code has its value read and dropped.
         if (readShort() == 0)
         {
            input.reset();
            position = savedPosition;
            return;
         }
         readString();
      }
   }

   /**
    * The peek still sets groupType, and the following readShort sets it again. The position is
    * restored, so the peeked code is counted once.
    */
   public boolean isEndNext() throws IOException
   {
      input.mark(256);
      long savedPosition = position;
      short tempValue = readShort();
      input.reset();
      position = savedPosition;

      return tempValue == 0;
   }

   public long getPosition()
   {
      return position;
   }

   /**
    * Ranges are tested top to bottom and the first match wins. Codes that match no range fall to
    * BYTE_TYPE, which readString reads as one byte.
    */
   private void setGroupType(short groupCode)
   {
      // For example, 62 falls in 60 to 79 and becomes SHORT_TYPE, 1071 becomes INT_TYPE, and 80 or
      // any negative code matches nothing and becomes BYTE_TYPE.
      if ((groupCode >= 0) && (groupCode <= 9))
         groupType = STRING_TYPE;
      else if ((groupCode >= 10) && (groupCode <= 59))
         groupType = DOUBLE_TYPE;
      else if ((groupCode >= 60) && (groupCode <= 79))
         groupType = SHORT_TYPE;
      else if ((groupCode >= 90) && (groupCode <= 99))
         groupType = INT_TYPE;
      else if (groupCode == 100)
         groupType = STRING_TYPE;
      else if (groupCode == 102)
         groupType = STRING_TYPE;
      else if (groupCode == 105)
         groupType = STRING_TYPE;
      else if ((groupCode >= 110) && (groupCode <= 149))
         groupType = DOUBLE_TYPE;
      else if ((groupCode >= 170) && (groupCode <= 179))
         groupType = SHORT_TYPE;
      else if ((groupCode >= 210) && (groupCode <= 239))
         groupType = DOUBLE_TYPE;
      else if ((groupCode >= 270) && (groupCode <= 289))
         groupType = SHORT_TYPE;
      else if ((groupCode >= 300) && (groupCode <= 369))
         groupType = STRING_TYPE;
      else if ((groupCode >= 330) && (groupCode <= 369))
         groupType = STRING_TYPE;
      else if ((groupCode >= 370) && (groupCode <= 389))
         groupType = SHORT_TYPE;
      else if ((groupCode >= 390) && (groupCode <= 399))
         groupType = STRING_TYPE;
      else if ((groupCode >= 400) && (groupCode <= 409))
         groupType = STRING_TYPE;
      else if ((groupCode >= 410) && (groupCode <= 419))
         groupType = STRING_TYPE;
      else if (groupCode == 999)
         groupType = STRING_TYPE;
      else if ((groupCode >= 1000) && (groupCode <= 1009))
         groupType = STRING_TYPE;
      else if ((groupCode >= 1010) && (groupCode <= 1059))
         groupType = DOUBLE_TYPE;
      else if ((groupCode >= 1060) && (groupCode <= 1070))
         groupType = SHORT_TYPE;
      else if (groupCode == 1071)
         groupType = INT_TYPE;
      else
         groupType = BYTE_TYPE;
   }

   /**
    * Maps each byte to the char of the same value 0 to 255, so byte 0xE9 becomes U+00E9 with no
    * charset decoding.
    */
   private String bytesToString(byte[] bytes, int length)
   {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < length; i++)
         sb.append((char) (bytes[i] & 0xFF));

      return sb.toString();
   }

   /**
    * Converts a signed byte value into an unsigned short integer.
    */
   private short toUnsignedShort(int signed)
   {
      // Adds 256 to negatives, so -1 becomes 255; inputs from 0 to 255 pass through.
      return (signed >= 0) ? (short) signed : (short) (signed + 256);
   }

   /**
    * Converts a read value into a byte.
    */
   private byte toUnsignedByte(int signed)
   {
      // Values 0 to 127 pass unchanged, 128 to 255 wrap to -128 to -1, and -1 becomes 255, which
      // also wraps to -1 as a byte.
      return (signed >= 0) ? (byte) signed : (byte) (signed + 256);
   }

   /**
    * Converts a signed byte value into an unsigned long integer.
    */
   private long toUnsignedLong(byte signed)
   {
      // Adds 256 to negatives, so -128 becomes 128 and a shifted byte never carries sign bits into
      // higher positions.
      return (signed >= 0) ? (long) signed : signed + 256;
   }

   /**
    * Converts a signed byte value into an unsigned integer.
    */
   private int toUnsignedInt(byte signed)
   {
      // Same mapping as toUnsignedLong, so FF becomes 255 instead of -1 before it is shifted.
      return (signed >= 0) ? (int) signed : signed + 256;
   }
}
