/*
 * Describes one range's slice of the shared range-value list in EntropyTables: its slot count,
 * start offset, and first and last values.
 */
package de.solvovo.cad.dex.cadimport.jt.mesh;

/**
 * Contains information about a range entry.
 */
public class RangeInfo {

    public int length;
    public int listOffset;
    public int firstValue;
    public int lastValue;


    public RangeInfo() {

        this.length = 0;
        this.listOffset = -1;
        this.firstValue = 0;
        this.lastValue = -1;
    }

}
