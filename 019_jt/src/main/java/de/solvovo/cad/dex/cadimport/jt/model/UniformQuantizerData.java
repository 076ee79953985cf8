/*
 * Holds one uniform quantizer, made of a minimum, a maximum and a bit count, which are read from
 * the stream in that order and exposed through getters.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

/**
 * Uniform quantizer data: F32 minimum, F32 maximum, U8 number of bits.
 */
public class UniformQuantizerData {

    private float min;
    private float max;
    private int bits;

    public UniformQuantizerData(float min, float max, int bits) {
        this.min = min;
        this.max = max;
        this.bits = bits;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public int getBits() {
        return bits;
    }

    /**
     * Prints, for example, "[0.0, 1.0] 8 bits" for minimum 0, maximum 1 and 8 bits.
     */
    public String toString() {
        return "[" + min + ", " + max + "] " + bits + " bits";
    }

    public static UniformQuantizerData read(ReaderState state) {
        // Arguments are evaluated left to right, so min, max and bits take their bytes in stream
        // order, and the bit count is an unsigned byte from 0 to 255.
        return new UniformQuantizerData(BinaryReader.readFloat(state.getBuffer()),
                BinaryReader.readFloat(state.getBuffer()), BinaryReader.readUnsignedByte(state.getBuffer()));
    }
}
