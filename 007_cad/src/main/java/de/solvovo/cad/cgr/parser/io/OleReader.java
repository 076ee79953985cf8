package de.solvovo.cad.cgr.parser.io;

import de.solvovo.cad.cgr.CgrReader;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Static readers that advance the buffer and log each value. Multi-byte reads follow the buffer's
 * byte order, except readU24, which always assembles little-endian.
 */
public class OleReader {
    /**
     *
     * Read an array of bytes
     *
     * @param buffer from which to read 
     * @param bytes number of bytes to read 
     * @param name of value 
     * @return bytes read 
     */
    public static byte[] readBytes(ByteBuffer buffer, int bytes, String name) {
        // Throws BufferUnderflowException when fewer than bytes remain. The count is padded to
        // three digits, so 4 becomes "004", which log parses back as the byte count.
        byte[] b = new byte[bytes];
        buffer.get(b);
        String size = Integer.toString(bytes);
      
        while (size.length() < 3) {
            size = "0" + size;
        }
        
        log(buffer, size, name, "---");
        
        return b;
    }
    
    
    /**
     *
     * Read a raw integer value
     *
     * @param buffer from which to read 
     * @return int read 
     */
    public static int readRawInt(ByteBuffer buffer) {
        int i = buffer.getInt();
        return i;
    }
    
    
    /**
     *
     * Read an I32 integer value
     *
     * @param buffer from which to read 
     * @param name of value 
     * @return int read 
     */
    public static int readInt32(ByteBuffer buffer, String name) {
        int value = buffer.getInt();
        
        log(buffer, "I32", name, Integer.toString(value));
        
        return value;
    }

    
    /**
     * Read a raw unsigned U8 integer value
     *
     * @param buffer from which to read 
     * @return value read
     */
    public static int readRawU8(ByteBuffer buffer) {
        // Masking maps bytes -128..-1 to 128..255, so 0xF0 becomes 240.
        short value = (short) (buffer.get() & 0xFF);
        return value;
    }


    /**
     * 
     * Read unsigned U8 integer value
     * 
     * @param buffer from which to read
     * @param name of value
     * @return value read
     */
    public static int readU8(ByteBuffer buffer, String name) {
        short value = (short) (buffer.get() & 0xFF);
        
        log(buffer, "U08", name, Integer.toString(value));
        
        return value;
    }

    
    /**
     * 
     * Read unsigned 16bit integer value into an int
     * 
     * @param buffer from which to read
     * @param name of value
     * @return int read
     */
    public static int readU16(ByteBuffer buffer, String name) {
        // Masking keeps the unsigned range, so a raw short of -1 becomes 65535.
        int value = (buffer.getShort() & 0xffff);
        
        log(buffer, "U16", name, Integer.toString(value));
        
        return value;
    }
    
    
    /**
     * 
     * Read unsigned U24 little-endian integer value into an int
     * 
     * @param buffer from which to read
     * @param name of value
     * @return int read
     */
    public static int readU24(ByteBuffer buffer, String name) {
        // Operands are evaluated left to right, so the first byte is lowest: bytes 01 02 03 give
        // 0x030201 = 197121.
        int value = ((buffer.get() & 0xFF) + ((buffer.get() & 0xFF) << 8) + ((buffer.get() & 0xFF) << 16));
        
        log(buffer, "U24", name, Integer.toString(value));
        
        return value;
    }

    
    /**
     * 
     * Read unsigned U32 integer value into a long, because java has no unsigned type
     * 
     * @param buffer from which to read
     * @param name of value
     * @return long read
     */
    public static long readU32(ByteBuffer buffer, String name) {
        // Masking keeps the unsigned range, so a raw int of -1 becomes 4294967295.
        long value = (buffer.getInt() & 0xFFFFFFFFL);
        
        log(buffer, "U32", name, Long.toString(value));
        
        return value;
    }
    
    
    /**
     * 
     * Read F32 float value into an float.
     * 
     * @param buffer from which to read
     * @param name of value
     * @return float read
     */
    public static float readF32(ByteBuffer buffer, String name) {
    	float value = buffer.getFloat();
        
        log(buffer, "F32", name, Float.toString(value));
        
        return value;
    }

    
    /**
     *
     * Read an I64 integer value
     *
     * @param buffer buffer from which to read
     * @param name of value
     * @return long read
     */
    public static long readI64(ByteBuffer buffer, String name) {
        long value = buffer.getLong();
        
        log(buffer, "I64", name, Long.toString(value));
                
        return value;
    }
    

    /**
     *
     * Read a zero-terminated string and trim it.
     *
     * @param buffer from which to read
     * @param name of value
     * @return String read
     */
    public static String readZString(ByteBuffer buffer, String name) {
        StringBuffer builder    = new StringBuffer();
        char         c;    
      
        // Each byte becomes one char from 0 to 255; the terminator is consumed but not kept. With
        // no zero byte the read runs into BufferUnderflowException.
        while ((c = (char) (short) (buffer.get() & 0xFF)) != 0) {
            builder.append(c);
        }
        
        log(buffer, "STR", name, builder.toString().trim());
          
        return builder.toString().trim();
    }

    
    /**
     * 
     * Read string.
     * 
     * @param buffer where to read from
     * @param size of string to read
     * @param name of value
     * @return string.
     */
    public static String readString(ByteBuffer buffer, int size, String name) {
        StringBuffer builder = new StringBuffer();
        	
        for (int i = 0; i < size; i++) {
            // Always consumes exactly size bytes. Trim also strips trailing zero padding, since it
            // removes every char up to space.
            builder.append((char) ((byte) buffer.get() & 0xff));
        }
        
        String string = builder.toString().trim();
        
        log(buffer, "STR", name, builder.toString().trim());
        
        return string;
    }
    

    /**
     * 
     * Read an UTF-16 encoded string.
     * 
     * @param buffer where to read from
     * @param name of value
     * @return string.
     */
    public static String readUtf16String(ByteBuffer buffer, String name) {
    	// The 4-byte prefix counts bytes, so 10 gives 5 two-byte chars. An odd count rounds down,
    	// and a negative one reads nothing.
    	int          size	= (buffer.getInt() / 2);
    	StringBuffer sb		= new StringBuffer();
    	
    	for (int i = 0; i < size; i++) {
    		sb.append((char) buffer.getShort());
    	}

        log(buffer, "STR", name, sb.toString().trim());
    	
    	return sb.toString().trim();
    }
   
    
    /**
     * 
     * Read a variable size unsigned integer.
     * Syntax for this is an unsigned U8 up to 254 numeration, for 255 an unsigned 32-bit follows.
     * 
     * @param buffer from which to read
     * @param name of value
     * @return int read
     */
    public static int readVarU(ByteBuffer buffer, String name) {
        // Values 0 to 254 are the result. 255 marks a following 4-byte int, five bytes in all,
        // hence the U40 log type.
        short value = (short) (buffer.get() & 0xFF);
                
        if (value == 255) {
            int sizeVar = buffer.getInt();
                      
            log(buffer, "U40", name, Integer.toString(sizeVar));
            
            return sizeVar;
        } else {
            log(buffer, "U08", name, Integer.toString(value));
            
            return value;
        }
    }

    
    /**
     * 
     * Read I-32, U-16, U-24 or unsigned 8-bit based on element size
     * 
     * @param buffer from which to read
     * @param size element size deciding the type (U8, U16, U24, I32)
     * @param name of value
     * @return int read
     */
    public static int readSized(ByteBuffer buffer, int size, String name) {
        // The width follows the largest value the field can hold: 255 reads one byte, 256 two,
        // 70000 three, and 16777216 or more four bytes, signed.
        if  (size < 256)        { 
        	return readU8(buffer, name); 
        } else if (size < 65536)    { 
        	return readU16(buffer, name); 
        } else if (size < 16777216) { 
        	return readU24(buffer, name); 
        } else {
        								return readInt32(buffer, name); 
        }
    }
    
    
    /**
     * 
     * Read a signed 16-bit fixed point value with 15 fraction bits.
     * 
     * @param buffer from which to read
     * @param name of value
     * @return float read
     */
    public static float readFixed16(ByteBuffer buffer, String name) {
    	int value = readU16(buffer, name);
    	
    	// Codes above 0x7FFF are two's complement negatives, then divided by 32768: 0x4000 gives
    	// 0.5, 0xC000 gives -0.5, 0x8000 gives -1.0.
    	return (float) (value - ((value > 0x7FFF) ? 0x10000 : 0)) / 0x8000;
    }
    
    
    /**
     * 
     * Log to console for debugging.
     * 
     * @param buffer
     * @param type
     * @param name
     * @param value
     */
    private static void log(ByteBuffer buffer, String type, String name, String value) {
    	// Runs after the read: it backs up len bytes and re-reads them for the hex column, so it
    	// ends at the same position. This happens even when verbose is off.
    	int    pos = buffer.position();
    	int    len = -1;
    	
        if (type.equals("STR")) {
            len = Math.min(value.length() + 1, pos);
        } else if (type.startsWith("I") || type.startsWith("S") || type.startsWith("U") || type.startsWith("F")) {
            if      (type.endsWith("08")) len = 1;
            else if (type.endsWith("16")) len = 2;
            else if (type.endsWith("24")) len = 3;
            else if (type.endsWith("32")) len = 4;
            else if (type.endsWith("40")) len = 5;
            else if (type.endsWith("64")) len = 8;
            else {
            	// len stays -1 here, so creating the byte array below throws
            	// NegativeArraySizeException.
            	System.out.println("UNKNOWN TYPE FOUND: " + type);
            }
        } else {
        	// Numeric types such as "004" from readBytes give the length directly; any other text
        	// throws NumberFormatException.
        	len = Integer.parseInt(type);
        }
        
        pos = pos - len;
        
        String posStr = Integer.toString(pos);

        while (posStr.length() < 4) {
        	posStr = "0" + posStr;
        }
        
        // read bytes to compare
        byte[] ab = new byte[len];
        buffer.position(pos);
        buffer.get(ab);
        	
        String bytes = new String();
        	
        for (int i = 0; i < ab.length; i++) {
        	String hex = Integer.toHexString(0xFF & ab[i]);
        	
        	if (hex.length() == 1) {
        		hex = "0" + hex;
        	}
        	
        	String hexStr = String.format("%1$4s", "0x" + hex.toUpperCase());
        	bytes = bytes + hexStr;
        	
        	if (i < ab.length - 1) {
        		bytes = bytes + ",";
        	}
        }
    
        name = "[" + name + "]";
        
        // Name and value are padded to fixed widths for column alignment; longer ones are left as
        // they are.
        while (name.length() < 32) {
        	name = name + " ";
        }
        
        while (value.length() < 35) {
        	value = value + " ";
        }
        
        if (CgrReader.verbose) {
        	System.out.println("[" + posStr + "][" + type + "]" + name + " " + value + " => [" + bytes + "]");
        }
    }
      
    
	/**
	 * 
	 * Dump bytes in HEX format.
	 *
	 * @param buffer  to dump from
	 * @param size    number of bytes to dump
	 * @param advance advances buffer
	 */
    public static void dumpHex(ByteBuffer buffer, int size, boolean advance) {
    	// Throws BufferUnderflowException if fewer than size bytes remain. Without advance, the
    	// position is moved back so the buffer ends where it started.
    	byte[] b = new byte[size];
    	buffer.get(b);
    	
    	if (!advance) {
    		// rewind
    		buffer.position(buffer.position() - size);
    	}
    	
    	String dec = new String();
    	String hex = new String();
    	String chr = new String();
    	    	
    	for (int i = 0; i < b.length; i++) {
    		int    iVal = 0xFF & b[i];
    		String dStr = String.format("%1$4s", Integer.toString(iVal));
    		String hStr = Integer.toHexString(iVal);
    		
    		if (hStr.length() == 1) {
    			hStr = "0" + hStr;
    		}
    		
    		hStr = String.format("%1$4s", "0x" + hStr);
    		String cStr = String.format("%1$4s", Character.toString((char) iVal));

    		if (iVal == 10) {
    			cStr = "  \\n";
    		} else if (iVal == 13){
    			cStr = "  \\r";
    		}

    		dec = dec + dStr;
    		hex = hex + hStr;
    		chr = chr + cStr;    		
    		    		
    		if (i < b.length - 1) {
    			dec = dec + ",";
    			hex = hex + ",";
    			chr = chr + ",";
    		}
    	}
    	
    	System.out.println(size + " bytes as hex:  " + hex);
    }
    
    
    /**
     * 
     * Date in milliseconds to string.
     *
     * @param utcTime in milliseconds
     * @return formatted
     */
    public static String formatDate(long utcTime) {
        // Formats in the JVM's default time zone; the argument is milliseconds since the epoch.
        DateFormat format   = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar   cal      = Calendar.getInstance();
        
        cal.setTimeInMillis(utcTime);
        
        return format.format(cal.getTime());        
    }
}
