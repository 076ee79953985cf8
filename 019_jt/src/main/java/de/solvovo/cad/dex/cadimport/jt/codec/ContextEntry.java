package de.solvovo.cad.dex.cadimport.jt.codec;

import de.solvovo.cad.dex.cadimport.jt.io.BitReader;
import de.solvovo.cad.dex.cadimport.jt.io.ReaderState;

/**
 * One entry of a probability context table: a symbol (-2 is the escape symbol for an
 * out-of-band value), its occurrence count, the value it stands for and the context that follows
 * it.
 */
public class ContextEntry {

    private int symbol;
    private int occurrenceCount;
    private long associatedValue;
    private int nextContext;
    private int startOffset;

    public ContextEntry(int symbol, int occurrenceCount, long associatedValue, int nextContext) {
        this.symbol = symbol;
        this.occurrenceCount = occurrenceCount;
        this.associatedValue = associatedValue;
        this.nextContext = nextContext;
    }

    /**
     * Reads an entry with the given field widths. The symbol is stored plus 2, the associated
     * value minus minValue; a width of 0 reads nothing and a next-context width of -1 means the
     * table has no next-context field.
     */
    public static ContextEntry parse(BitReader reader, int symbolBits, int countBits, int valueBits,
            int nextContextBits, long minValue, ReaderState state) {
        int symbol = reader.readUnsigned(symbolBits) - 2;
        int count = reader.readUnsigned(countBits);
        long value = (reader.readUnsigned(valueBits) & 0xFFFFFFFFL) + minValue;
        int next = 0;
        if (nextContextBits > 0) {
            next = reader.readUnsigned(nextContextBits);
        }
        return new ContextEntry(symbol, count, value, next);
    }

    public int getSymbol() {
        return symbol;
    }

    public int getOccurrenceCount() {
        return occurrenceCount;
    }

    public long getAssociatedValue() {
        return associatedValue;
    }

    public void setAssociatedValue(long associatedValue) {
        this.associatedValue = associatedValue;
    }

    public int getNextContext() {
        return nextContext;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }
}
