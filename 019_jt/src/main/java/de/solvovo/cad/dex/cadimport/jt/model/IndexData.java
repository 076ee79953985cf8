package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

/**
 * JT: Index data
 */
public class IndexData {

    // TODO implement

    public IndexData(int[] m, int[] n, int[] vn, float[] lod) {

    }

    public static IndexData read(ReaderState scope) {

        ByteBuffer buffer = scope.getBuffer();

        // Entries are int16 below file version 10 and int32 from file version 10 on, so the size used for the
        // bound check follows the file version.
        int m = readCount(buffer, (scope.getVersion() < 10.0) ? 2 : 4);
        int[] min_max = new int[m];
        for (int i = 0; i < min_max.length; i++) {
            if (scope.getVersion() < 10.0) {
                min_max[i] = BinaryReader.readShort(buffer);
            } else {
                min_max[i] = BinaryReader.readInt(buffer);
            }
        }

        int[] n = null;

        // n is present when the count exceeds 4 or the file version is at least 10. vn is present only
        // from file version 10 on. The reading order must stay as it is.
        if ((scope.getCount() > 4) || scope.getVersion() >= 10.0) {
            n = new int[readCount(buffer, 2)];
            for (int i = 0; i < n.length; i++) {
                n[i] = BinaryReader.readShort(buffer);
            }
        }

        int[] vn = null;

        if (scope.getVersion() >= 10.0) {
            vn = new int[readCount(buffer, 2)];
            for (int i = 0; i < vn.length; i++) {
                vn[i] = BinaryReader.readShort(buffer);
            }
        }

        float[] lod = BinaryReader.readFloatArray(buffer);

        return new IndexData(min_max, n, vn, lod);
    }

    /**
     * The count is capped at remaining / elementSize before any allocation. For example, with 10
     * bytes left and an elementSize of 4, at most 2 entries are allowed.
     */
    private static int readCount(ByteBuffer buffer, int elementSize) {
        int count = BinaryReader.readInt(buffer);
        if (count < 0 || count > buffer.remaining() / elementSize) {
            throw new IllegalArgumentException("Invalid array length: " + count);
        }
        return count;
    }
}
