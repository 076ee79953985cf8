package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

import java.nio.ByteBuffer;

/**
 * Point quantizer data: one uniform quantizer (F32 minimum, F32 maximum, U8 bit count) per axis
 * x, y, z. The bit count of x applies to all three axes.
 */
public class CoordinateQuantization {

    private float[] rangeX;
    private float[] rangeY;
    private float[] rangeZ;
    private int bits;

    public CoordinateQuantization(float[] rangeX, float[] rangeY, float[] rangeZ, int bits) {
        this.rangeX = rangeX;
        this.rangeY = rangeY;
        this.rangeZ = rangeZ;
        this.bits = bits;
    }

    public int getBits() {
        return bits;
    }

    /** {minimum, maximum} of x */
    public float[] getScaleX() {
        return rangeX;
    }

    public float[] getScaleY() {
        return rangeY;
    }

    public float[] getScaleZ() {
        return rangeZ;
    }

    public static CoordinateQuantization read(ReaderState state) {
        ByteBuffer buffer = state.getBuffer();
        float[][] ranges = new float[3][];
        int[] bits = new int[3];
        for (int i = 0; i < 3; i++) {
            ranges[i] = new float[]{BinaryReader.readFloat(buffer), BinaryReader.readFloat(buffer)};
            bits[i] = BinaryReader.readUnsignedByte(buffer);
        }
        return new CoordinateQuantization(ranges[0], ranges[1], ranges[2], bits[0]);
    }
}
