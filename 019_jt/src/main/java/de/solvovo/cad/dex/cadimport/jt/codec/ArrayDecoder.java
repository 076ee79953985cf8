package de.solvovo.cad.dex.cadimport.jt.codec;

import de.solvovo.cad.dex.cadimport.jt.arithmetic.ArithmeticDecoder;
import de.solvovo.cad.dex.cadimport.jt.bitlength.BitLengthCodec;
import de.solvovo.cad.dex.cadimport.jt.contexttable.huffman.HuffmanCoder;
import de.solvovo.cad.dex.cadimport.jt.io.BinaryReader;
import de.solvovo.cad.dex.cadimport.jt.io.ImportException;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;
import de.solvovo.cad.u3d.predict.Predictor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an Int32 compressed data packet (Int32CDP, files before JT 10) and undoes its
 * predictor. Layout: U8 codec type (0 null, 1 bit length, 2 Huffman, 3 arithmetic); for Huffman
 * and arithmetic the probability context tables and the out-of-band values (an Int32CDP of its
 * own); then I32 code text length in bits, I32 value count, for two context tables an I32 symbol
 * count, and the code text as I32 word count plus U32 words. The null codec stores an I32 byte
 * count and the I32 values.
 */
public class ArrayDecoder {

    public static final int CODEC_NULL = 0;
    public static final int CODEC_BITLENGTH = 1;
    public static final int CODEC_HUFFMAN = 2;
    public static final int CODEC_ARITHMETIC = 3;

    /** The decoded values (Integer), predictor undone. */
    public static List decode(ReaderState state, Predictor predictor) throws ImportException {
        return BinaryReader.toSignedIntList(IntegerSequenceDecoder.applyPredictor(readValues(state), predictor));
    }

    /** As decode, each value taken as a U32 (Long). */
    public static List decodeUnsigned(ReaderState state, Predictor predictor) throws ImportException {
        List values = decode(state, predictor);
        List unsigned = new ArrayList(values.size());
        for (Object v : values) {
            unsigned.add(((Number) v).longValue() & 0xFFFFFFFFL);
        }
        return unsigned;
    }

    private static List readValues(ReaderState state) throws ImportException {
        ByteBuffer buffer = state.getBuffer();
        int codec = BinaryReader.readUnsignedByte(buffer);
        if (codec == CODEC_NULL) {
            int count = BinaryReader.readInt(buffer) / 4;
            return BinaryReader.toIntList(BinaryReader.readIntArray(buffer, count));
        }
        if (codec > CODEC_ARITHMETIC) {
            throw new ImportException("Found invalid codec type: " + codec);
        }

        ProbabilityContextTable table = null;
        List outOfBand = new ArrayList();
        if (codec == CODEC_HUFFMAN || codec == CODEC_ARITHMETIC) {
            table = ProbabilityContextTable.parse(state);
            outOfBand = readValues(state);
        }

        int bitCount = BinaryReader.readInt(buffer);
        int valueCount = BinaryReader.readInt(buffer);
        int symbolCount = valueCount;
        if (table != null && table.tableCount() > 1) {
            symbolCount = BinaryReader.readInt(buffer);
        }
        int wordCount = BinaryReader.readInt(buffer);
        if (wordCount < 0 || wordCount > buffer.remaining() / 4 || bitCount < 0 || bitCount > wordCount * 32L) {
            throw new ImportException("Found invalid code text: " + bitCount + " bits in " + wordCount + " words");
        }
        int[] words = BinaryReader.readIntArray(buffer, wordCount);

        List values;
        if (codec == CODEC_BITLENGTH) {
            values = BitLengthCodec.decodeDeltaValues(new DecodeSource(words, bitCount, valueCount, null, outOfBand));
        } else if (codec == CODEC_HUFFMAN) {
            values = HuffmanCoder.decode(new DecodeSource(words, bitCount, valueCount, table, outOfBand));
        } else {
            values = ArithmeticDecoder.decodeSymbols(new DecodeSource(words, bitCount, symbolCount, table, outOfBand), -2);
        }
        List ints = new ArrayList(values.size());
        for (Object v : values) {
            ints.add(((Number) v).intValue());
        }
        if (ints.size() != valueCount) {
            throw new ImportException("Codec produced wrong number of values: " + ints.size() + " / " + valueCount);
        }
        return ints;
    }
}
