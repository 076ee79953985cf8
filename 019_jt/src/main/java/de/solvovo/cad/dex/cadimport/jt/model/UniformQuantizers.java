/*
 * Holds uniform quantizer records read one after another from the reader state and exposes the
 * min/max range of the first two.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

/**
 * Uniform quantizers aggregate class.
 */
public class UniformQuantizers {

    private UniformQuantizerData[] quantizers;

    public UniformQuantizers(UniformQuantizerData[] uniformQuantizerDatas) {
        this.quantizers = uniformQuantizerDatas;
    }

    /**
     * Returns a new {min, max} array for index 0; with zero quantizers this throws
     * ArrayIndexOutOfBoundsException.
     */
    public float[] getFirstQuantizerRange() {
        return new float[] { quantizers[0].getMin(), quantizers[0].getMax() };
    }

    /**
     * Needs at least two quantizers, since it reads index 1.
     */
    public float[] getSecondQuantizerRange() {
        return new float[] { quantizers[1].getMin(), quantizers[1].getMax() };
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < quantizers.length; ++i) {
            sb.append("   uniformQuantizerDatas[" + i + "]:  ").append(quantizers[i]).append("\n");
        }
        return sb.toString();
    }

    public static UniformQuantizers read(ReaderState state, int textureCoordinateCount) {
        // A count of zero gives an empty array. A negative count would otherwise fail at array
        // creation, so it is rejected here with a clearer message.
        if (textureCoordinateCount < 0) {
            throw new IllegalArgumentException("ERROR: Negative number of quantizers: " + textureCoordinateCount);
        }
        UniformQuantizerData[] uniformQuantizerDatas = new UniformQuantizerData[textureCoordinateCount];

        for (int i = 0; i < textureCoordinateCount; ++i) {
            uniformQuantizerDatas[i] = UniformQuantizerData.read(state);
        }
        return new UniformQuantizers(uniformQuantizerDatas);
    }
}
