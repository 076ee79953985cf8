/*
 * Reads a quantized colour array and turns it into a flat list of r, g, b floats, three per
 * vertex. The compression context is read first. The red, green and blue codes are then decoded
 * and dequantized with their own ranges and bit counts. The alpha codes are decoded only to
 * advance the stream, and HSV colours are converted to RGB vertex by vertex.
 */
package de.solvovo.cad.dex.cadimport.jt.model.geometry;

import de.solvovo.cad.dex.cadimport.jt.codec.ArrayDecoder;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.dex.cadimport.jt.model.compression.CompressionContext;
import de.solvovo.cad.u3d.predict.Predictor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Quantized vertex colour array: colour quantizer data, I32 count, then the red, green, blue and
 * alpha codes (hue, saturation, value and alpha for HSV) as four Lag1-predicted Int32CDP. Values
 * are r, g, b per vertex (Float, 0..1).
 */
public class ColorSource {

    private List values;

    public ColorSource(List values) {
        this.values = values;
    }

    public List getValues() {
        return values;
    }

    public static ColorSource read(ReaderState state) throws ImportException {
        CompressionContext context = CompressionContext.read(state);
        // The count is read only to advance the buffer, and the list sizes come from the decoded
        // arrays.
        BinaryReader.readInt(state.getBuffer()); // colour count
        List a = BinaryReader.dequantize(ArrayDecoder.decode(state, Predictor.PredLag1), context.getRedRange(), context.getRedBits());
        List b = BinaryReader.dequantize(ArrayDecoder.decode(state, Predictor.PredLag1), context.getGreenRange(), context.getGreenBits());
        List c = BinaryReader.dequantize(ArrayDecoder.decode(state, Predictor.PredLag1), context.getBlueRange(), context.getBlueBits());
        // Alpha must still be decoded so the buffer ends past this array, but its values are
        // dropped.
        ArrayDecoder.decode(state, Predictor.PredLag1); // alpha
        List values = new ArrayList();
        // The red list sets the vertex count, so the green and blue lists must be at least as
        // long.
        for (int i = 0; i < a.size(); i++) {
            float x = ((Number) a.get(i)).floatValue();
            float y = ((Number) b.get(i)).floatValue();
            float z = ((Number) c.get(i)).floatValue();
            if (context.isHsv()) {
                // Here x, y and z are hue, saturation and brightness. HSBtoRGB packs the result
                // into an int, and each byte is scaled back to 0..1: 0xFF8000 gives 1.0, about
                // 0.502 and 0.0.
                int rgb = Color.HSBtoRGB(x, y, z);
                x = ((rgb >> 16) & 0xFF) / 255f;
                y = ((rgb >> 8) & 0xFF) / 255f;
                z = (rgb & 0xFF) / 255f;
            }
            values.add(x);
            values.add(y);
            values.add(z);
        }
        return new ColorSource(values);
    }
}
