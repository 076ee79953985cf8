package de.solvovo.cad.dex.cadimport.jt.io;

import de.solvovo.cad.dex.cadimport.jt.model.Guid;
import org.tukaani.xz.LZMAInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads the JT basic data types from a buffer in the buffer's byte order. Every read advances the
 * buffer position by the width of the type.
 */
public class BinaryReader {

    /** I32 */
    public static int readInt(ByteBuffer buffer) {
        return buffer.getInt();
    }

    /** U32 without sign extension. */
    public static long readUnsignedLong(ByteBuffer buffer) {
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    /** I64 */
    public static long readLong(ByteBuffer buffer) {
        return buffer.getLong();
    }

    /** I16 */
    public static short readShort(ByteBuffer buffer) {
        return buffer.getShort();
    }

    /** U16 */
    public static int readUnsignedShort(ByteBuffer buffer) {
        return buffer.getShort() & 0xFFFF;
    }

    /** I8 */
    public static byte readByte(ByteBuffer buffer) {
        return buffer.get();
    }

    /** U8 */
    public static int readUnsignedByte(ByteBuffer buffer) {
        return buffer.get() & 0xFF;
    }

    /** U32 bit field, one entry (0 or 1) per bit, bit 0 first. */
    public static int[] readBitField(ByteBuffer buffer) {
        int bits = buffer.getInt();
        int[] field = new int[32];
        for (int i = 0; i < field.length; i++) {
            field[i] = (bits >>> i) & 1;
        }
        return field;
    }

    /** GUID part of 32 bits: U32 when compressed is true, else I32. */
    public static long readLong(ByteBuffer buffer, boolean compressed) {
        return compressed ? (buffer.getInt() & 0xFFFFFFFFL) : buffer.getInt();
    }

    /** GUID part of 16 bits: U16 when compressed is true, else I16. */
    public static int readInt(ByteBuffer buffer, boolean compressed) {
        return compressed ? (buffer.getShort() & 0xFFFF) : buffer.getShort();
    }

    /** GUID part of 8 bits: U8 when compressed is true, else I8. */
    public static int readEncodedInt(ByteBuffer buffer, boolean compressed) {
        return compressed ? (buffer.get() & 0xFF) : buffer.get();
    }

    /** GUID: U32, 2 U16, 8 U8. */
    public static Guid readGuid(ByteBuffer buffer) {
        return new Guid(readLong(buffer, true), readInt(buffer, true), readInt(buffer, true),
                readEncodedInt(buffer, true), readEncodedInt(buffer, true), readEncodedInt(buffer, true),
                readEncodedInt(buffer, true), readEncodedInt(buffer, true), readEncodedInt(buffer, true),
                readEncodedInt(buffer, true), readEncodedInt(buffer, true));
    }

    private static final String[] TYPE_NAMES = {"U8", "I8", "U16", "I16", "U32", "I32", "U64", "I64", "F32", "F64"};

    /** Number of entries of a vertex record type word: its high byte. */
    public static int countOf(int typeWord) {
        return (typeWord >> 8) & 0xFF;
    }

    /** Data type of a vertex record type word (low byte): U8, I8, U16, I16, U32, I32, U64, I64, F32, F64. */
    public static String typeNameOf(int typeWord) {
        int type = typeWord & 0xFF;
        if (type >= TYPE_NAMES.length) {
            throw new IllegalArgumentException("Found invalid data type: " + type);
        }
        return TYPE_NAMES[type];
    }

    /** F32 */
    public static float readFloat(ByteBuffer buffer) {
        return buffer.getFloat();
    }

    /** F64 */
    public static double readDouble(ByteBuffer buffer) {
        return buffer.getDouble();
    }

    /** BBoxF32: min corner and max corner, 3 F32 each. */
    public static float[][] readFloatMatrix(ByteBuffer buffer) {
        return new float[][]{readFloatTriple(buffer), readFloatTriple(buffer)};
    }

    /** CoordF32 / DirF32: 3 F32. */
    public static float[] readFloatTriple(ByteBuffer buffer) {
        return readFloatArray(buffer, 3);
    }

    /** VecF32: I32 count, then count F32. */
    public static float[] readFloatArray(ByteBuffer buffer) {
        return readFloatArray(buffer, buffer.getInt());
    }

    /** count F32 (4 for an RGBA colour). */
    public static float[] readFloatArray(ByteBuffer buffer, int count) {
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = buffer.getFloat();
        }
        return values;
    }

    /** VecI32: I32 count, then count I32. */
    public static int[] readIntArray(ByteBuffer buffer) {
        return readIntArray(buffer, buffer.getInt());
    }

    /** count I32 (2 for a count range). */
    public static int[] readIntArray(ByteBuffer buffer, int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = buffer.getInt();
        }
        return values;
    }

    /** MbString: I32 count, then count UTF-16 units; null for count 0. */
    public static String readString(ByteBuffer buffer) {
        int count = buffer.getInt();
        if (count == 0) {
            return null;
        }
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = buffer.getChar();
        }
        return new String(chars);
    }

    /** VecU32: I32 count, then count U32. */
    public static long[] readLongArray(ByteBuffer buffer) {
        long[] values = new long[buffer.getInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = buffer.getInt() & 0xFFFFFFFFL;
        }
        return values;
    }

    /** String: I32 count, then count 8-bit characters. */
    public static String readLegacyString(ByteBuffer buffer) {
        return new String(readBytes(buffer, buffer.getInt()), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    public static byte[] readBytes(ByteBuffer buffer, int count) {
        byte[] bytes = new byte[count];
        buffer.get(bytes);
        return bytes;
    }

    public static void skip(ByteBuffer buffer, int count) {
        buffer.position(buffer.position() + count);
    }

    public static byte[] decompressZlib(byte[] compressed) throws ImportException {
        Inflater inflater = new Inflater();
        inflater.setInput(compressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream(compressed.length * 4);
        byte[] chunk = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new ImportException("Truncated zlib data");
                }
                out.write(chunk, 0, n);
            }
        } catch (DataFormatException e) {
            throw new ImportException("Invalid zlib data: " + e.getMessage());
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /** LZMA-alone data (13-byte header: properties, dictionary size, uncompressed size). */
    public static byte[] decompressLzma(byte[] compressed) throws ImportException {
        try (InputStream in = new LZMAInputStream(new ByteArrayInputStream(compressed))) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ImportException("Invalid LZMA data: " + e.getMessage());
        }
    }

    /**
     * The JT hash of a sequence of 32-bit values, continued from a previous hash value (the
     * 96-bit mix of lookup2, three values at a time).
     */
    public static long hash(long[] values, long previous) {
        int a = 0x9e3779b9;
        int b = 0x9e3779b9;
        int c = (int) previous;
        int i = 0;
        int len = values.length;
        while (len >= 3) {
            a += (int) values[i];
            b += (int) values[i + 1];
            c += (int) values[i + 2];
            int[] m = mix(a, b, c);
            a = m[0];
            b = m[1];
            c = m[2];
            i += 3;
            len -= 3;
        }
        c += values.length * 4;
        switch (len) {
            case 2:
                b += (int) values[i + 1];
            case 1:
                a += (int) values[i];
            default:
        }
        return mix(a, b, c)[2] & 0xFFFFFFFFL;
    }

    private static int[] mix(int a, int b, int c) {
        a -= b; a -= c; a ^= (c >>> 13);
        b -= c; b -= a; b ^= (a << 8);
        c -= a; c -= b; c ^= (b >>> 13);
        a -= b; a -= c; a ^= (c >>> 12);
        b -= c; b -= a; b ^= (a << 16);
        c -= a; c -= b; c ^= (b >>> 5);
        a -= b; a -= c; a ^= (c >>> 3);
        b -= c; b -= a; b ^= (a << 10);
        c -= a; c -= b; c ^= (b >>> 15);
        return new int[]{a, b, c};
    }

    /** A list of Integer, Long or int[] values as long[]. */
    public static long[] toLongArray(List values) {
        List<Long> result = new ArrayList<Long>();
        for (Object o : values) {
            if (o instanceof int[]) {
                for (int v : (int[]) o) {
                    result.add((long) v);
                }
            } else {
                result.add(((Number) o).longValue());
            }
        }
        long[] array = new long[result.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = result.get(i);
        }
        return array;
    }

    public static List toIntList(int[] values) {
        List<Integer> list = new ArrayList<Integer>(values.length);
        for (int v : values) {
            list.add(v);
        }
        return list;
    }

    /** Numbers (Long or Integer) narrowed to signed 32-bit Integers. */
    public static List toSignedIntList(List values) {
        List<Integer> list = new ArrayList<Integer>(values.size());
        for (Object o : values) {
            list.add(((Number) o).intValue());
        }
        return list;
    }

    public static long toUnsignedLong(int value) {
        return value & 0xFFFFFFFFL;
    }

    /** The float whose IEEE bits are value. */
    public static float toFloat(int value) {
        return Float.intBitsToFloat(value);
    }

    /**
     * Uniform dequantization: code 0 gives range[0], the largest code of the bit count gives
     * range[1].
     */
    public static List dequantize(List codes, float[] range, int bits) {
        List<Double> values = new ArrayList<Double>(codes.size());
        double maxCode = (bits >= 32) ? 4294967295.0 : (double) ((1L << bits) - 1);
        double step = (maxCode > 0) ? (range[1] - range[0]) / maxCode : 0.0;
        for (Object o : codes) {
            long code = ((Number) o).longValue() & 0xFFFFFFFFL;
            values.add(range[0] + code * step);
        }
        return values;
    }

    public static int[] copyIntArray(int[] values) {
        return (values == null) ? null : values.clone();
    }

    public static float[] copyFloats(float[] values) {
        return (values == null) ? null : values.clone();
    }
}
