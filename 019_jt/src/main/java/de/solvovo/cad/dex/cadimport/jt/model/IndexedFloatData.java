/*
 * Reads a count, that many one-byte indices widened to ints, and then a float array from the
 * reader's buffer.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

public class IndexedFloatData {

    public IndexedFloatData(
        final int[] the_mai,
        final float[] the_mavf
    ) {
    }

    public static IndexedFloatData read(final ReaderState bitStream) {
        final ByteBuffer buffer = bitStream.getBuffer();
        int the_mai_arr_count = BinaryReader.readInt(buffer);
        int[] the_mai = null;
        float[] the_mavf = null;
        // Each index takes one byte, so a count larger than the bytes left cannot be met and is
        // rejected before any allocation.
        if (the_mai_arr_count > buffer.remaining()) {
            throw new IllegalArgumentException(
                    "Found invalid array count: " + the_mai_arr_count);
        }
        // A count of zero or less reads nothing more and leaves both arrays null.
        if (the_mai_arr_count > 0) {
            the_mai = new int[the_mai_arr_count];
            for (int i = 0; i < the_mai.length; i++) {
                the_mai[i] = BinaryReader.readByte(buffer);
            }
            the_mavf = BinaryReader.readFloatArray(buffer);
        }
        return new IndexedFloatData(the_mai, the_mavf);
    }
}
