package de.solvovo.cad.dex.cadimport.jt.codec;

import de.solvovo.cad.dex.cadimport.jt.arithmetic.ArithmeticDecoder;
import de.solvovo.cad.dex.cadimport.jt.bitlength.BitLengthCodec;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.u3d.predict.Predictor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an Int32 compressed data packet of JT 10 (Int32CDP2) and undoes its predictor. Layout:
 * I32 value count; if above 0, U8 codec type (0 null, 1 bit length, 3 arithmetic, 4 chopper).
 * Null: the values as I32. Bit length: I32 code text length in bits and the code text as I32
 * word count plus U32 words. Arithmetic: the probability context table, the out-of-band values
 * (an Int32CDP2 of their own), then the code text as for bit length. Chopper: U8 chop bits; 0
 * means one plain Int32CDP2 follows, else I32 value bias, U8 value span bits and two Int32CDP2
 * (the chopped high bits, then the low bits).
 */
public class ListDecoder {

    public static final int CODEC_NULL = 0;
    public static final int CODEC_BITLENGTH = 1;
    public static final int CODEC_ARITHMETIC = 3;
    public static final int CODEC_CHOPPER = 4;

    /** The values (Long), decoded with the 6-bit-header bit length scheme, predictor undone. */
    public static List decode(ReaderState state, Predictor predictor) throws ImportException {
        return ArrayDecoder.unpack(readValues(state, false), predictor);
    }

    /** As decode, with the variable-length (nibble) bit length scheme. */
    public static List decodeLongs(ReaderState state, Predictor predictor) throws ImportException {
        return ArrayDecoder.unpack(readValues(state, true), predictor);
    }

    private static List readValues(ReaderState state, boolean longValues) throws ImportException {
        ByteBuffer buffer = state.getBuffer();
        List values = new ArrayList();
        int valueCount = BinaryReader.readInt(buffer);
        if (valueCount <= 0) {
            return values;
        }
        int codec = BinaryReader.readUnsignedByte(buffer);
        if (codec == CODEC_CHOPPER) {
            int chopBits = BinaryReader.readUnsignedByte(buffer);
            if (chopBits == 0) {
                return readValues(state, longValues);
            }
            long bias = BinaryReader.readInt(buffer);
            int spanBits = BinaryReader.readUnsignedByte(buffer);
            List high = readValues(state, longValues);
            List low = readValues(state, longValues);
            if (high.size() != valueCount || low.size() != valueCount) {
                throw new ImportException("Codec produced wrong number of values: " + high.size() + " / " + valueCount);
            }
            for (int i = 0; i < valueCount; i++) {
                long h = ((Number) high.get(i)).longValue();
                long l = ((Number) low.get(i)).longValue();
                values.add(Long.valueOf((int) (((h << (spanBits - chopBits)) | l) + bias)));
            }
            return values;
        }
        if (codec == CODEC_NULL) {
            for (int i = 0; i < valueCount; i++) {
                values.add(Long.valueOf(BinaryReader.readInt(buffer)));
            }
            return values;
        }
        if (codec != CODEC_BITLENGTH && codec != CODEC_ARITHMETIC) {
            throw new ImportException("Found invalid codec type: " + codec);
        }

        ProbabilityContextTable table = null;
        List outOfBand = new ArrayList();
        if (codec == CODEC_ARITHMETIC) {
            table = ProbabilityContextTable.parse(state);
            for (Object o : readValues(state, longValues)) {
                outOfBand.add(((Number) o).intValue());
            }
        }
        int bitCount = BinaryReader.readInt(buffer);
        int wordCount = BinaryReader.readInt(buffer);
        if (wordCount < 0 || wordCount > buffer.remaining() / 4 || bitCount < 0 || bitCount > wordCount * 32L) {
            throw new ImportException("Found invalid code text: " + bitCount + " bits in " + wordCount + " words");
        }
        DecodeSource source = new DecodeSource(BinaryReader.readIntArray(buffer, wordCount), bitCount,
                valueCount, table, outOfBand);

        List decoded;
        if (codec == CODEC_ARITHMETIC) {
            decoded = ArithmeticDecoder.decodeSymbols(source, -2);
        } else if (longValues) {
            decoded = BitLengthCodec.decodeLongValues(source);
        } else {
            decoded = BitLengthCodec.decodeBlockValues(source);
        }
        for (Object o : decoded) {
            values.add(Long.valueOf(((Number) o).longValue()));
        }
        if (values.size() != valueCount) {
            throw new ImportException("Codec produced wrong number of values: " + values.size() + " / " + valueCount);
        }
        return values;
    }
}
