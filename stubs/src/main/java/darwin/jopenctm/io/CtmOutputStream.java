// Stand-in for the JOpenCTM library (darwin.jopenctm, not served by any registry): written from
// what de.solvovo.cad.export.ctm.CtmExporter calls, following the OpenCTM format specification.
package darwin.jopenctm.io;

import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the OpenCTM data types: little-endian ints and floats, length-prefixed UTF-8 strings, and
 * packed arrays (byte planes, most significant first, then LZMA with a 5-byte props header).
 */
public class CtmOutputStream extends FilterOutputStream {

    private final int compressionLevel;

    public CtmOutputStream(OutputStream out, int compressionLevel) {
        super(out);
        this.compressionLevel = compressionLevel;
    }

    /** A four-character code as the little-endian int the format stores. */
    public static int tag(String code) {
        return code.charAt(0) | code.charAt(1) << 8 | code.charAt(2) << 16 | code.charAt(3) << 24;
    }

    public void writeInt(int value) throws IOException {
        out.write(value);
        out.write(value >>> 8);
        out.write(value >>> 16);
        out.write(value >>> 24);
    }

    public void writeFloat(float value) throws IOException {
        writeInt(Float.floatToIntBits(value));
    }

    public void writeFloats(float[] values) throws IOException {
        for (float value : values) {
            writeFloat(value);
        }
    }

    public void writeString(String value) throws IOException {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        out.write(bytes);
    }

    /**
     * count elements of size ints each, element interleaved (all first components, then all
     * second, ...); signed values in signed magnitude form (2|x|, or 2|x|-1 for negatives).
     */
    public void writePackedInts(int[] data, int count, int size, boolean signed) throws IOException {
        int[] words = new int[count * size];
        for (int i = 0; i < count; i++) {
            for (int k = 0; k < size; k++) {
                int value = data[i * size + k];
                if (signed) {
                    value = value < 0 ? -1 - (value << 1) : value << 1;
                }
                words[i + k * count] = value;
            }
        }
        writePacked(words);
    }

    public void writePackedFloats(float[] data, int count, int size) throws IOException {
        int[] words = new int[count * size];
        for (int i = 0; i < count; i++) {
            for (int k = 0; k < size; k++) {
                words[i + k * count] = Float.floatToIntBits(data[i * size + k]);
            }
        }
        writePacked(words);
    }

    private void writePacked(int[] words) throws IOException {
        int n = words.length;
        byte[] planes = new byte[n * 4];
        for (int i = 0; i < n; i++) {
            planes[i] = (byte) (words[i] >>> 24);
            planes[i + n] = (byte) (words[i] >>> 16);
            planes[i + 2 * n] = (byte) (words[i] >>> 8);
            planes[i + 3 * n] = (byte) words[i];
        }
        LZMA2Options options = new LZMA2Options(compressionLevel);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        // raw LZMA without end marker: the reader knows the unpacked size from the counts
        LZMAOutputStream lzma = new LZMAOutputStream(packed, options, false);
        lzma.write(planes);
        lzma.finish();

        writeInt(packed.size());
        out.write(lzma.getProps());
        writeInt(options.getDictSize());
        packed.writeTo(out);
    }
}
