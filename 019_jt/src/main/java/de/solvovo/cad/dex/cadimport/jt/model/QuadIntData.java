/*
 * Reads four 32-bit integers in a row from a buffer and passes them to the constructor.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;

import java.nio.ByteBuffer;

public class QuadIntData {

    public QuadIntData(
            final int the_miMinNormalX,
            final int the_miMinNormalY,
            final int the_miMaxNormalX,
            final int the_miMaxNormalY
    ) {
    }

    public static QuadIntData read(final ByteBuffer bitStream) {
        // Java evaluates arguments left to right, so the first int read becomes the first
        // parameter.
        return new QuadIntData(
                BinaryReader.readInt(bitStream),
                BinaryReader.readInt(bitStream),
                BinaryReader.readInt(bitStream),
                BinaryReader.readInt(bitStream));
    }
}
