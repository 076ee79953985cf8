/*
 * Stores decoding tables in flat shared lists. Each range owns a slice of rangeValues, and each
 * symbol state owns a slice of symbolValues and optionally of values; the slices are located by
 * offsets kept in RangeInfo and SymbolState. A range or state must be added before its entries are
 * set, because adding it reserves the slice and fills it with -1 as the unset marker. Setters and
 * finders then work inside a slice by local index, and decodeValue maps a state's symbol to a
 * value through that state's bit mask or bit list.
 */
package de.solvovo.cad.dex.cadimport.jt.mesh;

import java.util.ArrayList;
import java.util.List;

/**
 * EntropyTables
 * <p>
 * Container for entropy data required for decoding.
 */
public class EntropyTables {

    public final static int MAX_BITS = 64;

    // ranges: value range
    private List rangeInfos;
    // range entries: value
    private List rangeValues;
    // symbol state: symbol
    private List symbolStates;
    // symbol entries: value
    private List symbolValues;
    // values of all symbols
    private List values;
    /**
     * Every BitList handed out by newBitList; getBitListCount reports how many there are.
     */
    private List bitLists;


    /**
     * CTOR
     */
    public EntropyTables() {

        rangeInfos = new ArrayList();
        symbolStates = new ArrayList();
        rangeValues = new ArrayList();
        symbolValues = new ArrayList();
        values = new ArrayList();
        bitLists = new ArrayList();
    }


    /**
     * Empties the range and state records and all three value lists, so every stored offset is
     * gone. The bit lists from newBitList stay registered.
     */
    public void clear() {

        rangeInfos.clear();
        symbolStates.clear();
        rangeValues.clear();
        symbolValues.clear();
        values.clear();
    }


    public BitList newBitList() {

        BitList bitList = new BitList();
        this.bitLists.add(bitList);
        return bitList;
    }


    public int getRangeLength(int index) {

        return ((RangeInfo)rangeInfos.get(index)).length;
    }

    public int getSymbolCount(int index) {

        return ((SymbolState)symbolStates.get(index)).symbolCount;
    }

    /**
     * sIndex is added to the range's listOffset without a bounds check, so callers must keep it
     * below getRangeLength(index).
     */
    public int getRangeValue(int index, int sIndex) {

        return (int)rangeValues.get(((RangeInfo)rangeInfos.get(index)).listOffset + sIndex);
    }

    public int getSymbolValue(int index, int sIndex) {

        return (int)symbolValues.get(((SymbolState)symbolStates.get(index)).symbolOffset + sIndex);
    }

    public int getRangeCount() {

        return rangeInfos.size();
    }

    public int getStateCount() {

        return symbolStates.size();
    }

    /**
     * Number of values in the list, that are used by the tables
     * during decoding.
     *
     * @return number of values
     */
    public int getValueCount() {

        return values.size();
    }

    /**
     * Starts at symbolCount and drops by one each time setSymbol writes a symbol that differs from
     * the one stored in that slot.
     */
    public int getLiveSymbols(int index) {

        return ((SymbolState)symbolStates.get(index)).liveSymbols;
    }

    /**
     * Always appends a new record, so the range's index is its position in the list. A fresh
     * RangeInfo has length 0, so any nonzero symbCount reserves a slice at the current end.
     * Example: with 4 range values already present and symbCount 3, the offset is 4 and slots 4 to
     * 6 become -1. With symbCount 0, the record keeps its default fields. Always returns true.
     */
    public boolean addRange(int index, int symbCount, int firstValue) {

        RangeInfo info = new RangeInfo();

        this.rangeInfos.add(info);

        if (info.length != symbCount) {
            info.length = symbCount;
            info.firstValue = firstValue;
            info.listOffset = this.rangeValues.size();

            // fill the array
            while (info.listOffset + symbCount > this.rangeValues.size())
                this.rangeValues.add(0);

            // fill the range values with -1 entries
            for (int i = info.listOffset; i < info.listOffset + symbCount; ++i)
                this.rangeValues.set(i, -1);
        }

        return true;
    }

    public void setRangeLast(int index, int lastValue) {

        ((RangeInfo)this.rangeInfos.get(index)).lastValue = lastValue;
    }

    public void setRangeFirst(int index, int firstValue) {

        ((RangeInfo)this.rangeInfos.get(index)).firstValue = firstValue;
    }

    /**
     * Returns -1 for an index outside the list, the same value a new RangeInfo holds until
     * setRangeLast is called.
     */
    public int getRangeLast(int index) {

        if (index >= 0 && index < this.rangeInfos.size())
            return 	((RangeInfo)this.rangeInfos.get(index)).lastValue;

        return -1;
    }

    public boolean hasSymbols(int index) {

        if (index >= 0 && index < this.symbolStates.size())
            return ((SymbolState)this.symbolStates.get(index)).symbolCount != 0;

        return false;
    }

    /**
     * Appends a state that reserves symbolCount symbol slots and, when valueCount is positive,
     * valueCount value slots, all set to -1. decodeValue reads its long bitmask when symbolCount
     * is at most 64.
     */
    public void addStateMask(int index, int symbolCount, int valueCount, long bitmask, int flags) {

        SymbolState state = new SymbolState();

        this.symbolStates.add(state);

        if (state.symbolCount != symbolCount) {
            state.symbolCount = symbolCount;
            state.liveSymbols = symbolCount;
            state.valueCount = valueCount;
            state.flags = flags;
            state.bitmask = bitmask;
            state.symbolOffset = this.symbolValues.size();
            state.valueOffset = this.values.size();

            // fill the arrays
            while (state.symbolOffset + symbolCount > this.symbolValues.size())
                this.symbolValues.add(0);
            if (valueCount > 0) {

                while (state.valueOffset + valueCount > this.values.size()) {

                    this.values.add(0);
                }

            }
            // fill the symbol table with -1 entries
            for (int i = state.symbolOffset; i < state.symbolOffset + symbolCount; ++i)
                this.symbolValues.set(i, -1);
            for (int i = state.valueOffset; i < state.valueOffset + valueCount; ++i)
                this.values.set(i, -1);
        }
    }

    /**
     * Unlike addStateMask, this pads the state list with empty states up to index and fills the
     * slot at index. It sets up a new slice only when the requested symbolCount differs from the
     * stored one, so repeating a call with the same count leaves the state unchanged.
     */
    public void addStateSet(int index, int symbolCount, int valueCount, BitList bitSet, int flags) {

        while (this.symbolStates.size() <= index)
            this.symbolStates.add(new SymbolState());

        SymbolState state = (SymbolState)this.symbolStates.get(index);

        if (state.symbolCount != symbolCount) {

            state.symbolCount = symbolCount;
            state.liveSymbols = symbolCount;
            state.valueCount = valueCount;
            state.flags = flags;
            state.bitSet = new BitList(bitSet);

            state.symbolOffset = this.symbolValues.size();
            state.valueOffset = this.values.size();

            // fill the arrays
            while (state.symbolOffset + symbolCount > this.symbolValues.size())
                this.symbolValues.add(0);
            if (valueCount > 0) {
                while (state.valueOffset + valueCount > this.values.size())
                    this.values.add(0);
            }

            // fill the symbol table with -1 entries
            for (int i = state.symbolOffset; i < state.symbolOffset + symbolCount; ++i)
                this.symbolValues.set(i, -1);
            for (int i = state.valueOffset; i < state.valueOffset + valueCount; ++i)
                this.values.set(i, -1);
        }
    }

    /**
     * valueIndex selects the state, and eIndex is the position within that state's value slice.
     */
    public void setValue(int valueIndex, int eIndex, int value) {

        SymbolState state = (SymbolState)this.symbolStates.get(valueIndex);

        this.values.set(state.valueOffset + eIndex, value);
    }

    public boolean setRangeValue(int rangeIndex, int eIndex, int value) {

        RangeInfo info = (RangeInfo)this.rangeInfos.get(rangeIndex);
        this.rangeValues.set(info.listOffset + eIndex, value);

        return true;
    }

    /**
     * Example: a state with 3 symbols starts with liveSymbols 3. setSymbol(s, 0, 7) replaces -1
     * and lowers it to 2; setting 7 again leaves it at 2.
     */
    public boolean setSymbol(int index, int eIndex, int symbol) {

        SymbolState state = (SymbolState)this.symbolStates.get(index);

        if ((int)this.symbolValues.get(state.symbolOffset + eIndex) != symbol)
            --state.liveSymbols;

        this.symbolValues.set(state.symbolOffset + eIndex, symbol);

        return true;
    }

    /**
     * Scans the state's slice linearly and returns the first local index holding symbol, or -1 if
     * none does. Searching for -1 therefore finds the first slot that has not been set.
     */
    public int findSymbolIndex(int index, int symbol) {

        SymbolState state = (SymbolState)this.symbolStates.get(index);

        int firstSymbol = state.symbolCount;
        int value;
        int sIndex = -1;
        for (int i = 0; i < firstSymbol; ++i) {
            value = (int)this.symbolValues.get(i + state.symbolOffset);
            if (value == symbol) {
                sIndex = i;
                break;
            }
        }

        return sIndex;
    }

    /**
     * Same linear scan over a range slice, returning the first match or -1.
     */
    public int findRangeIndex(int rangeIndex, int value) {

        RangeInfo info = (RangeInfo)this.rangeInfos.get(rangeIndex);

        int tValue;
        for (int i = 0; i < info.length; ++i) {

            tValue = (int)this.rangeValues.get(i + info.listOffset);
            if (tValue == value)
                return i;
        }
        return -1;
    }

    /**
     * Returns 0 outside the list, matching the firstValue of a new RangeInfo.
     */
    public int getRangeFirst(int index) {

        if (index >= 0 && index < this.rangeInfos.size())
            return 	((RangeInfo)this.rangeInfos.get(index)).firstValue;

        return 0;
    }

    /**
     * Converts a symbol to its value, if the state has any value-list.
     */
    public int decodeValue(int symbol, int state) {

        // The value index is the count of set mask bits from bit 0 through the symbol's position,
        // minus one. Example: mask 0101 with 2 values maps symbols 0 to 3 to values 0, 0, 1, 1.
        // With mask 0100, symbols 0 and 1 wrap to value 1 and symbol 2 gives value 0. The method
        // returns -1 when the state has no values or the symbol is not in its slice.
        SymbolState stateObject = (SymbolState)this.symbolStates.get(state);

        // only decode out of states with values
        if (stateObject.valueCount <= 0)
            return -1;

        int symbolCount = stateObject.symbolCount;

        int index = -1;
        for (int i = 0; i < symbolCount; ++i) {

            int localI = i;

            // States with up to 64 symbols use the long bitmask, with bit i for symbol i; larger
            // states read the BitList instead.
            if (symbolCount <= 64) {
                if ((stateObject.bitmask & (1L << localI)) != 0)
                    ++index;
            } else {
                if (stateObject.bitSet.getBit(localI))
                    ++index;
            }

            // Before the first set bit the index is -1, which maps to the last value. The later
            // modulo keeps indices past valueCount inside the list.
            while (index < 0) { // wrap negative indices into the value list
                index += stateObject.valueCount;
            }

            if ((int)this.symbolValues.get(stateObject.symbolOffset + i) == symbol)
                return (int)this.values.get(stateObject.valueOffset + index % stateObject.valueCount);
        }

        return -1;
    }

    public SymbolState getState(int state) {

        return (SymbolState)this.symbolStates.get(state);
    }

    public int getBitListCount() {

        return this.bitLists.size();
    }
}
