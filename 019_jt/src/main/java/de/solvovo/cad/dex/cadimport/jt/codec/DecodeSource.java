package de.solvovo.cad.dex.cadimport.jt.codec;

import de.solvovo.cad.dex.cadimport.jt.io.BitReader;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * What a codec decodes from: the code text (32-bit words, most significant bit first), its
 * length in bits, the number of values to decode, the probability contexts and the out-of-band
 * values.
 */
public class DecodeSource {

    private int[] words;
    private int bitCount;
    private int valueCount;
    private ProbabilityContextTable contextTable;
    private List outOfBandData;
    private BitReader bitReader;
    private int nextWord;

    public DecodeSource(int[] words, int bitCount, int valueCount,
            ProbabilityContextTable contextTable, List outOfBandData) {
        this.words = words;
        this.bitCount = bitCount;
        this.valueCount = valueCount;
        this.contextTable = contextTable;
        this.outOfBandData = outOfBandData;

        ByteBuffer bits = ByteBuffer.allocate(words.length * 4);
        for (int word : words) {
            bits.putInt(word);
        }
        this.bitReader = new BitReader(bits, Math.min(bitCount, words.length * 32L));
    }

    public BitReader getBitReader() {
        return bitReader;
    }

    public ProbabilityContextTable getContextTable() {
        return contextTable;
    }

    public List getOutOfBandData() {
        return outOfBandData;
    }

    public int getValueCount() {
        return valueCount;
    }

    public int getBitCount() {
        return bitCount;
    }

    /**
     * The next code word as {bits, number of valid bits}, the valid bits at the top; null when
     * the code text is used up.
     */
    public int[] nextCodeWord() {
        int used = nextWord * 32;
        if (nextWord >= words.length || used >= bitCount) {
            return null;
        }
        return new int[]{words[nextWord++], Math.min(32, bitCount - used)};
    }
}
