/*
 * Decodes binary DXF group codes and their typed values from a stream positioned after the binary
 * header. readCode sets valueType from the code's range, and readValue uses it to choose how many
 * bytes to read and how to turn them into text, so each readValue must follow its own
 * readGroupCode. Multi-byte numbers are assembled lowest byte first. Codes and values are handed
 * to DxfWriter.addEntry, except that a peek through isNextGroupZero passes check=true and skips
 * it. The stream must support mark and reset.
 */
package de.solvovo.cad.dxfaccess.loader;

import de.solvovo.cad.dxfaccess.writer.DxfWriter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads from a DXF file in binary mode.
 * 
 */
public class BinaryReader implements DxfReader 
{
   /**
    * Value kinds chosen by setValueType; with TYPE_UNKNOWN, readValue prints an error and passes
    * an empty string on.
    */
   private final byte TYPE_STRING  = 0;
   private final byte TYPE_DOUBLE  = 1;
   private final byte TYPE_SHORT   = 2;
   private final byte TYPE_INT     = 3;
   private final byte TYPE_UNKNOWN = 4;
   
   private byte valueType;
   
   /**
    * True when group codes are stored in one byte, with a 0xFF byte announcing a two-byte code;
    * set once, in the constructor.
    */
   private boolean useZip;
   
   private InputStream in;
   
   public BinaryReader(InputStream inputStream) {
      in = inputStream;
      // The two probe bytes are read under this mark and then reset, so the first group code is
      // still unread afterwards. An IOException here, including a nonzero first byte, is only
      // printed and leaves useZip false.
      in.mark(2);
      
      // The first byte has to be 0
      try {
		if(toSignedByte(in.read()) != 0) {
			throw new IOException("Error while reading the first byte");		      
		}

		// Calculate next signed byte
		useZip = (toSignedByte(in.read()) != 0);

		// Reset pointer to the mark
		in.reset();
      } catch (IOException ex) {
         ex.printStackTrace();
      }
   }
   
   public short readGroupCode() throws IOException {
      return readCode(false);
   }
   
   public short readCode(boolean check) throws IOException {
      short code;

      int c; // Byte

      if(!useZip) {
         // Group code stored in two bytes
         byte tmp[] = new byte[2];
         // Two bytes, lowest first: 0x0A, 0x00 gives 10, which setValueType maps to TYPE_DOUBLE.
         in.read(tmp);

         // Convert the bytes
         code = (short) (
               toUnsignedShort(tmp[1]) << 8 | 
               toUnsignedShort(tmp[0])
         );
      } else {
         // 1 OR 2 bytes ?
         c = toSignedByte(in.read());

         // toSignedByte turns 255 into -1, so a 0xFF byte means the real code follows in two
         // bytes; any other byte is the code itself, 0 to 254.
         if(c == -1) {
            byte tmp[] = new byte[2];
            in.read(tmp);

            code = (short) (
                  toUnsignedShort(tmp[1]) << 8 | 
                  toUnsignedShort(tmp[0])
                  );            
         } else {
            code = toUnsignedShort(c);
         }         
      }

      // This also runs during a peek, and the following real readCode sets it again.
      setValueType(code);

      if(!check) {
         DxfWriter.addEntry(Short.toString(code));
      }

      return code;
   }

   
   public String readValue() throws IOException {
      String msg = "";

      switch(valueType) {                 
              
         // STRING (Code 0 - 9)
         case TYPE_STRING    :

            // Bytes up to the terminating 0 are collected; the 0 itself is consumed and not
            // stored.
            int i = 0;
            byte tmp[] = new byte[256];                
            byte c;

            while ((c = (byte) in.read()) != 0) {
               tmp[i++] = c;
            }

            msg = decodeString(tmp, i);                                      
            break;

         case TYPE_DOUBLE    :                

            // 8 bytes of an IEEE floating point number, lowest byte first
            byte floatBytes[] = new byte[8];
            in.read(floatBytes);

            // Example: the bytes 00 00 00 00 00 00 F0 3F, lowest first, form the bit pattern
            // 0x3FF0000000000000, which is 1.0.
            msg = Double.toString(
               Double.longBitsToDouble(
                  (toUnsignedLong(floatBytes[7]) << 56) | ((long) toUnsignedLong(floatBytes[6])) << 48 |
                  (toUnsignedLong(floatBytes[5]) << 40) | ((long) toUnsignedLong(floatBytes[4])) << 32 |
                  (toUnsignedLong(floatBytes[3]) << 24) | ((long) toUnsignedLong(floatBytes[2])) << 16 |
                  (toUnsignedLong(floatBytes[1]) <<  8) | ((long) toUnsignedLong(floatBytes[0]))
               )
            );
            break;

         case TYPE_SHORT     :
            // Short, lowest byte first
            byte shortBytes[] = new byte[2];
            in.read(shortBytes);

            // Read signed, as DXF's 16-bit values are: 0xFF, 0xFF gives "-1" (e.g. the colour of
            // a layer that is off).
            msg = Integer.toString((short) (
                  toUnsignedInt(shortBytes[1]) << 8 | 
                  toUnsignedInt(shortBytes[0])            
             ));                 
            break;                   

         case TYPE_INT       :
            // Signed Int
            byte intBytes[] = new byte[4];
            in.read(intBytes);

            // Four bytes, lowest first; shifting byte 3 into the top bits keeps the sign, so FF FF
            // FF FF gives -1 and 01 00 00 00 gives 1.
            msg = Integer.toString(
               toUnsignedInt(intBytes[3]) << 24 | 
               toUnsignedInt(intBytes[2]) << 16 |
               toUnsignedInt(intBytes[1]) <<  8 | 
               toUnsignedInt(intBytes[0])
               );
            break;

         default             :
             // msg stays empty, so an empty string is passed to DxfWriter.addEntry.
             System.err.println("An unknown Group-Code type shall be read!");
             break;                
      }

      return DxfWriter.addEntry(msg);
   }
   
   /**
    * Each code is peeked under a mark, and the 0 code that ends the section is left unread and
    * unrecorded for the caller.
    */
   public void skipSection() throws IOException {
      while(true) {
         if(isNextGroupZero()) {
            return;
         }

         readGroupCode();
         readValue();
      }
   }
   
   public boolean isNextGroupZero() throws IOException {
      // A mark of 256 leaves room for the three bytes at most that a code can take.
      in.mark(256);
      short code = readCode(true);
      in.reset();

      return (code == 0);
   }

   
   private void setValueType(short code) {
      // Maps a code to its value kind by range, checked in order, so the first matching range
      // wins; codes in no range, such as 80 to 89, become TYPE_UNKNOWN.
      if(code >= 0 && code <= 9) {
         valueType = TYPE_STRING;
         }
         else if(code >= 10 && code <= 59) {
         valueType = TYPE_DOUBLE;
         }
         else if(code >= 60 && code <= 79) {
         valueType = TYPE_SHORT;                      
         }
         else if(code >= 90 && code <= 99) {
         valueType = TYPE_INT;                      
         } 
         else if(code == 100) {
         valueType = TYPE_STRING;                      
         } 
         else if(code == 102) {
         valueType = TYPE_STRING;                      
         } 
         else if(code == 105) {
         valueType = TYPE_STRING;                      
         }               
         else if(code >= 110 && code <= 149) {
         valueType = TYPE_DOUBLE;                      
         }
         else if(code >= 170 && code <= 179) {  
         valueType = TYPE_SHORT;                      
         }
         else if(code >= 210 && code <= 239) {
         valueType = TYPE_DOUBLE;                      
         }
         else if(code >= 270 && code <= 289) {
         valueType = TYPE_SHORT;                      
         }
         else if(code >= 300 && code <= 369) {
         valueType = TYPE_STRING;                      
         }
         else if(code >= 330 && code <= 369) { // Handle, string !
         valueType = TYPE_STRING;                      
         }
         else if(code >= 370 && code <= 389) {
         valueType = TYPE_SHORT;                      
         }
         else if(code >= 390 && code <= 399) {
         valueType = TYPE_STRING;                      
         }
         else if(code >= 400 && code <= 409) {
         valueType = TYPE_STRING;                      
         }
         else if(code >= 410 && code <= 419) {
         valueType = TYPE_STRING;                      
         }               
         else if(code == 999) {
         valueType = TYPE_STRING;                      
         }                              
         else if(code >= 1000 && code <= 1009) {
         valueType = TYPE_STRING;                      
         }                           
         else if(code >= 1010 && code <= 1059) {
         valueType = TYPE_DOUBLE;                      
         }
         else if(code >= 1060 && code <= 1070) {
         valueType = TYPE_SHORT;                      
         }
         else if(code == 1071) {
         valueType = TYPE_INT;                      
         }                                             
         else {
         valueType = TYPE_UNKNOWN;
      }      
   }

   
   /**
    * Maps each byte to the char with the same value from 0 to 255, so 0xE4 becomes U+00E4; only
    * the first length bytes are used.
    */
   private String decodeString(byte[] string, int length) {
		StringBuffer str = new StringBuffer();

		for(int i = 0; i < length; i++) {
		   str.append((char) (string[i] & 0xFF));
		}

		return str.toString();
   }

   
   /**
    * Converts a signed byte to an unsigned short
    * @param c		Signed byte
    * @return			Unsigned short
    */
   private short toUnsignedShort(int c) {
      // Applied to values that are already signed bytes: -1 becomes 255 and 5 stays 5.
      return (short) (c >= 0 ? c : 256 + c);
   }

   /**
    * Folds a read() result into a byte: 0 to 255 become -128 to 127 through the cast, so 200
    * becomes -56, and the end marker -1 also stays -1.
    */
   private byte toSignedByte(int c) {
      return (byte) (c >= 0 ? c : 256 + c);
   }

   /**
    * Converts a signed byte to an unsigned long.
    * @param i		Signed byte
    * @return  		The byte as an unsigned byte
    */
   private long toUnsignedLong(byte i) {
      // Returns the byte widened to long when it is non-negative, and 256 plus it otherwise, so
      // -16 becomes 240.
      return (long) i >= 0 ? i : 256 + i;
   }

   private int toUnsignedInt(byte i) {
      // The same mapping into int: 0xFF, held as -1, becomes 255.
      return (int) i >= 0 ? i : 256 + i;
   }
}
