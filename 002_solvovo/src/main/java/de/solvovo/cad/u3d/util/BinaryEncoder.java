package de.solvovo.cad.u3d.util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Deflater;

public class BinaryEncoder {
    /**
     * Layout is a four-byte char count, then each UTF-16 char as a short. Null and "" both give a
     * zero count and 4 bytes; "ab" gives 8 bytes.
     */
    public static byte[] encodeString(String str, ByteOrder byteOrder) {
        int size = 4;
        if(str != null && str.length() > 0) {
            size += str.length()*2;
        }   // end if
        ByteBuffer stringBuffer = ByteBuffer.allocate(size);
        stringBuffer.order(byteOrder);

        if(str == null) {
            stringBuffer.putInt(0);
        } else {
            stringBuffer.putInt(str.length());
            for(int i=0; i < str.length(); i++) {
                stringBuffer.putShort((short)str.charAt(i));
            }   // end for i
        }   // end if

        // done
        return stringBuffer.array();
    }

    /**
     * Throws NullPointerException on a null array.
     */
    public static int[] copyInts(int[] array) {
        int[] copy = new int[array.length];
        System.arraycopy(array, 0, copy, 0, array.length);

        // done
        return copy;
    }

    public static float[] copyFloats(float[] array) {
        float[] copy = new float[array.length];
        System.arraycopy(array, 0, copy, 0, array.length);

        // done
        return copy;
    }

    /**
     * Every row is copied, so the result shares no arrays with the original. A null row throws
     * inside copyFloats.
     */
    public static float[][] copyFloat2D(float[][] original) {
        float[][] copy = new float[original.length][];
        for(int i=0; i < original.length; i++) {
            copy[i] = copyFloats(original[i]);
        }   // end for i

        // done
        return copy;
    }

    /**
     * Deflates a field of bytes.
     * @param bytes Input data.
     * @return Diminished input data.
     */
    public static byte[] deflate(byte[] bytes) {
        Deflater deflater = new Deflater();
        try {
            deflater.setLevel(Deflater.BEST_COMPRESSION);
            deflater.setInput(bytes);
            deflater.finish();

            // Starts at the input size and grows if the compressed output is larger.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length);
            byte[] buffer = new byte[1*1024];
            // Loops until finished, so output larger than the 1 KB buffer is drained chunk by
            // chunk.
            while(!deflater.finished()) {
                int readBytes = deflater.deflate(buffer);
                bos.write(buffer, 0, readBytes);
            }   // end while deflating

            // done
            return bos.toByteArray();
        } catch (Exception e) {
            // Only the message is kept; the cause and its stack trace are dropped.
            throw new IllegalStateException(e.getMessage());
        } finally {
            deflater.end();
        }   // end try catch
    }

    /** Encodes a list of integers in bit format: each value is preceded by a
     * code length marker (0 = same code length, 1 followed by the length change),
     * then its normalized binary code is written.
     *
     * @return Array of the packed bytes (padded to a multiple of 4) and the number of bits.
     */
    public static Object[] packBits(List attribute) {
        // Code lengths start at 0 and change only in steps of 2.
        int currentCodeLength = 0;

        StringBuilder builder = new StringBuilder();
        for(Iterator it = attribute.iterator(); it.hasNext();) {
            int value = (Integer) it.next();
            String valueStr = Integer.toBinaryString(value);

            // convert to normalized form
            if(!valueStr.equals("0")) {
                if(value >= 0) {
                    if(valueStr.length() % 2 != 0) {
                        valueStr = "0" + valueStr;
                    } else {
                        valueStr = "00" + valueStr;
                    }   // end if
                } else {
                    // negative
                    int negLength = Integer.toBinaryString(value*-1).length();
                    valueStr = valueStr.substring(valueStr.length()-negLength);
                    if(negLength % 2 == 0) {
                        valueStr = "11" + valueStr;
                    } else {
                        valueStr = "1" + valueStr;
                    }   // end if
                }   // end if pos / neg
            }   // end if != 0

            // code length change?
            int valueCodeLength = 0;
            if(value != 0) {
                valueCodeLength = valueStr.length();
            }   // end if
            // A "0" marker means the length is unchanged. Otherwise "1" is followed by one bit per
            // 2-length step: "1"s ended by "0" for longer, "0"s ended by "1" for shorter. For
            // example, 5 at length 0 writes "1110" then "0101".
            if(valueCodeLength == currentCodeLength) {
                builder.append("0");
            } else {
                builder.append("1");

                if(valueCodeLength > currentCodeLength) {
                    // longer code
                    while(valueCodeLength > currentCodeLength) {
                        currentCodeLength += 2;
                        builder.append("1");
                    }   // end while
                    builder.append("0");
                } else {
                    // shorter code
                    while(valueCodeLength < currentCodeLength) {
                        currentCodeLength -= 2;
                        builder.append("0");
                    }   // end while
                    builder.append("1");
                }   // end if
            }   // end if length changes

            // write value itself
            if(!valueStr.equals("0")) {
                for(int i=0; i < valueStr.length(); i++) {
                    if(valueStr.charAt(i) == '0') {
                        builder.append("0");
                    } else {
                        builder.append("1");
                    }   // end if
                }   // end for i
            }   // end if not 0
        }   // end for it

        // build byte array
        int length = (int) ((double) builder.length()/8. + 1);  // enough bytes
        while(length % 4 != 0) {
            length++;
        }   // end while mod
        byte[] encoded = new byte[length];

        // now dump entire String builder
        for(int n=0; n < builder.length(); n+=8) {
            String str = null;
            if(builder.length()-n >= 8) {
                str = builder.substring(n, n+8);
            } else {
                // at end of String
                str = builder.substring(n, builder.length());;
                // The last partial byte is padded with zeros in its low bits.
                while(str.length() < 8) {
                    str += "0";
                }   // end while
            }   // end if

            // at this stage, "str" has 8 symbols exactly
            int x = Integer.parseInt(str, 2);
            encoded[n/8] = (byte) x;
        }   // end for n

        // done
        return new Object[]{encoded, builder.length()};    // return length
    }
}
