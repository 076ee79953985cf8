/*
 * Reads four consecutive ints from a byte buffer through BinaryReader and wraps them in an
 * IntQuad.
 */
package de.solvovo.cad.geometry.codec;

import de.solvovo.cad.reader.BinaryReader;

import java.nio.ByteBuffer;

/**
 * Integer quadruple.
 */
public class IntQuad {
    public IntQuad(int b01, int b02, int b03, int b04) {
    }

    /**
     * Each readInt advances the buffer, so the read order fixes which value becomes b01 through
     * b04.
     */
    public static IntQuad read(ByteBuffer buffer) {
        int b01 = BinaryReader.readInt(buffer);
        int b02 = BinaryReader.readInt(buffer);
        int b03 = BinaryReader.readInt(buffer);
        int b04 = BinaryReader.readInt(buffer);

        return new IntQuad(b01, b02, b03, b04);
    }
}
