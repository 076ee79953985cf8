/*
 * Reads an HSV flag and four uniform quantizers, then answers range and bit-count queries for
 * them. The same four slots serve both colour models: slots 0 to 2 hold red, green and blue, or
 * hue, saturation and brightness, and slot 3 holds alpha. The RGB and HSV getters for a slot
 * therefore return the same value, and callers choose the model by isHsv.
 */
package de.solvovo.cad.dex.cadimport.jt.model.compression;

import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.UniformQuantizerData;

/**
 * Colour quantizer data: U8 HSV flag, then four uniform quantizers (F32 minimum, F32 maximum,
 * U8 bits): red, green, blue, alpha, or hue, saturation, value (brightness), alpha.
 */
public class CompressionContext {

    private boolean hsv;
    private UniformQuantizerData[] quantizers;

    public CompressionContext(boolean hsv, UniformQuantizerData[] quantizers) {
        this.hsv = hsv;
        this.quantizers = quantizers;
    }

    public boolean isHsv() {
        return hsv;
    }

    /**
     * Builds a new two-element array {min, max} on each call, so a caller may change it without
     * touching the quantizer.
     */
    private float[] range(int i) {
        return new float[]{quantizers[i].getMin(), quantizers[i].getMax()};
    }

    public float[] getRedRange() {
        return range(0);
    }

    public float[] getGreenRange() {
        return range(1);
    }

    public float[] getBlueRange() {
        return range(2);
    }

    public int getRedBits() {
        return quantizers[0].getBits();
    }

    public int getGreenBits() {
        return quantizers[1].getBits();
    }

    public int getBlueBits() {
        return quantizers[2].getBits();
    }

    /**
     * Alpha bits sit in slot 3 in both models, so getHsvAlphaBits returns the same value.
     */
    public int getRgbAlphaBits() {
        return quantizers[3].getBits();
    }

    public int getHueBits() {
        return quantizers[0].getBits();
    }

    public int getSaturationBits() {
        return quantizers[1].getBits();
    }

    public int getBrightnessBits() {
        return quantizers[2].getBits();
    }

    public int getHsvAlphaBits() {
        return quantizers[3].getBits();
    }

    public static CompressionContext read(ReaderState state) {
        // Any non-zero byte counts as HSV, so 2 is treated like 1.
        boolean hsv = BinaryReader.readUnsignedByte(state.getBuffer()) != 0;
        // Exactly four quantizers are read in slot order, so for contexts built by read the
        // getters' fixed indices 0 to 3 are in range.
        UniformQuantizerData[] quantizers = new UniformQuantizerData[4];
        for (int i = 0; i < quantizers.length; i++) {
            quantizers[i] = UniformQuantizerData.read(state);
        }
        return new CompressionContext(hsv, quantizers);
    }
}
