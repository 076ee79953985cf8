package de.solvovo.cad.dex.cadimport.jt.mesh;

/**
 * Contains information about a symbol table entry.
 *
 * It seems to be a kind of symbol alphabet.
 */
public class SymbolState {

    /**
     * Offsets stay -1 until the tables reserve storage; bitmask serves states with up to 64
     * symbols, and bitSet serves larger ones.
     */
    public int symbolCount = 0;
    public int liveSymbols;
    public int symbolOffset;
    public int valueOffset;
    public int valueCount;
    public int flags = 0;
    public long bitmask;
    public BitList bitSet;


    public SymbolState() {

        this.liveSymbols = 0;
        this.valueCount = 0;
        this.symbolOffset = -1;
        this.valueOffset = -1;
        this.bitmask = 0;
    }

}
