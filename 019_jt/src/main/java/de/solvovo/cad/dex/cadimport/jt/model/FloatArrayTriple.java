/*
 * Reads three float arrays back to back from the state's buffer; Java evaluates constructor
 * arguments left to right, so the first array in the file becomes the first argument, the next the
 * second and the last the third.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

public class FloatArrayTriple {

    public FloatArrayTriple(final float[] first, final float[] second, final float[] third) {}

    public static FloatArrayTriple read(final ReaderState readerState) {
        final ByteBuffer buffer = readerState.getBuffer();
        return new FloatArrayTriple(BinaryReader.readFloatArray(buffer),
                BinaryReader.readFloatArray(buffer),
                BinaryReader.readFloatArray(buffer));
    }
}
