/*
 * Decodes a color table from the reader state's buffer into a flat list of floats, three per
 * color, and keeps that list for getColors. read picks one of four layouts from the file version
 * and colorType, decodes the component arrays with ArrayDecoder or IntegerSequenceDecoder, and
 * compares a hash chained over the decoded values with a stored check value, throwing
 * IllegalArgumentException on a mismatch. HSV-coded data is dequantized, run through hsbToRgb and
 * packArgb, and split back into floats in [0, 1]. Every step reads from the same buffer, so the
 * order of reads must follow the stored layout.
 */
package de.solvovo.cad.dex.cadimport.jt.model;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.codec.IntegerSequenceDecoder;
import de.solvovo.cad.u3d.predict.Predictor;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.BitReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.compression.CompressionContext;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * JT: Color table
 */
public class ColorTable {

    /**
     * Flat list of Float values with three entries per color, so entry 3 * i + c is component c of
     * color i.
     */
    private List colors;

    public ColorTable(int version, int QSize, int colorType, List touchedRedUint, List touchedGreenUint,
            CompressionContext compressionContext,
            List N1, List R1, List R2, List Q1,
            List blobU32Red, List output) {
        // The caller's list itself is kept, so later changes to output also show up in getColors.
        this.colors = output;
    }

    public List getColors() {
        return colors;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("   colors: ").append(colors).append("\n");

        return buf.toString();
    }

    /**
     * Converts an HSB 3-tuple to an RGB triplet.
     *
     * @param hue Hue; only its fractional part is used.
     * @param saturation Saturation [0..1].
     * @param brightness Brightness [0..1].
     *
     * @return RGB color bits.
     */
    private static int hsbToRgb(
            float hue,
            float saturation,
            float brightness) {

        // Zero saturation gives gray, with all three channels set to the brightness. This test
        // runs before the range check, so an out-of-range brightness here is rejected only inside
        // packArgb.
        if (saturation == 0.0f) {

            return packArgb(brightness, brightness, brightness, 0);
        } else if (saturation < 0 || saturation > 1 || brightness < 0 || brightness > 1) {
            throw new IllegalArgumentException("Invalid HSB values: saturation=" + saturation
                    + ",brightness=" + brightness);
        } else {

            // Only the fractional part of hue counts, so hue 1.0 gives the same color as hue 0.
            // Each of the six sectors covers one sixth of that range.
            float fractionalPart = hue - (float) Math.floor(hue);
            // Example: hue 0.25 gives 6 * 0.25 = 1.5, so sector is 1 and d below is 0.5.
            int sector = (int) (6f * fractionalPart);

            // d is the position inside the sector and lies in [0, 1).
            float d = 6f * fractionalPart - sector;

            // p is the lowest channel level, q falls and t rises across the sector; with
            // saturation 1, brightness 1 and d = 0.5 this gives p = 0, q = 0.5 and t = 0.5.
            float p = brightness * (1f - saturation);
            float q = brightness * (1f - (saturation) * (d));
            float t = brightness * (1f - (saturation) * (1f - (d)));

            // Each sector decides which channel gets the brightness, p, q or t; sector 1 in the
            // example calls packArgb(0.5, 1, 0, 0), which gives 0x0080FF00.
            switch (sector) {
                case 0:
                    return packArgb(brightness, t, p, 0);
                case 1:
                    return packArgb(q, brightness, p, 0);
                case 2:
                    return packArgb(p, brightness, t, 0);
                case 3:
                    return packArgb(p, q, brightness, 0);
                case 4:
                    return packArgb(t, p, brightness, 0);
                case 5:
                    return packArgb(brightness, p, q, 0);
                default:
                    throw new InternalError("impossible");
            }
        }
    }

    /**
     * Return packed integer representing the supplied RGB values.
     *
     * @param rd Red.
     * @param gr Green.
     * @param bl Blue.
     * @param al Alpha.
     *
     * @return RGB color bits.
     */
    private static int packArgb(float rd, float gr, float bl, float al) {

        // Every channel must lie in [0, 1]; this is what rejects an out-of-range brightness in
        // hsbToRgb's gray branch.
        if (rd < 0 || rd > 1 || gr < 0 || gr > 1 || bl < 0 || bl > 1 || al < 0 || al > 1) {
            throw new IllegalArgumentException("Bad RGB values");
        }

        // Each channel is scaled to 0..255 and rounded, so 0.5 becomes 128 and 1 becomes 255.
        int red = Math.round(rd * 255.0f);
        int green = Math.round(gr * 255.0f);
        int blue = Math.round(bl * 255.0f);
        int alpha = Math.round(al * 255.0f);

        // Alpha goes into the top byte, then red, green and blue; hsbToRgb always passes alpha 0,
        // so its results have a zero top byte.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * The layout depends on the scope's file version. Below 10, each component has its own stored hash.
     * From 10 on, one hash covers everything. A colorType of 0 means raw values, and a colorType
     * above 0 means quantized data.
     */
    public static ColorTable read(ReaderState scope) throws ImportException {

        ByteBuffer buffer = scope.getBuffer();

        // The table's own version word is consumed here, but the layout choices below depend on
        // scope.getVersion().
        int version = BinaryReader.readInt(buffer);
        // QSize is the number of components: the raw branches decode that many, and in the packed
        // branch a value of 4 means an alpha field comes before the color fields.
        int QSize = BinaryReader.readUnsignedByte(buffer);
        // colorType chooses raw data (0) or quantized data (above 0); for non-HSV quantized data
        // it is also the bit count passed to dequantize.
        int colorType = BinaryReader.readUnsignedByte(buffer);

        List touchedRedUint = new ArrayList();
        List touchedGreenUint = new ArrayList();
        CompressionContext compressionContext = null;
        List N1 = new ArrayList();
        List R1 = new ArrayList();
        List R2 = new ArrayList();
        List Q1 = new ArrayList();
        List blobU32Red = new ArrayList();
        List components = new ArrayList();
        List output = new ArrayList();
        // G collects the output floats, three per color, on every path that does not throw.
        List G = new ArrayList();
        if (scope.getVersion() < 10) {
            if (colorType == 0) {
                for (int k = 0; k < QSize; k++) {
                    // Each component is stored as two arrays decoded with no prediction. The inner
                    // loop indexes touchedG with touchedR's positions, so touchedG needs at least
                    // as many entries.
                    List touchedR = ArrayDecoder.decode(scope, Predictor.PredNULL);
                    List touchedG = ArrayDecoder.decode(scope, Predictor.PredNULL);

                    List mixedRgb = new ArrayList();
                    // Each word is the first value shifted left by 23 and ORed with the second, so
                    // 1 and 5 give 8388608 + 5 = 8388613.
                    for (int it_u32 = 0; it_u32 < touchedR.size(); it_u32++) {
                        // Combine both decoded values into one word
                        int rgb = ((((Integer) touchedR.get(it_u32)).intValue() << 23) | ((Integer) touchedG.get(it_u32)).intValue());

                        mixedRgb.add(rgb);
                    }

                    touchedRedUint.add(touchedR);
                    touchedGreenUint.add(touchedG);
                    blobU32Red.add(mixedRgb);

                    // The hash restarts at 0 for each component and is chained one word at a time,
                    // so each stored check value, read right after that component's arrays, covers
                    // only that component.
                    long hash = 0;
                    for (int it_u32 = 0; it_u32 < mixedRgb.size(); it_u32++) {
                        hash = BinaryReader.hash(new long[]{((Integer) mixedRgb.get(it_u32)).intValue()}, hash);
                    }

                    long integrityCheck = BinaryReader.readUnsignedLong(buffer);
                    if (hash != integrityCheck) {
                        throw new IllegalArgumentException("ERROR: Read values lead to wrong hash (expected: " + integrityCheck + "): " + hash);
                    }
                }
                // Components 0, 1 and 2 supply the three floats per color, so QSize must be at
                // least 3 or get throws IndexOutOfBoundsException; component 0 sets the loop
                // length.
                List hue = (List) blobU32Red.get(0);
                List saturation = (List) blobU32Red.get(1);
                List brightness = (List) blobU32Red.get(2);
                for (int i = 0; i < hue.size(); i++) {

                    // The combined words are converted by BinaryReader.toFloat and added in
                    // component order for each element.
                    G.add(BinaryReader.toFloat((int) ((Integer) hue.get(i)).intValue()));
                    G.add(BinaryReader.toFloat((int) ((Integer) saturation.get(i)).intValue()));
                    G.add(BinaryReader.toFloat((int) ((Integer) brightness.get(i)).intValue()));

                }
            } else if (colorType > 0) {
                // The compression context comes before the four arrays in the buffer and supplies
                // the ranges, bit counts and HSV flag used below.
                compressionContext = CompressionContext.read(scope);

                // All four arrays are decoded with the lag-1 predictor in the order N1, R1, R2,
                // Q1.
                N1 = ArrayDecoder.decode(scope, Predictor.PredLag1);
                R1 = ArrayDecoder.decode(scope, Predictor.PredLag1);
                R2 = ArrayDecoder.decode(scope, Predictor.PredLag1);
                Q1 = ArrayDecoder.decode(scope, Predictor.PredLag1);

                long hash = 0;

                // The hash is chained in the same order the arrays were read, including Q1, and
                // one stored check value follows all four.
                hash = BinaryReader.hash(BinaryReader.toLongArray(N1), hash);
                hash = BinaryReader.hash(BinaryReader.toLongArray(R1), hash);
                hash = BinaryReader.hash(BinaryReader.toLongArray(R2), hash);
                hash = BinaryReader.hash(BinaryReader.toLongArray(Q1), hash);

                long integrityCheck = BinaryReader.readUnsignedLong(buffer);
                if (hash != integrityCheck) {
                    throw new IllegalArgumentException("ERROR: Read values lead to wrong hash (expected: " + integrityCheck + "): " + hash);
                }

                List dequantized_values_g1 = null;
                List dequantized_values_g2 = null;
                List dequantized_values_g3 = null;

                // Non-HSV data is dequantized per channel with the context's red, green and blue
                // ranges and colorType as the bit count.
                if (!compressionContext.isHsv()) {

                    // Dequantization
                    dequantized_values_g1 = BinaryReader.dequantize(N1,
                            compressionContext.getRedRange(),
                            colorType);

                    dequantized_values_g2 = BinaryReader.dequantize(R1,
                            compressionContext.getGreenRange(),
                            colorType);

                    dequantized_values_g3 = BinaryReader.dequantize(R2,
                            compressionContext.getBlueRange(),
                            colorType);
                    // The loop length comes from N1, and each Double from dequantize is narrowed
                    // to float and added in red, green, blue order.
                    for (int it_u32 = 0; it_u32 < dequantized_values_g1.size(); it_u32++) {
                        G.add((float) ((Double) dequantized_values_g1.get(it_u32)).doubleValue());
                        G.add((float) ((Double) dequantized_values_g2.get(it_u32)).doubleValue());
                        G.add((float) ((Double) dequantized_values_g3.get(it_u32)).doubleValue());
                    }
                } else {
                    //HSV to RGB conversion
                    //Dequantization

                    dequantized_values_g1 = BinaryReader.dequantize(N1,
                            new float[]{0.0f, 6f},
                            compressionContext.getHueBits());

                    dequantized_values_g2 = BinaryReader.dequantize(R1,
                            new float[]{0.0f, 1.0f},
                            compressionContext.getSaturationBits());

                    dequantized_values_g3 = BinaryReader.dequantize(R2,
                            new float[]{0.0f, 1.0f},
                            compressionContext.getBrightnessBits());

                    // Hue was dequantized over 0..6 with the hue bit count, and saturation and
                    // brightness over 0..1 with their own bit counts.
                    for (int i = 0; i < dequantized_values_g1.size(); i++) {

                        // Dividing by 6 moves hue into the 0..1 scale of hsbToRgb; a hue of 6
                        // becomes 1.0, whose fractional part is 0, so it gives the same color as
                        // hue 0.
                        int color_hsb = hsbToRgb(((Double) dequantized_values_g1.get(i)).floatValue() / 6f,
                                ((Double) dequantized_values_g2.get(i)).floatValue(), ((Double) dequantized_values_g3.get(i)).floatValue());

                        // The packed bytes are turned back into floats, so 0x0080FF00 gives
                        // 128/255 ≈ 0.502, then 1.0, then 0.0.
                        G.add((float) ((color_hsb & 0x00ff0000) >> 16) / 255.0f);
                        G.add((float) ((color_hsb & 0x0000ff00) >> 8) / 255.0f);
                        G.add((float) ((color_hsb & 0x000000ff)) / 255.0f);
                    }
                }
            } else {
                throw new IllegalArgumentException("ERROR: Negative number of quantized bits: " + colorType);
            }
        } else {
            // From file version 10 on, a single hash is checked after the branch. Every path below must
            // therefore leave the stored check value next in the buffer.
            long hash = 0;
            // From here on the quantization setting is named QE and is the same value as
            // colorType.
            int QE = colorType;
            if (QE == 0) {

                for (int k = 0; k < QSize; k++) {
                    // All QSize components are decoded before any float is produced, because the
                    // hash at the end covers every one of them.
                    components.add(IntegerSequenceDecoder.decodeUnsigned(scope, Predictor.PredNULL));
                }
                // Only components 0 to 2 feed G, so components 1 and 2 need at least as many
                // entries as component 0; each Long is cast to int, which keeps its low 32 bits,
                // before toFloat.
                for (int nElement = 0; nElement < ((List) components.get(0)).size(); nElement++) {
                    G.add(BinaryReader.toFloat((int) ((Long) ((List) components.get(0)).get(nElement)).longValue()));
                    G.add(BinaryReader.toFloat((int) ((Long) ((List) components.get(1)).get(nElement)).longValue()));
                    G.add(BinaryReader.toFloat((int) ((Long) ((List) components.get(2)).get(nElement)).longValue()));
                }

                // The hash is chained over all components in the order they were read.
                for (int kk = 0; kk < components.size(); kk++) {
                    hash = BinaryReader.hash(BinaryReader.toLongArray((List) components.get(kk)), hash);
                }
            } else if (QE > 0) {
                compressionContext = CompressionContext.read(scope);

                long N1rd = 0;
                // This single sequence holds one packed word per color, with every channel field
                // inside it.
                List N1_dequantized = IntegerSequenceDecoder.decodeUnsigned(scope, Predictor.PredNULL);
                if (!compressionContext.isHsv()) {
                    // These vectors will hold the extracted values for red, green and blue
                    List N1_dequant_R = new ArrayList();
                    List N1_dequant_G = new ArrayList();
                    List N1_dequant_B = new ArrayList();

                    // Decode color
                    for (int nElement = 0; nElement < N1_dequantized.size(); nElement++) {
                        N1rd = (Long) N1_dequantized.get(nElement);
                        // putInt writes big-endian, the ByteBuffer default, so the word's most
                        // significant byte comes first for BitReader; the cast keeps only the low
                        // 32 bits, so 0x1000000FF becomes 0xFF.
                        ByteBuffer bb = ByteBuffer.allocate(4); // Assuming 32bits for the int
                        bb.putInt((int) N1rd);
                        BitReader sbr = new BitReader(bb);
                        // With QSize 4 an alpha field of getRgbAlphaBits width is read and dropped
                        // first; then red, green and blue are read with their own bit widths.
                        if (QSize == 4) {
                            // Skip the alpha component
                            sbr.readUnsigned(compressionContext.getRgbAlphaBits());
                        }
                        N1_dequant_R.add(sbr.readUnsigned(compressionContext.getRedBits()));
                        N1_dequant_G.add(sbr.readUnsigned(compressionContext.getGreenBits()));
                        N1_dequant_B.add(sbr.readUnsigned(compressionContext.getBlueBits()));
                    }

                    // The extracted fields are dequantized with the context's channel ranges and
                    // QE as the bit count, as in the older layout.
                    List dequantized_values_g1 = BinaryReader.dequantize(N1_dequant_R,
                            compressionContext.getRedRange(),
                            QE);

                    List dequantized_values_g2 = BinaryReader.dequantize(N1_dequant_G,
                            compressionContext.getGreenRange(),
                            QE);

                    List dequantized_values_g3 = BinaryReader.dequantize(N1_dequant_B,
                            compressionContext.getBlueRange(),
                            QE);
                    // Red, green and blue are added for each color in turn, with
                    // dequantized_values_g1 setting the count.
                    for (int it_u32 = 0; it_u32 < dequantized_values_g1.size(); it_u32++) {
                        G.add((float) ((Double) dequantized_values_g1.get(it_u32)).doubleValue());
                        G.add((float) ((Double) dequantized_values_g2.get(it_u32)).doubleValue());
                        G.add((float) ((Double) dequantized_values_g3.get(it_u32)).doubleValue());
                    }
                } else {
                    // These vectors will hold the extracted values for Hue, Saturation and Brightness
                    List N1_dequant_H = new ArrayList();
                    List N1_dequant_S = new ArrayList();
                    List N1_dequant_B = new ArrayList();

                    // Decode color
                    for (int nElement = 0; nElement < N1_dequantized.size(); nElement++) {
                        N1rd = (Long) N1_dequantized.get(nElement);
                        ByteBuffer bb = ByteBuffer.allocate(4); // Assuming 32bits for the int
                        bb.putInt((int) N1rd);
                        BitReader sbr = new BitReader(bb);
                        // Here the skipped alpha field takes its width from getHsvAlphaBits, not
                        // from the RGB setting.
                        if (QSize == 4) {
                            // Skip the alpha component
                            sbr.readUnsigned(compressionContext.getHsvAlphaBits());
                        }
                        N1_dequant_H.add(sbr.readUnsigned(compressionContext.getHueBits()));
                        N1_dequant_S.add(sbr.readUnsigned(compressionContext.getSaturationBits()));
                        N1_dequant_B.add(sbr.readUnsigned(compressionContext.getBrightnessBits()));
                    }

                    //HSV to RGB conversion
                    //Dequantization

                    List dequantized_values_g1 = BinaryReader.dequantize(N1_dequant_H, //HUE
                            new float[]{0.0f, 6f},
                            compressionContext.getHueBits());

                    List dequantized_values_g2 = BinaryReader.dequantize(N1_dequant_S, //Saturation
                            new float[]{0.0f, 1.0f},
                            compressionContext.getSaturationBits());

                    List dequantized_values_g3 = BinaryReader.dequantize(N1_dequant_B, //Brightness
                            new float[]{0.0f, 1.0f},
                            compressionContext.getBrightnessBits());

                    // As in the older HSV path, hue is divided by 6 for hsbToRgb and the packed
                    // result is split into three floats in [0, 1].
                    for (int i = 0; i < dequantized_values_g1.size(); i++) {

                        int color_hsb = hsbToRgb(((Double) dequantized_values_g1.get(i)).floatValue() / 6f,
                                ((Double) dequantized_values_g2.get(i)).floatValue(),
                                ((Double) dequantized_values_g3.get(i)).floatValue());

                        G.add((float) ((color_hsb & 0x00ff0000) >> 16) / 255.0f);
                        G.add((float) ((color_hsb & 0x0000ff00) >> 8) / 255.0f);
                        G.add((float) ((color_hsb & 0x000000ff)) / 255.0f);
                    }
                }

                // Only the packed words go into the hash, not the extracted fields or the floats,
                // and this happens after the color loops.
                hash = BinaryReader.hash(BinaryReader.toLongArray(N1_dequantized), hash);
            } else {
                throw new IllegalArgumentException("ERROR: Negative number of quantized bits: " + colorType);
            }

            // Both branches that do not throw reach this shared check; the stored value comes
            // after all component data in the buffer.
            long integrityCheck = BinaryReader.readUnsignedLong(buffer);
            if (hash != integrityCheck) {
                throw new IllegalArgumentException("ERROR: Read values lead to wrong hash (expected: " + integrityCheck + "): " + hash);
            }
        }

        return new ColorTable(version, QSize, colorType, touchedRedUint, touchedGreenUint, compressionContext, N1, R1, R2, Q1, blobU32Red, G);
    }
}
